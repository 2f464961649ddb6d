/*
 * Builds the app-wide watermark background as background work. It reads the stored "water_mark"
 * JSON from MMKV and fills defaults for missing fields. WaterMarkBg then renders a tiled drawable,
 * which is stored on BaseApplication. Only after that is WATER_MARK_READY posted on EventBus, so
 * listeners can rely on the drawable being set.
 */
package com.td.ispirit2019.thread;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.base.BaseApplication;
import com.td.ispirit2019.event.MainEvent;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

public class CreateDrawableService extends JobIntentService {

    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CreateDrawableService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // A stored value that fails to parse, or an angle or alpha that is not a number, ends
            // in the catch below: no drawable is set and no event is posted.
            JSONObject object = JSON.parseObject(MMKV.defaultMMKV().decodeString("water_mark"));
            String logo = object.getString("watermark_txt") == null ? "" : object.getString("watermark_txt");
            String color = object.getString("watermark_color") == null ? "" : object.getString("watermark_color");
            // A missing angle or alpha falls back to "0"; an alpha of 0 gives fully transparent
            // text once WaterMarkBg scales it by 255.
            String rotate = object.getString("watermark_angle") == null ? "0" : object.getString("watermark_angle");
            String alphaStr = object.getString("watermark_alpha") == null ? "0" : object.getString("watermark_alpha");
            int r = Integer.parseInt(rotate);
            float a = Float.parseFloat(alphaStr);
            BaseApplication.Companion.setMDrawable(new WaterMarkBg.Builder()
                    .logo(logo)
                    .colorstr(color.trim())
                    .rotate(r)
                    .alpha(a)
                    .build(this));
            EventBus.getDefault().post(new MainEvent(MainEvent.Event.WATER_MARK_READY));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

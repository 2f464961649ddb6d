/*
 * Lets the user pick a mute duration in minutes, either from preset options or from three wheels
 * for days, hours and minutes, and posts it to the server for the uid, group and type passed in
 * the launching intent. onClick keeps one check mark and the wheel panel's visibility in step with
 * the chosen option, and stores preset durations in finalMinute. The ok button reads the wheels
 * only when the panel is visible, then setDisable sends the request. disableCallback reports the
 * outcome and, on success, returns RESULT_OK and closes the screen.
 */
package com.td.ispirit2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.td.ispirit2019.timerPicker.WheelView;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.ToastUtil;
import com.td.ispirit2019.widget.IconTextView;
import com.tencent.mars.xlog.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ChatDisableTimeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ChatDisableTimeActivity";
    WheelView wheelviewDay, wheelviewHour, wheelviewMinute;
    IconTextView temMinuteCheck, oneHourCheck, twoHourCheck, onDayCheck, customerTimeCheck;
    RelativeLayout timeWheel;
    /**
     * Starts at 10 so that pressing ok before choosing anything sends the ten-minute value; the
     * custom option never writes it, and the ok handler does.
     */
    private int finalMinute = 10;
    /**
     * Filled from intent extras in onCreate; each falls back to 0 when the extra is missing or
     * there is no intent, and each is sent to the server as is.
     */
    private int uid = 0, groupId = 0, type = 0;

    /**
     * The three wheel listeners only log; the chosen values are read from the wheels when ok is
     * pressed.
     */
    private WheelView.SelectListener daySelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s",index,text);
    private WheelView.SelectListener hourSelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s",index,text);
    private WheelView.SelectListener minuteSelect = (index, text) -> Log.i(TAG, "onSelect: index->%d,text->%s",index,text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_disable_time);
        Intent intent = getIntent();
        if (intent != null) {
            uid = intent.getIntExtra("uid", 0);
            groupId = intent.getIntExtra("groupId", 0);
            type = intent.getIntExtra("type", 0);
        }
        wheelviewDay = findViewById(R.id.wheelview_day);
        wheelviewHour = findViewById(R.id.wheelview_hour);
        wheelviewMinute = findViewById(R.id.wheelview_minute);
        temMinuteCheck = findViewById(R.id.tem_minute_check);
        twoHourCheck = findViewById(R.id.two_hour_check);
        onDayCheck = findViewById(R.id.on_day_check);
        customerTimeCheck = findViewById(R.id.customer_time_check);
        timeWheel = findViewById(R.id.time_wheel);
        oneHourCheck = findViewById(R.id.one_hour_check);

        wheelviewDay.setWheelStyle(5);
        wheelviewHour.setWheelStyle(1);
        wheelviewMinute.setWheelStyle(2);

        wheelviewDay.setOnSelectListener(daySelect);
        wheelviewHour.setOnSelectListener(hourSelect);
        wheelviewMinute.setOnSelectListener(minuteSelect);
        findViewById(R.id.ten_minute).setOnClickListener(this);
        findViewById(R.id.one_hour).setOnClickListener(this);
        findViewById(R.id.two_hour).setOnClickListener(this);
        findViewById(R.id.one_day).setOnClickListener(this);
        findViewById(R.id.customer_time).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    /**
     * Posts the mute request as form fields, with the session under P and the duration under time,
     * to the message endpoint on the login host; the reply goes to disableCallback. An exception
     * while building or starting the request is only printed, so the user then sees no message.
     */
    public void setDisable(int minute) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("P", AppUtil.INSTANCE.getSession());
            params.put("uid", String.valueOf(uid));
            params.put("group_id", String.valueOf(groupId));
            params.put("type", String.valueOf(type));
            params.put("time", String.valueOf(minute));
            params.put("action", "set_to_forbid");
            String url = AppUtil.INSTANCE.getLoginIp() + "/ispirit/im/message.php";
            OkHttpUtils.post().params(params).url(url).build().execute(new disableCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        // Each preset shows its own check mark, hides the other marks and the wheel panel, and
        // stores its minutes.
        switch (v.getId()) {
            case R.id.ten_minute:
                temMinuteCheck.setVisibility(View.VISIBLE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 10;
                break;
            case R.id.one_hour:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.VISIBLE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 60;
                break;
            case R.id.two_hour:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.VISIBLE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                finalMinute = 12 * 60;
                break;
            case R.id.one_day:
                finalMinute = 24 * 60;
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.VISIBLE);
                customerTimeCheck.setVisibility(View.GONE);
                timeWheel.setVisibility(View.GONE);
                break;
            // Shows the wheel panel but leaves finalMinute untouched; the value is worked out when
            // ok is pressed.
            case R.id.customer_time:
                temMinuteCheck.setVisibility(View.GONE);
                oneHourCheck.setVisibility(View.GONE);
                twoHourCheck.setVisibility(View.GONE);
                onDayCheck.setVisibility(View.GONE);
                customerTimeCheck.setVisibility(View.VISIBLE);
                timeWheel.setVisibility(View.VISIBLE);
                break;
            case R.id.ok:
                // The code treats wheel item indexes as counts: day 1, hour 2, minute 30 gives
                // 1440 + 120 + 30 = 1590 minutes. If a preset was picked after the custom option,
                // the panel is hidden and the preset's value is sent instead.
                if (timeWheel.getVisibility() == View.VISIBLE) {
                    int minute = wheelviewDay.getCurrentItem() * 24 * 60;
                    minute = minute + wheelviewHour.getCurrentItem() * 60;
                    minute = minute + wheelviewMinute.getCurrentItem();
                    finalMinute = minute;
                }
                setDisable(finalMinute);
                break;
        }
    }

    /**
     * Inner rather than static, so the success path can call the activity's setResult and finish.
     */
    public class disableCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.show("禁言失败", 1000);
        }

        @Override
        public void onResponse(final String response, int id) {
            try {
                JSONObject dataJson = JSON.parseObject(response);
                // A status of "0" means refusal and shows the server's msg; any other status,
                // including a missing one, counts as success.
                if ("0".equals(dataJson.getString("status"))) {
                    ToastUtil.showShort(dataJson.getString("msg"));
                } else {
                    ToastUtil.show("禁言成功", 1000);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                // Reached when the reply fails to parse or parses to null; the user sees the same
                // failure toast as for a network error.
                e.printStackTrace();
                ToastUtil.show("禁言失败", 1000);
            }
        }
    }

}

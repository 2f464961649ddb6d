/*
 * Shows the recording popup and changes its icon, level image and label to follow the recording
 * state. showRecordingDialog builds the dialog, keeps its three views in fields and posts a
 * stop-playback event on EventBus. Every update method does nothing unless that dialog exists and
 * is showing. dismissDialog closes it and clears the field, so later updates are ignored until the
 * dialog is shown again.
 */
package com.td.ispirit2019.chat.chat_emo_fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.td.ispirit2019.R;
import com.td.ispirit2019.chat.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class MyDialogManager {
    private Dialog mDialog;
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLable;

   /**
    * Creates a new dialog on every call and overwrites the fields; failures are only printed,
    * which leaves mDialog unset or not showing, so the update methods do nothing.
    */
   public void showRecordingDialog(Context context) {

       try {
           mDialog = new Dialog(context, R.style.Theme_AudioDialog);
           LayoutInflater inflater = LayoutInflater.from(context);

           View view = inflater.inflate(R.layout.dialog_layout, null);

           mDialog.setContentView(view);

           mIcon = (ImageView) mDialog.findViewById(R.id.id_recorder_dialog_icon);
           mVoice = (ImageView) mDialog.findViewById(R.id.id_recorder_dialog_vo);
           mLable = (TextView) mDialog.findViewById(R.id.id_recorder_dialog_lable);

           mDialog.show();

           //停止录音前正在播放的语音
           EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.STOP_PLAY_VOICE));
       } catch (Exception e) {
           e.printStackTrace();
       }

    }

    //更新剩余时间显示
    public void recordingToFifty(int i) {


        if (mDialog != null && mDialog.isShowing()) {


            mLable.setText("还可以说" + (i + 1) + "秒");
        }
    }

    //录音中的状态
    public void recording() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The posted runnable does not check again that the
        // dialog is still showing.
        if (mDialog != null && mDialog.isShowing()) {

            final Handler handler = new Handler();
            handler.postAtTime(() -> {

                    mIcon.setVisibility(View.VISIBLE);
                    mVoice.setVisibility(View.VISIBLE);
                    mLable.setVisibility(View.VISIBLE);

                    mIcon.setImageResource(R.mipmap.voice_icon);
                    mLable.setTextColor(Color.parseColor("#ffffff"));
                    mLable.setText(R.string.want_to_cancel);

            }, 1500);

        }
    }


    //上滑  将要取消录音
    public void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {

                mIcon.setVisibility(View.VISIBLE);
                mVoice.setVisibility(View.GONE);
                mLable.setVisibility(View.VISIBLE);

                mIcon.setImageResource(R.mipmap.voice_cancel);
                mLable.setTextColor(Color.parseColor("#fc3f3f"));
                mLable.setText(R.string.release_to_cancel);


        }
    }

    //录音时间太短
    public void tooShort() {

        if (mDialog != null && mDialog.isShowing()) {

            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.GONE);
            mLable.setVisibility(View.VISIBLE);

            mIcon.setImageResource(R.mipmap.voice_to_short);
            mLable.setText("录音时间过短");

        }
    }

    /**
     * Clearing mDialog makes every update method do nothing until showRecordingDialog runs again.
     */
    public void dismissDialog() {
       try {
           if (mDialog != null && mDialog.isShowing()) {

               mDialog.dismiss();
               mDialog = null;
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Finds the image by name at runtime: level 3 uses mipmap "v3". A level with no matching image
     * makes getIdentifier return 0.
     */
    public void updateVoiceLevel(Context context, int level) {
        if (mDialog != null && mDialog.isShowing()) {
            //对应 R.mipmap.v1、v2 ……
            int identifier = context.getResources().getIdentifier("v" + level, "mipmap", context.getPackageName());
            mVoice.setImageResource(identifier);

        }
    }
}

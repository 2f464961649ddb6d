/*
 * Implements a hold-to-talk voice recording button. Pressing asks the shared MyAudioManager to
 * prepare a recording. When its prepared callback fires, a message to the handler switches the
 * button to recording, shows the dialog and starts a background timer thread. That thread adds 0.1
 * s to mTime every 100 ms and asks the handler to refresh the dialog. Dragging out of bounds
 * switches to the cancel state. Releasing either reports the file through AudioFinishedListener,
 * discards it, or flags it as too short. Reaching mMaxRecordTime finishes the recording from the
 * handler. The UI thread and the timer thread share the flags isRecording, mTime and isOverTime,
 * and reSet puts them back.
 */
package com.td.ispirit2019.chat.chat_emo_fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.td.ispirit2019.R;
import com.td.ispirit2019.util.ToastUtil;
import com.tencent.mars.xlog.Log;

import org.greenrobot.eventbus.EventBus;

public class AudioButton extends AppCompatButton {

    private static final String TAG = AudioButton.class.getSimpleName();
    private static final int STATE_NORMAL = 1;// 默认状态
    private static final int STATE_RECORDING = 2;// 录音状态
    private static final int STATE_WANT_TO_CANCEL = 3;// 取消状态

    /**
     * Set true by the handler once recording starts. The timer thread loops while it is true, so
     * clearing it in reSet stops that thread.
     */
    private boolean isRecording = false;
    /**
     * Set by the prepared callback. ACTION_UP reads it to detect a release that came before
     * preparation finished.
     */
    private boolean isReady = false;
    private int mCurState = STATE_NORMAL;
    /**
     * Elapsed seconds, written in 0.1 steps by the timer thread and read on the UI thread.
     */
    private float mTime;
    private MyDialogManager manager;
    private MyAudioManager mAudioManager;
    private AudioFinishedListener listener;//监听

    private int mMaxRecordTime = 60;//最大录音时长 (s)
    /**
     * With 60 and 10, the warning begins once mTime passes 50: at 50.05, (int)(60 - 50.05) = 9,
     * which is below 10.
     */
    private int mRemainedTime = 10;//提示剩余录音剩余时间 (s)
    private boolean canRecord = true;//禁止用户连续点击录音
    /**
     * Set by the timer thread at the limit. It makes ACTION_UP skip the normal finish, leaving
     * that to MSG_TIME_LENGHT.
     */
    private boolean isOverTime = false;//录音时长过长
    private boolean isShcok = false;//如果进入10s内 一次震动提醒
    private Vibrator vibrator;// 振动

    /**
     * Pixels the finger may stray above or below the button before cancel is shown. Left and right
     * have no such margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGED = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0x112;
    private static final int MSG_TIME_LENGHT = 0x113;

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            manager = new MyDialogManager();
            mAudioManager = MyAudioManager.getInstance();
            // The manager reports preparation here. A message is sent so the state change, dialog
            // and thread start run in handleMessage.
            mAudioManager.setListener(() -> {
                isReady = true;
                handler.sendEmptyMessage(MSG_AUDIO_PREPARED);//准备完成消息
            });

            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AudioButton(Context context) {
        this(context, null);
    }

    /**
     * Detaches this view from the singleton manager so its prepared callback no longer reaches
     * this button.
     */
    public void onDestory() {
        mAudioManager.setListener(null);
        mAudioManager = null;
    }

    public interface AudioFinishedListener {
        void onFinish(float seconds, String filePath);
    }

    public void setListener(AudioFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Presses within one second of the last accepted press skip prepareAudio. The
                // "stop" event below is still posted for them.
                if (isCanRecord()) {
                    setCanRecord(false);
                    try {
                        mAudioManager.prepareAudio();//按下时准备录音 准备完成后进入录音状态
                    } catch (Exception e) {
                        ToastUtil.show("请您打开录音权限", 1000);
                    }
                    // Re-enables recording after 1000 ms, whether or not prepareAudio threw.
                    postDelayed(() -> setCanRecord(true), 1000);
                }
                EventBus.getDefault().post("stop");
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves only change state after recording has actually begun.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                try {
                    //如果没有准备完成 直接返回
                    if (!isReady) {
                        reSet();
                        return super.onTouchEvent(event);
                    }
                    //如果录音时间小于 1s 提示时间过短 并删除录音文件
                    if (!isRecording || mTime < 1.0f) {
                        manager.tooShort();
                        mAudioManager.cancel();
                        handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 500);
                    } else if (mCurState == STATE_RECORDING) {//正常录制结束
                        // When isOverTime is set, MSG_TIME_LENGHT delivers the callback, so
                        // nothing is done here.
                        if (!isOverTime) {
                            manager.dismissDialog();//录音结束 对话框消失
                            mAudioManager.release();//释放录音器
                            if (listener != null) {
                                listener.onFinish(mTime, mAudioManager.getmCurrentFilePath());//录制结束 回调
                            }
                        }
                    } else if (mCurState == STATE_WANT_TO_CANCEL) {//手指移动至范围外 提示消失状态 并取消
                        manager.dismissDialog();
                        mAudioManager.cancel();
                    }
                    // Runs after whichever branch above was taken, unless one of them threw.
                    reSet();//恢复标志位
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards any recording. The posted dismiss also runs when
                // cancel() succeeds.
                reSet();
                try {
                    mAudioManager.cancel();
                } catch (Exception e) {
                    manager.dismissDialog();
                }
                post(() -> manager.dismissDialog());
                break;
        }

        return true;
    }

    //根据x y坐标判断是否想要取消
    private boolean wantToCancel(int x, int y) {
        //当手指在按钮左右之外 或上下50像素之外 即为滑动取消状态
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // Example: with a height of 100, y from -50 to 150 keeps recording, while y = -51 or 151
        // means cancel.
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    //根据状态 改变按钮样式和提示
    private void changeState(int state) {
        // Repeated calls with the current state do nothing, so frequent ACTION_MOVE events don't
        // redo the styling or dialog calls.
        if (mCurState != state) {
            mCurState = state;
            switch (mCurState) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_selector_cancel);
                    setTextColor(Color.parseColor("#333333"));
                    setText(R.string.button_pushtotalk);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.btn_selector_normal);
                    setTextColor(Color.parseColor("#333333"));
                    setText(R.string.recording);
                    // On MSG_AUDIO_PREPARED this runs before isRecording becomes true, so there
                    // the dialog comes from showRecordingDialog instead.
                    if (isRecording) {
                        manager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.btn_selector_cancel);
                    setTextColor(Color.parseColor("#333333"));
                    setText(R.string.release_to_cancel);
                    manager.wantToCancel();
                    break;
            }
        }
    }

    /**
     * isReady and isOverTime clear at once. The rest is posted to the view's queue, so the timer
     * thread may tick once more before isRecording turns false.
     */
    private void reSet() {
        isReady = false;
        isOverTime = false;
        post(() -> {
            isRecording = false;
            mTime = 0;
            changeState(STATE_NORMAL);
            isShcok = false;
        });
    }

    //手动取消振动
    public void destoryVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void showRemainedTime() {
        // The cast truncates toward zero, so 9.95 seconds left is shown as 9.
        int remainedTime = (int) (mMaxRecordTime - mTime);
        if (remainedTime < mRemainedTime) {
            // isShcok limits vibration to once per recording. reSet clears it.
            if (!isShcok) {
                isShcok = true;
                vibrator.vibrate(300);
            }
            manager.recordingToFifty(remainedTime);//时间小于mRemainedTime 使用recordingToFifty提示
        }

    }

    /**
     * Runs on the thread started by MSG_AUDIO_PREPARED. Each pass checks the limit first, then
     * sleeps, adds 0.1 and requests a refresh. At the limit it flags the overrun, notifies the
     * handler and returns.
     */
    private final Runnable mGetVoiceLevel = new Runnable() {

        @Override
        public void run() {
            while (isRecording) {
                Log.i(TAG, "是否在录音中" + isRecording);
                try {
                    if (mTime >= mMaxRecordTime) {
                        isOverTime = true;
                        handler.sendEmptyMessage(MSG_TIME_LENGHT);
                        return;
                    }
                    Thread.sleep(100);
                    mTime += 0.1f;
                    handler.sendEmptyMessage(MSG_VOICE_CHANGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the view.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    changeState(STATE_RECORDING);
                    vibrator.vibrate(100);//长按录音:震动
                    manager.showRecordingDialog(getContext());//显示录音对话框
                    isRecording = true;
                    // 开启子线程，直到录音结束
                    new Thread(mGetVoiceLevel).start();
                    break;
                case MSG_VOICE_CHANGED:
                    showRemainedTime();//提示时间监控 每隔0.1s刷新一次
                    // Refreshes the dialog's level meter on every 0.1 s tick.
                    manager.updateVoiceLevel(getContext(), mAudioManager.getVoiceLevel(7));
                    break;
                case MSG_DIALOG_DISMISS:
                    Log.i(TAG, "录音时间过短停掉");
                    post(() -> manager.dismissDialog());
                    break;
                case MSG_TIME_LENGHT:
                    try {
                        // Acts only if isOverTime is still set when the message arrives, since
                        // reSet clears it.
                        if (isOverTime) {
                            manager.dismissDialog();
                            mAudioManager.release();
                            if (listener != null) {
                                listener.onFinish(mTime, mAudioManager.getmCurrentFilePath());//录制结束 回调
                            }
                            reSet();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Public, so code outside the view can also block or allow new presses.
     */
    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }
}

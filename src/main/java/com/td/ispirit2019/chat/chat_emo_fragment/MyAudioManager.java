/*
 * Records voice messages from the microphone into AMR files through a single shared MediaRecorder.
 * prepareAudio stops any voice playback, creates a timestamped ".amr" file under the voice
 * directory and starts recording, then marks itself prepared and tells the listener. While
 * recording, getVoiceLevel turns the peak amplitude into a level for the UI. Afterwards release
 * stops the recorder and keeps the file, or cancel releases and also deletes the file.
 */
package com.td.ispirit2019.chat.chat_emo_fragment;

import android.media.MediaRecorder;

import com.td.ispirit2019.chat.RecoderPlayer;
import com.td.ispirit2019.config.FileConstant;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;

public class MyAudioManager {

    private final String TAG = MyAudioManager.class.getSimpleName();

    private MediaRecorder mMediaRecorder;
    /**
     * Absolute path of the file the latest prepareAudio call writes to; cancel deletes this file
     * and then sets the path to null.
     */
    private String mCurrentFilePath;

    private boolean isPrepared;

    private AudioStateListener listener;

    public void setListener(AudioStateListener listener) {
        this.listener = listener;
    }

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance is called, and class
     * loading makes that thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final MyAudioManager instance = new MyAudioManager();
    }

    public static MyAudioManager getInstance() {
        return SingletonHolder.instance;
    }

    //准备
    public void prepareAudio() {
        try {
            //录音前 先释放播放声音
            RecoderPlayer.getInstance().release();

            //创建目录
            File dir = new File(FileConstant.voice);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //创建文件
            long timeStamp = System.currentTimeMillis();
            String name = timeStamp + ".amr";

            File file = new File(dir, name);

            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            //设置音频源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置媒体的格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频的编码    AudioEncoder.AMR_NB设置amr格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置输出的文件路径
            mMediaRecorder.setOutputFile(file.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            //准备结束
            isPrepared = true;

            if (listener != null) {
                listener.wellPrepared();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
            try {
                release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }


    //返回 弹框所需要声音的级别  1~maxlevel
    int getVoiceLevel(int maxlevel) {
        if (isPrepared) {
            try {
                //getMaxAmplitude 返回自上次调用以来采样到的最大振幅，可能抛出异常
                if (mMediaRecorder != null) {
                    return maxlevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 1;
    }

    //释放录音器
    public void release() throws Exception {
        // reset then release frees the native recorder; setting the field to null makes further
        // calls do nothing.
        if (mMediaRecorder != null) {

            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            Log.i(TAG, "mMediaRecorder已清除");
        }
    }


    /**
     * Deletes the file being recorded after stopping, and clears the path so getmCurrentFilePath
     * returns null until the next prepareAudio.
     */
    public void cancel() throws Exception {
        release();
        //删除文件
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();//删除所在路径的文件
            mCurrentFilePath = null;
            Log.i(TAG, "文件删除成功=============");
        }
    }

    public String getmCurrentFilePath() {
        return mCurrentFilePath;
    }


    //定义一个接口
    public interface AudioStateListener {
        void wellPrepared();
    }
}

/*
 * Plays a voice file through one shared MediaPlayer and swaps a chat bubble's speaker icon between
 * an animation and a still image. The player and the pause flag are static, so every caller of
 * getInstance shares one playback, and each playSound replaces whatever was playing.
 */
package com.td.ispirit2019.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.td.ispirit2019.R;

/**
 * 音频播放器
 */
public class RecoderPlayer {

    private static MediaPlayer mMediaPlayer;
    private  static  RecoderPlayer recoderPlayer = new RecoderPlayer();
    public long msgId;
    private static boolean isPause;

    public static RecoderPlayer getInstance(){
        return recoderPlayer;
    }

    private RecoderPlayer(){

    }

    public void playSound(String filePath, Context context,  MediaPlayer.OnCompletionListener onCompletionListener) {
        Uri uri = new Uri.Builder().path(filePath).build();
        try {
            // A player that is still playing is reused: reset clears its source, and the new file
            // is set and prepared synchronously. Otherwise any old player is freed and create
            // builds a new one from the path.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() ){
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepare();
            }else{
                release();
                mMediaPlayer = MediaPlayer.create(context, uri);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            // These errors free the player and leave mMediaPlayer null. Other exceptions are only
            // printed.
            release();
            return;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reset() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            RecoderPlayer.isPause = false;
        }
    }

    /**
     * stop halts playback before freeing, while release frees the player without stopping it
     * first. Both leave mMediaPlayer null, so the next playSound creates a new player.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public  void release(){
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void playAnim(ImageView img, boolean isLeft){
        stopAnim(img);
        img.setTag(isLeft);
        img.post(() -> {
            if (isLeft) {
                img.setImageResource(R.drawable.chat_play_music_left);
            } else {
                img.setImageResource(R.drawable.chat_play_music_right);
            }
            AnimationDrawable audioAnimation = (AnimationDrawable) img.getDrawable();
            audioAnimation.start();
        });
    }

    /**
     * 停止音频播放动画
     */
    public void stopAnim(ImageView img){
        if (img != null){
            // A tag of true restores the left still image. Any other tag, including none, restores
            // the right one.
            if (Boolean.TRUE.equals(img.getTag())) {
                img.setImageResource(R.mipmap.left_voice3);
            } else {
                img.setImageResource(R.mipmap.right_voice3);
            }
        }
    }
}

/*
 * Plays one media source at a time through a single shared MediaPlayer. getInstance() creates that
 * player lazily and registers this object for its completion, buffering, error, prepare and seek
 * callbacks. start() resets and loads a URL on a background thread, and onPrepared begins
 * playback. pauseOrStart, stop and onCompletion send state changes to one optional listener. The
 * player, listener and methods that drive the player share this object's lock.
 */
package com.veltetra.uniitown.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.veltetra.uniitown.utils.ToastUtils;

import java.io.IOException;

public class ListMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private static ListMediaPlayer listMediaPlayer;
    private MediaPlayer mediaPlayer;
    private OnMediaPlayerStateListener onMediaPlayerStateListener;

    public static ListMediaPlayer getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from creating two players.
        if (listMediaPlayer == null) {
            synchronized (ListMediaPlayer.class) {
                if (listMediaPlayer == null) {
                    listMediaPlayer = new ListMediaPlayer();
                }
            }
        }
        return listMediaPlayer;
    }

    private ListMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // The stream type is set once here, before any source is loaded, since reset() in start()
        // keeps the same player.
        mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * A null URL shows a toast and returns. Otherwise the source is set on a new thread. reset()
     * comes first because setDataSource needs the idle state, and playback begins in onPrepared.
     * The thread holds this object's lock, as the methods that drive the player do, so that two
     * quick starts or a pause cannot run in the middle of the reset.
     */
    public void start(final String sourceUrl ,  final Surface surface) {
        if (sourceUrl == null) {
            ToastUtils.showToast("资源不存在");
            return;
        }
        new Thread(){
            @Override
            public void run() {
                synchronized (ListMediaPlayer.this) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(sourceUrl);
                            mediaPlayer.setSurface(surface);
                            mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    public boolean isPlaying(){
        return  mediaPlayer.isPlaying();
    }

    /**
     * Switches by the player's current state, so each call does the opposite of the last one and
     * tells the listener which state was entered.
     */
    public synchronized void pauseOrStart() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (onMediaPlayerStateListener != null) onMediaPlayerStateListener.onPause();
        } else {
            mediaPlayer.start();
            if (onMediaPlayerStateListener != null) onMediaPlayerStateListener.onStart();
        }
    }

    public synchronized void stop() {
        mediaPlayer.stop();
        if (onMediaPlayerStateListener != null) onMediaPlayerStateListener.onStop();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        // Rewinds after playback ends, so the next pauseOrStart plays the source from the
        // beginning.
        mediaPlayer.seekTo(0);
        if (onMediaPlayerStateListener != null) onMediaPlayerStateListener.onComplete();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the player then calls onCompletion, which rewinds and reports
        // onComplete.
        return false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as the asynchronous prepare from start() finishes, with no
        // separate start call needed.
        mp.start();
        if (onMediaPlayerStateListener != null) onMediaPlayerStateListener.onStart();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    public interface OnMediaPlayerStateListener {
        void onComplete();

        void onStop();

        void onPause();

        void onStart();
    }

    public void setOnMediaPlayerStateListener(OnMediaPlayerStateListener onMediaPlayerStateListener) {
        this.onMediaPlayerStateListener = onMediaPlayerStateListener;
    }

}

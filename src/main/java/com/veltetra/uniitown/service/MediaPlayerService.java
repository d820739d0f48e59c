/*
 * Plays one audio stream in the background and keeps the app's UI and a notification in step with
 * it. Commands arrive as Bus_MediaControllerBean events on EventBus, and as broadcasts from the
 * notification's play and close buttons. Both paths drive the one MediaPlayer that onStartCommand
 * creates, so a START does nothing until the service has been started. Progress goes back out as
 * the shared Bus_UpdateMediaBean, reposted every 200 ms by the handler chain while playing. The
 * notification always uses id 100.
 */
package com.veltetra.uniitown.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_MediaControllerBean;
import com.veltetra.uniitown.bean.Bus_UpdateMediaBean;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *   1,声音播放完毕,会执行onCompletion()回调
 *   2,播放遇到 报错, 会执行onError()回调
 *   3,prepareAsync() 准备完毕后执行 onPrepared() 回调
 */
public class MediaPlayerService extends Service implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Used both in the receiver's IntentFilter and in the notification's PendingIntents, so each
     * string must stay the same in both places for the buttons to reach MyBrocastReceiver.
     */
    private static final String ACITON_START = "com.veltetra.unitown.media.start";
    private static final String ACTION_CLOSE = "com.veltetra.unitown.media.close";
    /**
     * One instance is changed and reposted for every progress, pause, stop and completion update,
     * so fields a given path does not set keep their last values; a pause, for example, leaves
     * currentPosition as the last tick wrote it.
     */
    private Bus_UpdateMediaBean mediaBean = new Bus_UpdateMediaBean();
    private MediaPlayer mediaPlayer;
    private NotificationManager nm;
    /**
     * Title and cover URL of the track last sent with a non-null URL; showNotification reads them
     * when it rebuilds the notification.
     */
    private String musicName;
    private String iconUrl;
    private MyBrocastReceiver myBrocastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; playback is controlled only through EventBus
        // events and the notification broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // Registering here lets onEventMainThread receive commands; onDestroy undoes it, as it
        // does the receiver for the two notification actions.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACITON_START);
        filter.addAction(ACTION_CLOSE);
        myBrocastReceiver = new MyBrocastReceiver();
        registerReceiver(myBrocastReceiver, filter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The player is built once, or again after a RELEASE event has nulled it, so repeated
        // startService calls reuse the same player and listeners.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);//获取缓存百分比
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);//资源准备完毕,可供播放
            mediaPlayer.setOnSeekCompleteListener(this);//拖动时定位完毕
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending ticks are dropped first because handleMessage reads mediaPlayer, which is
        // released and nulled just below.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(myBrocastReceiver);
        super.onDestroy();
    }

    private void startMusic(final Bus_MediaControllerBean bean) {
        // A null URL only shows a toast, but the START branch in onEventMainThread still posts the
        // notification afterwards.
        if (bean.url == null) {
            ToastUtils.showToast("资源不存在");
        } else {
            iconUrl = bean.iconUrl;
            musicName = bean.musicName;
            // reset, setDataSource and prepareAsync run off the calling thread, and playback
            // begins later in onPrepared; reset() returns the player to idle so a new source can
            // be set even when one is already loaded.
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(bean.url);
                            mediaPlayer.prepareAsync();//异步，准备完成后,刷新播放时间seek bar
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Subscribe
    public void onEventMainThread(Bus_MediaControllerBean event) {
        switch (event.playType) {
            case START:
                startMusic(event);
                showNotification(R.drawable.iv_pause);
                break;
            case PAUSE:
                handleStartOrPause();
                break;
            case STOP:
                handleStop();
                break;
            // Once the field is null, every other branch and startMusic do nothing until
            // onStartCommand builds a new player.
            case RELEASE:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                handler.removeCallbacksAndMessages(null);
                break;
            // Only stops the progress ticks, for when the screen is hidden; playback goes on.
            case INVISIBLE:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                break;
            case VISIBLE:
                // When the screen returns, the position is posted at once and the 200 ms tick
                // chain restarts, but only while playing.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        mediaBean.currentPosition = currentPosition;
                        mediaBean.isComplete = false;
                        EventBus.getDefault().post(mediaBean);
                        handler.sendEmptyMessageDelayed(0, 200);
                    }
                }
                break;
            case SEEK:
                // Ticks are halted during the seek and onSeekComplete restarts them; a seek sent
                // while paused is ignored, and event.progress is in milliseconds as seekTo
                // expects.
                handler.removeCallbacksAndMessages(null);
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.seekTo(event.progress);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts position 0 with isComplete and isClose set before stopping, so listeners can reset
     * their UI; stop() then reset() leaves the player idle, ready for the next START.
     */
    private void handleStop() {
        if (mediaPlayer != null) {
            mediaBean.currentPosition = 0;
            mediaBean.isComplete = true;
            mediaBean.isClose = true;
            EventBus.getDefault().post(mediaBean);
            mediaPlayer.stop();
            mediaPlayer.reset();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pausing posts the duration with isComplete true and halts ticks; resuming posts it with
     * isComplete false and restarts the chain. The work runs on a new thread, but the handler
     * still delivers ticks on the thread it was created on.
     */
    private void handleStartOrPause() {
        new Thread() {
            @Override
            public void run() {
                if (mediaPlayer == null) return;
                if (mediaPlayer.isPlaying()) {
                    System.out.println("pause----------------------------");
                    mediaPlayer.pause();
                    int duration = mediaPlayer.getDuration();
                    mediaBean.duration = duration;
                    mediaBean.isComplete = true;
                    mediaBean.isClose = false;
                    EventBus.getDefault().post(mediaBean);
                    handler.removeCallbacksAndMessages(null);
                } else {
                    System.out.println("start----------------------------");
                    mediaPlayer.start();
                    int duration = mediaPlayer.getDuration();
                    mediaBean.duration = duration;
                    mediaBean.isComplete = false;
                    EventBus.getDefault().post(mediaBean);
                    handler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Marks the track finished at position 0, stops ticking and removes the ongoing notification.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaBean.currentPosition = 0;
        mediaBean.isComplete = true;
        EventBus.getDefault().post(mediaBean);
        handler.removeCallbacksAndMessages(null);
        if (nm != null) {
            nm.cancel(100);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset puts the player back to idle; returning true marks the error handled, so
        // MediaPlayer does not also call onCompletion.
        mp.reset();
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Starts playback, posts the duration and starting position so the seek bar can be sized,
        // and replaces any old tick chain with a fresh one.
        new Thread() {
            @Override
            public void run() {
                mediaPlayer.start();
                handler.removeCallbacksAndMessages(null);
                int duration = mp.getDuration();
                mediaBean.duration = duration;
                mediaBean.isComplete = false;
                mediaBean.isClose = false;
                mediaBean.currentPosition = mp.getCurrentPosition();
                EventBus.getDefault().post(mediaBean);
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }.start();

    }

    /**
     * playPauseIcon is the play/pause button image: iv_pause while playing, iv_start while paused.
     */
    private void showNotification(@DrawableRes final int playPauseIcon) {
        if (nm == null) {
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // A new RemoteViews is built on each call, so each notify replaces every view of
        // notification 100, including the play/pause icon and the time stamp.
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_notification);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = dateFormat.format(new Date());
        remoteViews.setImageViewResource(R.id.iv_start, playPauseIcon);
        remoteViews.setTextViewText(R.id.tv_time, time);
        remoteViews.setTextViewText(R.id.tv_name, musicName);
        // The ImageView only serves as the loader's target; the bitmap that arrives is written
        // into the same RemoteViews this call built.
        BitmapHelper.getBitmapUtils().display(new ImageView(this), iconUrl, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                remoteViews.setImageViewBitmap(R.id.iv_head, bitmap);
            }

            @Override
            public void onLoadFailed(ImageView view, String url, Drawable drawable) {
            }
        });
        Intent intent = new Intent();
        intent.setAction(ACITON_START);
        // The play/pause and close buttons use different actions and request codes (1 and 2), so
        // they resolve to separate PendingIntents.
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_start, startPendingIntent);

        Intent intent2 = new Intent();
        intent2.setAction(ACTION_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);

        Notification.Builder builder = new Notification.Builder(this);
        // Ongoing and not auto-cancelled, together with FLAG_ONGOING_EVENT below, so the user
        // cannot swipe it away; only cancel(100) removes it.
        builder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.logo);
        Notification notify = builder.getNotification();
        notify.flags |= Notification.FLAG_ONGOING_EVENT;
        nm.notify(100, notify);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // An immediate tick reports the new position and restarts the 200 ms chain that the SEEK
        // event stopped.
        handler.sendEmptyMessage(0);
    }

    /**
     * Each message reads the position, posts it and schedules the next one 200 ms later, about
     * five updates a second, until removeCallbacksAndMessages breaks the chain; it runs on the
     * main thread, where Android builds services.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            mediaBean.currentPosition = currentPosition;
            mediaBean.isComplete = false;
            EventBus.getDefault().post(mediaBean);
            handler.sendEmptyMessageDelayed(0, 200);
        }
    };

    private class MyBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The play button toggles playback and redraws the notification; the close button
            // stops as STOP does and also removes the notification.
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case ACITON_START:
                        handleStartOrPause2();
                        break;
                    case ACTION_CLOSE:
                        handleStop();
                        if (nm != null) {
                            nm.cancel(100);
                        }
                        break;
                }
            }
        }

        /**
         * Unlike handleStartOrPause, this only redraws the notification with the opposite icon
         * (iv_start once paused, iv_pause once playing), posts no progress bean and leaves the
         * tick chain alone.
         */
        private void handleStartOrPause2() {
            new Thread() {
                @Override
                public void run() {
                    if (mediaPlayer == null) return;
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        showNotification(R.drawable.iv_start);
                    } else {
                        mediaPlayer.start();
                        showNotification(R.drawable.iv_pause);
                    }
                }
            }.start();
        }
    }
}

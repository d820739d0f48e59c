/*
 * Process-wide application object that stores itself in a static field for getInstance and
 * getContext and holds user data such as the member id, nickname and a text width. onCreate sets
 * the video cache path and starts the video SDK, the push SDK and ChatService in every process
 * that creates this Application. EaseUI setup and the chat-listener event run only when the
 * current process name equals the package name. listenChat and removeChat reach ChatService only
 * through EventBus events that carry isAdd.
 */
package com.veltetra.uniitown.global;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.veltetra.uniitown.bean.Bus_ChatListenerBean;
import com.veltetra.uniitown.service.ChatService;
import org.greenrobot.eventbus.EventBus;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
    private int textWidth;
    private String nickName;
    /**
     * Set in onCreate; getInstance and getContext return null before then.
     */
    private static MyApplication context;
    private NotificationManager notificationManager;
    /**
     * Static, so a member id set through any instance is shared process-wide; it is null until
     * setMemId is called.
     */
    private static String memId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // On ZTE devices whose public DCIM folder does not exist, the path is rewritten from
        // /sdcard/ to /sdcard-ext/, so /sdcard/DCIM becomes /sdcard-ext/DCIM/Camera/VCameraDemo/.
        // In every other case the plain DCIM path plus /Camera/VCameraDemo/ is used.
        if (DeviceUtils.isZte()) {
            if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).exists()) {
                VCamera.setVideoCachePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/VCameraDemo/");
            } else {
                VCamera.setVideoCachePath(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                .getPath().replace("/sdcard/", "/sdcard-ext/")
                                + "/Camera/VCameraDemo/");
            }
        } else {
            VCamera.setVideoCachePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/VCameraDemo/");
        }
        // The cache path is set before initialize is called.
        VCamera.initialize(this);
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);

        //开启聊天服务
        startService(new Intent(this, ChatService.class));

        //eui.ease-controller初始化聊天工具
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);

        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }


        // easeui sdk初始化
        EaseUI.getInstance().init(this, options);

        // 监听聊天
        listenChat();


    }



    public static Context getContext() {
        return context;
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid matches. It
     * returns null when no entry matches, which makes onCreate return before the chat setup.
     */
    private String getAppName(int pID) {

        String processName = null;

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();

        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

        PackageManager pm = this.getPackageManager();

        while (i.hasNext()) {

            ActivityManager.RunningAppProcessInfo info = i.next();

            try {

                if (info.pid == pID) {

                    processName = info.processName;

                    return processName;

                }

            } catch (Exception e) {

            }

        }

        return processName;

    }

    /**
     * Runs the same search as getAppName but also looks up the application label before returning.
     * If that lookup throws, the exception is swallowed and the search moves on to the next
     * process, so the result can be null even for a running pid.
     */
    private String getAppName2(int pID) {

        String processName = null;

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();

        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

        PackageManager pm = this.getPackageManager();

        while (i.hasNext()) {

            ActivityManager.RunningAppProcessInfo info = i.next();

            try {

                if (info.pid == pID) {

                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));

                    processName = info.processName;

                    return processName;

                }

            } catch (Exception e) {

            }

        }

        return processName;

    }

    public String getMemId() {
        return memId;
    }

    /**
     * An instance setter that writes the static field.
     */
    public void setMemId(String id) {
        memId = id;
    }

    public static MyApplication getInstance() {
        return context;
    }


    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    // 通过eventbus通知ChatService添加消息监听
    public void listenChat() {
        Bus_ChatListenerBean bus_chatListenerBean = new Bus_ChatListenerBean();
        bus_chatListenerBean.isAdd = true;
        // Posted sticky so that ChatService still receives it when it registers after this post,
        // because startService only schedules the service's onCreate.
        EventBus.getDefault().postSticky(bus_chatListenerBean);
    }

    public void removeChat() {
        Bus_ChatListenerBean bus_chatListenerBean = new Bus_ChatListenerBean();
        bus_chatListenerBean.isAdd = false;
        // A plain post reaches only subscribers registered at this moment and leaves the earlier
        // sticky add event stored, so a subscriber that registers later still receives isAdd true.
        EventBus.getDefault().post(bus_chatListenerBean);
    }

}

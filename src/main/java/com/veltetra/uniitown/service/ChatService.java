/*
 * Started service that turns incoming chat messages into a status-bar notification. Registering
 * with EventBus in onCreate lets it receive Bus_ChatListenerBean events, including the sticky one
 * posted at application start, and each event adds msgListener to the chat manager or removes it.
 * For each received message the listener picks the conversation id, reads the sender's picture and
 * nickname attributes into fields, builds a short text, calls showNo and then posts a
 * Bus_NoticeBean. onBind returns null, so the service cannot be bound.
 */
package com.veltetra.uniitown.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_ChatListenerBean;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class ChatService extends Service {
    /**
     * Sender attributes of the latest message, shared between the listener and showNo; if reading
     * them throws, the previous message's values are kept.
     */
    private String headUrl_friend;
    private String nickName;
    private NotificationManager notificationManager;

    // 这里用的是EMessage的EmessageListener,不是eui那个监听器
    EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {

            for (EMMessage message : messages) {
                String from = null;
                String des = null;
                // Group and chat-room messages use the recipient, the group or room id, as the
                // conversation to open; other chat types use the sender.
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    from = message.getTo();

                } else {
                    from = message.getFrom();
                }
                try {
                    headUrl_friend = message.getStringAttribute("picUrl");
                    nickName = message.getStringAttribute("nickname");
                } catch (HyphenateException e) {
                    System.out.println("catch----:" + e.toString());
                    e.printStackTrace();
                }
                // Only text messages show their content; other types show a fixed "new message"
                // text.
                if (message.getType() == EMMessage.Type.TXT) {
                    EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                    des = body.getMessage();
                } else {
                    des = "新消息";
                }
                showNo(des, from);
                // One notice event is posted per message, after its notification.
                Bus_NoticeBean bus_noticeBean = new Bus_NoticeBean();
                EventBus.getDefault().post(bus_noticeBean);
            }

        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // 通过eventbus控制服务的开关
    @Subscribe(sticky = true)
    public void onEventMainThread(Bus_ChatListenerBean bus_chatBean) {
        // isAdd true attaches msgListener and false detaches it. Because the subscription is
        // sticky, registering in onCreate delivers the last stored event at once.
        if (bus_chatBean.isAdd) {
            listenChat();
        } else {
            removeChat();
        }
    }


    public void listenChat(){
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    public void removeChat(){
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    /**
     * Builds the notification for one message. Its tap intent opens ChatActivity in a new task
     * with the conversation id, plus the sender's picture URL and nickname when they are
     * non-empty.
     */
    private void showNo(String des, String from) {
        // The notification manager is fetched on the first message and reused after that.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hxUsername", from);
        if (headUrl_friend != null && !TextUtils.isEmpty(headUrl_friend)) {
            intent.putExtra("headUrl_friend", headUrl_friend);
        }
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            intent.putExtra("nickName", nickName);
        }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so a tap opens the latest sender's chat.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(pendingIntent)
                .setContentTitle("点击进行聊天")
                .setContentText(des)
                .setTicker("有新的消息")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.logo);

        Notification notification = builder.getNotification();
        // The fixed id 300 makes each message replace the previous notification instead of adding
        // another.
        notificationManager.notify(300, notification);

    }

    @Override
    public void onCreate() {
        // Registering here delivers any stored sticky Bus_ChatListenerBean straight away.
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // After unregistering, add and remove events no longer reach this service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

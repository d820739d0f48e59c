/*
 * One-to-one chat screen built on the Hyphenate chat SDK. onCreate checks the peer's hxUsername
 * from the Intent, registers a message listener and draws the conversation with refresh. refresh
 * rebuilds the whole list from the SDK conversation and marks it read. It runs on start, after
 * each send and when messages arrive. The listener is removed in onDestroy.
 */
package com.veltetra.uniitown.utils.eui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.ToastUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊：参数hxUsername(对方)，可选nickName、headUrl_friend、postContent、imageUrl；
 * 发出的消息带上自己的picUrl和nickname，供对方的ChatService显示
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    /**
     * Conversation id and recipient for outgoing messages; onCreate finishes the screen when it is
     * empty.
     */
    private String hxUsername;
    /**
     * Shown as the title and as the sender name for incoming messages; when it is empty, the
     * username or the message sender is used.
     */
    private String nickName;
    private ListView lv_message;
    private EditText et_message;

    /**
     * Only incoming messages matter here; the other callbacks are left empty.
     */
    private final EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // refresh touches views, so it is moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hxUsername = getIntent().getStringExtra("hxUsername");
        if (TextUtils.isEmpty(hxUsername)) {
            ToastUtils.showToast("该用户暂时无法聊天");
            finish();
            return;
        }
        nickName = getIntent().getStringExtra("nickName");
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(nickName) ? hxUsername : nickName);
        String postContent = getIntent().getStringExtra("postContent");
        if (!TextUtils.isEmpty(postContent)) {
            TextView tv_post = (TextView) findViewById(R.id.tv_post);
            tv_post.setText(postContent);
            tv_post.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        lv_message = (ListView) findViewById(R.id.lv_message);
        et_message = (EditText) findViewById(R.id.et_message);
        // The listener is added only after lv_message is set, because refresh uses it.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        refresh();
    }

    /**
     * 显示会话里的消息，并标为已读
     */
    private void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxUsername);
        List<Map<String, String>> rows = new ArrayList<>();
        if (conversation != null) {
            // Reading the conversation marks it read, which clears the unread count that
            // ListActivity shows.
            conversation.markAllMessagesAsRead();
            for (EMMessage message : conversation.getAllMessages()) {
                Map<String, String> row = new HashMap<>();
                // A message addressed to the peer was sent by this user, so it is labelled "我".
                boolean mine = hxUsername.equals(message.getTo());
                row.put("from", mine ? "我" : (TextUtils.isEmpty(nickName) ? message.getFrom() : nickName));
                // Only text messages show their body; every other type shows a fixed placeholder.
                row.put("text", message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "[新消息]");
                rows.add(row);
            }
        }
        // A new adapter is built on each refresh, so the list always matches the conversation
        // exactly.
        lv_message.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"from", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Scrolls to the newest message, which is the last row.
        lv_message.setSelection(rows.size() - 1);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not on the send button comes from the back icon and closes the
        // screen.
        if (v.getId() != R.id.tv_send) {
            finish();
            return;
        }
        String content = et_message.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, hxUsername);
        // The profile picture URL and nickname come from SharedPreferences and default to "" when
        // unset. They are sent as message attributes so the peer can show them; ListActivity reads
        // "nickname" the same way.
        message.setAttribute("picUrl", SharedPreferencesUtils.getString(this, "imgUrl", ""));
        message.setAttribute("nickname", SharedPreferencesUtils.getString(this, "nickName", ""));
        EMClient.getInstance().chatManager().sendMessage(message);
        et_message.setText("");
        // The sent message is already in the conversation, so refresh shows it at once.
        refresh();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        super.onDestroy();
    }
}

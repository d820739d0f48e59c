/*
 * Message center with two tabs. The chat tab lists every Hyphenate conversation, and tapping a row
 * opens ChatActivity. The notice tab hosts a NoticeFragment. onResume rebuilds the conversations
 * list and the adapter rows in the same order, so a row's position also indexes the conversation
 * behind it. showTab switches between the chat list and the fragment container.
 */
package com.veltetra.uniitown.utils.eui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.fragment.NoticeFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：私信(聊天会话列表，点击进入聊天)和通知(NoticeFragment)
 */
public class ListActivity extends FragmentActivity implements View.OnClickListener {

    private ListView lv_conversation;
    private View fl_container;
    private TextView tv_chat, tv_notice;
    /**
     * Kept in step with the adapter rows so the click listener can map a position to a
     * conversation id.
     */
    private final List<EMConversation> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        findViewById(R.id.iv_left).setOnClickListener(this);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_notice = (TextView) findViewById(R.id.tv_notice_tab);
        tv_chat.setOnClickListener(this);
        tv_notice.setOnClickListener(this);
        fl_container = findViewById(R.id.fl_container);
        lv_conversation = (ListView) findViewById(R.id.lv_conversation);
        lv_conversation.setEmptyView(findViewById(R.id.tv_empty));
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's display name is passed as nickName, so ChatActivity's title matches
                // the list.
                startActivity(new Intent(ListActivity.this, ChatActivity.class)
                        .putExtra("hxUsername", conversations.get(position).conversationId())
                        .putExtra("nickName", (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("name")));
            }
        });
        // The fragment is added once in onCreate; switching tabs changes only visibility.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new NoticeFragment()).commit();
        showTab(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so unread counts and last messages are current after returning
        // from a chat.
        conversations.clear();
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        List<Map<String, String>> rows = new ArrayList<>();
        for (EMConversation conversation : conversations) {
            Map<String, String> row = new HashMap<>();
            // The conversation id is the default name when no peer message carries a nickname.
            row.put("name", conversation.conversationId());
            // 对方的昵称：取自对方发来的消息（带 nickname 属性的最后一条）
            for (EMMessage message : conversation.getAllMessages()) {
                try {
                    // Only messages from the peer count. Later messages overwrite earlier ones, so
                    // the last one carrying a nickname wins.
                    if (conversation.conversationId().equals(message.getFrom())) {
                        row.put("name", message.getStringAttribute("nickname"));
                    }
                } catch (HyphenateException e) {
                    // 没带昵称的消息不改名字
                }
            }
            EMMessage last = conversation.getLastMessage();
            // A null last message or a non-text type shows the fixed "新消息" text.
            String text = last != null && last.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) last.getBody()).getMessage() : "新消息";
            int unread = conversation.getUnreadMsgCount();
            // For example, 3 unread gives "[3条未读] " followed by the last text.
            row.put("text", unread > 0 ? "[" + unread + "条未读] " + text : text);
            rows.add(row);
        }
        lv_conversation.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * true shows the chat list and hides the fragment container; false does the reverse. The
     * selected state of the two tab labels follows.
     */
    private void showTab(boolean chat) {
        tv_chat.setSelected(chat);
        tv_notice.setSelected(!chat);
        findViewById(R.id.ll_chat).setVisibility(chat ? View.VISIBLE : View.GONE);
        fl_container.setVisibility(chat ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chat:
                showTab(true);
                break;
            case R.id.tv_notice_tab:
                showTab(false);
                break;
            // The only other registered view is the back icon.
            default:
                finish();
                break;
        }
    }
}

/*
 * Lists the conversations that hold messages, newest last message first, as name-and-text rows. It
 * rebuilds the list in onResume, so returning from a chat shows new messages. The conversations
 * list and the adapter rows share one order, so a click's position gives the right conversation to
 * open in ChatActivity.
 */
package com.zhaowj.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat conversations, newest first; a row opens the chat with that user. Extra "type" is
 * "student" from the student app, whose title is Chinese; the teacher app passes none.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Row i of the adapter always comes from element i here; onItemClick depends on that.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TextView title = (TextView) findViewById(R.id.title);
		// Only the exact extra "student" picks the Chinese title; a missing or other value gives
		// the English one.
		title.setText("student".equals(getIntent().getStringExtra("type")) ? "消息" : "Messages");
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** Lists the conversations that hold at least one message. */
	private void refresh() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped because lastMessage would ask for index -1 on them.
			if (!conversation.getAllMessages().isEmpty()) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Arguments are swapped for newest first: with last-message times 100 and 200, the
				// 200 one sorts ahead.
				return Long.compare(lastMessage(b).getMsgTime(), lastMessage(a).getMsgTime());
			}
		});
		adapter.clear();
		for (EMConversation conversation : conversations) {
			adapter.add(displayName(conversation.getUserName()) + "\n" + lastMessage(conversation).getText());
		}
		adapter.notifyDataSetChanged();
	}

	private static EMMessage lastMessage(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		// The last element of the conversation's message list; callers must ensure it is
		// non-empty.
		return messages.get(messages.size() - 1);
	}

	/** The contact's nick when one is known, else the username. */
	private static String displayName(String username) {
		User user = DemoHXSDKHelper.getInstance().getContactList().get(username);
		if (user != null && user.getNick() != null && user.getNick().length() > 0) {
			return user.getNick();
		}
		return username;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String username = conversations.get(position).getUserName();
		Intent intent = new Intent(this, ChatActivity.class);
		// No nickname extra is passed, so ChatActivity falls back on the stored contact's nick or
		// the username.
		intent.putExtra("userId", username);
		startActivity(intent);
	}
}

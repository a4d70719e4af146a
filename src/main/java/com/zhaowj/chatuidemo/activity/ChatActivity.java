/*
 * Shows one conversation as plain text rows and sends typed text to the other user. onCreate picks
 * the title from the nickname extra, then the stored contact's nick, then the user id. A nickname
 * extra is also written into the shared contact map. refresh rebuilds every row from the
 * conversation after loading and after each send.
 */
package com.zhaowj.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.domain.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat with one user: the messages of the conversation and a box to send a text. Extras:
 * "userId" the other user's chat name; "nickname" the name to show, optional; "tutor", which
 * this screen does not use. Opening it marks the conversation read.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private ListView list;
	private EditText et_sendmessage;
	/**
	 * One formatter per screen, used only from UI callbacks.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		String userId = getIntent().getStringExtra("userId");
		String nickname = getIntent().getStringExtra("nickname");
		conversation = EMChatManager.getInstance().getConversation(userId);
		conversation.markAllMessagesAsRead();

		// The shared contact map, also read by the conversation list.
		User contact = DemoHXSDKHelper.getInstance().getContactList().get(userId);
		if (nickname != null && nickname.length() > 0) {
			// Remembered so the conversation list shows this name too.
			if (contact == null) {
				contact = new User();
				contact.setUsername(userId);
				// A new contact gets an empty header, as it is not in the stored contact list.
				contact.setHeader("");
				DemoHXSDKHelper.getInstance().getContactList().put(userId, contact);
			}
			contact.setNick(nickname);
		} else if (contact != null && contact.getNick() != null && contact.getNick().length() > 0) {
			// Falls back to the contact's nick only when it is non-empty.
			nickname = contact.getNick();
		} else {
			nickname = userId;
		}
		((TextView) findViewById(R.id.title)).setText(nickname);

		list = (ListView) findViewById(R.id.list);
		// A fresh ArrayList is given so clear and add can change the adapter's own list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			// Each row is the send time as month-day hour:minute, a line break, then the message
			// text.
			adapter.add(timeFormat.format(new Date(message.getMsgTime())) + "\n" + message.getText());
		}
		adapter.notifyDataSetChanged();
		if (adapter.getCount() > 0) {
			// Jumps to the last row so the newest message is in view.
			list.setSelection(adapter.getCount() - 1);
		}
	}

	/** Sends the typed text; an empty box sends nothing. */
	@Override
	public void onClick(View v) {
		String content = et_sendmessage.getText().toString().trim();
		// trim makes a box with only spaces count as empty.
		if (content.length() == 0) {
			return;
		}
		// Addressed to the conversation's user, the same id the screen was opened with.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, conversation.getUserName()));
		et_sendmessage.setText("");
		refresh();
	}
}

/*
 * Tests the chat screens shared by the student and teacher apps, with the chat SDK running in the
 * test process: sending from a chat opened for a teacher, the conversation list, the support chat
 * from both apps' contact pages, and the teacher home's unread badge. Each test starts signed out
 * of the chat and logs in through an app login screen, so the chat sign-in happens as it does in
 * use. Each click's started intent is checked for its target before that screen is built.
 */
package com.torbeno.zhaowj.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.ContactCustomerActity;
import com.torbeno.zhaowj.activity.HomeActivity;
import com.torbeno.zhaowj.activity.LoginActivity;
import com.torbeno.zhaowj.activity.teacher.StartActivity;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.activity.ChatActivity;
import com.zhaowj.chatuidemo.activity.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends AppTestBase {
	/**
	 * The same seeded teacher account as TeacherTestBase.TEACHER; the tests also use it as the
	 * teacher's chat user id.
	 */
	private static final String TEACHER = "13900000002";


	/** The chat keeps its state in memory for the whole run: start each test signed out of it. */
	@Before
	public void signOutOfChat() {
		// Runs before every test so messages and conversations left by an earlier test do not
		// change the counts asserted here.
		DemoHXSDKHelper.getInstance().logout(true, null);
	}

	private void studentLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(context(), LoginActivity.class).putExtra("number", "0")).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Home must open before the chat sign-in that the next wait relies on.
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the chat sign-in follows the opening of home; it sets the contact list
		waitFor(() -> DemoHXSDKHelper.getInstance().getContactList().containsKey("item_new_friends"));
	}

	private static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
		// Checking the intent's target first makes a click that starts another screen fail here,
		// before any activity is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	private static ListView list(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	private static String row(android.app.Activity a, int i) {
		// Each item prints as lines split by a newline: a chat row's second line is read as the
		// message text, a conversation row as name then last message.
		return list(a).getAdapter().getItem(i).toString();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void chatWithATeacherFromHisDetailsShowsTheMessageThereAndInTheConversationList() {
		studentLogsIn();
		// as the teacher detail adapters start it for the teacher's mobile and Chinese name
		ChatActivity chat = open(new Intent(context(), ChatActivity.class).putExtra("userId", TEACHER)
				.putExtra("nickname", "汤姆").putExtra("tutor", "no"), ChatActivity.class);
		assertEquals("汤姆", title(chat));

		// A message of spaces only is dropped, so the list stays empty.
		send(chat, "   ");
		assertEquals(0, list(chat).getCount());
		send(chat, "老师好，周六有空吗？");
		assertEquals(1, list(chat).getCount());
		assertEquals("老师好，周六有空吗？", row(chat, 0).split("\n")[1]);
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
		// The conversation is keyed by the teacher's id, and the message is from the student's
		// account.
		assertEquals(STUDENT, EMChatManager.getInstance().getConversation(TEACHER).getAllMessages().get(0).getFrom());

		// HomeActivity's 消息 button
		MainActivity conversations = open(new Intent(context(), MainActivity.class).putExtra("type", "student"),
				MainActivity.class);
		// The type extra student gives this title; the teacher test opens the list without it and
		// gets Messages.
		assertEquals("消息", title(conversations));
		assertEquals(1, list(conversations).getCount());
		// The row shows the nickname the chat was opened with, not the teacher's id, followed by
		// the last message.
		assertEquals("汤姆\n老师好，周六有空吗？", row(conversations, 0));
		// A null view at position 0 is enough for the list's item listener to open that
		// conversation.
		list(conversations).performItemClick(null, 0, 0);
		// The title shows the nickname again, so it reaches the chat opened from the list.
		assertEquals("汤姆", title(open(nextStarted(), ChatActivity.class)));
	}

	@Test
	public void contactSupportOpensTheChatWithTheSupportUserInBothApps() {
		studentLogsIn();
		ContactCustomerActity student = open(new Intent(context(), ContactCustomerActity.class),
				ContactCustomerActity.class);
		student.findViewById(R.id.rl_contactcustomer).performClick();
		ChatActivity chat = open(nextStarted(), ChatActivity.class);
		// The student's support chat is with the fixed user service01, whose id is also its title.
		assertEquals("service01", chat.getIntent().getStringExtra("userId"));
		assertEquals("service01", title(chat));
		send(chat, "我要咨询");
		assertEquals(1, EMChatManager.getInstance().getConversation("service01").getAllMessages().size());

		com.torbeno.zhaowj.activity.teacher.ContactCustomerActity teacher = open(
				new Intent(context(), com.torbeno.zhaowj.activity.teacher.ContactCustomerActity.class),
				com.torbeno.zhaowj.activity.teacher.ContactCustomerActity.class);
		teacher.findViewById(R.id.rl_contactcustomer).performClick();
		// The teacher app's support chat is titled CustomerService instead.
		assertEquals("CustomerService", title(open(nextStarted(), ChatActivity.class)));
	}

	@Test
	public void theTeacherHomesUnreadCountFollowsNewMessagesUntilTheyAreRead() {
		com.torbeno.zhaowj.activity.teacher.LoginActivity login = Robolectric
				.buildActivity(com.torbeno.zhaowj.activity.teacher.LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(TEACHER);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		StartActivity teacherHome = open(nextStarted(), StartActivity.class);
		TextView unread = (TextView) teacherHome.findViewById(R.id.chat_number);

		EMChatManager.getInstance().receiveTxtMessage(STUDENT, "Hello teacher");
		EMChatManager.getInstance().receiveTxtMessage(STUDENT, "Are you free on Saturday?");
		// The badge changes only after both messages arrive, so the test polls for it to be
		// visible and read 2.
		waitFor(() -> unread.getVisibility() == View.VISIBLE && unread.getText().toString().equals("2"));

		teacherHome.findViewById(R.id.iv_chat).performClick();
		MainActivity conversations = open(nextStarted(), MainActivity.class);
		// The teacher home starts the list without a type extra, which gives the English title.
		assertNull(conversations.getIntent().getStringExtra("type"));
		assertEquals("Messages", title(conversations));
		// With no nickname passed, the row shows the sender's id and the later of the two
		// messages.
		assertEquals(STUDENT + "\nAre you free on Saturday?", row(conversations, 0));
		list(conversations).performItemClick(null, 0, 0);
		ChatActivity chat = open(nextStarted(), ChatActivity.class);
		assertEquals(2, list(chat).getCount());

		// The same home instance is watched; once the chat is read, the badge is hidden with
		// INVISIBLE, not GONE.
		waitFor(() -> unread.getVisibility() == View.INVISIBLE);
	}
}

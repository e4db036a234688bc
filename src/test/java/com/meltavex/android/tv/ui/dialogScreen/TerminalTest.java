/*
 * Runs the status detail screen end to end. detail() signs in, opens the desktop, moves through
 * the feed and presses OK, follows the activity that starts, and waits for its comments to be laid
 * out. The tests then read the detail's views, press its buttons or colour keys, and use started()
 * to read the publisher arguments each action sends. The last test goes through the publisher and
 * a direct service call, and checks that the comment label and the list's rows grow together.
 */
package com.meltavex.android.tv.ui.dialogScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedTest;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** The status detail, opened from the feed on 李四's status 3001 (西湖, 3 comments). */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerminalTest extends StubTest {

	/**
	 * Each step needs the one before it: the feed is loaded before OK is pressed, and comments
	 * load asynchronously. The returned activity is usable only after waitForComments has seen all
	 * three.
	 */
	static TerminalActivity detail() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		NewsfeedTest.ok(d, NewsfeedTest.feed(d, 7), 2);
		TerminalActivity t = follow(d, 5000);
		waitForComments(t, 3);
		return t;
	}

	static void waitForComments(TerminalActivity t, int count) {
		// Both the label text and the number of laid-out rows must match. A label that updates
		// before its rows are drawn does not count.
		idleUntil(count + " comments", () -> text(t, R.id.x_status_dialog_commentcount_textview)
				.equals(count + "条评论") && list(t).getChildCount() == count, 10000);
	}

	static ListView list(TerminalActivity t) {
		return (ListView) t.findViewById(R.id.x_status_dialog_comment_list);
	}

	static String text(TerminalActivity t, int id) {
		return ((TextView) t.findViewById(id)).getText().toString();
	}

	/** The publisher the detail started: its arguments. */
	static Bundle started(TerminalActivity t) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next start.
		// Every button or key press is therefore followed by exactly one call.
		return shadowOf(t).getNextStartedActivity().getExtras();
	}

	@Test
	public void showsTheStatusAndItsComments() throws Exception {
		TerminalActivity t = detail();
		assertEquals("李四的状态", text(t, R.id.x_status_dialog_title_textview));
		assertEquals("今天天气真好，出去走走", text(t, R.id.x_status_dialog_content_textview));
		assertEquals("西湖", text(t, R.id.x_status_dialog_placename_textview));
		assertEquals("张三:是啊，适合出去走走", ((TextView) list(t).getChildAt(0)
				.findViewById(R.id.z_dialog_photo_comment_owennrname)).getText().toString());
		snapshot(t, "feed-status-detail");
	}

	@Test
	public void buttonsAndKeysStartCommentReplyForwardAndNewStatus() throws Exception {
		TerminalActivity t = detail();
		t.findViewById(R.id.x_status_dialog_terminal_comment).performClick();
		Bundle comment = started(t);
		assertEquals(InputPublisherActivity.TAG_STATUS_COMMENT_PUBLISHER, comment.getString("tag"));
		assertEquals(3001, comment.getLong("status_id"));
		assertEquals(1002, comment.getLong("uid"));
		assertEquals(0, comment.getLong("rid"));
		// The green key is expected to open the same comment publisher as the button, so only
		// status_id is checked again.
		key(t, KeyEvent.KEYCODE_PROG_GREEN);
		assertEquals(3001, started(t).getLong("status_id"));

		// OK on 王五's comment replies to him; on one's own comment it is refused
		list(t).performItemClick(list(t).getChildAt(1), 1, 1);
		Bundle reply = started(t);
		// rid carries the id of the comment's owner; a plain comment above sent rid 0.
		assertEquals(1003, reply.getLong("rid"));
		assertEquals("回复王五:", reply.getString("hint"));
		list(t).performItemClick(list(t).getChildAt(0), 0, 0);
		// The toast is posted asynchronously, so the test waits for it. The null afterwards proves
		// that the refusal started no publisher.
		idleUntil("the refusal", () -> "不能回复自己哦".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(shadowOf(t).getNextStartedActivity());

		t.findViewById(R.id.x_status_dialog_terminal_share).performClick();
		Bundle forward = started(t);
		assertEquals(InputPublisherActivity.TAG_STATUS_FORWARD_PUBLISHER, forward.getString("tag"));
		assertEquals("转自李四", forward.getString("text"));
		assertEquals(3001, forward.getLong("forward_id"));
		// Yellow repeats the share button, so only forward_id is checked again.
		key(t, KeyEvent.KEYCODE_PROG_YELLOW);
		assertEquals(3001, started(t).getLong("forward_id"));
		// Blue opens a plain status publisher, with no status attached.
		key(t, KeyEvent.KEYCODE_PROG_BLUE);
		assertEquals(InputPublisherActivity.TAG_STATUS_PUBLISHER, started(t).getString("tag"));
	}

	@Test
	public void aCommentSentFromTheDetailAndRedRefreshIt() throws Exception {
		TerminalActivity t = detail();
		key(t, KeyEvent.KEYCODE_PROG_GREEN);
		InputPublisherActivity publisher = follow(t, 5000);
		((EditText) publisher.findViewById(R.id.x_publisher_inputtext_edittext)).setText("我也想去");
		// The title's right button sends the typed text; the detail underneath must then reload
		// with four comments.
		publisher.mBaseTitle.getmBaseTitleRightButton().performClick();
		waitForComments(t, 4);

		AtomicBoolean added = new AtomicBoolean();
		// This comment is added through the service directly, not through the screen. It appears
		// only after the red key, which shows that red reloads the list.
		ServiceProvider.m_statusAddComment(3001, 1002, 0, "再来一条", (req, obj) -> added.set(true), false);
		idleUntil("another comment", added::get, 5000);
		key(t, KeyEvent.KEYCODE_PROG_RED);
		waitForComments(t, 5);
	}
}

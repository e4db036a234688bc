/*
 * Tests InputPublisherActivity, the text publisher started from the desktop and from the detail
 * screens, as the signed-in user. The desktop is launched out of touch mode. publisher turns
 * whatever intent an opener started into a real activity through an ActivityController and drains
 * the main looper before it is used. send presses RED, waits for the publisher to finish and
 * checks the success toast. The tests then look for the result in the feed or the detail, read
 * through texts, which flattens the text of a view tree. They cover the character limit,
 * emoticons, the friend picker round trip, forward, comment, reply, whisper and share.
 */
package com.meltavex.android.tv.ui.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.newdao.TVDatabaseHelper;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.ui.dialogScreen.PhotoTerminalActivity;
import com.meltavex.android.tv.ui.xfriends.FriendsActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Publish a status; forward, comment, reply and share, as 张三 (friends 李四 and 王五) against the
 * stand-in's seed: feed 张三's status 3003, 王五's 3002, 李四's 3001 (3 comments, the second by 王五).
 */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublisherTest extends StubTest {
	/**
	 * Set by openDesktop and read by feed and by key presses on the desktop; a test must open the
	 * desktop before using either.
	 */
	private Activity mDesktop;

	private void desktop() throws Exception {
		signIn("zhangsan");
		openDesktop();
	}

	private void openDesktop() throws Exception {
		// a TV has no touch screen; the density is set by WelcomeActivity
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		mDesktop = launch(new Intent(RuntimeEnvironment.getApplication(), HorizonalDesktopActivity.class));
		// Runs after the launch because it needs the started activity.
		Variables.setDensity(mDesktop);
		// Waits only for a feed that is not empty, since tests that publish change the count.
		idleUntil("the feed", () -> feed().getCount() > 0, 10000);
	}

	private Gallery feed() {
		return (Gallery) mDesktop.findViewById(R.id.s_newsfeed_show_gallery);
	}

	/** The publisher the activity has just started. */
	private static ActivityController<InputPublisherActivity> publisher(Activity from) {
		// Takes the next intent the opener started; the class check catches a different activity
		// having been started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(InputPublisherActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<InputPublisherActivity> c = Robolectric.buildActivity(InputPublisherActivity.class, intent);
		c.setup();
		// setup runs the lifecycle up to resume, and draining the looper binds the views before
		// the test touches them.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static EditText text(Activity publisher) {
		return (EditText) publisher.findViewById(R.id.x_publisher_inputtext_edittext);
	}

	private static String counter(Activity publisher) {
		return ((TextView) publisher.findViewById(R.id.x_publisher_textnum_textview)).getText().toString();
	}

	/** RED sends; waits until the publisher closes and checks the toast. */
	private static void send(Activity publisher, String toast) {
		key(publisher, KeyEvent.KEYCODE_PROG_RED);
		// isFinishing turns true once the publisher closes after success, so the latest toast is
		// the success message.
		idleUntil(toast, () -> publisher.isFinishing(), 10000);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// Each TextView adds its text and a newline, and groups are walked child by child in
			// order. Other views add nothing, so the result is an ordered listing for contains and
			// startsWith.
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			b.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return b.toString();
	}

	@Test
	public void publishStatusFromNavButton() throws Exception {
		desktop();
		mDesktop.findViewById(R.id.y_navi_publish_button).performClick();
		InputPublisherActivity pub = publisher(mDesktop).get();
		assertEquals("0/240", counter(pub));
		// RED with no text shows a toast and keeps the publisher open.
		key(pub, KeyEvent.KEYCODE_PROG_RED);
		assertEquals("您还未输入文字，请输入后重新发布", ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
		// the limit cuts what is typed past it
		text(pub).setText(new String(new char[241]).replace('\0', '好'));
		assertEquals("240/240", counter(pub));
		assertEquals(240, text(pub).length());
		text(pub).setText("在电视上发的状态");
		// The counter counts characters, not bytes: eight CJK characters show as 8.
		assertEquals("8/240", counter(pub));
		send(pub, "状态发布成功");
		// After a send, the desktop feed reloads and shows the new status.
		idleUntil("the feed refreshed", () -> texts(feed()).contains("在电视上发的状态"), 10000);
	}

	@Test
	public void emoticonsAtFriendsClearAndBack() throws Exception {
		// as on a slow device, the first login's emoticon load (a background thread) waits until the
		// feed has drawn 王五's share, whose comment holds "(酷)"
		signIn("zhangsan");
		synchronized (Variables.dblock) {
			// Selecting position 4 with the lock held binds the share card before the emoticon
			// loader can run.
			openDesktop();
			feed().setSelection(4);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 31 rows in the emotion table means the loader finished after the lock was released.
		idleUntil("the emoticons stored", () -> DatabaseUtils.queryNumEntries(
				new TVDatabaseHelper(mDesktop).getReadableDatabase(), "emotion") == 31, 10000);
		// BLUE on the desktop starts the publisher.
		key(mDesktop, KeyEvent.KEYCODE_PROG_BLUE);
		ActivityController<InputPublisherActivity> c = publisher(mDesktop);
		InputPublisherActivity pub = c.get();
		EditText text = text(pub);
		View panel = pub.findViewById(R.id.x_publisher_emotion_linearlayout);
		GridView grid = (GridView) pub.findViewById(R.id.x_publisher_emotion_gridview);
		// GREEN opens the emoticon panel; the grid needs a layout pass before it holds children.
		key(pub, KeyEvent.KEYCODE_PROG_GREEN);
		assertEquals(View.VISIBLE, panel.getVisibility());
		idleUntil("the emoticons", () -> grid.getChildCount() > 0, 5000);
		assertEquals(31, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Picking the first emoticon inserts its four-character token, drawn as one ImageSpan, and
		// closes the panel.
		assertEquals("(谄笑)", text.getText().toString());
		assertEquals(1, text.getText().getSpans(0, 4, ImageSpan.class).length);
		assertEquals(View.GONE, panel.getVisibility());

		// "@": the picker lists 李四 and 王五, "w" filters by initials, two are picked
		pub.findViewById(R.id.x_publisher_atfriend_button).performClick();
		ShadowActivity.IntentForResult at = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(InputPublisherScreen.REQUSET_AT_FRIEND, at.requestCode);
		// Pausing and stopping the publisher copies what happens while the picker is in front;
		// restart, start, receiveResult and resume later replay the return in lifecycle order.
		c.pause().stop();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, at.intent).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.x_friends_listview);
		idleUntil("the friends", () -> list.getChildCount() == 2, 10000);
		((EditText) friends.findViewById(R.id.x_friends_selected_edittext)).setText("w");
		// Typing "w" narrows the list to the one friend whose initials match.
		idleUntil("the filter", () -> list.getChildCount() == 1, 5000);
		assertEquals("王五", texts(list).trim());
		list.getChildAt(0).performClick();
		// Picking a friend clears the filter, so the full list of two comes back.
		idleUntil("the whole list", () -> list.getChildCount() == 2, 5000);
		// Picks are appended in click order, as the text asserted below shows.
		list.getChildAt(0).performClick();
		// The title's right button confirms, sets the result and finishes the picker.
		friends.findViewById(R.id.x_base_title_right_button).performClick();
		assertTrue(friends.isFinishing());
		c.restart().start();
		shadowOf(pub).receiveResult(at.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		c.resume();
		shadowOf(Looper.getMainLooper()).idle();
		// back from the picker, the fragment is still added once
		StringWriter fragments = new StringWriter();
		pub.getSupportFragmentManager().dump("", null, new PrintWriter(fragments), null);
		// Splitting the dump after "Added Fragments:" on the fragment's name gives 2 pieces for
		// one InputPublisherFragment; a second copy added on return would give 3.
		assertEquals(2, fragments.toString().split("Added Fragments:")[1].split("InputPublisherFragment\\{").length);
		assertEquals("(谄笑)@王五(1003)@李四(1002)", text.getText().toString());
		// 22 = 4 for the emoticon token plus 9 for each of the two "@name(id)" picks.
		assertEquals("22/240", counter(pub));
		key(pub, KeyEvent.KEYCODE_PROG_GREEN);
		idleUntil("the emoticons", () -> grid.getChildCount() > 0, 5000);
		snapshot(pub, "publisher-emoticons");
		// DPAD_UP from the start of the text goes up to the send button
		text.requestFocus();
		text.setSelection(0);
		// With the cursor at the start, UP leaves the text field for the title's send button.
		key(pub, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(pub.findViewById(R.id.x_base_title_right_button).isFocused());

		// Back asks before the text is dropped; BLUE clears it, then Back closes
		pub.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(pub.isFinishing());
		// The negative button dismisses the question and keeps the publisher open with its text.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		key(pub, KeyEvent.KEYCODE_PROG_BLUE);
		assertEquals("", text.getText().toString());
		assertEquals("0/240", counter(pub));
		// With the text empty, Back closes the publisher without asking.
		pub.onBackPressed();
		assertTrue(pub.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void atFriendErasedInTheBoxCanBePickedAgain() throws Exception {
		desktop();
		mDesktop.findViewById(R.id.y_navi_publish_button).performClick();
		InputPublisherActivity pub = publisher(mDesktop).get();
		pub.findViewById(R.id.x_publisher_atfriend_button).performClick();
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class,
				shadowOf(pub).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.x_friends_listview);
		EditText picked = (EditText) friends.findViewById(R.id.x_friends_selected_edittext);
		idleUntil("the friends", () -> list.getChildCount() == 2, 10000);
		list.getChildAt(0).performClick();
		String first = picked.getText().toString();
		// Backspace in the box takes the pick out; a tap on the friend picks them again
		picked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("", picked.getText().toString());
		idleUntil("the whole list", () -> list.getChildCount() == 2, 5000);
		list.getChildAt(0).performClick();
		// Picking again gives the same text, so erasing also cleared the friend's picked state.
		assertEquals(first, picked.getText().toString());
	}

	@Test
	public void forwardAndCommentFromFeed() throws Exception {
		desktop();
		// Position 2 is the friend's status with three comments.
		feed().setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		key(mDesktop, KeyEvent.KEYCODE_PROG_YELLOW);
		InputPublisherActivity fwd = publisher(mDesktop).get();
		// The forward comes prefilled with text naming the status's author, four characters long.
		assertEquals("转自李四", text(fwd).getText().toString());
		assertEquals("4/240", counter(fwd));
		send(fwd, "状态分享成功");
		// GREEN comments on the same selected status.
		key(mDesktop, KeyEvent.KEYCODE_PROG_GREEN);
		InputPublisherActivity comment = publisher(mDesktop).get();
		text(comment).setText("说得对");
		send(comment, "状态评论成功");
		// RED reloads the feed so that both the forward and the comment show up.
		key(mDesktop, KeyEvent.KEYCODE_PROG_RED);
		// the forward comes first, quoting 李四's status; 李四's status (now 4th) shows the comment
		idleUntil("the reloaded feed", () -> texts(feed()).startsWith("张三\n刚刚\n转自李四\n\n李四\n今天天气真好"), 10000);
		feed().setSelection(3);
		idleUntil("李四's status", () -> texts(feed()).contains("说得对"), 5000);
	}

	@Test
	public void replyOnStatusDetail() throws Exception {
		desktop();
		Gallery g = feed();
		g.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the selected item opens the status detail, which follow returns.
		g.performItemClick(g.getSelectedView(), 2, 2);
		Activity detail = follow(mDesktop, 5000);
		TextView count = (TextView) detail.findViewById(R.id.x_status_dialog_commentcount_textview);
		ListView list = (ListView) detail.findViewById(R.id.x_status_dialog_comment_list);
		idleUntil("the comments", () -> "3条评论".equals(count.getText().toString()), 10000);
		// OK on 李四's comment replies to 李四
		list.performItemClick(list.getChildAt(2), 2, 2);
		InputPublisherActivity reply = publisher(detail).get();
		assertEquals("回复李四:", text(reply).getHint().toString());
		text(reply).setText("好的");
		send(reply, "状态评论成功");
		// The count rises from 3 to 4 and the list shows the reply with its prefix.
		idleUntil("the reply", () -> "4条评论".equals(count.getText().toString()) && texts(list).contains("回复李四:好的"), 10000);
	}

	@Test
	public void whisperCommentAndShareOnPhotoDetail() throws Exception {
		desktop();
		// A PhotoInfo with only its ids and caption is all the detail gets through its extra.
		PhotoInfo photo = new PhotoInfo();
		photo.setId(5001);
		photo.setAlbum_id(2001);
		photo.setUser_id(1002);
		photo.setCaption("长城");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoTerminalActivity.class).putExtra("photoinfo", photo);
		Activity detail = launch(open);
		TextView count = (TextView) detail.findViewById(R.id.x_photodialog_commentcount_textview);
		// GREEN starts a comment, and photo comments show the whisper checkbox.
		key(detail, KeyEvent.KEYCODE_PROG_GREEN);
		InputPublisherActivity pub = publisher(detail).get();
		CheckBox whisper = (CheckBox) pub.findViewById(R.id.x_publisher_whispper_checkbox);
		assertEquals(View.VISIBLE, whisper.getVisibility());
		whisper.performClick();
		text(pub).setText("悄悄说");
		send(pub, "评论成功");
		idleUntil("the comment", () -> "1条评论".equals(count.getText().toString())
				&& texts(detail.findViewById(R.id.z_dialog_comment_list)).contains("悄悄说"), 10000);
		key(detail, KeyEvent.KEYCODE_PROG_YELLOW);
		InputPublisherActivity share = publisher(detail).get();
		text(share).setText("分享长城");
		send(share, "分享成功");
		// RED on the desktop reloads the feed so that the photo share appears in it.
		key(mDesktop, KeyEvent.KEYCODE_PROG_RED);
		idleUntil("the share in the feed", () -> texts(feed()).contains("分享长城"), 10000);
		// a whisper is for the photo's owner and its author only
		Variables.clear();
		signIn("wangwu");
		Activity other = launch(open);
		// The progress bar hides once the comments have loaded; the count of 0 then shows that the
		// whisper is hidden from this user.
		idleUntil("王五's view", () -> other.findViewById(R.id.z_dialog_comment_list_progressbar).getVisibility() == View.GONE, 10000);
		assertEquals("0条评论", ((TextView) other.findViewById(R.id.x_photodialog_commentcount_textview)).getText().toString());
	}
}

/*
 * Drives the desktop's news feed gallery under Robolectric against the seeded backend of seven
 * feed items for the signed-in user. The helpers wait for the gallery to hold an exact item count,
 * bind single cards through the adapter, read rows as strings, and imitate the remote's OK by
 * settling a selection before sending DPAD_CENTER down and up. The tests cover paging and the RED
 * reload, card contents including emoticons that arrive late, what OK opens, and rows that hide
 * when an item lacks data. The last test reaches the screen's private manager by reflection so
 * that it can edit items and rebind them.
 */
package com.meltavex.android.tv.ui.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.dialogScreen.TerminalActivity;
import com.meltavex.android.tv.ui.photo.PhotoViewFragment;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The news feed in the desktop. 张三's feed, newest first: statuses 3003 (his), 3002 (王五, forward
 * of 3001, 断桥), 3001 (李四, 西湖, 3 comments), album share (张三), photo share (王五), his upload of
 * one photo, 李四's upload of three.
 */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsfeedTest extends StubTest {

	/**
	 * Waits up to ten seconds for exactly count items. Returning the gallery lets a test call this
	 * again to wait for a later count, as when a second page grows the feed from 20 to 21.
	 */
	public static Gallery feed(HorizonalDesktopActivity d, int count) {
		Gallery g = (Gallery) d.findViewById(R.id.s_newsfeed_show_gallery);
		idleUntil(count + " feed items", () -> g.getCount() == count, 10000);
		return g;
	}

	/** Binds the item as the gallery does; photo contents only once the gallery has settled. */
	static View card(Gallery g, int position) {
		// A null convertView makes the adapter inflate a fresh card on every call, so each read
		// reflects the item's data at that moment rather than a recycled view.
		return g.getAdapter().getView(position, null, g);
	}

	static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	public static void ok(HorizonalDesktopActivity d, Gallery g, int position) {
		g.setSelection(position);
		// The selection must have landed before the key events, or OK acts on the item that was
		// selected before.
		idleUntil("selection", () -> g.getSelectedItemPosition() == position, 5000);
		// The full press goes to the gallery itself, so it does not depend on which view holds
		// focus in the activity.
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void loadsPagesOf20MoreNearTheEndAndRedReloads() throws Exception {
		signIn("zhangsan");
		AtomicInteger done = new AtomicInteger();
		// Fourteen new statuses on top of the seven seeded items make 21, one more than the first
		// page of 20, so a second page exists.
		for (int i = 0; i < 14; i++) {
			ServiceProvider.m_statusSet("状态" + i, (req, obj) -> done.incrementAndGet(), null, false, null);
		}
		// Each callback counts one finished request, so the desktop opens only after all 14 are
		// stored.
		idleUntil("14 more statuses", () -> done.get() == 14, 10000);
		HorizonalDesktopActivity d = DesktopTest.desktop();
		Gallery g = feed(d, 20);
		// Item 18 is the last but one of the 20 shown, which is near enough to the end to load the
		// next page; that page brings the single remaining item, so the count becomes 21.
		g.setSelection(18);
		feed(d, 21);

		NewsfeedFragmentG before = (NewsfeedFragmentG) d.getSupportFragmentManager()
				.findFragmentById(R.id.y_desktop_fragment_container);
		// RED replaces the feed fragment with a new one without pushing onto the back stack, and
		// the new fragment starts again from the first page of 20.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
		// Runs the replace now, so findFragmentById already returns the new fragment.
		d.getSupportFragmentManager().executePendingTransactions();
		assertNotSame(before, d.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container));
		assertEquals(0, d.getSupportFragmentManager().getBackStackEntryCount());
		feed(d, 20);
	}

	@Test
	public void drawsPhotoShareAndStatusCards() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d;
		// as on a slow device, the first login's emoticon load (a background thread) waits until the
		// feed has drawn 王五's share, whose comment holds "(酷)"
		synchronized (Variables.dblock) {
			d = DesktopTest.desktop();
			card(feed(d, 7), 4);
		}
		Gallery g = feed(d, 7);
		// A single ImageSpan in the comment means the emoticon token has been replaced by an
		// image.
		idleUntil("the emoticon as an image", () -> ((Spanned) ((TextView) card(g, 4)
				.findViewById(R.id.s_newsfeed_share_sharecomment_textview)).getText())
				.getSpans(0, 9, ImageSpan.class).length == 1, 10000);
		snapshot(d, "feed-cards");

		// The status card shows two comment slots, while the count row shows the total of 3.
		View status = card(g, 2);
		assertEquals("李四", text(status, R.id.s_newsfeed_userName_textView));
		assertEquals("今天天气真好，出去走走", text(status, R.id.xx_newsfeed_status_title_textview));
		assertEquals("西湖", text(status, R.id.s_newsfeed_status_placename_textView));
		assertEquals("回复王五:一起来", text(status, R.id.x_newsfeed_status_comment_text_textview));
		assertEquals("羡慕", text(status, R.id.x_newsfeed_status_comment2_text_textview));
		assertEquals("3", text(status, R.id.x_newsfeed_commentsnum_textview));
		// The forward at position 1 shows the text of the status it forwards as its title.
		assertEquals("今天天气真好，出去走走", text(card(g, 1), R.id.s_newsfeed_share_title_textview));

		View share = card(g, 4);
		assertEquals("王五", text(share, R.id.s_newsfeed_userName_textView));
		assertEquals("好美的风景(酷)", text(share, R.id.s_newsfeed_share_sharecomment_textview));
		// the comment once; the description is the shared photo's caption
		assertEquals("故宫", text(share, R.id.s_newsfeed_share_title_textview));
		assertEquals("李四", text(share, R.id.s_newsfeed_share_sourcename_textview));

		// Photo cards fill the album row only once the gallery has settled, so the test polls
		// until the row is no longer empty.
		idleUntil("photos", () -> text(card(g, 6), R.id.s_newsfeed_photo_album_textview).length() > 0, 10000);
		View photo = card(g, 6);
		assertEquals("上传了3张照片", text(photo, R.id.s_newsfeed_photo_degest_textView));
		assertEquals("【旅行】", text(photo, R.id.s_newsfeed_photo_album_textview));
	}

	@Test
	public void okOpensPhotoViewerOrStatusDetail() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		Gallery g = feed(d, 7);
		// OK on a status starts TerminalActivity with that status's id and text as extras.
		ok(d, g, 2);
		Intent detail = shadowOf(d).getNextStartedActivity();
		assertEquals(TerminalActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3001, detail.getLongExtra("source_id", 0));
		assertEquals("今天天气真好，出去走走", detail.getStringExtra("title"));

		// moving on to the last but one asks for page 2: nothing more
		g.setSelection(5);
		// Position 5 is the last but one of 7, so selecting it asks for page 2. The backend has
		// nothing more, and the only sign of that is the toast.
		idleUntil("no more", () -> "没有新鲜事啦！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// OK on a photo upload does not start an activity; it swaps PhotoViewFragment into the
		// desktop's container.
		ok(d, g, 6);
		idleUntil("the photo viewer", () -> d.getSupportFragmentManager()
				.findFragmentById(R.id.y_desktop_fragment_container) instanceof PhotoViewFragment, 10000);
	}

	/** The place row needs a position; the second comment slot needs a second listed comment. */
	@Test
	public void cardRowsShowOnlyWhatTheItemHolds() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		Gallery g = feed(d, 7);
		NewsfeedFragmentG f = (NewsfeedFragmentG) d.getSupportFragmentManager()
				.findFragmentById(R.id.y_desktop_fragment_container);
		// mManager is private; reflection reaches the very list the adapter reads, so editing its
		// models changes the next bind without a reload.
		Field manager = NewsfeedScreenG.class.getDeclaredField("mManager");
		manager.setAccessible(true);
		List<NewsfeedModel> items = ((NewsfeedManagerG) manager.get(f.getScreen())).getData().getItemsList();

		NewsfeedModel s = items.get(2);
		// Leaves an address but no position; the place row still hides, so an address alone does
		// not show it.
		s.setPosition(null);
		s.setAddress("杭州市西湖区");
		// Each of the three comment arrays keeps only element 1, cut together so they stay aligned
		// by index and leave one comment.
		s.setHeadUrlOfComment_list(new String[] {s.getHeadUrlOfComment_list()[1]});
		s.setContentOfComment_list(new String[] {s.getContentOfComment_list()[1]});
		s.setTimeOfComment_list(new long[] {s.getTimeOfComment_list()[1]});
		View status = card(g, 2);
		assertEquals(View.GONE, status.findViewById(R.id.s_newsfeed_status_place_layout).getVisibility());
		assertEquals("回复王五:一起来", text(status, R.id.x_newsfeed_status_comment_text_textview));
		// With one comment left, the second slot is hidden rather than shown empty.
		assertEquals(View.GONE, status.findViewById(R.id.x_newsfeed_status_comment2_linearlayout).getVisibility());

		// Item 5 is the one-photo upload; giving it an address with no position must still leave
		// its place row hidden.
		items.get(5).setAddress("北京市");
		idleUntil("photos", () -> text(card(g, 5), R.id.s_newsfeed_photo_album_textview).length() > 0, 10000);
		assertEquals(View.GONE, card(g, 5).findViewById(R.id.s_newsfeed_photo_place_linear).getVisibility());
	}
}

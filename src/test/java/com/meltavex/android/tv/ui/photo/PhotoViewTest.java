/*
 * Tests the photo viewer gallery opened from an album's photo grid, and the PhotoTerminalActivity
 * detail that OK opens from it. gallery chains the AlbumTest helpers: the popup, the album, one
 * cell of the photo grid, then a wait until PhotoViewFragment is shown. ok presses DPAD_CENTER on
 * the gallery and uses the base class's follow to get the activity that was started. The tests
 * cover the start position and paging, the detail's contents and the publisher intents it sends,
 * and a viewer rebuilt from its arguments alone.
 */
package com.meltavex.android.tv.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.dialogScreen.PhotoTerminalActivity;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

/** The gallery of an album and the photo detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class PhotoViewTest extends StubTest {

	/** The gallery of an album from the album popup, opened on one photo of its grid. */
	private static Gallery gallery(final HorizonalDesktopActivity d, int button, String album, int photo) {
		AlbumTest.popup(d, button);
		AlbumTest.open(AlbumTest.grid(d, AlumbFragment.class), album);
		// The clicked cell's index becomes the gallery's first selection; the paging test clicks
		// index 1 and checks for 1.
		AlbumTest.grid(d, PhotoslistFragment.class).getChildAt(photo).performClick();
		idleUntil("the gallery", () -> DesktopTest.shown(d) instanceof PhotoViewFragment
				&& DesktopTest.shown(d).getView() != null, 5000);
		return (Gallery) DesktopTest.shown(d).getView().findViewById(R.id.z_photo_gallery);
	}

	/** OK on the remote: the detail of the centred photo. */
	private static Activity ok(HorizonalDesktopActivity d, Gallery gallery) throws Exception {
		// Calls the gallery's key handlers directly, so focus in the fragment does not decide who
		// gets the key.
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		gallery.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		return follow(d, 5000);
	}

	@Test
	public void galleryPagesFromTheChosenPhotoAndOkOpensTheDetail() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		Gallery gallery = gallery(d, R.id.y_pop_hot_album, "旅行", 1);
		final TextView caption = (TextView) DesktopTest.shown(d).getView().findViewById(R.id.z_photo_describtion);
		// Index 1 of the hot travel album carries this caption, which shows the gallery opened on
		// the clicked photo.
		idleUntil("photo 2 of 3", () -> "故宫".equals(caption.getText().toString()), 5000);
		assertEquals(1, gallery.getSelectedItemPosition());

		// LEFT moves to the photo before it, index 0.
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// the gallery scrolls by re-posting itself at once: run the clock a frame per task until it rests
		for (int i = 0; i < 2000 && !("长城".equals(caption.getText().toString())
				&& shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			// Each step advances the clock 16 ms, about one frame, and runs a single task, so each
			// scroll step the gallery posts sees time pass. The loop stops when the caption has
			// changed and the looper is idle, or after 2000 steps.
			ShadowSystemClock.advanceBy(16, TimeUnit.MILLISECONDS);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// If the step limit ran out first, the test fails here on the caption.
		assertEquals("长城", caption.getText().toString());

		final Activity detail = ok(d, gallery);
		assertEquals(PhotoTerminalActivity.class, detail.getClass());
		assertEquals("长城", text(detail, R.id.z_dialog_photo_caption));
		assertEquals("八达岭长城", text(detail, R.id.x_photodialog_placename_textview));
		idleUntil("no comments", () -> detail.findViewById(R.id.z_dialog_nocomment_text).getVisibility() == View.VISIBLE,
				5000);
		// The no-comment text and a count of 0 both come from the same empty comment list.
		assertEquals("0条评论", text(detail, R.id.x_photodialog_commentcount_textview));
	}

	/** The detail lists the comments; reply and share start the publisher. */
	@Test
	public void detailListsCommentsAndStartsReplyAndShare() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		// The first photo of the user's own album has one comment.
		final Activity detail = ok(d, gallery(d, R.id.y_pop_album, "我的相册", 0));
		final ListView comments = (ListView) detail.findViewById(R.id.z_dialog_comment_list);
		idleUntil("the comment", () -> comments.getChildCount() == 1, 5000);
		assertEquals("李四:好可爱", ((TextView) comments.getChildAt(0)
				.findViewById(R.id.z_dialog_photo_comment_owennrname)).getText().toString());

		// Clicking a comment starts the publisher as a reply that carries 1002 and a hint naming
		// the comment's author.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals(1002, reply.getLongExtra(InputPublisherActivity.TAG_RID_BUNDLE_KEY, 0));
		assertEquals("回复李四:", reply.getStringExtra(InputPublisherActivity.TAG_HINT_BUNDLE_KEY));

		// The share button starts the publisher in share mode with the photo's share id, 5008.
		detail.findViewById(R.id.y_photo_terminal_share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(InputPublisherActivity.TAG_SHARE_PUBLISHER, share.getStringExtra(InputPublisherActivity.TAG_TAG_BUNDLE_KEY));
		assertEquals(5008, share.getLongExtra(InputPublisherActivity.TAG_SHAREID_BUNDLE_KEY, 0));
	}

	/** The system rebuilds a viewer from its arguments alone: it has no photo list and goes back to the grid. */
	@Test
	public void viewerRebuiltFromItsArgumentsGoesBackToTheGrid() throws Exception {
		signIn("zhangsan");
		final HorizonalDesktopActivity d = DesktopTest.desktop();
		gallery(d, R.id.y_pop_hot_album, "旅行", 1);
		// The new instance gets only the original's arguments, so nothing else set on the original
		// viewer is carried over.
		Fragment rebuilt = Fragment.instantiate(d, PhotoViewFragment.class.getName(), DesktopTest.shown(d).getArguments());
		// Popping first takes the original viewer away, so the rebuilt one goes on top of the
		// photo grid.
		d.getSupportFragmentManager().popBackStack();
		d.getSupportFragmentManager().beginTransaction().replace(R.id.y_desktop_fragment_container, rebuilt)
				.addToBackStack(null).commit();
		// With no photo list, the rebuilt viewer leaves on its own, and the grid underneath is
		// shown again.
		idleUntil("the grid", () -> DesktopTest.shown(d) instanceof PhotoslistFragment, 5000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

/*
 * Checks the file browser and the local photo view against a temporary folder made before each
 * test, which holds two pictures and one text file. The helpers walk the browser row by row from
 * the filesystem root to that folder. They start activities with window focus so a highlighted row
 * exists, and hand a chosen path to the desktop as the browser's result under request code 2.
 * Service replies are awaited through a callback. One test goes from popup to browser to grid to
 * photo, one uploads with a caption and reads it back, and two cover the browser's confirm and
 * back keys.
 */
package com.meltavex.android.tv.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.photo.LocalPhotoViewFragment;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Local folders and photos from the file browser, and the upload of one with a caption. */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPhotoTest extends StubTest {
	/**
	 * TemporaryFolder makes a fresh root for every test and deletes it afterwards, so each test
	 * starts with the same three files.
	 */
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	/** A folder with a dot in its name holding two pictures (one name with two dots) and a text file. */
	private File mFolder;

	@Before
	public void tvWithFiles() throws Exception {
		// a TV has no touch screen: lists keep a highlighted row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// newFolder puts the folder under the rule's root, several levels below "/", so walkTo has
		// to enter each ancestor in turn.
		mFolder = mTemp.newFolder("my.photos");
		picture(new File(mFolder, "red.png"), Color.RED, Bitmap.CompressFormat.PNG);
		picture(new File(mFolder, "sea.blue.jpg"), Color.BLUE, Bitmap.CompressFormat.JPEG);
		// The text file is the non-picture case: the grid leaves it out, which is why the grid
		// counts two, and pick() on it gives a toast.
		FileOutputStream out = new FileOutputStream(new File(mFolder, "note.txt"));
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void albumPopupBrowsesToLocalGridAndPhoto() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity desktop = DesktopTest.desktop();
		desktop.findViewById(R.id.y_navi_album_button).performClick();
		// The album button shows a popup; its local album entry closes the popup and starts the
		// browser for a result.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.y_pop_local_album).performClick();
		assertFalse(pop.isShowing());
		IntentForResult started = shadowOf(desktop).getNextStartedActivityForResult();
		// Request code 2 is the one pick() also delivers, so both paths reach the same result
		// handling on the desktop.
		assertEquals(2, started.requestCode);
		// Robolectric only records the start, so the recorded intent is replayed into a real
		// browser activity.
		FileBrowserActivity browser = show(FileBrowserActivity.class, started.intent);
		walkTo(browser, mFolder);
		snapshot(browser, "local-browser");
		// the first row (return to the root) is highlighted: confirm takes the folder shown
		browser.findViewById(R.id.button_file_selected).performClick();
		Intent result = shadowOf(browser).getResultIntent();
		assertEquals(mFolder.getPath(), result.getStringExtra("filepath"));
		// Handing the result back with the browser's own result code is what makes the desktop
		// load the local grid.
		shadowOf(desktop).receiveResult(started.intent, shadowOf(browser).getResultCode(), result);

		// The grid view exists before its adapter is set, so the wait checks both.
		idleUntil("the local grid", () -> desktop.findViewById(R.id.Alumb_grid) != null
				&& ((GridView) desktop.findViewById(R.id.Alumb_grid)).getAdapter() != null, 10000);
		GridView grid = (GridView) desktop.findViewById(R.id.Alumb_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// OK on the remote opens the highlighted picture
		grid.requestFocus();
		// the grid lays its cells out on the next frame
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// the highlight moves to the picture whose name has two dots
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Cells are matched by their name label, so the test does not depend on the order in
			// which the grid lists files.
			if ("sea.blue.jpg".equals(((TextView) grid.getChildAt(i).findViewById(R.id.z_photoname_photoview)).getText().toString())) {
				grid.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The name is read from the view the grid really selected, so the title check below
		// follows the actual highlight.
		String name = ((TextView) grid.getSelectedView().findViewById(R.id.z_photoname_photoview)).getText().toString();
		// Down and then up go straight to the grid, the pair a remote's OK key produces.
		grid.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		grid.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DesktopTest.shown(desktop) instanceof LocalPhotoViewFragment);
		// The title is the fixed prefix followed by the picture's file name.
		assertEquals("本地相册-" + name, ((TextView) desktop.findViewById(R.id.y_desktop_album_title)).getText().toString());
		final ImageView image = (ImageView) desktop.findViewById(R.id.local_photo_imagedetail_view);
		// The picture is decoded asynchronously, so the test waits for a drawable instead of
		// asserting it at once.
		idleUntil("the local photo", () -> image.getDrawable() != null, 5000);
	}

	@Test
	public void pickedPictureUploadsWithCaption() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity desktop = DesktopTest.desktop();
		// The text file is refused with a toast and opens no view; the jpg after it opens the
		// local photo view.
		pick(desktop, new File(mFolder, "note.txt"));
		assertEquals("该文件不是可用的图片", ShadowToast.getTextOfLatestToast());
		pick(desktop, new File(mFolder, "sea.blue.jpg"));
		assertTrue(DesktopTest.shown(desktop) instanceof LocalPhotoViewFragment);
		desktop.findViewById(R.id.local_photo_upload).performClick();
		Activity publisher = follow(desktop, 5000);
		((EditText) publisher.findViewById(R.id.x_publisher_inputtext_edittext)).setText("窗外的晚霞");
		// The red key on the publisher sends the upload together with the typed caption.
		publisher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED));
		idleUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

		JsonObject albums = reply(r -> ServiceProvider.m_photosGetAlbums(-1, Variables.user_id, -1, -1, r, false));
		// The loop keeps the last album whose album_type is 1. If there is none, aid stays 0.
		long aid = 0;
		JsonArray list = albums.getJsonArray("album_list");
		for (int i = 0; i < list.size(); i++) {
			JsonObject album = (JsonObject) list.get(i);
			if (album.getNum("album_type") == 1) {
				aid = album.getNum("id");
			}
		}
		// The lambda below needs an effectively final copy of aid.
		final long uploadAlbum = aid;
		JsonObject photos = reply(r -> ServiceProvider.getPhotos3G(uploadAlbum, 0, Variables.user_id, 0, 0, 0, null, r));
		// Exactly one photo, with the typed caption, shows the upload arrived once and kept its
		// caption.
		assertEquals(1, photos.getJsonArray("photo_list").size());
		assertEquals("窗外的晚霞", ((JsonObject) photos.getJsonArray("photo_list").get(0)).getString("caption"));
	}

	@Test
	public void confirmTakesHighlightedRow() throws Exception {
		FileBrowserActivity browser = browser();
		ListView list = browser.getListView();
		// Two downs from the first row move the highlight onto an entry of the folder, so the
		// parent of the highlighted path must be the folder itself.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		String highlighted = (String) list.getSelectedItem();
		assertEquals(mFolder.getPath(), new File(highlighted).getParent());
		browser.findViewById(R.id.button_file_selected).performClick();
		assertEquals(highlighted, shadowOf(browser).getResultIntent().getStringExtra("filepath"));
	}

	@Test
	public void backGoesUpFromFolderShownAndConfirmOnReturnRowTakesIt() throws Exception {
		FileBrowserActivity browser = browser();
		// The parent row moves up to the rule's root, and back then moves up once more to the
		// root's parent, without closing the browser.
		open(browser, FileBrowserActivity.RETURN_PARENT_PATH);
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String shown = mTemp.getRoot().getParent();
		assertEquals(shown, ((TextView) browser.findViewById(R.id.text_filepath_view)).getText().toString());
		assertFalse(browser.isFinishing());
		// After moving up, the highlight sits on the first row. Confirming it returns the folder
		// on screen, not the row's own entry.
		assertEquals(FileBrowserActivity.RETURN_ROOT_PATH, browser.getListView().getSelectedItem());
		browser.findViewById(R.id.button_file_selected).performClick();
		assertEquals(shown, shadowOf(browser).getResultIntent().getStringExtra("filepath"));

		browser = browser();
		open(browser, FileBrowserActivity.RETURN_ROOT_PATH);
		// After the root row is opened, back closes the browser and returns RESULT_CANCELED
		// instead of going up.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
	}

	/** Starts the activity as launch() does, with the window focus a TV screen has: the highlight shows. */
	private static <T extends Activity> T show(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. Window focus lets
		// the list keep a selection, and idle runs the work that was posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** A browser opened at the folder of pictures. */
	private FileBrowserActivity browser() throws Exception {
		FileBrowserActivity browser = show(FileBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FileBrowserActivity.class));
		walkTo(browser, mFolder);
		return browser;
	}

	/** Enters each folder from "/" down to the given one through the browser's rows. */
	private static void walkTo(FileBrowserActivity browser, File folder) {
		List<File> path = new ArrayList<File>();
		// Builds the chain top-down by inserting at the front. For /a/b/c the list becomes /a,
		// /a/b, /a/b/c; the loop stops at "/", whose parent is null.
		for (File f = folder; f.getParentFile() != null; f = f.getParentFile()) {
			path.add(0, f);
		}
		// Opening the entries in order enters one level per click, since each row list shows only
		// the current folder.
		for (File f : path) {
			open(browser, f.getPath());
		}
	}

	/** Clicks the row holding this entry, as OK on it does. */
	private static void open(FileBrowserActivity browser, String entry) {
		ListView list = browser.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched by the string item they hold: a full path or one of the browser's
			// special entries. The click passes no view, only the position and id.
			if (entry.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing row fails the test here, instead of leaving the browser where it is and
		// failing later.
		fail("no row " + entry);
	}

	/** The browser's answer for this file, as the desktop receives it. */
	private static void pick(HorizonalDesktopActivity desktop, File file) {
		// Skips the browser and delivers request code 2 with RESULT_OK and the filepath extra,
		// exactly as the browser answers.
		shadowOf(desktop).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("filepath", file.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stand-in's reply to one of the app's calls. */
	private static JsonObject reply(Consumer<INetResponse> call) {
		final AtomicReference<JsonObject> reply = new AtomicReference<JsonObject>();
		// The callback keeps the reply body as a JsonObject, and idleUntil runs the main looper
		// until it is set or 10 seconds pass.
		call.accept((req, obj) -> reply.set((JsonObject) obj));
		idleUntil("a reply", () -> reply.get() != null, 10000);
		assertNotNull(reply.get());
		return reply.get();
	}

	private static void picture(File file, int color, Bitmap.CompressFormat format) throws Exception {
		// A 320 by 240 bitmap filled with one colour, written in the given format. The quality of
		// 90 affects only the JPEG.
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(format, 90, out);
		out.close();
	}
}

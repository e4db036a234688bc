/*
 * Exercises the album screens reached from the desktop's album popup: the user's own albums and
 * the hot albums, opening an album into its photo grid, the empty-album toast, password albums,
 * and a failed connection. popup clicks the nav button and then searches every window root for the
 * wanted button. grid waits until the shown fragment has the given class and every adapter item
 * has a child view, so titles and open always read a grid that is fully laid out. PhotoViewTest
 * reuses these static helpers.
 */
package com.meltavex.android.tv.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Albums and opening an album; a friend's albums from the friend grid are in FriendsTest. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class AlbumTest extends StubTest {

	/** Album popup, then one of its buttons. */
	static void popup(HorizonalDesktopActivity d, int button) {
		d.findViewById(R.id.y_navi_album_button).performClick();
		View found = null;
		// The popup opens as a window separate from the activity, so every visible window root is
		// searched. The last match wins; with no match, found stays null and the click throws.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.isShown() && root.findViewById(button) != null) {
				found = root.findViewById(button);
			}
		}
		found.performClick();
	}

	/** The grid of the screen shown, once it holds its cells. */
	static GridView grid(final HorizonalDesktopActivity d, final Class<?> screen) {
		idleUntil("a grid of " + screen.getSimpleName(), () -> {
			GridView g = DesktopTest.shown(d) != null && screen.isInstance(DesktopTest.shown(d)) && DesktopTest.shown(d).getView() != null
					? (GridView) DesktopTest.shown(d).getView().findViewById(R.id.Alumb_grid) : null;
			// A child view for every adapter item is what lets titles list every album and open
			// click any of them.
			return g != null && g.getAdapter() != null && g.getChildCount() == g.getAdapter().getCount();
		}, 10000);
		return (GridView) DesktopTest.shown(d).getView().findViewById(R.id.Alumb_grid);
	}

	static List<String> titles(GridView g) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Reads each cell's name in grid order, which is the order the assertions compare
			// against.
			list.add(((TextView) g.getChildAt(i).findViewById(R.id.z_photoname_photoview)).getText().toString());
		}
		return list;
	}

	static void open(GridView g, String title) {
		// A missing title gives an index of -1 and no child, so the click fails at once instead of
		// opening the wrong album.
		g.getChildAt(titles(g).indexOf(title)).performClick();
	}

	@Test
	public void myHotAndFriendsAlbumsShowCoversWithTitles() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		popup(d, R.id.y_pop_album);
		assertEquals(Arrays.asList("我的相册", "空相册"), titles(grid(d, AlumbFragment.class)));
		snapshot(d, "album-grid");

		popup(d, R.id.y_pop_hot_album);
		// The hot list mixes in albums from other users, so it holds three albums where the own
		// list holds two.
		assertEquals(Arrays.asList("旅行", "风景", "我的相册"), titles(grid(d, AlumbFragment.class)));
	}

	@Test
	public void ownAlbumOpensAndEmptyAlbumSaysSoAndGoesBack() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		popup(d, R.id.y_pop_album);
		open(grid(d, AlumbFragment.class), "我的相册");
		// Opening an album replaces the album grid with PhotoslistFragment, and this album holds 2
		// photos.
		assertEquals(2, grid(d, PhotoslistFragment.class).getAdapter().getCount());

		// Back pops the photo grid, so the album grid is shown again for the second open.
		d.onBackPressed();
		open(grid(d, AlumbFragment.class), "空相册");
		idleUntil("the empty toast", () -> "相册为空".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// After the toast, the album grid is still the shown screen; the empty album never pushes
		// a photo grid.
		grid(d, AlumbFragment.class);
	}

	/** A password album asks again after an empty (20105) and a wrong (20003) password. */
	@Test
	public void passwordAlbumAsksUntilThePasswordIsRight() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		// Opens the album grid for user 1002 directly, without the popup.
		d.onGetFriendresult(0, 1002, "李四的相册");
		open(grid(d, AlumbFragment.class), "私密");
		AlertDialog asked = null;
		// Only the third password opens the album; each of the first two brings a new dialog,
		// which the next pass waits for.
		for (String password : new String[] { "", "1234", "8888" }) {
			asked = password(asked, password);
		}
		assertEquals(2, grid(d, PhotoslistFragment.class).getAdapter().getCount());
	}

	/** Waits for a password dialog other than the last one, types into it and confirms. */
	private static AlertDialog password(final AlertDialog last, String password) {
		// Comparing against last stops the test from reusing the dialog it has just confirmed,
		// which can stay the latest until a new one appears.
		idleUntil("a password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != last
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.z_dialog_photopassword) != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(last, dialog);
		((EditText) dialog.findViewById(R.id.z_dialog_photopassword)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void networkErrorShowsItsMessage() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		popup(d, R.id.y_pop_album);
		GridView albums = grid(d, AlumbFragment.class);
		// Port 0 binds any free port. Closing it straight away leaves a port with no listener, so
		// requests sent through that proxy port get refused.
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		dead.close();
		open(albums, "我的相册");
		idleUntil("the photo grid", () -> DesktopTest.shown(d) instanceof PhotoslistFragment && DesktopTest.shown(d).getView() != null, 5000);
		final TextView message = (TextView) DesktopTest.shown(d).getView().findViewById(R.id.z_photolist_nodata_textview);
		// The wait is longer here to give the failed connection time to come back as a message.
		idleUntil("the message", () -> message.getVisibility() == View.VISIBLE, 20000);
		assertEquals("无法连接网络，请检查您的网络设置...", message.getText().toString());
	}
}

/*
 * Checks the friend grid that the desktop's friend button opens. openGrid signs in, launches the
 * desktop and waits for its first fragment before pressing the button, then returns the grid once
 * it exists. Its contents load later, so each test waits on idleUntilCount and, where cells are
 * drawn, on idleUntilHeads. Cells are then read or clicked through positionOf and ok. The tests
 * cover a user with friends whose albums open, a user with none who gets recommendations, and a
 * name search followed by a friend request.
 */
package com.meltavex.android.tv.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.ui.photo.AlumbFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The friend grid from the desktop's friend button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FriendsTest extends StubTest {

	private static GridView openGrid(String account) throws Exception {
		signIn(account);
		HorizonalDesktopActivity desktop = (HorizonalDesktopActivity) launch(
				new Intent(RuntimeEnvironment.getApplication(), HorizonalDesktopActivity.class));
		// the first frame puts the feed in, as on a device before any key can reach the desktop
		idleUntil("the feed", () -> desktop.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container) != null, 5000);
		desktop.findViewById(R.id.y_navi_friend_button).performClick();
		// Only the grid view is awaited here; the adapter and rows arrive later and are awaited by
		// the callers.
		idleUntil("the friend grid", () -> desktop.findViewById(R.id.s_friendlist_GridView) != null, 5000);
		return (GridView) desktop.findViewById(R.id.s_friendlist_GridView);
	}

	private static void idleUntilCount(GridView grid, int count) {
		// The adapter count, the visibility and the number of laid-out children must all agree.
		// Children appear only after a layout pass, so the count alone would let the test read
		// cells not yet drawn.
		idleUntil(count + " people in the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count
				&& grid.getVisibility() == View.VISIBLE && grid.getChildCount() == count, 10000);
	}

	/** Each cell's head photo arrives in place of the default head. */
	private static void idleUntilHeads(GridView grid) {
		// Fails the check while any cell's head still comes from widget_default_head. It is given
		// a longer wait than the other checks because each cell loads its own photo.
		idleUntil("the heads", () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				ImageView head = (ImageView) grid.getChildAt(i).findViewById(R.id.s_friendlist_item_head_ImageView);
				if (shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.widget_default_head) {
					return false;
				}
			}
			return true;
		}, 20000);
	}

	private static int positionOf(GridView grid, String name) {
		// Searches the adapter's models by user name, not the views, so the order of cells does
		// not matter.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FriendModel) grid.getAdapter().getItem(i)).getmUser_name().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in the grid");
	}

	private static void ok(GridView grid, int position) {
		// The position also serves as the item id. getChildAt(position) finds the cell only while
		// every cell is on screen, as it is in these small grids.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void friendGridShowsFriendsAndOpensTheirAlbums() throws Exception {
		GridView grid = openGrid("zhangsan");
		idleUntilCount(grid, 2);
		// A set, because the test checks the cells' contents but not their order.
		Set<String> cells = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			cells.add(((TextView) cell.findViewById(R.id.s_friendlist_item_name_TextView)).getText() + " "
					+ ((TextView) cell.findViewById(R.id.s_friendlist_item_seewhat_TextView)).getText());
		}
		// 李四 and 王五 are friends of each other too: one shared friend each
		assertEquals(new HashSet<String>(Arrays.asList("李四 1个共同好友", "王五 1个共同好友")), cells);
		idleUntilHeads(grid);
		Activity desktop = (Activity) grid.getContext();

		ok(grid, positionOf(grid, "李四"));
		// An album count of three for this friend marks the point where the friend's albums have
		// loaded into the desktop.
		idleUntil("李四's albums", () -> {
			GridView albums = (GridView) desktop.findViewById(R.id.Alumb_grid);
			return albums != null && albums.getAdapter() != null && albums.getAdapter().getCount() == 3;
		}, 10000);
		assertTrue(((HorizonalDesktopActivity) desktop).getSupportFragmentManager()
				.findFragmentById(R.id.y_desktop_fragment_container) instanceof AlumbFragment);
	}

	@Test
	public void withoutFriendsTheGridRecommendsPeopleAndOkSendsARequest() throws Exception {
		GridView grid = openGrid("qianqi");
		// everyone of the seed but 钱七 herself
		idleUntilCount(grid, 5);
		idleUntilHeads(grid);
		snapshot((Activity) grid.getContext(), "friends-recommended");
		// Clicking a recommended person sends a friend request instead of opening that person's
		// albums.
		ok(grid, positionOf(grid, "张三"));
		idleUntil("the request toast", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void searchByNameOnEnterOnceThenRequestANonFriend() throws Exception {
		GridView grid = openGrid("zhangsan");
		idleUntilCount(grid, 2);
		EditText search = (EditText) ((Activity) grid.getContext()).findViewById(R.id.s_searchfriend_edittext);
		// Text of spaces only must be refused like an empty field.
		search.setText("  ");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		// one Enter press acts once: one toast, not one per key action
		assertEquals(1, ShadowToast.shownToastCount());
		// The count of one is checked before the text, so a second toast for the same text would
		// still fail.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		search.setText("赵");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The search narrows the grid to a single match for the typed character.
		idleUntilCount(grid, 1);
		assertEquals("赵六", ((FriendModel) grid.getAdapter().getItem(0)).getmUser_name());
		// That match is not a friend, so the click sends a request.
		ok(grid, 0);
		idleUntil("the request toast", () -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}
}

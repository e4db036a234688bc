/*
 * Tests the news widget through Robolectric's shadow AppWidgetManager, which acts as the launcher
 * hosting it. Before each test a disabled broadcast resets the widget's shared feed, pages and
 * alarm. A test then signs in, places a widget and reads the host's current view for mId.
 * waitForPage polls that view until each of the three slots shows the expected poster name or is
 * hidden. Arrows page through the feed three items at a time. Refresh broadcasts, sign-ins, the
 * repeating alarm and update broadcasts fetch the feed again, and a logout broadcast swaps in a
 * logged-out view whose click opens WelcomeActivity.
 */
package com.meltavex.android.tv.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.WelcomeActivity;
import com.meltavex.android.tv.ui.dialogScreen.TerminalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.function.BooleanSupplier;

/** The three-item news widget; the launcher is its host. */
public class HiTvWidgetTest extends StubTest {
	/**
	 * Poster name views of the three slots, in slot order. waitForPage matches its arguments
	 * against them by index.
	 */
	private static final int[] NAMES = { R.id.s_newsfeed_userName_textView1, R.id.s_newsfeed_userName_textView2,
			R.id.s_newsfeed_userName_textView3 };
	private Application mApp;
	private ShadowAppWidgetManager mHost;
	/**
	 * The widget whose view the helpers inspect. Each test sets it after placing widgets.
	 */
	private int mId;

	@Before
	public void removeWidgets() {
		mApp = RuntimeEnvironment.getApplication();
		mHost = shadowOf(AppWidgetManager.getInstance(mApp));
		// the host's broadcast when the last widget goes: drops the static feed, pages and alarm
		new HiTvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
	}

	@Test
	public void threeItemsPerPageAndAClickOpensTheItem() throws Exception {
		signIn("zhangsan");
		mId = mHost.createWidget(HiTvWidget.class, R.layout.hi_tv_newsfeed_widget);
		waitForPage("张三", "王五", "李四");
		assertEquals("张三", text(R.id.y_desktop_name));
		// On the first page there is no earlier page, so the left arrow is hidden.
		assertEquals(View.INVISIBLE, view(R.id.left_arrow).getVisibility());

		click(R.id.right_arrow);
		waitForPage("张三", "王五", "张三");
		// the album share keeps its comment; the album title goes below it
		View share = view(R.id.s_newsfeed_content_relativeLayout1);
		assertEquals("推荐这个相册", ((TextView) share.findViewById(R.id.s_newsfeed_share_sharecomment_textview)).getText().toString());
		assertEquals("【风景】", ((TextView) share.findViewById(R.id.s_newsfeed_share_title_textview)).getText().toString());
		// so does the photo share; the photo's caption goes below it
		share = view(R.id.s_newsfeed_content_relativeLayout2);
		assertTrue(((TextView) share.findViewById(R.id.s_newsfeed_share_sharecomment_textview)).getText().toString().startsWith("好美的风景"));
		assertEquals("故宫", ((TextView) share.findViewById(R.id.s_newsfeed_share_title_textview)).getText().toString());

		click(R.id.right_arrow);
		// The last page holds a single item, so slots 2 and 3 are hidden and the right arrow
		// disappears.
		waitForPage("李四", null, null);
		assertEquals(View.INVISIBLE, view(R.id.right_arrow).getVisibility());

		click(R.id.left_arrow);
		// Two clicks back from the third page return to the first.
		click(R.id.left_arrow);
		waitForPage("张三", "王五", "李四");
		click(R.id.item_focus_button1);
		// A click on an item starts the desktop with that item, and the desktop then opens the
		// item's detail screen.
		Activity desktop = launch(shadowOf(mApp).getNextStartedActivity());
		assertEquals(HorizonalDesktopActivity.class, desktop.getClass());
		Activity status = follow(desktop, 5000);
		assertEquals(TerminalActivity.class, status.getClass());
		assertEquals("大家好，我在用电视看新鲜事", status.getIntent().getStringExtra("title"));
	}

	/** A status item that carries no attachment opens its detail from the desktop too. */
	@Test
	public void statusWithoutAttachmentOpensItsDetail() throws Exception {
		signIn("zhangsan");
		Bundle item = new Bundle();
		// The bundle carries only a type and no attachment, yet the desktop still starts
		// TerminalActivity.
		item.putInt("type", 502);
		Activity desktop = launch(new Intent(mApp, HorizonalDesktopActivity.class)
				.putExtra(HiTvWidget.HI_TV_WIDGET_EXTRA_DATA, item));
		assertEquals(TerminalActivity.class.getName(),
				shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
	}

	/** Deleting one of two placed widgets leaves the other its feed and its refresh interval. */
	@Test
	public void deletingOneOfTwoKeepsTheOther() throws Exception {
		signIn("zhangsan");
		int[] ids = mHost.createWidgets(HiTvWidget.class, R.layout.hi_tv_newsfeed_widget, 2);
		// The second widget is the one observed, since the first is deleted below.
		mId = ids[1];
		// Two TvWidgets share the same interval setting, so deleting one of them must leave that
		// setting in place too.
		int tv = mHost.createWidgets(TvWidget.class, R.layout.x_widget, 2)[0];
		waitForPage("张三", "王五", "李四");
		// Stores an interval of one hour (3600000 ms), which has to survive both deletions
		// unchanged.
		mApp.getSharedPreferences(TvWidgetConfigue.WIDGET_CONFIG, Context.MODE_PRIVATE).edit()
				.putInt(TvWidgetConfigue.WIDGET_CONFIG_KEY, 60 * 60 * 1000).commit();
		new HiTvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
		new TvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, tv));
		assertEquals(60 * 60 * 1000, mApp.getSharedPreferences(TvWidgetConfigue.WIDGET_CONFIG, Context.MODE_PRIVATE)
				.getInt(TvWidgetConfigue.WIDGET_CONFIG_KEY, -1));
		click(R.id.right_arrow);
		// Paging still works for the remaining widget, so its feed was kept.
		waitForPage("张三", "王五", "张三");
	}

	@Test
	public void refreshLoginAndAlarmFetchAnew() throws Exception {
		signIn("zhangsan");
		mId = mHost.createWidget(HiTvWidget.class, R.layout.hi_tv_newsfeed_widget);
		waitForPage("张三", "王五", "李四");
		click(R.id.right_arrow);
		waitForPage("张三", "王五", "张三");

		// another user logs in (no logout broadcast): the login broadcasts the refresh
		signIn("zhaoliu");
		// Sign-in alone does not refresh the page; the refresh broadcast makes the widget fetch
		// the new user's feed.
		mApp.sendBroadcast(new Intent(HiTvWidget.ACTION_WIDGET_REFRESH_PAGE));
		waitForPage("赵六", "赵六", null);
		assertEquals("赵六", text(R.id.y_desktop_name));

		// The repeating refresh alarm fires every 3 * 60 * 1000 = 180000 ms.
		ScheduledAlarm alarm = TvWidgetTest.alarm(HiTvWidget.ACTION_WIDGET_REFRESH_PAGE, true);
		assertEquals(3 * 60 * 1000, alarm.getIntervalMs());
		signIn("zhangsan");
		// Sending the alarm's PendingIntent by hand delivers the same refresh that the alarm would
		// deliver.
		alarm.operation.send();
		waitForPage("张三", "王五", "李四");
	}

	@Test
	public void emptyFeedShowsNoDataAndLogoutTheLoggedOutView() throws Exception {
		signIn("alice");
		mId = mHost.createWidget(HiTvWidget.class, R.layout.hi_tv_newsfeed_widget);
		idleUntil("the no-data view", new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				// With an empty feed the no-data text shows and the item slots are gone.
				return view(R.id.s_newsfeed_show_notdata_text).getVisibility() == View.VISIBLE;
			}
		}, 10000);
		assertEquals(View.GONE, view(R.id.s_newsfeed_item1).getVisibility());
		// a fetch that brought nothing is asked again at the host's next update
		signIn("zhangsan");
		// The update names this widget's ID, so the widget fetches the feed again.
		new HiTvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {mId}));
		waitForPage("张三", "王五", "李四");

		mApp.sendBroadcast(new Intent(HiTvWidget.ACTION_WIDGET_USER_LOGOUT));
		idleUntil("the logout", () -> true, 1000);
		// After logout, the widget's first image view carries the text that invites the user to
		// sign in.
		assertEquals("登录后查看动态", text(R.id.local_photo_imagedetail_view1));
		click(R.id.local_photo_imagedetail_view1);
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	private View view(int viewId) {
		// Looks the view up in the host's current view for mId. It returns null when the layout
		// showing has no view with that ID, for example the logged-out layout.
		return mHost.getViewFor(mId).findViewById(viewId);
	}

	private String text(int viewId) {
		return ((TextView) view(viewId)).getText().toString();
	}

	/** Waits until the slots show these posters; null = the slot is not shown. */
	private void waitForPage(final String... names) {
		// The joined names serve only as the description of the wait.
		idleUntil(String.join(",", names), new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				for (int i = 0; i < 3; i++) {
					if (view(NAMES[i]) == null) {
						return false;// not the logged-in view (yet)
					}
					boolean shown = true;
					// A slot counts as shown only if it and every ancestor view up to the root are
					// VISIBLE. A visible text inside a GONE item still counts as hidden.
					for (View v = view(NAMES[i]); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
						shown &= v.getVisibility() == View.VISIBLE;
					}
					// A null name requires the slot to be hidden, and any other name requires the
					// slot to be shown with exactly that text. For example, waitForPage(name,
					// null, null) passes only when slot 1 shows name and slots 2 and 3 are hidden.
					if (names[i] == null ? shown : !shown || !names[i].equals(text(NAMES[i]))) {
						return false;
					}
				}
				return true;
			}
		}, 10000);
	}

	private void click(int viewId) {
		view(viewId).performClick();
		idleUntil("the click", () -> true, 1000);
	}
}

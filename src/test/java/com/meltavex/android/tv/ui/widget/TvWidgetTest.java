package com.meltavex.android.tv.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.login.LoginBaseActivity;
import com.meltavex.android.tv.ui.photo.PhotoViewFragment;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The one-item news widget and its refresh interval; the launcher is their host. */
public class TvWidgetTest extends StubTest {
	private Application mApp;
	private ShadowAppWidgetManager mHost;

	@Before
	public void removeWidgets() {
		mApp = RuntimeEnvironment.getApplication();
		mHost = shadowOf(AppWidgetManager.getInstance(mApp));
		// the host's broadcast when the last widget goes: drops the static feed, pages and alarms
		new TvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		new HiTvWidget().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
	}

	@Test
	public void pagesTheFeedAndOpensItsPhoto() throws Exception {
		signIn("zhangsan");
		final int id = mHost.createWidget(TvWidget.class, R.layout.x_widget);
		waitForText(id, R.id.x_widget_news_nowpage_text, "1/7");
		assertEquals("张三", text(id, R.id.x_widget_newsfeed_userName_textView));
		assertEquals("大家好，我在用电视看新鲜事", text(id, R.id.x_widget_newsfeed_degest_textView));

		click(id, R.id.x_widget_news_next_imagebutton);
		waitForText(id, R.id.x_widget_news_nowpage_text, "2/7");
		assertEquals("王五", text(id, R.id.x_widget_newsfeed_userName_textView));
		// the 60 s alarm turns the page too
		ScheduledAlarm next = alarm(TvWidget.ACTION_WIDGET_NEXT_PAGE, false);
		assertEquals(60 * 1000, next.getIntervalMs());
		next.operation.send();
		waitForText(id, R.id.x_widget_news_nowpage_text, "3/7");

		// each broadcast gets a new receiver, as on a device: the pages wrap at the items held
		for (int i = 0; i < 3; i++) {
			new TvWidget().onReceive(mApp, new Intent(TvWidget.ACTION_WIDGET_PRE_PAGE));
		}
		waitForText(id, R.id.x_widget_news_nowpage_text, "7/7");
		assertEquals("李四", text(id, R.id.x_widget_newsfeed_userName_textView));

		click(id, R.id.x_widget_newsfeed_src_imageView);
		Intent open = shadowOf(mApp).getNextStartedActivity();
		assertEquals(HorizonalDesktopActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5001, open.getBundleExtra(TvWidget.WIDGET_EXTRA_DATA).getLong(TvWidget.WIDGET_PHOTO_ID));
		final Activity desktop = launch(open);
		idleUntil("the photo viewer", new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return ((HorizonalDesktopActivity) desktop).getSupportFragmentManager()
						.findFragmentById(R.id.y_desktop_fragment_container) instanceof PhotoViewFragment;
			}
		}, 10000);

		click(id, R.id.x_widget_newsfeed_publisher_button);
		Intent publish = shadowOf(mApp).getNextStartedActivity();
		assertEquals(InputPublisherActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("pub_from_widget", publish.getAction());
	}

	@Test
	public void loggedOutLogoOpensLogin() throws Exception {
		int id = mHost.createWidget(TvWidget.class, R.layout.x_widget);
		assertEquals("您还没有登录，请点击LOGO登录", text(id, R.id.x_widget_newsfeed_degest_textView));
		assertEquals("0 / 0", text(id, R.id.x_widget_news_nowpage_text));
		click(id, R.id.x_widget_newsfeed_src_imageView);
		assertEquals(LoginBaseActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void configuredIntervalDrivesTheRefreshAlarm() throws Exception {
		int id = mHost.createWidget(TvWidget.class, R.layout.x_widget);
		// the login's refresh schedules the default first
		mApp.sendBroadcast(new Intent(TvWidget.ACTION_WIDGET_REFRESH_PAGE));
		idleUntil("the login refresh", () -> true, 1000);
		assertEquals(3 * 60 * 1000, alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, false).getIntervalMs());

		Activity activity = pick(id, 1);// 一小时
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(60 * 60 * 1000, mApp.getSharedPreferences(TvWidgetConfigue.WIDGET_CONFIG, Context.MODE_PRIVATE)
				.getInt(TvWidgetConfigue.WIDGET_CONFIG_KEY, -1));
		assertEquals(60 * 60 * 1000, alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, false).getIntervalMs());
		// the three-item widget reads the same choice
		assertEquals(60 * 60 * 1000, alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, true).getIntervalMs());

		pick(id, 0);// 半小时
		assertEquals(30 * 60 * 1000, alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, false).getIntervalMs());
		assertEquals(30 * 60 * 1000, alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, true).getIntervalMs());

		pick(id, 4);// 从不
		assertNull(alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, false));
		assertNull(alarm(TvWidget.ACTION_WIDGET_REFRESH_PAGE, true));
	}

	/** Picks the interval at this index in the configure activity and confirms it. */
	private Activity pick(int id, int item) throws Exception {
		Intent configure = new Intent(mApp, TvWidgetConfigue.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity activity = launch(configure);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, item, item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil("the refresh broadcast", () -> true, 1000);
		return activity;
	}

	/** The scheduled alarm that sends this action, to HiTvWidget (explicit) or to TvWidget (implicit); null if none. */
	static ScheduledAlarm alarm(String action, boolean explicit) {
		Context app = RuntimeEnvironment.getApplication();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(fired.getAction()) && explicit == (fired.getComponent() != null)) {
				return alarm;
			}
		}
		return null;
	}

	private String text(int id, int viewId) {
		return ((TextView) mHost.getViewFor(id).findViewById(viewId)).getText().toString();
	}

	private void waitForText(final int id, final int viewId, final String expected) {
		idleUntil("\"" + expected + "\"", new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return expected.equals(text(id, viewId));
			}
		}, 10000);
	}

	private void click(int id, int viewId) {
		View view = mHost.getViewFor(id).findViewById(viewId);
		assertNotNull(view);
		view.performClick();
		idleUntil("the click", () -> true, 1000);
	}
}

/*
 * Base class for the Robolectric tests. Before each test it starts or resets one shared ApiServer,
 * routes HTTP to it through proxy properties, and resets the app's static user and emoticon state.
 * After each test it idles until the server has been quiet. The main looper is paused, so helpers
 * drive it by hand: idleUntil alternates idling with short real sleeps so that replies from worker
 * threads get posted, and signIn, toast and follow build on it. launch and follow do the
 * launcher's job, and snapshot renders a window to PNG.
 */
package com.meltavex.android.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import stub.ApiServer;

/**
 * The host's part for the tests: the API stand-in in-process, the proxy properties that point the app at
 * it, idling the paused main looper while HTTP worker threads answer, and starting the activities that
 * the app asks for (the launcher's job).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StubTest {
	/**
	 * Static, so one server on one port serves every test in the JVM; between tests it is reset,
	 * not restarted.
	 */
	protected static ApiServer sServer;

	@Before
	public void startStub() throws Exception {
		if (sServer == null) {
			// Port 0 lets the system choose a free port, and getPort reports it for the proxy
			// settings below.
			sServer = ApiServer.start(0);
		} else {
			sServer.reset();
		}
		// Sends the app's http requests through the local server as a proxy, so the app keeps its
		// own host names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
		// the app's static state outlives a test in the same sandbox: start each one logged out
		Variables.init(RuntimeEnvironment.getApplication());
		// Runs after init has refreshed context for this test's application, and leaves every test
		// logged out.
		Variables.clear();
		// A handler on the paused main looper, so anything the app posts runs only when a test
		// idles the looper.
		Variables.handler = new Handler(Looper.getMainLooper());
		// and with no emoticons loaded, as in a new process
		EmotionTools.clear();
		EmotionTools.allEmotionAmount = EmotionTools.SYS_EMOTION_MOUNT;
	}

	/** Lets the replies to this test's requests reach it, not the next test. */
	@After
	public void settle() throws InterruptedException {
		// Waits up to 10 s for 500 ms without server traffic, idling the looper every 20 ms so
		// replies get delivered. A test that never goes quiet simply stops waiting at the limit
		// and does not fail.
		long end = new Date().getTime() + 10000;
		while (sServer.quietMillis() < 500 && new Date().getTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs callbacks posted after the quiet period began.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own login call (password 123456); returns once the account is saved as default. */
	public static void signIn(String account) {
		// Logs out first, so a previous sign-in does not carry over.
		Variables.clear();
		Variables.account = account;
		// The app keeps the MD5 of the password, so the hash is what gets sent.
		Variables.password = Md5.toMD5("123456");
		// A one-element array lets the anonymous listener set a flag that the waiting loop reads.
		final boolean[] saved = new boolean[1];
		ResponseWapperService.loginResponse(account, Variables.password, RuntimeEnvironment.getApplication(),
				new LoginStatusListener() {
					@Override
					public void onLoginSuccess(int fillStage) {
						saved[0] = true;
					}

					@Override
					public void onLoginResponse() {
					}

					@Override
					public void onErrorOccured(long errorCode, String errorMsg) {
					}

					@Override
					public void onListenerSuccessed() {
					}
				});
		// Only onLoginSuccess ends the wait; an error reply leaves saved false, and the wait fails
		// after 10 s.
		idleUntil("login of " + account, new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return saved[0];
			}
		}, 10000);
	}

	/** Idles the main looper until the condition holds; fails after the time limit. */
	public static void idleUntil(String what, BooleanSupplier condition, long limitMs) {
		// A wall-clock limit; the looper's own clock is moved separately below.
		long end = System.currentTimeMillis() + limitMs;
		while (true) {
			// Idles first, so a condition already met by pending tasks returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked only after the condition, so a condition that holds on the last pass still
			// passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Moves the paused looper's clock 50 ms so delayed posts come due, then sleeps 20 ms
			// of real time so worker threads can answer.
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing, even though the condition never
				// held.
				return;
			}
		}
	}

	/** Presses a key of the remote on the activity. */
	public static void key(Activity activity, int code) {
		// Sends both down and up, because handlers may act on either one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// Runs whatever the key posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast with this text. */
	public static void toast(final String text) {
		idleUntil("toast " + text, new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
	}

	/** Waits for the activity to start another one, then creates and shows it as the launcher would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(final Activity from, long limitMs) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil("an activity started by " + from.getClass().getSimpleName(), new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				// getNextStartedActivity consumes the intent, so each poll sees only a later
				// start.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		}, limitMs);
		return (T) launch(next[0]);
	}

	public static Activity launch(Intent intent) throws Exception {
		// Needs an explicit component; with an implicit intent getComponent is null.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start, post-create, resume and visible.
		controller.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Draws what the activity's window shows into a PNG. */
	public static File snapshot(Activity activity, String name) throws Exception {
		// The decor view, so the capture covers the whole window and not only the content.
		View root = activity.getWindow().getDecorView();
		// the host runs no frames, so the fragment that a transition took out is dropped here
		clearDisappearing(root);
		// At least 1×1, because createBitmap rejects a zero size when the window has not been laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static void clearDisappearing(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Drops views kept only for a removal animation, which would otherwise be drawn over
			// the new screen.
			group.clearDisappearingChildren();
			for (int i = 0; i < group.getChildCount(); i++) {
				clearDisappearing(group.getChildAt(i));
			}
		}
	}
}

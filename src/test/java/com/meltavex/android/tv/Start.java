/*
 * Launches the package's launcher activity, then keeps following each activity that the current
 * one starts, and saves a PNG of the last one. The loop ends when follow's wait runs out and
 * idleUntil throws AssertionError.
 */
package com.meltavex.android.tv;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the manifest's launcher activity in its Android host (Robolectric) against the API
 * stand-in, starts each activity the app asks for, and writes what the screen shows to target/start.png.
 * Run it with `mvn -B test -Dtest=Start`.
 */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StubTest {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = launch(launcher);
		// The wait for each next activity comes from the system property start.seconds, 5 when
		// unset; -Dstart.seconds=10 waits up to 10 s per step.
		long seconds = Long.getLong("start.seconds", 5);
		try {
			while (true) {
				// Each successful step replaces screen, so screen always holds the newest activity
				// when the wait finally times out.
				screen = follow(screen, seconds * 1000);
			}
		} catch (AssertionError noMoreActivities) {
			// the screen stays on the last activity started
		}
		File png = snapshot(screen, "start");
		System.out.println("screen of " + screen.getClass().getName() + " written to " + png.getPath());
	}
}

/*
 * Tests StatisticalService's upload of locally counted statistics against the shared ApiServer.
 * Counters are added through Methods.addLocalStatistics, and the service is created and started
 * directly. The tests watch Last_Upload_Time and activeLog in the "MY_PREF" preferences, and the
 * action logs the server received.
 */
package com.meltavex.android.tv.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.utils.Methods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/** The statistics upload. */
public class StatisticalServiceTest extends StubTest {

	private static SharedPreferences pre() {
		// The same preferences file the app uses, so the test reads what the service wrote.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
	}

	@Test
	public void uploadsCollectedCounters() throws Exception {
		// Removes counters left by an earlier test in the same process.
		Methods.clearLocalStatistics();
		Methods.addLocalStatistics("10110");
		ServiceController<StatisticalService> service = Robolectric.buildService(StatisticalService.class).create()
				.startCommand(0, 1);
		try {
			// Passes only when both hold: the counters are gone from local storage and an upload
			// time has been recorded.
			idleUntil("the counters sent and cleared",
					() -> Methods.getLocalStatistics() == null && pre().getLong("Last_Upload_Time", 0) > 0, 10000);
		} finally {
			// Destroyed in finally, so the upload thread does not run on into the next test.
			service.destroy();
		}
	}

	@Test
	public void sendsSavedLogOnStartAndKeepsUnsentOnStop() throws Exception {
		Methods.clearLocalStatistics();
		// A log that looks saved by an earlier run, which the service sends first.
		pre().edit().putString("activeLog", "{\"10109\":2}").commit();
		ServiceController<StatisticalService> service = Robolectric.buildService(StatisticalService.class).create()
				.startCommand(0, 1);
		idleUntil("the saved log sent", () -> pre().contains("Last_Upload_Time"), 10000);
		// counted after the last upload: kept for the next start
		Methods.addLocalStatistics("10110");
		service.destroy();
		// Stopping writes out only what was counted since the last upload.
		assertEquals("{\"10110\":1}", pre().getString("activeLog", null));
		// started again while the process lives on: the kept count goes once, from activeLog
		service = Robolectric.buildService(StatisticalService.class).create().startCommand(0, 1);
		try {
			idleUntil("the kept count sent", () -> sServer.actionLogs().contains("{\"10110\":1}"), 10000);
			// the upload thread's next turn comes after its 5 s interval (real time: the app's clock is not faked)
			Thread.sleep(7000);
			settle();
			// Exactly one copy: the kept count went once from activeLog and was not sent a second
			// time from the counters.
			assertEquals(1, Collections.frequency(sServer.actionLogs(), "{\"10110\":1}"));
		} finally {
			// This stop writes activeLog again; with nothing counted since, it becomes the empty
			// string checked below.
			service.destroy();
		}
		// nothing counted since: nothing kept to send
		assertEquals("", pre().getString("activeLog", null));
	}
}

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

/** J2: the statistics upload. */
public class StatisticalServiceTest extends StubTest {

	private static SharedPreferences pre() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
	}

	@Test
	public void uploadsCollectedCounters() throws Exception {
		Methods.clearLocalStatistics();
		Methods.addLocalStatistics("10110");
		ServiceController<StatisticalService> service = Robolectric.buildService(StatisticalService.class).create()
				.startCommand(0, 1);
		try {
			idleUntil("the counters sent and cleared",
					() -> Methods.getLocalStatistics() == null && pre().getLong("Last_Upload_Time", 0) > 0, 10000);
		} finally {
			service.destroy();
		}
	}

	@Test
	public void sendsSavedLogOnStartAndKeepsUnsentOnStop() throws Exception {
		Methods.clearLocalStatistics();
		pre().edit().putString("activeLog", "{\"10109\":2}").commit();
		ServiceController<StatisticalService> service = Robolectric.buildService(StatisticalService.class).create()
				.startCommand(0, 1);
		idleUntil("the saved log sent", () -> pre().contains("Last_Upload_Time"), 10000);
		// counted after the last upload: kept for the next start
		Methods.addLocalStatistics("10110");
		service.destroy();
		assertEquals("{\"10110\":1}", pre().getString("activeLog", null));
		Methods.clearLocalStatistics();
		// nothing counted: nothing kept to send
		Robolectric.buildService(StatisticalService.class).create().destroy();
		assertEquals("", pre().getString("activeLog", null));
	}
}

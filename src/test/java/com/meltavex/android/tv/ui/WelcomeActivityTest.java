package com.meltavex.android.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1: the launcher's start. */
public class WelcomeActivityTest extends StubTest {

	@Test
	public void cleanStartShowsTvLogin() throws Exception {
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		Activity next = follow(welcome, 5000);
		assertEquals(SingleLoginBaseActivity.class, next.getClass());
		assertEquals("from_welcome", next.getIntent().getStringExtra("from"));
		assertTrue(welcome.isFinishing());
	}
}

/*
 * Application subclass adding nothing to onCreate; @Suppress keeps it out of test suites.
 */
package com.meltavex.android.tv.uncaughtexception;

import android.app.Application;
import android.test.suitebuilder.annotation.Suppress;

@Suppress
public class CaughtApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}

/*
 * Base class for the app's Robolectric tests. It resets the app's static singletons before each
 * test, optionally starts the WebServiceStub as proxy and stops it afterwards, and offers helpers
 * for the settings, the next started activity and waiting on background work.
 */
package org.bratanex.thestory;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import org.bratanex.thestory.stubs.WebServiceStub;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts as a fresh install: the app's singletons, which outlive Robolectric's
 * application, are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void freshInstall() throws Exception {
		// The field is private, so it is cleared by reflection; set with a null target works
		// because the field is static.
		Field settings = SettingsManager.class.getDeclaredField("sUniqueInstance");
		settings.setAccessible(true);
		settings.set(null, null);
		// Also cleared, so no session from an earlier test carries over.
		GoogleAnalyticsSessionManager.INSTANCE = null;
	}

	/** The web service stand-in, once startServer() has made it the proxy. */
	protected WebServiceStub server;

	protected void startServer() throws Exception {
		// Started before the activity under test so that its requests go through this server.
		server = WebServiceStub.startAsProxy();
	}

	@After
	public void stopServer() {
		// Null when the test never called startServer.
		if (server != null) {
			server.stop();
		}
	}

	protected static SettingsManager settings() {
		return SettingsManager.getInstance(RuntimeEnvironment.getApplication());
	}

	protected static Intent nextStarted() {
		// Pops the next intent recorded as started, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, for results of background threads. */
	protected static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
		// The deadline is ten seconds from now. Each round sleeps 20 ms and then runs posted
		// tasks, so the condition sees what background threads have handed to the main thread.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

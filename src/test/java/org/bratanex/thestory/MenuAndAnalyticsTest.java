/*
 * Checks the shared options menu on an ordinary screen and on the home screen, and the analytics
 * calls that screens make. The tracker stub writes each call to the Android log under its tag, and
 * trackerCalls() reads those lines back in order. Menus are built by hand from a PopupMenu, so no
 * action bar or menu key is involved.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class MenuAndAnalyticsTest extends AppTestCase {

	/**
	 * Borrows an empty Menu from a PopupMenu so onCreateOptionsMenu has something to fill.
	 */
	private static Menu optionsMenu(Activity activity) {
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuOpensHomeAndShareFromAnotherScreen() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Menu menu = optionsMenu(help);
		assertEquals("Home", menu.findItem(R.id.menuHome).getTitle());

		assertTrue(help.onOptionsItemSelected(menu.findItem(R.id.menuShare)));
		assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(help.onOptionsItemSelected(menu.findItem(R.id.menuHome)));
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void homeItemDoesNothingOnTheHomeScreen() {
		settings().isFirstLaunch(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Menu menu = optionsMenu(home);

		assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.menuHome)));
		// On HomeActivity the Home item is still reported as handled but starts nothing.
		assertNull(nextStarted());
		assertTrue(home.onOptionsItemSelected(menu.findItem(R.id.menuShare)));
		assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static List<String> trackerCalls() {
		List<String> calls = new ArrayList<String>();
		// The log accumulates over the whole test, so each call returns every tracker line so far,
		// not just the new ones.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void sessionSpansTheOpenScreens() {
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		// Opening the first screen must start the session before anything else is tracked.
		assertEquals("startNewSession UA-XXXXXXXX-X 30", trackerCalls().get(0));
		assertTrue(trackerCalls().contains("trackPageView /Help Screen"));

		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class).setup();
		share.get().findViewById(R.id.shareEmailBtn).performClick();
		// Destroying Help while Share is still open must keep the session running: there is
		// exactly one startNewSession and no stopSession yet.
		help.pause().stop().destroy();
		List<String> calls = trackerCalls();
		assertEquals(1, calls.stream().filter(c -> c.startsWith("startNewSession")).count());
		assertTrue(calls.contains("trackPageView /Share Screen"));
		assertTrue(calls.contains("trackEvent Sharing Email Tapped Share Screen 0"));
		assertTrue(!calls.contains("stopSession"));

		// Closing the last open screen must end with dispatch followed by stopSession as the final
		// two log lines.
		share.pause().stop().destroy();
		calls = trackerCalls();
		assertEquals("dispatch", calls.get(calls.size() - 2));
		assertEquals("stopSession", calls.get(calls.size() - 1));
	}
}

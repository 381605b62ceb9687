/*
 * Robolectric tests of AccountActivity against the WebServiceStub server. Each test stores the
 * site name, story ID and user token in the settings, starts the server and builds the activity.
 * It then checks the account texts, the monthly stats and map markers, the link copy and logout,
 * or the failure shown for a token the server rejects. Background loads are waited for with
 * idleUntil.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	private AccountActivity account;

	/**
	 * The server and the settings must be in place before the activity is built, since setup runs
	 * it through onCreate and onResume here.
	 */
	private AccountActivity openAccount(String token) throws Exception {
		startServer();
		settings().setSiteName("Grace Chapel");
		settings().setUserStoryId("1001");
		settings().setUserToken(token);
		return Robolectric.buildActivity(AccountActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first MapItemOverlay on the map, or null when none has been added.
	 */
	private MapItemOverlay markers() {
		for (Overlay overlay : ((MapView) account.findViewById(R.id.mapview)).getOverlays()) {
			if (overlay instanceof MapItemOverlay) {
				return (MapItemOverlay) overlay;
			}
		}
		return null;
	}

	/**
	 * Checks the month button and the five stat texts, then taps each marker in order and expects
	 * the dialog title to be the matching city. The dialog left open afterwards belongs to the
	 * last city.
	 */
	private void assertMonth(String month, String views, String visitors, String countries, String mobile,
			String desktop, String... cities) {
		assertEquals(month, text(R.id.statsSelectBtn));
		assertEquals(views, text(R.id.statsViewsNum));
		assertEquals(visitors, text(R.id.statsVisitorsNum));
		assertEquals(countries, text(R.id.statsCountriesNum));
		assertEquals(mobile, text(R.id.statsMobile));
		assertEquals(desktop, text(R.id.statsDesktop));
		MapItemOverlay markers = markers();
		// The number of cities given must equal the number of markers.
		assertEquals(cities.length, markers.size());
		for (int i = 0; i < cities.length; i++) {
			markers.onTap(i);
			assertEquals(cities[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	@Test
	public void showsTheStatsAndMarkersOfEachMonth() throws Exception {
		account = openAccount("tok-gracechapel-7f3a9c");
		assertEquals("Grace Chapel", text(R.id.accountName));
		assertEquals("1001", text(R.id.storyId));
		assertEquals("ViewTheStory.com/1001", text(R.id.storyIdLink));
		assertEquals("Story4.Us/1001", text(R.id.storyIdShortLink));

		// Waits on the map loader; the stats loader is expected to be gone by then too.
		idleUntil(() -> account.findViewById(R.id.mapLoader).getVisibility() == View.GONE);
		assertEquals(View.GONE, account.findViewById(R.id.statsLoader).getVisibility());
		assertMonth("November 2026", "6", "5", "4", "3", "3", "Springfield", "Nairobi", "London");
		// This is the message of the last marker that assertMonth tapped.
		assertEquals("State: Other\nCountry: GB\nVisitors: 1\nViews: 2",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		account.findViewById(R.id.statsSelectBtn).performClick();
		// Item 1 is the second entry of the month list, which switches the stats to the earlier
		// month.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertMonth("October 2026", "4", "3", "2", "3", "1", "Springfield", "Chicago", "Toronto");
	}

	@Test
	public void copiesTheLinkAndLogsOut() throws Exception {
		account = openAccount("tok-gracechapel-7f3a9c");
		account.findViewById(R.id.storyIdLink).performClick();
		// Confirms the copy dialog; the looper is idled so the posted work runs before the
		// clipboard and the toast are read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) account.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Story4.Us/1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

		account.findViewById(R.id.logoutBtn).performClick();
		// Confirms logout; afterwards the activity must be finishing and the stored token gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(account.isFinishing());
		assertNull(settings().getUserToken());
	}

	@Test
	public void refusedTokenShowsTheFailure() throws Exception {
		account = openAccount("tok-unknown");
		// A rejected token ends in an alert dialog, and the stats loader stays visible.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Failed to retrieve stats.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, account.findViewById(R.id.statsLoader).getVisibility());
	}
}

/*
 * Loads VideosListActivity against the server from startServer(). It checks three videos listed
 * with title, description, length and thumbnail, and the filter dialog narrowing the list. It also
 * checks that a tap starts VideoPlayer with that video's URL, and that the failure alert shows
 * when the server is down.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class VideosTest extends AppTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsFiltersAndPlaysTheVideos() throws Exception {
		startServer();
		VideosListActivity videos = Robolectric.buildActivity(VideosListActivity.class).setup().get();
		ListView list = videos.findViewById(R.id.videosListView);
		// The list is filled only after the download, so this waits for an adapter holding all
		// three videos.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("From Creation", text(row, R.id.videoTitle));
		assertEquals("The story told from its first page.", text(row, R.id.videoDescription));
		assertEquals("4:10", text(row, R.id.videoLength));
		ImageView thumb = row.findViewById(R.id.videoThumb);
		// The thumbnail is set after the row is built, so it is awaited on its own.
		idleUntil(() -> thumb.getDrawable() != null);

		String[] filters = { "Promo", "Stories", "All" };
		String[][] titles = { { "Why the Story" }, { "From Creation", "A Life Changed" },
				{ "Why the Story", "From Creation", "A Life Changed" } };
		for (int f = 0; f < filters.length; f++) {
			videos.findViewById(R.id.filterBtn).performClick();
			// (f + 1) % 3 maps each filter to its dialog position: Promo is item 1, Stories item
			// 2, All item 0, and the button then shows the chosen name.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem((f + 1) % 3);
			assertEquals(filters[f], ((Button) videos.findViewById(R.id.filterBtn)).getText().toString());
			ListAdapter shown = list.getAdapter();
			assertEquals(titles[f].length, shown.getCount());
			for (int i = 0; i < titles[f].length; i++) {
				assertEquals(titles[f][i], text(shown.getView(i, null, list), R.id.videoTitle));
			}
		}

		videos.findViewById(R.id.filterBtn).performClick();
		// Item 2 is Stories, so position 1 is the second story; the index counts within the
		// filtered list, giving the URL of the third video overall.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		list.performItemClick(null, 1, 1);
		Intent play = nextStarted();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://webservice.example/videos/3.mp4", play.getStringExtra(VideoPlayer.VIDEO_URL_EXTRA));
	}

	@Test
	public void serverDownShowsTheFailure() throws Exception {
		startServer();
		// Stopping the server right after starting it makes the download fail.
		server.stop();
		VideosListActivity videos = Robolectric.buildActivity(VideosListActivity.class).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Failed to retrieve videos.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// When loading fails, no adapter is ever set.
		assertNull(((ListView) videos.findViewById(R.id.videosListView)).getAdapter());
		// Every progress dialog must be dismissed, while the other dialogs, such as the failure
		// alert, stay showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertEquals(dialog instanceof ProgressDialog, !dialog.isShowing());
		}
	}
}

/*
 * Checks the story pages in two places. The ReadStoryActivity gallery must hold nineteen drawables
 * in order, with the second drawable set on a wide screen. The page-curl reader must turn pages on
 * taps, show the share link only on the last page, and free its bitmaps on pause.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.bratanex.thestory.pagecurl.PageCurlView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class ReadStoryTest extends AppTestCase {

	/**
	 * Resolves each expected drawable by reflection from prefix plus the 1-based page number, e.g.
	 * adapter position 0 with the phone prefix looks up R.drawable.story_page_1.
	 */
	private static void assertPages(String prefix) throws Exception {
		ReadStoryActivity read = Robolectric.buildActivity(ReadStoryActivity.class).setup().get();
		Adapter pages = ((ConvoGallery) read.findViewById(R.id.storyGallery)).getAdapter();
		assertEquals(19, pages.getCount());
		for (int i = 0; i < 19; i++) {
			ImageView page = (ImageView) pages.getView(i, null, null);
			int expected = R.drawable.class.getField(prefix + (i + 1)).getInt(null);
			assertEquals(expected, shadowOf(page.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void phoneShowsTheNineteenPagesInOrder() throws Exception {
		assertPages("story_page_");
	}

	/**
	 * The w800dp-h1280dp qualifier makes the activity pick the drawables named with the second
	 * prefix.
	 */
	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void wideScreenShowsTheTabletPages() throws Exception {
		assertPages("tabelt_story_page_");
	}

	/**
	 * A down and an up at the same instant and point, with y fixed at 10, make one tap on
	 * whichever side x falls.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void pageReaderTurnsPagesAndSharesOnTheLast() {
		settings().setUserStoryId("abc123");
		ActivityController<ReadStoryActivity_PAGECURL> controller =
				Robolectric.buildActivity(ReadStoryActivity_PAGECURL.class).setup();
		ReadStoryActivity_PAGECURL reader = controller.get();
		View pages = reader.findViewById(R.id.dcgpagecurlPageCurlView1);
		TextView share = reader.findViewById(R.id.shareUrlText);
		assertEquals(19, PageCurlView.mPages.size());
		// Taps at three quarters of the width turn forward, taps at one quarter turn back.
		float right = pages.getWidth() * 0.75f;
		float left = pages.getWidth() * 0.25f;

		// Starting on page 1, seventeen forward taps land on page 18 of 19, where no link shows
		// yet; the next tap reaches the last page.
		for (int i = 0; i < 17; i++) {
			tap(pages, right);
		}
		assertEquals("", share.getText().toString());
		tap(pages, right);
		assertEquals("ViewTheStory.com/abc123", share.getText().toString());
		// A further forward tap on the last page keeps the link; one tap back leaves the last page
		// and clears it.
		tap(pages, right);
		assertEquals("ViewTheStory.com/abc123", share.getText().toString());
		tap(pages, left);
		assertEquals("", share.getText().toString());

		// Taken before pause, because pause recycles the bitmaps and empties the static list.
		Bitmap first = PageCurlView.mPages.get(0);
		controller.pause();
		assertTrue(first.isRecycled());
		assertTrue(PageCurlView.mPages.isEmpty());
		// After pause the story helper must be off in settings.
		assertFalse(settings().isStoryHelperActive());
	}
}

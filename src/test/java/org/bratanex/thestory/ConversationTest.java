/*
 * Robolectric tests of ConversationActivity's page gallery and of ConversationActivityOld's
 * flipper. Pages are built straight from the gallery's adapter with getView, so each check sees
 * one row: verse popups and their texts, helper images before and after the screen is paused, and
 * the share link on the last page, including a row reused for another position. The older screen
 * is driven by synthetic touch events and view clicks.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConversationTest extends AppTestCase {

	/**
	 * Returns the text of the given child of a popup: child 0 is the heading and child 1 is the
	 * line below it.
	 */
	private static String text(View popup, int child) {
		return ((TextView) ((ViewGroup) popup).getChildAt(child)).getText().toString();
	}

	@Test
	public void versePagesShowTheirPopups() {
		// Helpers off, so the pages show their plain form.
		settings().isConvoHelperActive(false);
		ConversationActivity convo = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		Adapter pages = ((ConvoGallery) convo.findViewById(R.id.convoGallery)).getAdapter();
		assertEquals(15, pages.getCount());
		String[][] verses = { { "Genesis 1:1", "Psalm 90:2" }, { "Romans 3:10", "Romans 3:19" },
				{ "1 Peter 3:18", "Galatians 1:4" }, { "Revelation 21:1-4", "Ephesians 2:8-9" } };

		// Pages 6 to 9 are positions 5 to 8 and carry the verses; page 6 reads row 0 of verses.
		for (int page = 6; page <= 9; page++) {
			View row = pages.getView(page - 1, null, null);
			View popup1 = row.findViewById(R.id.convoVerse1Popup);
			View popup2 = row.findViewById(R.id.convoVerse2Popup);
			String[] heads = verses[page - 6];
			assertEquals(heads[0], text(popup1, 0));
			assertEquals("Read " + heads[0] + " in your Bible.", text(popup1, 1));
			assertEquals(heads[1], text(popup2, 0));
			assertEquals("Read " + heads[1] + " in your Bible.", text(popup2, 1));

			// Opening the second popup must close the first, and a tap on an open popup closes it.
			row.findViewById(R.id.convoVerse1).performClick();
			assertEquals(View.VISIBLE, popup1.getVisibility());
			row.findViewById(R.id.convoVerse2).performClick();
			assertEquals(View.VISIBLE, popup2.getVisibility());
			assertEquals(View.INVISIBLE, popup1.getVisibility());
			popup2.performClick();
			assertEquals(View.INVISIBLE, popup2.getVisibility());
		}
	}

	/**
	 * Reads the resource the page image was created from, taking the drawable or, when that is
	 * null, the background.
	 */
	private static int image(Adapter pages, int position) {
		ImageView image = pages.getView(position, null, null).findViewById(R.id.convoImage);
		return shadowOf(image.getDrawable() != null ? image.getDrawable() : image.getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void helpersShowUntilTheScreenIsLeft() {
		ActivityController<ConversationActivity> controller =
				Robolectric.buildActivity(ConversationActivity.class).setup();
		Adapter pages = ((ConvoGallery) controller.get().findViewById(R.id.convoGallery)).getAdapter();
		// On a first run with default settings, positions 0 and 5 show helper images while
		// position 1 already shows its plain page.
		assertEquals(R.drawable.convo_page_helper_1, image(pages, 0));
		assertEquals(R.drawable.convo_page_helper_6, image(pages, 5));
		assertEquals(R.drawable.convo_page_2, image(pages, 1));

		// Pausing turns the helper flag off, and pages built afterwards show the plain images.
		controller.pause();
		assertFalse(settings().isConvoHelperActive());
		assertEquals(R.drawable.convo_page_1, image(pages, 0));
		assertEquals(R.drawable.convo_page_6, image(pages, 5));
	}

	@Test
	public void lastPageSharesTheStoryLink() {
		settings().setUserStoryId("abc123");
		ConversationActivity convo = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		Adapter pages = ((ConvoGallery) convo.findViewById(R.id.convoGallery)).getAdapter();
		// Position 13 is the page before the last and keeps the link hidden.
		assertEquals(View.INVISIBLE, pages.getView(13, null, null).findViewById(R.id.shareUrlText).getVisibility());
		View last = pages.getView(14, null, null);
		TextView link = last.findViewById(R.id.shareUrlText);
		// The link text ends with the stored story ID.
		assertEquals("sharepage.example/abc123", link.getText().toString());
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.shareTapImage).getVisibility());
		// Reusing the last page's row for position 13 must hide the link and the tap image again,
		// so the adapter has to reset them on each bind.
		View recycled = pages.getView(13, last, null);
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.shareUrlText).getVisibility());
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.shareTapImage).getVisibility());
		// The last page is bound again from the reused row before the tap, so the click handler
		// comes from that bind.
		last = pages.getView(14, recycled, null);

		// The share image must lead to ShareActivity, read from the next intent recorded as
		// started.
		last.findViewById(R.id.shareTapImage).performClick();
		assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static void fling(ConversationActivityOld activity, float fromX, float toX) {
		// Down, a move to the midpoint and up, 20 ms apart at y 100; going from 300 to 100 is a
		// leftward swipe.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void olderScreenSwipesPages() {
		ActivityController<ConversationActivityOld> controller =
				Robolectric.buildActivity(ConversationActivityOld.class).setup();
		ConversationActivityOld old = controller.get();
		ViewFlipper flipper = old.findViewById(R.id.viewFlipper);
		int pages = flipper.getChildCount();
		// Pausing and resuming must not add the pages a second time.
		controller.pause().resume();
		assertEquals(pages, flipper.getChildCount());
		// Stopped so that automatic flipping cannot change the child during the checks.
		flipper.stopFlipping();
		assertEquals(0, flipper.getDisplayedChild());
		// Each leftward swipe moves forward one child and a rightward one moves back: 0 to 1 to 2,
		// then back to 1.
		fling(old, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		fling(old, 300, 100);
		assertEquals(2, flipper.getDisplayedChild());
		fling(old, 100, 300);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void olderScreenVersesShowAndHide() {
		ConversationActivityOld old = Robolectric.buildActivity(ConversationActivityOld.class).setup().get();
		// Each pair is a verse view and the popup it opens.
		int[][] verses = { { R.id.convo6Verse1, R.id.convoImage6Verse1Popup },
				{ R.id.convo6Verse2, R.id.convoImage6Verse2Popup }, { R.id.convo8Verse1, R.id.convoImage8Verse1Popup },
				{ R.id.convo8Verse2, R.id.convoImage8Verse2Popup }, { R.id.convo10Verse1, R.id.convoImage10Verse1Popup },
				{ R.id.convo10Verse2, R.id.convoImage10Verse2Popup }, { R.id.convo12Verse1, R.id.convoImage12Verse1Popup },
				{ R.id.convo12Verse2, R.id.convoImage12Verse2Popup } };
		for (int[] verse : verses) {
			View popup = old.findViewById(verse[1]);
			// Every popup starts hidden, opens on its verse tap and closes on its own tap.
			assertEquals(View.INVISIBLE, popup.getVisibility());
			old.findViewById(verse[0]).performClick();
			assertEquals(View.VISIBLE, popup.getVisibility());
			popup.performClick();
			assertEquals(View.INVISIBLE, popup.getVisibility());
		}
	}
}

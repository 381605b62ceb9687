/*
 * View that draws one full-screen story page and steps through the pages on taps. The decoded
 * bitmaps live in a static list shared by every instance; the constructor, each touch and each
 * draw refill it if it is empty, so a cleared list is decoded again before use. A finished tap
 * moves the index by one within bounds. It then tells the hosting activity whether the share text
 * should show, which happens only on the last page.
 */
package org.bratanex.thestory.pagecurl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.bratanex.thestory.R;
import org.bratanex.thestory.ReadStoryActivity_PAGECURL;

/**
 * Shows the story one page at a time. A tap on the right half turns forward, on the left half
 * back. The last page puts the share link on its ReadStoryActivity_PAGECURL.
 */
public class PageCurlView extends View {

	/**
	 * The decoded pages. The activity recycles and clears them when it pauses; they are decoded
	 * again when next needed.
	 */
	public static List<Bitmap> mPages = new ArrayList<Bitmap>();

	/**
	 * Page order; list positions and mIndex follow this array.
	 */
	private static final int[] PAGE_IDS = {
		R.drawable.story_page_1,
		R.drawable.story_page_2,
		R.drawable.story_page_3,
		R.drawable.story_page_4,
		R.drawable.story_page_5,
		R.drawable.story_page_6,
		R.drawable.story_page_7,
		R.drawable.story_page_8,
		R.drawable.story_page_9,
		R.drawable.story_page_10,
		R.drawable.story_page_11,
		R.drawable.story_page_12,
		R.drawable.story_page_13,
		R.drawable.story_page_14,
		R.drawable.story_page_15,
		R.drawable.story_page_16,
		R.drawable.story_page_17,
		R.drawable.story_page_18,
		R.drawable.story_page_19
	};

	private int mIndex = 0;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Rect mDestRect = new Rect();

	public PageCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadPages();
	}

	/**
	 * Decodes every page at once, and only when the list is empty, so later calls cost nothing
	 * once the pages are loaded.
	 */
	private void loadPages() {
		if (mPages.isEmpty()) {
			for (int id : PAGE_IDS) {
				mPages.add(BitmapFactory.decodeResource(getResources(), id));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a finger turns the page, so one tap turns it once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			loadPages();
			// With a width of 800, a lift at x 500 is past 400 and turns forward; a lift at
			// exactly 400 counts as the left half.
			if (event.getX() > getWidth() / 2) {
				// Clamped: forward stops at the last page and back stops at the first.
				if (mIndex < mPages.size() - 1) {
					mIndex++;
				}
			} else if (mIndex > 0) {
				mIndex--;
			}

			// The view only works inside ReadStoryActivity_PAGECURL; any other context fails this
			// cast.
			ReadStoryActivity_PAGECURL activity = (ReadStoryActivity_PAGECURL) getContext();
			// With 19 pages, index 18 is the last and the only one that shows the share text.
			if (mIndex == mPages.size() - 1) {
				activity.setShareText();
			} else {
				activity.removeShareText();
			}
			invalidate();
		}
		// True for every event, including ACTION_DOWN, so the view keeps receiving the gesture up
		// to ACTION_UP.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		loadPages();
		mDestRect.set(0, 0, getWidth(), getHeight());
		// A null source rect takes the whole bitmap and stretches it to the view's size; the
		// filter flag smooths that scaling.
		canvas.drawBitmap(mPages.get(mIndex), null, mDestRect, mPaint);
	}
}

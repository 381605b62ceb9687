/*
 * Shows the story as a swipeable gallery of page images. The image set is chosen once in onCreate
 * from the display width: tablet or phone art, nineteen pages each. onCreate registers the
 * activity with the analytics session, and onDestroy unregisters it. onResume reports a page view,
 * and onPause clears the convo helper setting. Every analytics call is wrapped in try/catch, so a
 * failure only prints a stack trace.
 */
package org.bratanex.thestory;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.bratanex.thestory.adapters.StoryGalleryAdapter;

public class ReadStoryActivity extends TheStoryBaseActivity {
		
	/**
	 * Assigned in whichever width branch runs in onCreate, then given the click listener after
	 * both branches.
	 */
	private ConvoGallery gallery;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.story_gallery_layout);
		
		Display display = getWindowManager().getDefaultDisplay();
        // Width of the default display in pixels; 768 or more selects the tablet images, so 800
        // gives tablet pages and 720 gives phone pages. Both arrays list pages 1 to 19 in order,
        // so gallery position 0 shows page 1.
        if (display.getWidth() >= 768)
        {// tablet
        	// IDs for tablet story images
			Integer[] mImageIds = {
				R.drawable.tabelt_story_page_1,
				R.drawable.tabelt_story_page_2,
				R.drawable.tabelt_story_page_3,
				R.drawable.tabelt_story_page_4,
				R.drawable.tabelt_story_page_5,
				R.drawable.tabelt_story_page_6,
				R.drawable.tabelt_story_page_7,
				R.drawable.tabelt_story_page_8,
				R.drawable.tabelt_story_page_9,
				R.drawable.tabelt_story_page_10,
				R.drawable.tabelt_story_page_11,
				R.drawable.tabelt_story_page_12,
				R.drawable.tabelt_story_page_13,
				R.drawable.tabelt_story_page_14,
				R.drawable.tabelt_story_page_15,
				R.drawable.tabelt_story_page_16,
				R.drawable.tabelt_story_page_17,
				R.drawable.tabelt_story_page_18,
				R.drawable.tabelt_story_page_19,
				
			};
			
			Log.d("TEST", "Using tablet images");
			
			gallery = (ConvoGallery) findViewById(R.id.storyGallery);
			// The adapter receives the chosen resource IDs, so gallery positions map directly onto
			// this array.
			gallery.setAdapter(new StoryGalleryAdapter(this, mImageIds));
        }
        else
        {// phone
        	// IDs for mobile story images
        	Integer[] mImageIds = {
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
                    R.drawable.story_page_19,
                
            };
			
			gallery = (ConvoGallery) findViewById(R.id.storyGallery);
			gallery.setAdapter(new StoryGalleryAdapter(this, mImageIds));
		}
        
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
			}
		});
		
		// register this activity with the Google Analytics session
		try {
			// Paired with the decrement in onDestroy; any exception is printed so the story still
			// opens if analytics fails.
			GoogleAnalyticsSessionManager.getInstance(this.getApplication()).incrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Any pause counts, including moving the app to the background, so the flag is cleared
		// once the user has reached this screen.
		if ( SettingsManager.getInstance(this).isConvoHelperActive() )
		{
			// Mark the convo helper as completed
			SettingsManager.getInstance(this).isConvoHelperActive(false);
		}
	}
	
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();	
		
		// unregister this activity from the Google Analytics session
		try {
			// Balances the increment made in onCreate.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	try {
    		// Runs on every resume, so returning to this screen from the background reports
    		// another view.
    		GoogleAnalyticsTracker.getInstance().trackPageView("/Reading The Story");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    }
}

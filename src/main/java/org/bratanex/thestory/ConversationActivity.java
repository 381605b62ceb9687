/*
 * Shows a swipeable gallery of fifteen conversation page images, picking the tablet or phone set
 * of drawables from the display width. It reports itself to the analytics session counter while
 * alive and records a page view on each resume. Leaving the screen turns off the conversation
 * helper setting when it is on.
 */
package org.bratanex.thestory;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.bratanex.thestory.adapters.ConvoGalleryAdapter;

public class ConversationActivity extends TheStoryBaseActivity {

    /*
     * Layout
     */
    private ConvoGallery gallery;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convo_gallery_layout);
        
        Display display = getWindowManager().getDefaultDisplay(); 
        // The width is in pixels: a 800-pixel-wide display gets the tablet images, a
        // 480-pixel-wide one the phone images.
        if(display.getWidth() >= 768){
        	
        	// Tablet
            Integer[] mImageIds = {
                    R.drawable.tablet_convero_page_1,
                    R.drawable.tablet_convero_page_2,
                    R.drawable.tablet_convero_page_3,
                    R.drawable.tablet_convero_page_4,
                    R.drawable.tablet_convero_page_5,
                    R.drawable.tablet_convero_page_6,
                    R.drawable.tablet_convero_page_7,
                    R.drawable.tablet_convero_page_8,
                    R.drawable.tablet_convero_page_9,
                    R.drawable.tablet_convero_page_10,
                    R.drawable.tablet_convero_page_11,
                    R.drawable.tablet_convero_page_12,
                    R.drawable.tablet_convero_page_13,
                    R.drawable.tablet_convero_page_14,
                    R.drawable.tablet_convero_page_15
            };   
            
            // Both branches bind the same gallery view; only the image list handed to the adapter
            // differs.
            gallery = (ConvoGallery) findViewById(R.id.convoGallery);
	        gallery.setAdapter(new ConvoGalleryAdapter(this, mImageIds));    
	        
        }else{
        	
        	// Phone
            Integer[] mImageIds = {
                    R.drawable.convo_page_1,
                    R.drawable.convo_page_2,
                    R.drawable.convo_page_3,
                    R.drawable.convo_page_4,
                    R.drawable.convo_page_5,
                    R.drawable.convo_page_6,
                    R.drawable.convo_page_7,
                    R.drawable.convo_page_8,
                    R.drawable.convo_page_9,
                    R.drawable.convo_page_10,
                    R.drawable.convo_page_11,
                    R.drawable.convo_page_12,
                    R.drawable.convo_page_13,
                    R.drawable.convo_page_14,
                    R.drawable.convo_page_15
            };              	
            
            gallery = (ConvoGallery) findViewById(R.id.convoGallery);
	        gallery.setAdapter(new ConvoGalleryAdapter(this, mImageIds));             
        }
	    
	    // Taps on a page are accepted but do nothing.
	    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView parent, View v, int position, long id) {
	        }
	    });
	    
		try{
			// Paired with decrementActivityCount in onDestroy; errors are only logged so analytics
			// cannot stop the screen from opening.
			GoogleAnalyticsSessionManager.getInstance(getApplication()).incrementActivityCount();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Once this screen is left, the helper flag is cleared so it is not active again.
		if(SettingsManager.getInstance(this).isConvoHelperActive() == true){
			SettingsManager.getInstance(this).isConvoHelperActive(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    try{
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Recorded on every resume, so each return to this screen counts as another page view.
			GoogleAnalyticsTracker.getInstance().trackPageView("/Conversation Tool");
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}	
}

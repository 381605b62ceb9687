package org.bratanex.thestory;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import org.bratanex.thestory.pagecurl.PageCurlView;

public class ReadStoryActivity_PAGECURL extends Activity {
			
	private TextView shareUrlText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.read_story_layout);
		
		shareUrlText = (TextView) findViewById(R.id.shareUrlText);
	}
	

	@Override
	protected void onPause()
	{
		super.onPause();

		// recycle all of the buffered bitmaps to release their resources
		for(int i = 0; i < PageCurlView.mPages.size(); i++)
		{
			PageCurlView.mPages.get(i).recycle();
		}
		Log.d("ReadStory", "Freed bitmaps from memory.");
		PageCurlView.mPages.clear();
		
		if ( SettingsManager.getInstance(this).isStoryHelperActive() )
		{
			// Mark the story helper as completed
			SettingsManager.getInstance(this).isStoryHelperActive(false);
		}
	}
	
	public void setShareText()
	{
		shareUrlText.setText("ViewTheStory.com/" + SettingsManager.getInstance(this).getUserStoryId());
	}
	
	public void removeShareText()
	{
		shareUrlText.setText("");
	}
	
	// Finish this activity when the back button is pressed
		@Override
		public void onBackPressed()
		{
			super.onBackPressed();
			finish();
		}
}

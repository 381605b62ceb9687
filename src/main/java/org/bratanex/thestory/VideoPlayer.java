/*
 * Plays a video from the URL given in the "videoUrlExtra" intent extra, with standard media
 * controls. onCreate reads the URL, binds the VideoView, shows a progress dialog and then starts
 * playback. playVideo dismisses that dialog right after it asks the view to start.
 */
package org.bratanex.thestory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayer extends TheStoryBaseActivity {

	public static final String VIDEO_URL_EXTRA = "videoUrlExtra";
	private static final String TAG = VideoPlayer.class.getSimpleName();

	private String mVideoUrl;
	
	private VideoView mVideo;
	private Button filterBtn;
	/**
	 * A dialog field of its own, separate from the base's mProgress, shared by the overridden
	 * showProgressDialog and playVideo.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player_layout);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// If extras exist but lack this key the URL is null; with no extras at all it is the
			// empty string.
			mVideoUrl = getIntent().getStringExtra(VIDEO_URL_EXTRA);
			Log.d(TAG, "Video Url: " + mVideoUrl);
			
		} else {
			mVideoUrl = "";
		}
		
		bindViews();
		
		showProgressDialog("Loadding video...", true );
		playVideo();
	}
	
	public void bindViews() {

		mVideo = (VideoView) findViewById(R.id.VideoView);
		
	}
	
	public void playVideo() {

		try {
		    mVideo.setVideoPath(mVideoUrl);
		    mVideo.setMediaController(new MediaController(this));
		    mVideo.requestFocus();
		    mVideo.start();
		    
	        // start only requests playback, so the dialog closes as soon as playback is asked for,
	        // not when frames appear.
	        progressDialog.dismiss();
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void showProgressDialog( String message, boolean cancelable ) {	
		try
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage( message );
			progressDialog.setCancelable( cancelable );
			progressDialog.show();
		}
		catch( Exception e )
		{
			// Falls back to the parent activity when showing on this one throws, as the base class
			// does.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage( message );
			progressDialog.setCancelable( cancelable );
			progressDialog.show();
		}
	}
}

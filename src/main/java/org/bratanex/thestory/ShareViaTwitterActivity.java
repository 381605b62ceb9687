/*
 * Tweet composer. It pre-fills a message with a short link, appending the stored story ID when
 * both a user token and a story ID are saved, and shows how many of 140 characters remain as the
 * user types. Tapping Tweet sends the text on a background thread when the default shared
 * preferences hold Twitter credentials. Otherwise it opens the request-token screen and passes the
 * text in the "tweet_msg" extra. After a successful send, the handler posts back to the main
 * thread to show a toast and close the progress dialog.
 */
package org.bratanex.thestory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.bratanex.thestory.twitter.PrepareRequestTokenActivity;
import org.bratanex.thestory.twitter.TwitterUtils;

public class ShareViaTwitterActivity extends TheStoryBaseActivity implements View.OnClickListener {
	
	private ProgressDialog progressDialog;
	/**
	 * Used only by the watcher to count down; the text length is not enforced.
	 */
	public static final int NUM_TWITTER_CHARS = 140;
	private SharedPreferences prefs;
	
	private Button mTweetBtn;
	private EditText mTweetText;
	private TextView mCharRemaining; 
	
	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread, where toasts and
	 * dialogs may be touched.
	 */
	private final Handler mTwitterHandler = new Handler();
	
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_via_twitter_layout);
		getSharedPreferences("preferences",MODE_PRIVATE);
		// Twitter credentials are read from the default preferences, not from the "preferences"
		// file that SettingsManager uses.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bindViews();
		
		if( SettingsManager.getInstance( this).getUserToken() != null && SettingsManager.getInstance( this).getUserStoryId() != null )
			mTweetText.setText( "Read the greatest story ever... http://short-link.example/" + SettingsManager.getInstance( this).getUserStoryId() );
		else
			mTweetText.setText( "Read the greatest story ever... http://short-link.example/" );
	}
	
	public void bindViews() {
		
		mTweetBtn = (Button) findViewById(R.id.tweetBtn);
		mTweetBtn.setOnClickListener(this);
		
		mTweetText = (EditText) findViewById(R.id.tweetText);
		mTweetText.addTextChangedListener(new CustomTextWatcher(mTweetText));
		
		mCharRemaining = (TextView) findViewById(R.id.charRemaining);
		
	}
	
	public void sendTweet() {
		
		// Network work runs off the main thread. On an exception the stack trace is printed and
		// nothing is posted, so the cancelable dialog stays until the user dismisses it.
		Thread t = new Thread() {
			public void run() {
					
				try {
					TwitterUtils.sendTweet(prefs, mTweetText.getText().toString());
					mTwitterHandler.post(mUpdateTwitterNotification);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	
		t.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tweetBtn) {
			if (TwitterUtils.isAuthenticated(prefs)) {
				showProgressDialog("Sending tweet...", true);
				sendTweet();

			} else {
				Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
				// The current text goes in the extra so the request-token screen receives it.
				i.putExtra("tweet_msg", mTweetText.getText().toString());
				startActivity(i);
			}
		}
	}
	
	private class CustomTextWatcher implements TextWatcher {
			
		public CustomTextWatcher(EditText e) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// For example, a 50-character message shows "90 characters remaining"; text longer
			// than 140 gives a negative count.
			int numRemaining = NUM_TWITTER_CHARS - s.toString().length();
			mCharRemaining.setText(numRemaining + " characters remaining");
		}

		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	@Override
	public void showProgressDialog(String message, boolean cancelable) {
		
		// Overrides the base method so the dialog lands in this class's field, which the success
		// runnable dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage( message );
		progressDialog.setCancelable( cancelable );

		progressDialog.show();
	}
}

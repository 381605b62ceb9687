/*
 * Share screen that shares a link to the story by Twitter, Facebook or email. When a user token is
 * stored, the hint text says the Story ID goes into the link. The Facebook and email paths append
 * the stored story ID only when both the token and the ID are present, while the Twitter button
 * only opens the tweet screen. Each tap is logged to Google Analytics first, and an analytics
 * failure is caught and printed so the share still goes ahead. onCreate raises the analytics
 * session's activity count and onDestroy lowers it.
 */
package org.bratanex.thestory;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.bratanex.thestory.facebook.FacebookManager;

public class ShareActivity extends TheStoryBaseActivity implements  View.OnClickListener {
	
	private Button mShareTwitterBtn;
	private Button mShareFacebookBtn;
	private Button mShareEmailBtn;
	/**
	 * The story ID is appended straight after the trailing slash of this link.
	 */
	private  static final  String EMAIL_MESSAGE = "Read the greatest story ever... http://www.share-link.example/";
	private static final String EMAIL_SUBJECT = "Read the Greatest Story Ever";
	
	private TextView  sharePostitText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_layout);
		
		bindViews();
		
		// Only the token is checked here, but the links also need a stored story ID.
		if( SettingsManager.getInstance( this).getUserToken() != null)
			sharePostitText.setText( "Since you are logged in, your Story ID will be included in your share link for tracking purposes!" );
		else
			sharePostitText.setText( "If you have an account and are logged in, your unique Story ID will be included in the shared link for tracking purposes." );
		
		try
		{
			GoogleAnalyticsSessionManager.getInstance( getApplication() ).incrementActivityCount();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	public void bindViews() {
		sharePostitText = (TextView)findViewById( R.id.sharePostitText );
		
		mShareTwitterBtn = (Button)findViewById(R.id.shareTwitterBtn);
		mShareTwitterBtn.setOnClickListener(this);

		mShareFacebookBtn = (Button) findViewById(R.id.shareFacebookBtn);
		mShareFacebookBtn.setOnClickListener(this);
		
		mShareEmailBtn = (Button)findViewById(R.id.shareEmailBtn);
		mShareEmailBtn.setOnClickListener(this);
	}
	
	public void sendEmail() {
		try	{
			String link;
			
			// Both values must be present. With a token and ID "42" the text ends in ".../42";
			// with a token but no ID it gets the bare link.
			if( SettingsManager.getInstance( this).getUserToken() != null && SettingsManager.getInstance( this).getUserStoryId() != null )
				link = EMAIL_MESSAGE + SettingsManager.getInstance( this).getUserStoryId();
			else
				link = EMAIL_MESSAGE;
			
			Intent emailIntent = new Intent( android.content.Intent.ACTION_SEND );
			emailIntent.setType( "text/plain" );
			emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, EMAIL_SUBJECT );
			emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, link );
			
			// The chooser lets the user pick any app that accepts plain text, not only mail
			// clients.
			startActivity(Intent.createChooser( emailIntent, "Send email..." ));
		}
		catch (Exception e) { 
		      // A failure to start the chooser is only logged, and the tap has no visible effect.
		      Log.d("HelpActivity","Error starting email client. See stacktrace below: " + e );
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shareTwitterBtn) {
			
			try
			{
				GoogleAnalyticsTracker.getInstance().trackEvent( "Sharing", "Twitter Tapped", "Share Screen", 0 );
		        
			}catch( Exception e )
			{
	        	e.printStackTrace();
	        }
	        	
			Intent intent = new Intent(this, ShareViaTwitterActivity.class);
			startActivity(intent);
		}
		else if( v.getId() == R.id.shareFacebookBtn ) {
			
			String link;
			
			// Same rule as the email link, but the link is used on its own, without the message
			// text.
			if( SettingsManager.getInstance( this).getUserToken() != null && SettingsManager.getInstance( this).getUserStoryId() != null )
				link = "http://share-link.example/" + SettingsManager.getInstance( this).getUserStoryId();
			else
				link = "http://share-link.example/";
			
			try
			{
				GoogleAnalyticsTracker.getInstance().trackEvent( "Sharing", "Facebook Tapped", "Share Screen", 0 );
		        
			}catch( Exception e )
			{
	        	e.printStackTrace();
	        }
			
		    // Passes the message, link, picture URL and this activity to the Facebook manager,
		    // which does the posting.
		    FacebookManager.getInstance( this ).postToWall( "Read the greatest story ever told...", link, "http://media-host.example/v2/images/pics/thestory_box.gif", this );                   
			
		}
		else if (v.getId() == R.id.shareEmailBtn) {
			
			try
			{
				GoogleAnalyticsTracker.getInstance().trackEvent( "Sharing", "Email Tapped", "Share Screen", 0 );
		        
			}catch( Exception e )
			{
	        	e.printStackTrace();
	        }
	        
			sendEmail();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		try
		{
			// Pairs with the increment in onCreate, so the session's count of open activities goes
			// back down.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onResume()
	 {
	   super.onResume();
	   try
       {
           // Logged each time the screen returns to the foreground, not only when it is created.
           GoogleAnalyticsTracker.getInstance().trackPageView("/Share Screen" );
           
	   }catch( Exception e )
	   {
       	e.printStackTrace();
       }
        
	}

}

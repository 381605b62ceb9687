/*
 * Base activity for the app's screens. On create it builds a WebService with itself as listener,
 * and it cancels any running call on pause and stop. It also supplies OK dialogs, progress
 * dialogs, a JSON success check and the Home/Share options menu. When started with a
 * "tabbedActivityParent" extra it marks itself as part of a tab host and builds dialogs on the
 * parent activity instead. It extends MapActivity, and isRouteDisplayed reports that no route is
 * shown. Its webServiceCallback is empty, so subclasses override it to handle replies.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

import org.json.JSONObject;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo;
import org.bratanex.thestory.protocols.WebService;
import org.bratanex.thestory.protocols.WebServiceCallback;

public class TheStoryBaseActivity extends MapActivity implements WebServiceCallback {

	public static final String UKNOWN_ERROR_MESSAGE = "Could not perform action";
	
	// Dialogs
	protected static final int PROGRESS_DIALOG  = 1;
	protected static final int ABOUT_DIALOG  = 2;
	
	// Dialog Messages
	protected String mErrorDialogMessage = "";
	protected String mProgressDialogMessage = "";
	protected String mSuccessDialogMessage = "";
	
	protected boolean mDebugOn = true;
	/**
	 * Set only from the presence of the extra's key; its value is never read.
	 */
	public boolean PartOfTabbedActivity = false;
	
	// Data
	protected ProgressDialog mProgress;
	
	protected WebService mWebService;
	protected boolean mErrorCodeProvided = false;
	
	WebServiceCallback mListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle params = getIntent().getExtras();
		
		if( params != null )
		{
			if( params.containsKey( "tabbedActivityParent" ))
			{
				PartOfTabbedActivity = true;
			}	
		}
		
		mWebService = new WebService( this );
		mWebService.setListener( this );
	}
	
	/**
	 * A JSON reply without a "success" key, such as the videos list, counts as success. A null or
	 * unparsable response, such as an error page or an empty body, ends in the catch and returns
	 * false.
	 */
	protected boolean processResponseSuccess( String response )
	{
		boolean success = true;
		
		try {
			JSONObject responseObject = new JSONObject( response.trim() );
			// A "success" stored as a boolean or as the string "true"/"false" is read as given;
			// any other value falls back to true.
			success = responseObject.optBoolean( "success", true );		
		}
		catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	public void webServiceCallback( TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback, String response ) {
	}
	
	protected void popProblemDialog(){
	
		AlertDialog.Builder builder;
		
		// Inside a tab, the builder uses the parent activity as its context.
		if( PartOfTabbedActivity )
			builder = new AlertDialog.Builder(getParent());
		else
			builder = new AlertDialog.Builder(this);

	    // Reads the field, so callers set mErrorDialogMessage before calling.
	    builder.setMessage( mErrorDialogMessage );
	    builder.setPositiveButton( "OK",
	            	new DialogInterface.OnClickListener() {
	                   // The button only closes the dialog.
	                   public void onClick( DialogInterface dialog, int which ) {
	                	   
	                   }
	               });

		AlertDialog OKDialog = builder.create();
		OKDialog.show();
	}
	
	protected void popSuccessDialog(){

		AlertDialog.Builder builder;
		
		if( PartOfTabbedActivity )
			builder = new AlertDialog.Builder(getParent());
		else
			builder = new AlertDialog.Builder(this);

	    // Reads the field, so callers set mSuccessDialogMessage first.
	    builder.setMessage( mSuccessDialogMessage );
	    builder.setPositiveButton( "OK",
	            	new DialogInterface.OnClickListener() {
	                   public void onClick( DialogInterface dialog, int which ) {
	                	   
	                   }
	               });

		AlertDialog OKDialog = builder.create();
		OKDialog.show();
	}
	
	protected void popOKDialog( String message ){

		AlertDialog.Builder builder;
		
		if( PartOfTabbedActivity )
			builder = new AlertDialog.Builder(getParent());
		else
			builder = new AlertDialog.Builder(this);

	    builder.setMessage( message );
	    builder.setPositiveButton( "OK",
	            	new DialogInterface.OnClickListener() {
	                   public void onClick( DialogInterface dialog, int which ) {
	                	   
	                   }
	               });

		AlertDialog OKDialog = builder.create();
		OKDialog.show();
	}
	
	public void showProgressDialog( String message, boolean cancelable ) {	
		try
		{
			mProgress = new ProgressDialog(this);
			mProgress.setMessage( message );
			mProgress.setCancelable( cancelable );
			mProgress.show();
		}
		catch( Exception e )
		{
			// If showing on this activity throws, the same dialog is built and shown on the parent
			// activity instead.
			mProgress = new ProgressDialog(getParent());
			mProgress.setMessage( message );
			mProgress.setCancelable( cancelable );
			mProgress.show();
		}
	}
	public void showProgressDialog( Context context, String message, boolean cancelable ) {	
		try
		{
			// Any failure is swallowed and no dialog appears, though mProgress may already point
			// to the new dialog.
			mProgress = new ProgressDialog(context);
			mProgress.setMessage( message );
			mProgress.setCancelable( cancelable );
			mProgress.show();
		}
		catch( Exception e )
		{
		}
	}
	
	public void dismissDialog()
	{
		// Needs an earlier showProgressDialog call; until then mProgress is null.
		mProgress.dismiss();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Cancelling here stops the running call once the screen leaves the foreground; onStop
		// repeats the cancel.
		mWebService.killWebServiceCall();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		mWebService.killWebServiceCall();
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Every subclass gets the same Home and Share menu.
		getMenuInflater().inflate( R.menu.menu, menu );
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
	    switch( item.getItemId() ){
	        case R.id.menuHome:
	            Intent intent = new Intent(this, HomeActivity.class);
        		startActivity(intent);
	            return true;
	        case R.id.menuShare:
	            Intent intent2 = new Intent(this, ShareActivity.class);
        		startActivity(intent2);
	            return true;
	        default:
	            // Any other item goes to the platform's default handling.
	            return super.onOptionsItemSelected( item );
	    }
	}
	
}

/*
 * Main menu of the app, routing each button to the reading, conversation, account, share, video or
 * help screen. The account button chooses between the account screen and login, depending on
 * whether a user token is stored. On the first resume after install, it shows a dialog offering
 * login, sign-up or cancel, and clears the first-launch flag. Later resumes close that dialog if
 * it is still open. Like the other screens, it counts itself into the shared analytics session in
 * onCreate/onDestroy and logs a page view on each resume.
 */
package org.bratanex.thestory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class HomeActivity extends TheStoryBaseActivity implements View.OnClickListener {
	
	/**
	 * Log tag used for the screen size output written in onCreate.
	 */
	private static final String TAG = HomeActivity.class.getSimpleName();
	
	// Views
	private RelativeLayout postitLayout;
	private Button homeReadBtn;
	private Button homeConvoBtn;
	private Button homeAccountBtn;
	private Button homeShareBtn;
	private Button homeVideoBtn;
	private Button homeHelpBtn;
	/**
	 * Held in a field so that onResume can dismiss the first-launch dialog after the user returns
	 * from login or sign-up.
	 */
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		bindViews();
		
	    // The display size is only written to the log; nothing else reads these values.
	    Display display = getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();  // deprecated
	    int height = display.getHeight();  // deprecated
	    Log.i(TAG, "Screen width: " + width);
	    Log.i(TAG, "Screen height: " + height);
		
		// Raises the shared activity count, which starts the analytics session when this is the
		// first live activity.
		try {
			GoogleAnalyticsSessionManager.getInstance(getApplication()).incrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The six buttons all use this activity as their click listener. Every id looked up must be
	 * present in home_layout.
	 */
	public void bindViews() {
		postitLayout = (RelativeLayout) findViewById(R.id.postitLayout);
		homeReadBtn = (Button) findViewById(R.id.homeReadBtn);
		homeReadBtn.setOnClickListener(this);
		homeConvoBtn = (Button) findViewById(R.id.homeConvoBtn);
		homeConvoBtn.setOnClickListener(this);
		homeAccountBtn = (Button) findViewById(R.id.homeAccountBtn);
		homeAccountBtn.setOnClickListener(this);
		homeShareBtn = (Button) findViewById(R.id.homeShareBtn);
		homeShareBtn.setOnClickListener(this);
		homeVideoBtn = (Button) findViewById(R.id.homeVideoBtn);
		homeVideoBtn.setOnClickListener(this);
		homeHelpBtn = (Button) findViewById(R.id.homeHelpBtn);
		homeHelpBtn.setOnClickListener(this);
	}
	
	/**
	 * The login and sign-up buttons open their activities without closing the dialog; it is closed
	 * on the next onResume, because by then the first-launch flag is false.
	 */
	public void showFirstLaunchDialog() {
		// A new Dialog replaces any earlier reference each time this runs.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.first_launch_dialog_layout);
		dialog.setTitle("Your Account");
		dialog.setCancelable(true);
		Button login = (Button) dialog.findViewById(R.id.loginDialogBtn);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		Button signup = (Button) dialog.findViewById(R.id.signupDialogBtn);
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SignupActivity.class);
				startActivity(intent);
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.cancelDialogBtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the first-launch flag was already cleared, so the
				// dialog does not return.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each branch starts one activity on top of Home, so pressing back from it returns here.
		if (v.getId() == R.id.homeReadBtn) {
			Intent intent = new Intent(this, ReadStoryActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.homeConvoBtn) {
			Intent intent = new Intent(this, ConversationActivity.class);
			startActivity(intent);	
		} else if (v.getId() == R.id.homeAccountBtn) {
			// A non-null token is taken as signed in. Any stored value, even an empty string,
			// leads to the account screen; only null goes to login.
			if (SettingsManager.getInstance(this).getUserToken() != null) {
				Intent intent = new Intent(this, AccountActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.homeShareBtn) {
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.homeVideoBtn) {
			Intent intent = new Intent(this, VideosListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.homeHelpBtn) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // Inflates R.menu.menu into the options menu; returning true makes the menu visible.
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // Share from the menu opens the same screen as the Share button.
	        case R.id.menuShare:
	        	Intent intent = new Intent(this, ShareActivity.class);
	        	startActivity(intent);
	            return true;
	        // Home is already showing, so the item is marked handled without doing anything.
	        case R.id.menuHome:
	            return true;
	        default:
	            // Unknown items go to the default handling, which reports them as not handled.
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Lowers the shared count; when Home is the last live activity, this dispatches and
			// stops the analytics session.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			GoogleAnalyticsTracker.getInstance().trackPageView("/Home Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The check runs on every resume, not only in onCreate, but the flag is cleared right
		// after showing, so the dialog appears at most once. For example, the user taps Login,
		// comes back, onResume sees false, and the still-open dialog is dismissed.
		if (SettingsManager.getInstance(this).isFirstLaunch()) {
			showFirstLaunchDialog();
			SettingsManager.getInstance(this).isFirstLaunch(false);
		} else {
			try {
				// dialog is null on resumes where the first-launch dialog was never shown, so the
				// null check skips dismissal then.
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}

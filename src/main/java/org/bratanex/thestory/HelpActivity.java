/*
 * Help screen offering two actions: opening the online resources page in a browser, and resetting
 * the guiding overlays of the conversation and story screens. It joins the shared analytics
 * session by raising the activity count in onCreate and lowering it in onDestroy. It records a
 * page view each time it resumes. The reset action confirms with a dialog and sets both helper
 * flags through SettingsManager.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class HelpActivity extends TheStoryBaseActivity implements View.OnClickListener {
	
	private Button visitOnlineStoreBtn;
	private Button resetBtn;
	
	/**
	 * The analytics count is raised only after the views are bound; a failure there is caught so
	 * the screen still opens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		bindViews();
		
		try {
			GoogleAnalyticsSessionManager.getInstance(getApplication()).incrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both ids must exist in help_layout, since the lookups are dereferenced immediately.
	 */
	public void bindViews() {
		visitOnlineStoreBtn = (Button) findViewById(R.id.visitOnlineStoreBtn);
		visitOnlineStoreBtn.setOnClickListener(this);
		resetBtn = (Button) findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.visitOnlineStoreBtn) {
			// ACTION_VIEW on an http Uri hands the page to whichever app handles web links,
			// usually a browser.
			Uri uriUrl = Uri.parse("http://ministry-site.example/resources");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		} else if (v.getId() == R.id.resetBtn) {
			// show() does not block, so both flags below are set right away while the dialog is
			// still on screen.
			showResetDialog();
			// Setting both helper flags to true makes the overlays appear again on the next visit
			// to the Conversation Tool and Read The Story.
			SettingsManager.getInstance(this).isConvoHelperActive(true);
			SettingsManager.getInstance(this).isStoryHelperActive(true);
		}
	}
	
	/**
	 * The dialog is informational only; the OK button and a back press both just close it.
	 */
	public void showResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true)
			.setTitle("Helpers Reset")
			.setMessage("The helper overlays have been reset. The next time you visit the Conversation Tool or Read The Story, they'll be there to guide you!")
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The argument-less getInstance works here because onCreate already created the
			// instance. If it were still null, the resulting exception is caught.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so returning to Help from the browser logs another page view.
			GoogleAnalyticsTracker.getInstance().trackPageView("/Help Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

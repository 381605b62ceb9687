/*
 * Shares one analytics tracker session across the app's activities by reference counting them.
 * Each activity calls incrementActivityCount when created and decrementActivityCount when
 * destroyed. The first increment starts a tracker session and the decrement that brings the count
 * back to zero dispatches pending data and stops it. getInstance(Application) lazily creates the
 * single instance, while getInstance() only returns it and yields null before that first call.
 */
package org.bratanex.thestory;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsSessionManager {
		
	/**
	 * Created lazily by getInstance(Application), with no synchronization; callers use it from
	 * activity lifecycle methods.
	 */
	protected static GoogleAnalyticsSessionManager INSTANCE;
	
	/**
	 * Number of live activities. For example, Home 0→1 starts a session, Help 1→2, closing Help
	 * 2→1 leaves the session open, and closing Home 1→0 ends it.
	 */
	protected int activityCount = 0;

	/**
	 * A boxed Integer so that null can select the tracker overload without an interval;
	 * getInstance(Application) keeps the default of 30.
	 */
	protected Integer dispatchIntervalSecs = 30;
	protected String apiKey = "UA-XXXXXXXX-X";
	protected Context context;

	protected GoogleAnalyticsSessionManager(Application context) {
		this.context = context;
	}
	
	/**
	 * Lets a caller set the tracker key and dispatch interval instead of the defaults.
	 */
	protected GoogleAnalyticsSessionManager(String apiKey, int dispatchIntervalSecs, Application context) {
		this.apiKey = apiKey;
		this.dispatchIntervalSecs = dispatchIntervalSecs;
		this.context = context;
	}

	public void incrementActivityCount() {
		// A session is started only on the 0→1 transition; the count is still raised if starting
		// fails, because the exception is caught.
		if (activityCount == 0) {
			// Start Session
			if (dispatchIntervalSecs == null) {
				try {
					Log.d("GoogleAnalyticsSessionManager", "Starting Session...");
					GoogleAnalyticsTracker.getInstance().startNewSession(apiKey, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Log.d("GoogleAnalyticsSessionManager", "Starting Session...");
					GoogleAnalyticsTracker.getInstance().startNewSession(apiKey, dispatchIntervalSecs, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The increment happens after the session start, so the zero check above sees the count
		// from before this call.
		activityCount++;
	}
	
	public void decrementActivityCount() {
		// The count is clamped at zero. A decrement at zero therefore leaves it at 0 and runs the
		// stop branch again.
		activityCount = Math.max(activityCount - 1, 0);
		if (activityCount == 0) {
			// Stop Session
			try {
				Log.d("GoogleAnalyticsSessionManager", "Ending Session...");
				// Pending hits are sent before stopSession ends the session.
				GoogleAnalyticsTracker.getInstance().dispatch();
				GoogleAnalyticsTracker.getInstance().stopSession();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The first caller's Application is kept as the context for every later session start.
	 */
	public static GoogleAnalyticsSessionManager getInstance(Application application) {
		if (INSTANCE == null) {
			INSTANCE = new GoogleAnalyticsSessionManager(application);
		}
		return INSTANCE;
	}
	
	/**
	 * Returns null until the overload with an Application has run, which is why callers wrap it in
	 * try/catch.
	 */
	public static GoogleAnalyticsSessionManager getInstance() {
		return INSTANCE;
	}
	
}

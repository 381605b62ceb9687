/*
 * Stand-in for Google Analytics v1's GoogleAnalyticsTracker (an outside analytics service): one
 * tracker that logs, under its class name, each call and what it was given.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker sInstance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "startNewSession " + accountId + " " + dispatchPeriod);
	}

	public void trackPageView(String pageUrl) {
		Log.i(TAG, "trackPageView " + pageUrl);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}

	/**
	 * Always true and nothing is sent, whereas the real dispatch() sends the hits the tracker has
	 * stored.
	 */
	public boolean dispatch() {
		Log.i(TAG, "dispatch");
		return true;
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}

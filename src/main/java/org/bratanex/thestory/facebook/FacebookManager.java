/*
 * Lazily created singleton that builds a Facebook feed dialog URL from the share fields and hands
 * it to whatever app views web links.
 */
package org.bratanex.thestory.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares on Facebook through its web feed dialog, opened in the browser.
 */
public class FacebookManager {

	private static final String FEED_DIALOG_URL = "https://www.facebook.com/dialog/feed";

	private static FacebookManager sInstance;

	private FacebookManager() {
	}

	public static FacebookManager getInstance(Context context) {
		// Created on the first call and returned on every later one.
		if (sInstance == null) {
			sInstance = new FacebookManager();
		}
		return sInstance;
	}

	public void postToWall(String message, String link, String picture, Activity activity) {
		// The message goes in as the description parameter. appendQueryParameter encodes each
		// value, so spaces or ampersands in the text do not break the URL.
		Uri feedUri = Uri.parse(FEED_DIALOG_URL).buildUpon()
				.appendQueryParameter("link", link)
				.appendQueryParameter("picture", picture)
				.appendQueryParameter("description", message)
				.build();
		// ACTION_VIEW on an https URL opens it in the app that handles web links, usually the
		// browser.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, feedUri));
	}
}

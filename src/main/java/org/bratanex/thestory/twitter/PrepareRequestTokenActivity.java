/*
 * Runs OAuth for Twitter in two stages joined by the browser. onCreate fetches a request token on
 * a worker thread and opens its authorisation URL. The returning callback intent carries a
 * verifier, which a second worker exchanges, together with the stored request token, for an access
 * token. That token is written to the default preferences and the tweet is sent, after which the
 * activity closes. The second stage depends on mRequestToken having been set by the first.
 */
package org.bratanex.thestory.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Authorises the app on Twitter, then sends the tweet it was given in "tweet_msg". The browser
 * shows Twitter's authorisation page and comes back to CALLBACK_URL, which reaches onNewIntent.
 */
public class PrepareRequestTokenActivity extends Activity {

	private static final String TAG = PrepareRequestTokenActivity.class.getSimpleName();
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private SharedPreferences prefs;
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private String mTweetMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences that ShareViaTwitterActivity reads.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once here and sent only after authorisation.
		mTweetMsg = getIntent().getStringExtra("tweet_msg");
		mTwitter = TwitterUtils.getTwitter();

		// Network calls cannot run on the main thread, so each stage runs on its own thread and
		// returns to the UI with runOnUiThread.
		Thread t = new Thread() {
			public void run() {
				try {
					// Kept in the field for onNewIntent, which needs this same request token to
					// redeem the verifier.
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final Uri authUri = Uri.parse(mRequestToken.getAuthorizationURL());
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, authUri));
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Error getting the request token", e);
				}
			}
		};
		t.start();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Ignores any intent whose data is not the callback URL.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}
		final String verifier = uri.getQueryParameter("oauth_verifier");

		Thread t = new Thread() {
			public void run() {
				try {
					AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
					// commit writes synchronously before sendTweet, which reads the token back
					// from these preferences.
					prefs.edit()
							.putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken())
							.putString(TwitterUtils.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret())
							.commit();
					TwitterUtils.sendTweet(prefs, mTweetMsg);
				} catch (Exception e) {
					Log.e(TAG, "Error authorising or sending the tweet", e);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// Finishes whether the tweet was sent or the exchange failed.
						finish();
					}
				});
			}
		};
		t.start();
	}
}

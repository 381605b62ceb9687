/*
 * Static helpers around twitter4j: they build a client with this app's consumer credentials, tell
 * whether an access token is stored, and send a tweet with that stored token.
 */
package org.bratanex.thestory.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter access with the OAuth token kept in the given preferences.
 */
public class TwitterUtils {

	public static final String CONSUMER_KEY = "thestory-android-consumer-key";
	public static final String CONSUMER_SECRET = "thestory-android-consumer-secret";

	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	/**
	 * Both the token and its secret must be stored and non-empty; one alone does not count as
	 * authenticated.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		return token.length() > 0 && secret.length() > 0;
	}

	/**
	 * A new client for this app; its configuration is read anew on each call.
	 */
	public static Twitter getTwitter() {
		// Each call yields an independent client, so setting an access token on one does not
		// affect the others.
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder().build()).getInstance();
		twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		return twitter;
	}

	/**
	 * Builds a fresh client and sets the stored access token on it; any failure from twitter4j
	 * goes to the caller.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		Twitter twitter = getTwitter();
		twitter.setOAuthAccessToken(new AccessToken(prefs.getString(OAUTH_TOKEN, ""),
				prefs.getString(OAUTH_TOKEN_SECRET, "")));
		twitter.updateStatus(msg);
	}
}

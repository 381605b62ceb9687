/*
 * Sends tweets through ShareViaTwitterActivity against TwitterStub, which is started before and
 * stopped after each test. Three cases are covered: a first tweet that goes through OAuth
 * approval, a stored token that posts at once, and an unknown token that posts nothing. Tokens
 * live in the default shared preferences, and what was posted is checked by fetching the timeline
 * from the URL in the twitter4j.restBaseURL property.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.bratanex.thestory.stubs.TwitterStub;
import org.bratanex.thestory.twitter.PrepareRequestTokenActivity;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TweetTest extends AppTestCase {

	private TwitterStub twitter;

	@Before
	public void startTwitter() throws Exception {
		twitter = TwitterStub.startAndConfigure();
	}

	@After
	public void stopTwitter() {
		twitter.stop();
	}

	private static SharedPreferences twitterPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole body; an
	 * empty body gives the empty string.
	 */
	private static String timeline() throws Exception {
		URL url = new URL(System.getProperty("twitter4j.restBaseURL") + "statuses/user_timeline.json");
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	/**
	 * Builds a fresh composer, replaces its prefilled text and taps tweet; what follows depends on
	 * whether a token is stored.
	 */
	private static void tweet(String text) {
		ShareViaTwitterActivity composer = Robolectric.buildActivity(ShareViaTwitterActivity.class).setup().get();
		((EditText) composer.findViewById(R.id.tweetText)).setText(text);
		composer.findViewById(R.id.tweetBtn).performClick();
	}

	@Test
	public void firstTweetAuthorisesThenSends() throws Exception {
		tweet("Hello from the authorisation flow");
		Intent prepare = nextStarted();
		assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
		ActivityController<PrepareRequestTokenActivity> flow =
				Robolectric.buildActivity(PrepareRequestTokenActivity.class, prepare).setup();
		Intent[] browser = new Intent[1];
		// The request token is fetched before the browser opens, so this polls until a started
		// intent appears.
		idleUntil(() -> (browser[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());

		// Opening the approval URL directly acts for the user in the browser. Redirects are not
		// followed, so the 302's Location, the callback URL, can be handed to the activity.
		HttpURLConnection approve = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		approve.setInstanceFollowRedirects(false);
		assertEquals(302, approve.getResponseCode());
		// The callback arrives through newIntent, as it would when the browser returns to the
		// already running activity.
		flow.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approve.getHeaderField("Location"))));
		idleUntil(() -> flow.get().isFinishing());

		// Once the flow finishes, both the access token and its secret must be saved and the
		// pending tweet posted.
		assertTrue(twitterPrefs().getString("oauth_token", "").length() > 0);
		assertTrue(twitterPrefs().getString("oauth_token_secret", "").length() > 0);
		assertEquals("Hello from the authorisation flow", new JSONArray(timeline()).getJSONObject(0).getString("text"));
	}

	@Test
	public void storedTokenSendsAtOnce() throws Exception {
		// commit() writes synchronously, so the composer built next already sees the token.
		twitterPrefs().edit().putString("oauth_token", "58201-seedtoken")
				.putString("oauth_token_secret", "seedsecret-41c2").commit();
		tweet("Read it today");
		idleUntil(() -> "Tweet sent !".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Read it today", new JSONArray(timeline()).getJSONObject(0).getString("text"));
		// No intent is started: with a token saved, no authorisation screen opens.
		assertNull(nextStarted());
	}

	@Test
	public void unknownTokenPostsNothing() throws Exception {
		twitterPrefs().edit().putString("oauth_token", "revoked-token")
				.putString("oauth_token_secret", "revoked-secret").commit();
		tweet("Should not be posted");
		// Nothing signals the failure, so the test sleeps to let the send finish, then calls
		// idleUntil with a condition already met, before checking that the timeline is still empty
		// and no toast appeared.
		Thread.sleep(3000);
		idleUntil(() -> true);
		assertEquals("[]", timeline());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}

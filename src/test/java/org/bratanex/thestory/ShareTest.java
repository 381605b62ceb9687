/*
 * Checks what ShareActivity sends: the email text, the note on whether the story id is shared, the
 * Facebook feed URL, and the tweet composer's counter and hand-off to authorisation. Each share()
 * call builds a fresh activity, so anything read from it reflects the settings at that moment.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.bratanex.thestory.twitter.PrepareRequestTokenActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends AppTestCase {

	private static ShareActivity share() {
		return Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/**
	 * The email button starts a chooser, and the text is taken from the SEND intent wrapped in the
	 * chooser's EXTRA_INTENT.
	 */
	private static String emailText() {
		share().findViewById(R.id.shareEmailBtn).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		return email.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void emailLinkCarriesTheStoryIdOnlyWhenLoggedIn() {
		// The id is appended only when both id and token are set, e.g. id abc123 plus a token
		// gives the plain text followed by abc123; an id alone, or a token with no id, gives the
		// plain text.
		String plain = "Read the greatest story ever... http://www.share-link.example/";
		assertEquals(plain, emailText());
		settings().setUserStoryId("abc123");
		assertEquals(plain, emailText());
		settings().setUserToken("token-1");
		assertEquals(plain + "abc123", emailText());
		settings().setUserStoryId(null);
		assertEquals(plain, emailText());
	}

	@Test
	public void postItTextTellsWhetherTheIdIsShared() {
		TextView postIt = share().findViewById(R.id.sharePostitText);
		assertTrue(postIt.getText().toString().startsWith("If you have an account"));
		settings().setUserToken("token-1");
		// Rebuilt after the token is set; the new screen must switch the note to the logged-in
		// wording.
		postIt = share().findViewById(R.id.sharePostitText);
		assertTrue(postIt.getText().toString().startsWith("Since you are logged in"));
	}

	@Test
	public void facebookOpensTheFeedDialogWithTheLink() {
		settings().setUserToken("token-1");
		settings().setUserStoryId("abc123");
		share().findViewById(R.id.shareFacebookBtn).performClick();
		Intent feed = nextStarted();
		assertEquals(Intent.ACTION_VIEW, feed.getAction());
		Uri uri = feed.getData();
		// The feed dialog URL carries the story link, built from the id, and a fixed description
		// as query parameters.
		assertEquals("www.facebook.com", uri.getHost());
		assertEquals("/dialog/feed", uri.getPath());
		assertEquals("http://share-link.example/abc123", uri.getQueryParameter("link"));
		assertEquals("Read the greatest story ever told...", uri.getQueryParameter("description"));
	}

	@Test
	public void tweetComposerCountsAndAsksForAuthorisation() {
		share().findViewById(R.id.shareTwitterBtn).performClick();
		assertEquals(ShareViaTwitterActivity.class.getName(), nextStarted().getComponent().getClassName());

		settings().setUserToken("token-1");
		settings().setUserStoryId("abc123");
		ShareViaTwitterActivity composer = Robolectric.buildActivity(ShareViaTwitterActivity.class).setup().get();
		EditText tweet = composer.findViewById(R.id.tweetText);
		TextView remaining = composer.findViewById(R.id.charRemaining);
		assertEquals("Read the greatest story ever... http://short-link.example/abc123", tweet.getText().toString());
		// The counter is 140 minus the current length; at 150 characters it reads -10 and is shown
		// negative, not clamped.
		assertEquals((140 - tweet.length()) + " characters remaining", remaining.getText().toString());

		// new char[150] is all NUL characters, each replaced with x to make a 150-character
		// string.
		String longTweet = new String(new char[150]).replace('\0', 'x');
		tweet.setText(longTweet);
		assertEquals("-10 characters remaining", remaining.getText().toString());

		// With no Twitter token saved yet, tapping tweet hands the text unchanged, even over the
		// limit, to PrepareRequestTokenActivity in the tweet_msg extra.
		composer.findViewById(R.id.tweetBtn).performClick();
		Intent authorise = nextStarted();
		assertEquals(PrepareRequestTokenActivity.class.getName(), authorise.getComponent().getClassName());
		assertEquals(longTweet, authorise.getStringExtra("tweet_msg"));
	}
}

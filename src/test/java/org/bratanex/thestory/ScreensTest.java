/*
 * Covers the smaller screens: Help's store link and helper reset, the two routes from login to
 * signup through PreSignupActivity, and VideoPlayer starting the URL given in its intent extra.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class ScreensTest extends AppTestCase {

	@Test
	public void helpOpensTheStoreAndResetsHelpers() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		help.findViewById(R.id.visitOnlineStoreBtn).performClick();
		Intent store = nextStarted();
		// The store opens as an ACTION_VIEW intent on a web URL, not as a screen of the app.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://ministry-site.example/resources", store.getDataString());

		// Both helpers are turned off first, so the reset is seen to turn them back on, with an
		// alert confirming it.
		settings().isConvoHelperActive(false);
		settings().isStoryHelperActive(false);
		help.findViewById(R.id.resetBtn).performClick();
		assertEquals("Helpers Reset", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(settings().isConvoHelperActive());
		assertTrue(settings().isStoryHelperActive());
	}

	@Test
	public void signupIsReachedThroughPreSignup() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The signup button and the signup link must both lead to the pre-signup screen, not
		// straight to the form.
		for (int id : new int[] { R.id.signupBtn, R.id.signupLink }) {
			login.findViewById(id).performClick();
			assertEquals(PreSignupActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		PreSignupActivity pre = Robolectric.buildActivity(PreSignupActivity.class).setup().get();
		pre.findViewById(R.id.signupBtn).performClick();
		assertEquals(SignupActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void videoPlayerPlaysTheGivenUrl() {
		// The literal key must equal VideoPlayer.VIDEO_URL_EXTRA, which VideosTest reads through
		// the constant.
		Intent intent = new Intent().putExtra("videoUrlExtra", "http://webservice.example/videos/1.mp4");
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.VideoView));
		assertEquals("http://webservice.example/videos/1.mp4", video.getVideoPath());
		// START means play was requested on the view after the path was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}

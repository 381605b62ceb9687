/*
 * Drives HomeActivity through Robolectric to check two things: the first-launch dialog, and the
 * screen each home button starts. Expectations are read back through the settings() and
 * nextStarted() helpers of AppTestCase.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestCase {

	@Test
	public void firstLaunchDialogShowsOnce() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The flag is already cleared while the dialog is still up, so building the activity marks
		// the first launch as used; this is why the second build below shows no dialog.
		assertFalse(settings().isFirstLaunch());

		dialog.findViewById(R.id.loginDialogBtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Pausing and resuming must not bring the dismissed dialog back.
		home.pause().resume();
		assertFalse(dialog.isShowing());

		// Clears the recorded dialogs so that a null below means the new activity showed none,
		// rather than returning the dialog of the first activity.
		ShadowDialog.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachButtonOpensItsScreen() {
		// Cleared so this test never takes the first-launch path.
		settings().isFirstLaunch(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Parallel arrays: clicking buttons[i] must start screens[i]; with no token set, the
		// account button leads to login.
		int[] buttons = { R.id.homeReadBtn, R.id.homeConvoBtn, R.id.homeAccountBtn, R.id.homeShareBtn,
				R.id.homeVideoBtn, R.id.homeHelpBtn };
		Class<?>[] screens = { ReadStoryActivity.class, ConversationActivity.class, LoginActivity.class,
				ShareActivity.class, VideosListActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = nextStarted();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		// With a user token set, the same account button starts AccountActivity instead of
		// LoginActivity.
		settings().setUserToken("token-1");
		home.findViewById(R.id.homeAccountBtn).performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

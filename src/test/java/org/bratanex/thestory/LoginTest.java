/*
 * Exercises LoginActivity against the server from startServer(): a good login, the local and
 * server-side refusals, the lost-password dialog, and how replies and HTTP errors are classed.
 * Helpers fill both fields, click login and read the latest alert. Results that depend on a
 * request are awaited with idleUntil before asserting.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo.TheStoryCallbackIdentity;
import org.bratanex.thestory.tasks.HttpGenericGetTask;
import org.bratanex.thestory.tasks.HttpGenericPostTask;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestCase {

	private LoginActivity login;

	@Before
	public void openLogin() throws Exception {
		startServer();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Empty fields are refused before any request, so the alert for them is there as soon as the
	 * click returns.
	 */
	private void logIn(String name, String password) {
		((EditText) login.findViewById(R.id.loginField)).setText(name);
		((EditText) login.findViewById(R.id.passField)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/**
	 * Earlier alerts stay recorded, so after a request the caller must wait for the new message
	 * before trusting this.
	 */
	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginStoresTheAccountAndOpensMyAccount() throws Exception {
		logIn("gracechapel", "shepherd42");
		// The activity finishes once the reply has been handled, so finishing marks the point
		// where the settings below are filled.
		idleUntil(() -> login.isFinishing());
		assertEquals(AccountActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Every account field below must be saved into settings from the successful login.
		assertEquals("gracechapel", settings().getLoginName());
		assertEquals("Grace Chapel", settings().getSiteName());
		assertEquals("Ruth Miller", settings().getContactName());
		assertEquals("1001", settings().getUserStoryId());
		assertEquals("tok-gracechapel-7f3a9c", settings().getUserToken());
	}

	@Test
	public void loginRefusalsShowTheirMessages() throws Exception {
		logIn("", "shepherd42");
		assertEquals("Please enter a username", latestMessage());
		logIn("gracechapel", "");
		assertEquals("Please enter a password", latestMessage());

		// A wrong password reaches the server; the refusal gets its own title and leaves the token
		// unset.
		logIn("gracechapel", "wrong");
		idleUntil(() -> latestMessage().equals("Invalid username or password."));
		assertEquals("Invalid Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(null, settings().getUserToken());

		// With the server stopped the request itself fails, which must give a different message
		// than a refused login.
		server.stop();
		logIn("gracechapel", "shepherd42");
		idleUntil(() -> latestMessage().equals("Error Logging in. Please check your fields."));
	}

	@Test
	public void lostPasswordShowsTheServersMessage() throws Exception {
		// The link shows an alert whose view is an EditText; the positive button sends the address
		// typed there.
		login.findViewById(R.id.forgotPasswordLink).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("hello+story@hopeonline.example");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The title turns to Success only when the server's reply arrives. The expected message
		// keeps the '+', so the address must reach the server and come back unaltered.
		idleUntil(() -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("Your password has been sent to hello+story@hopeonline.example.", latestMessage());
	}

	@Test
	public void repliesThatAreNotJsonAreFailures() {
		// processResponseSuccess takes raw reply text: an HTML page fails, while a JSON object
		// passes even if it carries no login fields.
		assertFalse(login.processResponseSuccess("<html><body>Service Unavailable</body></html>"));
		assertTrue(login.processResponseSuccess("{\"videos\":[]}"));
	}

	@Test
	public void httpTasksTurnAnyOtherReplyIntoErrorJson() throws Exception {
		// The array lets the lambdas store each listener's data, and idleUntil polls until both
		// listeners have been called.
		String[] results = new String[2];
		HttpGenericGetTask get = new HttpGenericGetTask();
		get.setListener((call, data) -> results[0] = data);
		get.execute(TheStoryCallbackIdentity.GET_VIDEOS, "http://webservice.example/json/unknown");
		HttpGenericPostTask post = new HttpGenericPostTask();
		post.setListener((call, data) -> results[1] = data);
		post.execute(TheStoryCallbackIdentity.CREATE_ACCOUNT, "http://webservice.example/json/unknown", null);
		idleUntil(() -> results[0] != null && results[1] != null);
		// A path the server does not serve gives a 404, and both the GET and the POST task turn it
		// into the same failure JSON, with the status line as its code.
		assertEquals("{\"success\":false,\"errors\":{\"code\":\"404      Not Found\"}}", results[0]);
		assertEquals(results[0], results[1]);
	}
}

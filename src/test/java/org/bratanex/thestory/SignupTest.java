/*
 * Drives SignupActivity's form against the server from startServer(). It covers each validation
 * message in turn, the country and state pickers, a successful signup followed by login with the
 * new account, and a refused duplicate username. Helpers type into fields, pick list items from
 * alert dialogs and submit, returning the resulting alert message.
 */
package org.bratanex.thestory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignupTest extends AppTestCase {

	private SignupActivity signup;

	@Before
	public void openSignup() throws Exception {
		startServer();
		signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
	}

	private void type(int field, String text) {
		((EditText) signup.findViewById(field)).setText(text);
	}

	/**
	 * Only fit for refusals that show an alert at once; a passing form sends a request, so those
	 * tests click and wait instead of calling this.
	 */
	private String submit() {
		signup.findViewById(R.id.signupBtn).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Pickers are buttons that open a list alert; clickOnItem selects by position in that list.
	 */
	private void pick(int button, int item) {
		signup.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Fills every field so that all local checks pass. The password holds a space and an
	 * ampersand, and the later login with it shows they survive the requests.
	 */
	private void fillForm(String username) {
		type(R.id.usernameField, username);
		type(R.id.passField, "grace & peace");
		type(R.id.passField2, "grace & peace");
		type(R.id.emailField, "pastor@newlife.example");
		type(R.id.churchNameField, "New Life");
		type(R.id.fullNameField, "Anna Berg");
		type(R.id.cityField, "Uppsala");
		// Country is not touched here, so a caller that needs another country picks it beforehand.
		pick(R.id.stateField, 54);
		signup.findViewById(R.id.radioPersonal).performClick();
		((CheckBox) signup.findViewById(R.id.checkTerms)).setChecked(true);
	}

	@Test
	public void checksRunInTheirOrder() {
		assertEquals("Please enter a valid username", submit());
		// A username with a space fails a different check than an empty one.
		type(R.id.usernameField, "new life");
		assertEquals("Username cannot contain spaces.", submit());
		type(R.id.usernameField, "newlife");
		assertEquals("Please enter a valid password", submit());
		type(R.id.passField, "secret1");
		type(R.id.passField2, "secret2");
		assertEquals("Please make sure your passwords match", submit());
		type(R.id.passField2, "secret1");
		// An address with no dot after the @ must be refused.
		type(R.id.emailField, "pastor@newlife");
		assertEquals("Please enter a valid email", submit());
		type(R.id.emailField, "pastor@newlife.example");
		assertEquals("Please enter a church name", submit());
		type(R.id.churchNameField, "New Life");
		assertEquals("Please enter your full name", submit());
		type(R.id.fullNameField, "Anna Berg");
		assertEquals("Please enter a city", submit());
		type(R.id.cityField, "Uppsala");
		assertEquals("Please select a state", submit());
		pick(R.id.stateField, 4);
		assertEquals("Please select what you plan to use this on.", submit());
		signup.findViewById(R.id.radioChurch).performClick();
		assertEquals("Please agree to the terms.", submit());
	}

	@Test
	public void pickersAndTermsFillTheForm() {
		Button country = signup.findViewById(R.id.countryField);
		// The picked item's name replaces the button text. The state list still offers California
		// after Sweden is picked, so the list does not follow the country.
		assertEquals("United States", country.getText().toString());
		pick(R.id.countryField, 205);
		assertEquals("Sweden", country.getText().toString());
		pick(R.id.stateField, 4);
		assertEquals("California", ((Button) signup.findViewById(R.id.stateField)).getText().toString());

		signup.findViewById(R.id.termsText).performClick();
		assertEquals("Terms of Use", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void goodFormCreatesTheAccountThenOpensLogin() throws Exception {
		pick(R.id.countryField, 205);
		// The plus sign must reach the server intact, since the success message has to repeat it.
		fillForm("faith+hope");
		signup.findViewById(R.id.signupBtn).performClick();
		idleUntil(() -> "Success!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("Your account has been created. You can now log in as faith+hope.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The saved login name is reused by LoginActivity below, where only the password is typed.
		assertEquals("faith+hope", settings().getLoginName());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the main-thread work left by the click before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.passField)).setText("grace & peace");
		login.findViewById(R.id.loginBtn).performClick();
		idleUntil(() -> login.isFinishing());
		// The site name saved at login is the church name given at signup, showing the account
		// holds the form's data.
		assertEquals("New Life", settings().getSiteName());
	}

	@Test
	public void takenUsernameIsRefused() throws Exception {
		// The server already has this username and the form is otherwise valid, so the refusal
		// must come from the server reply.
		fillForm("gracechapel");
		signup.findViewById(R.id.signupBtn).performClick();
		idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.equals("Error Signing up. Please check your fields."));
	}
}

/*
 * Login screen that sends the typed username and password through mWebService and reacts to the
 * reply when it arrives in webServiceCallback, picked by callback identity. A successful login
 * reply is parsed into a UserModel, its fields are saved through SettingsManager, AccountActivity
 * is started and this activity finishes. A lost-password dialog sends a username through the same
 * service and shows the server's message. An analytics activity count goes up in onCreate and down
 * in onDestroy, and a page view is tracked on each resume.
 */
package org.bratanex.thestory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.bratanex.thestory.models.UserModel;
import org.bratanex.thestory.protocols.TheStoryAPIInputInfo;
import org.bratanex.thestory.protocols.TheStoryAPIOutputInfo;

/**
 * One listener serves all four clickable views; onClick tells them apart by view id.
 */
public class LoginActivity extends TheStoryBaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private Button mLoginBtn;
	private Button mSignupBtn;
	private RelativeLayout signupLink;
	private EditText mLoginField;
	private EditText mPassField;
	private RelativeLayout mLostPasswordBtn;

	/**
	 * Null until parseUser builds it from a successful login reply; goToAccountPage reads it.
	 */
	private UserModel mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		bindViews();

		// Prefills the username with the login name that parseUser saved after the last successful
		// login.
		if (SettingsManager.getInstance(this).getLoginName() != null) {
			mLoginField.setText(SettingsManager.getInstance(this)
					.getLoginName());
		}
		// An analytics failure is only printed, so the screen still opens.
		try {
			GoogleAnalyticsSessionManager.getInstance(getApplication())
					.incrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, because findViewById only searches the inflated layout; a
	 * null view would throw at setOnClickListener.
	 */
	public void bindViews() {
		mLoginField = (EditText) findViewById(R.id.loginField);
		mPassField = (EditText) findViewById(R.id.passField);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mLoginBtn.setOnClickListener(this);
		mSignupBtn = (Button) findViewById(R.id.signupBtn);
		mSignupBtn.setOnClickListener(this);
		mLostPasswordBtn = (RelativeLayout) findViewById(R.id.forgotPasswordLink);
		mLostPasswordBtn.setOnClickListener(this);
		signupLink = (RelativeLayout) findViewById(R.id.signupLink);
		signupLink.setOnClickListener(this);
	}

	/**
	 * Sends the field text as typed; onClick shows the progress dialog first, and the AUTH_LOGIN
	 * branch of webServiceCallback dismisses it.
	 */
	public void login() {
		TheStoryAPIInputInfo inputInfo = new TheStoryAPIInputInfo();
		inputInfo.setInput(
				TheStoryAPIInputInfo.TheStoryInputParam.AUTH_USERNAME,
				mLoginField.getText().toString());
		inputInfo.setInput(
				TheStoryAPIInputInfo.TheStoryInputParam.AUTH_PASSWORD,
				mPassField.getText().toString());
		mWebService.authLogin(inputInfo);
	}

	public void getPassword(String username) {
		// The GET_PASSWORD branch of webServiceCallback dismisses this dialog on both success and
		// failure.
		showProgressDialog("Getting password...", true);
		TheStoryAPIInputInfo inputInfo = new TheStoryAPIInputInfo();
		inputInfo.setInput(TheStoryAPIInputInfo.TheStoryInputParam.USERNAME,
				username);
		mWebService.getPassword(inputInfo);
	}

	public void parseUser(String response) {
		try {
			// All four keys are required; if any is missing, getString throws, mUser is not
			// reassigned, and no login name is saved or screen opened.
			JSONObject user = new JSONObject(response);
			mUser = new UserModel(user.getString("site_name"),
					user.getString("contact_name"),
					user.getString("storyID"),
					user.getString("token"));
			SettingsManager.getInstance(this).setLoginName(
					mLoginField.getText().toString());
			// Settings are saved and AccountActivity is started before finish, which drops this
			// screen from the back stack.
			goToAccountPage();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the server's "message" under the title Success; a reply without that key throws and
	 * shows nothing.
	 */
	public void parseGetPassowrd(String response) {
		try {
			JSONObject result = new JSONObject(response);
			showDialog("Success", result.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depends on mUser having just been set by parseUser.
	 */
	public void goToAccountPage() {
		SettingsManager.getInstance(LoginActivity.this).setSiteName(
				mUser.site_name);
		SettingsManager.getInstance(LoginActivity.this).setContactName(
				mUser.contact_name);
		SettingsManager.getInstance(LoginActivity.this).setUserStoryId(
				mUser.storyID);
		SettingsManager.getInstance(LoginActivity.this).setUserToken(
				mUser.token);

		Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
		startActivity(intent);

	}

	public void showInvalidDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog stays until Ok is pressed.
		builder.setMessage(message).setTitle("Invalid Login")
				.setCancelable(false)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setTitle(title).setCancelable(true)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void showLostPasswordDialog() {
		// Built in code as the dialog's only content; final so the Ok listener can read it.
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		if (SettingsManager.getInstance(this).getLoginName() != null) {
			input.setText(SettingsManager.getInstance(this).getLoginName());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(input)
				.setTitle("Lost Password")
				.setMessage("Please enter username or email.")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Passed on as typed, even when empty.
						String login = input.getText().toString();
						getPassword(login);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void webServiceCallback(TheStoryAPIOutputInfo.TheStoryCallbackIdentity callback,
			String response) {
		switch (callback) {
		case AUTH_LOGIN:
			// processResponseSuccess decides whether the body is parsed as a user or treated as an
			// error.
			if (this.processResponseSuccess(response)) {
				String s = response.trim();
				// The response carries the session token, so its body is not logged
				Log.d(TAG, "LOGIN RESPONSE received");
				parseUser(s);
				this.dismissDialog();
			} else {
				Log.d(TAG, "LOGIN FAILED: " + response);
				JSONObject result;
				try {
					result = new JSONObject(response);
					// A "message" is shown as is, "errors" only gets generic text, and a body with
					// neither key, or one that is not JSON, shows no dialog.
					if (result.has("message")) {
						this.showInvalidDialog(result.getString("message"));
					} else if (result.has("errors")) {
						this.showInvalidDialog("Error Logging in. Please check your fields.");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed on both error outcomes, so the progress dialog never stays up.
				this.dismissDialog();

			}
			break;
		case GET_PASSWORD:
			if (this.processResponseSuccess(response)) {
				String s = response.trim();
				Log.d(TAG, "GET PASDWORD RESPONSE: " + s);
				this.dismissDialog();
				this.parseGetPassowrd(s);
			} else {
				Log.d(TAG, "GET PASSWORD FAILED: " + response);
				this.dismissDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The username is checked before the password, so with both fields empty only "Please
		// enter a username" appears.
		if (v.getId() == R.id.loginBtn) {
			if (!mLoginField.getText().toString().equals("")
					&& mLoginField.getText() != null) {
				if (!mPassField.getText().toString().equals("")
						&& mPassField.getText() != null) {
					showProgressDialog("Logging in...", true);
					login();
				} else {
					showInvalidDialog("Please enter a password");
				}

			} else {
				showInvalidDialog("Please enter a username");
			}
		} else if (v.getId() == R.id.signupBtn) {
			// The button and the link both open PreSignupActivity.
			Intent intent = new Intent(LoginActivity.this,
					PreSignupActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.signupLink) {
			Intent intent = new Intent(LoginActivity.this,
					PreSignupActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.forgotPasswordLink) {
			showLostPasswordDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Uses the no-argument getInstance, whereas onCreate passes the application.
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs each time the screen comes back to the foreground, such as after returning from
			// PreSignupActivity, so one visit can count several page views.
			GoogleAnalyticsTracker.getInstance().trackPageView("/Login Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

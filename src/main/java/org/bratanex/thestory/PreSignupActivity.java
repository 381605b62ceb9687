/*
 * Screen shown before signup: it inflates its layout, binds its one button and opens
 * SignupActivity when that button is tapped.
 */
package org.bratanex.thestory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown before the signup form; its button opens the form.
 */
public class PreSignupActivity extends TheStoryBaseActivity implements View.OnClickListener {

	private Button mSignupBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_signup_layout);
		bindViews();
	}

	/**
	 * Must run after setContentView, since the button is looked up in the inflated layout; the
	 * activity itself is the click listener.
	 */
	public void bindViews() {
		mSignupBtn = (Button) findViewById(R.id.signupBtn);
		mSignupBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checking the ID keeps any other view sharing this listener from opening the form.
		if (v.getId() == R.id.signupBtn) {
			Intent intent = new Intent(this, SignupActivity.class);
			startActivity(intent);
		}
	}
}

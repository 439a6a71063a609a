/*
 * Stand-in for the Facebook SDK's login screen (no registry serves the SDK): there is no Facebook
 * to ask, so it finishes RESULT_CANCELED. A sign-in is played by handing the opener the result
 * RESULT_OK with the extras "token" (the access token) and "user" (the user's JSON).
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

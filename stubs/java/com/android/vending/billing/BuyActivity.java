/*
 * Stand-in for Google Play's buy screen: nothing is paid here, so it ends at once, cancelled.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class BuyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

/*
 * Stand-in for the BeldaVia SDK's web screen (login, recharge, payment): it keeps the listeners
 * set on it; there is no BeldaVia web flow here, so it ends at once, cancelled (unpaid).
 */
package me.beldavia.sdk;

import android.app.Activity;
import android.os.Bundle;

public class PivotActivity extends Activity {
	static LoginListener s_loginListener;
	static LoginStatusListener s_loginStatusListener;
	static RechargeListener s_rechargeListener;

	public static void setLoginListener(LoginListener listener) {
		s_loginListener = listener;
	}

	public static void setLoginStatusListener(LoginStatusListener listener) {
		s_loginStatusListener = listener;
	}

	public static void setRechargeListener(RechargeListener listener) {
		s_rechargeListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

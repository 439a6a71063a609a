/*
 * Connects the BeldaVia SDK to the RkAccount login flow. Login passes no listener, so its outcome
 * arrives only through onActivityResult. Logout reports completion right after the SDK call
 * returns.
 */
package com.rk.account.beldavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rk.account.RkAccount;

import me.beldavia.sdk.BeldaVia;
import me.beldavia.sdk.LoginStatusListener;

public class BeldaViaAccount extends RkAccount {

	@Override
	public void onAccountCreate(Bundle saveBundle) {
	}

	@Override
	public void loginAccount() {
		BeldaVia.login(getCocos2dxActivity(), (LoginStatusListener) null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outcome depends only on resultCode, whatever the requestCode. Any code other than
		// the three below leaves the login unreported.
		switch (resultCode) {
		case BeldaVia.RESULT_CODE_LOGIN_SUCCESS:
			setName(BeldaVia.getUserName(getCocos2dxActivity()));
			onLoginFinished(LoginScueess, "");
			break;
		case BeldaVia.RESULT_CODE_LOGIN_FAIL:
			onLoginFinished(LoginFaile, "fail");
			break;
		case Activity.RESULT_CANCELED:
			onLoginFinished(LoginFaile, "cancel");
			break;
		}
	}

	@Override
	public void logoutAccount() {
		BeldaVia.logout(getCocos2dxActivity());
		onLogoutFinished();
	}
}

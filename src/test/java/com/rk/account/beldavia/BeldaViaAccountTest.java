/*
 * Drives a BeldaViaAccount through RkAccountCenter. Login by name starts the SDK's login screen. A
 * success result, with a stored token and user name, reports success and sets the account name. A
 * cancel reports failure and shows a toast. Logout removes the token, and an unknown class name
 * reports instance not found.
 */
package com.rk.account.beldavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rk.account.RkAccount;
import com.rk.account.RkAccountCenter;
import com.rk.rkpoker.RikiPoker;

import libgame.Game;
import me.beldavia.sdk.BeldaVia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeldaViaAccountTest {
	@Test
	public void loginResultsLogoutAndUnknownName() {
		RikiPoker a = Robolectric.buildActivity(RikiPoker.class).setup().get();
		RkAccountCenter c = RkAccountCenter.getInstance();
		c.loginAccountByName("beldavia.BeldaViaAccount");
		// Idled so the queued login work runs before the current account is read.
		shadowOf(Looper.getMainLooper()).idle();
		RkAccount acc = c.getCurAccount();
		assertTrue(acc instanceof BeldaViaAccount);
		ShadowActivity s = shadowOf(acc.getCocos2dxActivity());
		Intent i = s.getNextStartedActivityForResult().intent;
		assertEquals("https://openapi.1mobile.com/topupapi/user_login/", i.getStringExtra("URL"));

		// the sign-in the web flow would have stored
		a.getSharedPreferences("me.beldavia.android.ACCESS_TOKEN", 0).edit()
				.putString("access_token", "t1").putString("user_name", "Ann").commit();
		// The account name must match the stored user name, and the game must get result 1 with an
		// empty message.
		s.receiveResult(i, BeldaVia.RESULT_CODE_LOGIN_SUCCESS, null);
		assertTrue(Game.received().contains("RkAccountCenter.onLoginFinished(1, )"));
		assertEquals("Ann", acc.getName());
		// Result code 0 is Activity.RESULT_CANCELED, which BeldaViaAccount reports to the game as
		// cancel.
		s.receiveResult(i, 0, null);
		assertTrue(Game.received().contains("RkAccountCenter.onLoginFinished(0, cancel)"));
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());

		c.logoutAccount();
		assertTrue(Game.received().contains("RkAccountCenter.onLogoutFinished()"));
		assertFalse(BeldaVia.hasToken(a));

		// An account class that cannot be found must still send the game a failed login rather
		// than throw.
		c.loginAccountByName("none.NoAccount");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Game.received().contains("RkAccountCenter.onLoginFinished(0, instance not found)"));
	}
}

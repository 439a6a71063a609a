/*
 * Checks BeldaVia calls before and after an access token is stored. Without a token, login opens
 * PivotActivity on the login URL with the client id and secret, and the data getters return null.
 * Recharge and purchase each keep a new pending request and open login instead. With a token in
 * the ACCESS_TOKEN preferences, login checks it at the auth check URL as request type 2.
 */
package me.beldavia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rk.rkpoker.RikiPoker;

import me.beldavia.sdk.bean.WebRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BeldaViaTest {
	static final String LOGIN = "https://openapi.1mobile.com/topupapi/user_login/";

	@Test
	public void callsWithoutAndWithToken() {
		RikiPoker a = Robolectric.buildActivity(RikiPoker.class).setup().get();
		ShadowActivity s = shadowOf(a);
		BeldaVia.login(a, (LoginStatusListener) null);
		Intent i = s.getNextStartedActivityForResult().intent;
		assertEquals(PivotActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(LOGIN, i.getStringExtra("URL"));
		Params args = (Params) i.getSerializableExtra("ARGS");
		assertEquals("BELDAVIA_CLIENT_ID_PLACEHOLDER", args.get("client_id"));
		assertEquals("BELDAVIA_CLIENT_SECRET_PLACEHOLDER", args.get("client_secret"));
		// Without a token these getters return null and open no screen.
		assertNull(BeldaVia.getUserInfo(a));
		assertNull(BeldaVia.getAccountInfo(a));
		assertNull(BeldaVia.getRechargeList(a, 0));
		assertNull(BeldaVia.getPurchaseList(a, 0));
		// Without a token checkPurchase answers 50000.
		assertEquals(50000, BeldaVia.checkPurchase(a, "coins100"));
		BeldaVia.login(a);
		assertEquals(LOGIN, s.getNextStartedActivityForResult().intent.getStringExtra("URL"));
		// Only the two logins opened screens; the getters and checkPurchase opened none.
		assertNull(s.getNextStartedActivityForResult());

		BeldaVia.recharge(a);
		WebRequest recharge = SdkUtil.s_pendingRequest;
		assertNotNull(recharge);
		assertEquals(LOGIN, s.getNextStartedActivityForResult().intent.getStringExtra("URL"));
		BeldaVia.purchase(a, "coins100", "Coins", 5);
		// Each call replaces SdkUtil.s_pendingRequest with a new request, and each opens login.
		assertNotSame(recharge, SdkUtil.s_pendingRequest);
		assertEquals(LOGIN, s.getNextStartedActivityForResult().intent.getStringExtra("URL"));

		a.getSharedPreferences("me.beldavia.android.ACCESS_TOKEN", 0).edit().putString("access_token", "t1").commit();
		BeldaVia.login(a, (LoginStatusListener) null);
		i = s.getNextStartedActivityForResult().intent;
		assertEquals("https://openapi.1mobile.com/topupapi/auth_check/", i.getStringExtra("URL"));
		assertEquals(2, i.getIntExtra("REQUEST_TYPE", 0));
		// The stored token is sent as oauth_token.
		assertEquals("t1", ((Params) i.getSerializableExtra("ARGS")).get("oauth_token"));
	}
}

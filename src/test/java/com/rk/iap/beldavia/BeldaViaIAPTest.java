/*
 * Drives a full purchase through the default IAP made for RikiPoker's activity. It sets the item,
 * price and payload, starts the purchase, checks that PivotActivity is opened for a result with
 * the pay URL and arguments, then feeds back results and checks what the game is told.
 */
package com.rk.iap.beldavia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rk.lib.iap.RkIAP;
import com.rk.lib.iap.RkIAPCenter;
import com.rk.rkpoker.RikiPoker;

import java.util.Arrays;

import libgame.Game;
import me.beldavia.sdk.Params;
import me.beldavia.sdk.PivotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BeldaViaIAPTest {
	@Test
	public void purchasePaysThroughPivotAndReportsEachResult() {
		Robolectric.buildActivity(RikiPoker.class).setup().get();
		RkIAPCenter c = RkIAPCenter.getInstance();
		RkIAP iap = c.createIAPByName(c.getDefaultIAPName());
		assertTrue(iap instanceof BeldaViaIAP);
		iap.setSign("coins100");
		iap.setPrice(4.99f);
		iap.setPlayload("p1");
		c.startPurchase();
		// startPurchase's work is run by idling the main looper, so the pay screen is only read
		// after that.
		shadowOf(Looper.getMainLooper()).idle();
		// the IAP is kept per name with the activity it was made for
		ShadowActivity s = shadowOf(iap.getCocos2dxActivity());
		Intent i = s.getNextStartedActivityForResult().intent;
		assertEquals(PivotActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("https://openapi.1mobile.com/topupapi/payment/", i.getStringExtra("URL"));
		Params args = (Params) i.getSerializableExtra("ARGS");
		assertEquals("coins100", args.get("item_id"));
		// assertEquals on boxed values: the Params must hold the price as the Float 4.99f.
		assertEquals(4.99f, args.get("money"));
		assertEquals("USD", args.get("currency"));
		assertEquals("payload=p1", args.get("custom"));

		// Between them the three result codes must produce a success, a fail and a cancel report,
		// each with -1.
		s.receiveResult(i, 300, null);
		s.receiveResult(i, 310, null);
		s.receiveResult(i, 0, null);
		assertTrue(Game.received().containsAll(Arrays.asList("RkIAPCenter.onPurchaseFinished(-1, success)",
				"RkIAPCenter.onPurchaseFinished(-1, fail)", "RkIAPCenter.onPurchaseFinished(-1, cancel)")));
		// An unknown name gives null; the lines after it show that the default IAP is still kept
		// and used.
		assertNull(c.createIAPByName("none.NoIAP"));
		// the kept IAP is current again: the purchase goes to it
		c.createIAPByName(c.getDefaultIAPName());
		c.startPurchase();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(s.getNextStartedActivityForResult());
	}
}

/*
 * Tests IabManager, the billing manager RikiPoker exposes, against BillingService, BuyActivity and
 * a local Server playing the game server. ready() installs the store package and binds the billing
 * service before initIab, so setup reports 0. Tests then check what the game is told, which server
 * requests are made and what IabTransQueue keeps. They cover setup outcomes, buying coins with its
 * failure codes, checking finished purchases with the server, and saving and reloading the pending
 * queue.
 */
package com.rk.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.until;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.IInAppBillingService;
import com.rk.rkpoker.RikiPoker;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import libgame.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import testing.Server;

@RunWith(RobolectricTestRunner.class)
public class IabManagerTest {
	/**
	 * BIND is the action the billing service is bound with; ROLE is the role JSON given to
	 * initIab.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND", ROLE = "{\"rolename\":\"r\"}";
	RikiPoker a;
	BillingService svc;

	IabManager launch() {
		a = Robolectric.buildActivity(RikiPoker.class).setup().get();
		return (IabManager) RikiPoker.getIabManagerObject();
	}

	// a phone with the Play Store and its billing service (the stand-in); setup done
	IabManager ready() throws Exception {
		IabManager m = launch();
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.android.vending";
		shadowOf(a.getPackageManager()).installPackage(pi);
		Intent bind = new Intent(BIND).setPackage("com.android.vending");
		svc = Robolectric.setupService(BillingService.class);
		// Robolectric binds only intents it has been told about; this maps the vending-package
		// BIND intent to BillingService's binder.
		shadowOf(a.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(a, BillingService.class), svc.onBind(bind));
		assertTrue(m.initIab(ROLE));
		await("IabManager.IabSetupFinished(0)");
		return m;
	}

	static void await(String call) throws Exception {
		// until gives false after about 5 s; the message then lists every call the game received.
		assertTrue(call + " in " + Game.received(), until(() -> Game.received().contains(call)));
	}

	@Test
	public void setup() throws Exception {
		// Without the store package initIab returns false, and even after idling the game gets no
		// IabManager call.
		assertFalse(launch().initIab(ROLE));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Game.received().toString().contains("IabManager."));

		ready();
		// After a good setup the manager goes on to query the inventory, logged under "Iab Store".
		assertTrue(until(() -> ShadowLog.getLogsForTag("Iab Store").stream().anyMatch(l -> l.msg.contains("inventory query finished"))));

		IabManager m = launch();
		// With the bind refused, initIab still returns true but setup finishes with 3.
		shadowOf(a.getApplication()).declareActionUnbindable(BIND);
		assertTrue(m.initIab(ROLE));
		await("IabManager.IabSetupFinished(3)");
	}

	@Test
	public void buyCoins() throws Exception {
		// Every reply has errorNo 0; a /pay reply also holds sku coin_100 and, unless the URL has
		// nopayload, payload P1.
		try (Server s = new Server(0, r -> !r.contains("/pay") ? "{\"errorNo\":0}"
				: "{\"errorNo\":0,\"data\":{\"sign\":\"coin_100\"" + (r.contains("nopayload") ? "" : ",\"payload\":\"P1\"") + "}}")) {
			IabManager m = ready();
			String params = "{\"url\":\"" + s.url("/pay") + "\",\"platapi\":\"" + s.url("/api") + "\"}";
			assertTrue(m.buyRikiCoin(7, params));
			int req = shadowOf(a).getLastIntentSenderRequest().requestCode;
			// The purchase is queued under the request code of the started intent sender, with the
			// payload from the pay reply.
			assertEquals("P1", m.iabTransQueue.get(req).getDeveloperPayload());
			// the buy screen the intent started ends unpaid; its result goes to RikiPoker
			Intent buy = shadowOf(a.getApplication()).getNextStartedActivity();
			assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
			// The cancelled result gives -1005, one cancel_order for P1 with that reason, and
			// removes the entry, so a repeat result is not handled.
			a.onActivityResult(req, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			await("IabManager.PurchaseFinished(coin_100, -1005)");
			assertEquals(1, s.find("name=cancel_order&order_id=P1&reason=-1005&").size());
			assertNull(m.iabTransQueue.get(req));
			assertFalse(m.handleActivityResult(req, Activity.RESULT_CANCELED, null));

			// a reply whose signature doesn't verify against the app's key
			assertTrue(m.buyRikiCoin(7, params));
			req = shadowOf(a).getLastIntentSenderRequest().requestCode;
			// The data carries payload P1, but the signature does not verify, giving -1003.
			a.onActivityResult(req, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", svc.own("coin_100", "P1"))
					.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
			await("IabManager.PurchaseFinished(coin_100, -1003)");

			// the buy screen can't be started
			shadowOf(a).setThrowIntentSenderException(true);
			// When the intent sender throws, buyRikiCoin returns false, the game gets -1004 and a
			// cancel with reason -1004 is sent.
			assertFalse(m.buyRikiCoin(7, params));
			await("IabManager.PurchaseFinished(coin_100, -1004)");
			assertEquals(1, s.find("reason=-1004&").size());
			shadowOf(a).setThrowIntentSenderException(false);

			assertTrue(m.subcribeRikiServer(8, params));
			assertEquals("subs", m.iabTransQueue.get(shadowOf(a).getLastIntentSenderRequest().requestCode).getItemType());

			// A pay reply without a payload ends with -2004.
			m.buyRikiCoin(7, params.replace("/pay", "/pay?nopayload"));
			await("IabManager.PurchaseFinished(coin_100, -2004)");
		}
	}

	@Test
	public void purchaseCheck() throws Exception {
		// A consume_success reply carries riki 500; order BAD is refused with errorNo 1;
		// everything else succeeds.
		try (Server s = new Server(0, r -> r.contains("consume_success") ? "{\"errorNo\":0,\"data\":{\"riki\":500}}"
				: r.contains("order_id=BAD") ? "{\"errorNo\":1,\"errorMsg\":\"refused\"}" : "{\"errorNo\":0}")) {
			IabManager m = ready();
			m.platapi = s.url("/api");
			IabResult ok = new IabResult(0, "ok");
			// Calling the listener directly plays a finished purchase; the server refusing order
			// BAD gives -2002.
			m.mPurchaseFinishedListener.onIabPurchaseFinished(ok, new Purchase("inapp", svc.own("coin_200", "BAD"), ""));
			assertTrue(Game.received().contains("IabManager.PurchaseFinished(coin_200, -2002)"));
			String ncs = svc.own("NCS_vip", "P3");
			m.mPurchaseFinishedListener.onIabPurchaseFinished(ok, new Purchase("inapp", ncs, ""));
			assertTrue(Game.received().contains("IabManager.PurchaseFinished(NCS_vip, 1002)"));
			m.mPurchaseFinishedListener.onIabPurchaseFinished(ok, new Purchase("inapp", svc.own("coin_100", "P1"), ""));
			// coin_100 reports 1001, then is consumed: the server's riki 500 is added,
			// ConsumeFinished reports 0 and consume_success is sent once.
			assertTrue(Game.received().contains("IabManager.PurchaseFinished(coin_100, 1001)"));
			await("IabManager.RikiCoinValueAdd(coin_100, 500.0)");
			assertTrue(Game.received().contains("IabManager.ConsumeFinished(coin_100, 0)"));
			assertEquals(1, s.find("name=consume_success&order_id=P1&").size());
			// only coin_100 was consumed
			List<String> owned = IInAppBillingService.Stub.asInterface(svc.onBind(null)).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			// Three purchases were owned (coin_200, NCS_vip, coin_100); only coin_100 was
			// consumed, so two remain, NCS_vip among them.
			assertEquals(2, owned.size());
			assertTrue(owned.contains(ncs));
		}
	}

	@Test
	public void pendingQueue() throws Exception {
		IabTransQueue q = ready().iabTransQueue;
		int r = q.getReqid();
		q.add(new Purchase("inapp", "a", "pa", r + 5));
		q.add(new Purchase("subs", "b", "pb", r));
		// With ids r + 5 and r added, the next id is r + 6, one past the largest added.
		assertEquals(r + 6, q.getReqid());
		// Entries are found by sku ("b") as well as by request id.
		q.get("b").setState(10);
		File f = File.createTempFile("iab", ".json");
		q.jsonWrite(f.getPath());
		// Removed after the write, so the file still holds both entries.
		q.remove("a");
		assertNull(q.get(r + 5));
		IabTransQueue q2 = new IabTransQueue();
		q2.jsonReader(f.getPath());
		Purchase p = q2.get(r);
		assertEquals("subs b pb 10", p.getItemType() + " " + p.getSku() + " " + p.getDeveloperPayload() + " " + p.getState());
		assertEquals("a", q2.get(r + 5).getSku());
		// a cut file is kept aside, not overwritten by the next save
		String cut = "[{\"type\":\"inapp\",\"gpkey\":\"c\"";
		Files.write(f.toPath(), cut.getBytes());
		q2.jsonReader(f.getPath());
		q2.jsonWrite(f.getPath());
		// The unreadable file was kept at path + ".bad", bytes unchanged, while the save wrote a
		// new file.
		assertEquals(cut, new String(Files.readAllBytes(new File(f.getPath() + ".bad").toPath())));
		f.delete();
		new File(f.getPath() + ".bad").delete();
	}
}

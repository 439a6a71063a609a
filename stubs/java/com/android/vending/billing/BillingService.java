/*
 * Stand-in for Google Play's in-app billing service (bound with the action
 * com.android.vending.billing.InAppBillingService.BIND). Billing is supported; it owns no purchase
 * and its buy screen (BuyActivity) ends unpaid. Only own(), called by a test, gives it a purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingService extends Service {
	static final int RESULT_OK = 0;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Owned purchases: token to purchase JSON. */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();

	/** Gives the service an owned purchase of sku; returns its purchase JSON. */
	public synchronized String own(String sku, String payload) throws JSONException {
		String n = String.valueOf(mOwned.size() + 1);
		JSONObject json = new JSONObject();
		json.put("orderId", "order." + n);
		json.put("packageName", getPackageName());
		json.put("productId", sku);
		json.put("developerPayload", payload);
		json.put("purchaseToken", "token." + sku + "." + n);
		mOwned.put(json.getString("purchaseToken"), json.toString());
		return json.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return RESULT_OK;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0,
						new Intent(BillingService.this, BuyActivity.class), PendingIntent.FLAG_IMMUTABLE));
				return b;
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				synchronized (BillingService.this) {
					for (String json : mOwned.values()) {
						data.add(json);
						signatures.add("");
					}
				}
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return b;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (BillingService.this) {
					return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
				}
			}
		};
	}
}

/*
 * Holds a purchase in one of two shapes. The four-argument constructor makes a pending entry with
 * a request code and no token or order id. The JSON constructor fills the order id, sku, payload
 * and token from the service's purchase data, and leaves mRequestCode at 0. mState stays 0 until
 * setState is called.
 */
package com.rk.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase: one waiting in the transaction queue, or one the billing service reported.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mSignature;
    int mRequestCode;
    int mState;

    public Purchase(String itemType, String sku, String payload, int requestCode) {
        mItemType = itemType;
        mSku = sku;
        mDeveloperPayload = payload;
        mRequestCode = requestCode;
    }

    /**
     * Missing JSON fields become empty strings through optString. Malformed JSON throws
     * JSONException to the caller.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getToken() { return mToken; }
    public int getRequestCode() { return mRequestCode; }
    public int getState() { return mState; }
    public void setState(int state) { mState = state; }
}

/*
 * Drives the billing service in stages that must run in order: startSetup binds the service and
 * fills mService once it connects, and only then can launchPurchaseFlow, queryInventoryAsync and
 * consumeAsync use it. A purchase is split across two calls. launchPurchaseFlow stores its
 * listener in mPurchaseListener and starts the buy screen. handleActivityResult, fed from the
 * activity's onActivityResult, builds the outcome and calls that stored listener. Both purchase
 * paths look up the pending Purchase in the transaction queue by request code, so setTransQueue
 * must come first. Inventory and consume work runs on new threads, and their listeners are posted
 * back to the main looper.
 */
package com.rk.store;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API v3) for IabManager: setup, the owned
 * purchases, the buy flow and consumption. Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 match billing service responses. The negative IABHELPER_ codes are produced in
     * this class for local failures such as a RemoteException, a bad signature or a canceled buy
     * screen.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Item type used by queryInventoryAsync and by the five-argument launchPurchaseFlow; only the
     * six-argument overload lets a caller choose another.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * API version sent with every service call. The strings below are the keys the service uses in
     * its reply bundles and result intents.
     */
    static final int API_VERSION = 3;
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Holds the application context rather than the caller's, so the helper keeps no Activity
     * alive. It is used for binding and for the package name sent with each call.
     */
    Context mContext;
    String mSignatureBase64;
    /**
     * Pending purchases keyed by request code. Both purchase paths read it without a null check,
     * so it must be set before either runs.
     */
    IabTransQueue mTransQueue;
    /**
     * Set in onServiceConnected, and cleared on disconnect and in dispose.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Holds the listener for the purchase in flight. A second launchPurchaseFlow overwrites it, so
     * the first purchase's result would then go to the second listener.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread, whichever thread
     * posts it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void setTransQueue(IabTransQueue queue) {
        mTransQueue = queue;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    /**
     * The result comes one of two ways. If bindService refuses, a BILLING_UNAVAILABLE result is
     * posted. Otherwise onServiceConnected asks whether v3 inapp billing is supported and reports
     * that code, so a connected service can still end in a failure result.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // The connection object is kept, so dispose can still unbind it after a
                // disconnect.
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Any non-zero response is passed on unchanged as the result code, so callers
                    // see the service's own reason.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                listener.onIabSetupFinished(result);
            }
        };
        // The explicit package makes this bind intent target the Play Store's billing service.
        // Newer Android versions reject implicit service intents.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Posted rather than called directly, so the listener never runs inside startSetup
            // itself, just as on the connected path.
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                }
            });
        }
    }

    /**
     * Unbinds only if startSetup has run. Afterwards startSetup must run again before any other
     * call.
     */
    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        return launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Returns true once the buy screen is launched; the outcome then comes through
     * handleActivityResult. On any earlier failure it returns false and posts the failure to
     * listener, together with the queued purchase for requestCode.
     */
    public boolean launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                // Set before launching because the outcome is later delivered through this field,
                // not through the listener argument.
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return true;
            }
            // Reached only when getBuyIntent answers with a non-OK code. That code becomes the
            // result's response.
            result = new IabResult(response, "Unable to buy item " + sku);
        } catch (SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        final IabResult r = result;
        final Purchase queued = mTransQueue.get(requestCode);
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(r, queued);
            }
        });
        return false;
    }

    /**
     * Returns false only when requestCode has no queued purchase, which tells the caller the
     * result is not a purchase. Otherwise it reports to mPurchaseListener on every path and
     * returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Purchase queued = mTransQueue.get(requestCode);
        if (queued == null) return false;

        IabResult result;
        // A missing intent counts as a bad response, and a missing RESPONSE_CODE extra counts as
        // OK. Example: RESULT_OK with no extra gives response 0, which goes on to verification.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // Cancel is checked first, so a canceled result reports USER_CANCELLED even when data is
        // null.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // Keeps the service's error code when there is one. A non-OK activity result with
            // response 0 becomes UNKNOWN_PURCHASE_RESPONSE. For example, resultCode 2 with
            // response 0 gives -1006.
            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item.");
        } else {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // The signature is checked before any JSON is parsed, so unverified data never reaches
            // the listener as a parsed Purchase.
            if (!verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + queued.getSku());
            } else {
                try {
                    // The item type comes from the queued entry because the JSON constructor does
                    // not read one. Every other field is parsed from purchaseData.
                    Purchase purchase = new Purchase(queued.getItemType(), purchaseData, signature);
                    mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                    return true;
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        // Failures report the queued purchase, so the listener still learns which sku and request
        // code failed.
        mPurchaseListener.onIabPurchaseFinished(result, queued);
        return true;
    }

    // signature is the Base64 SHA1withRSA signature of signedData, made with the app's Google Play key
    boolean verifyPurchase(String signedData, String signature) {
        // Returns false instead of throwing on any problem. A malformed key, bad Base64, a null
        // signedData or signature, and a mismatch all end in the catch.
        try {
            // The public key is decoded and rebuilt on each call; nothing is cached between
            // verifications.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(mDebugTag, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Calls getPurchases on a new thread, following continuation tokens until the service returns
     * none, then posts the collected inventory to the main thread. After an error, the purchases
     * gathered from earlier pages are still delivered alongside the failure result.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    String continueToken = null;
                    do {
                        // A null token asks for the first page. Each later request continues from
                        // the token the previous page returned.
                        Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = owned.getInt(RESPONSE_CODE);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // Signatures are paired with purchase data by index, so the two lists are
                        // taken to be the same length.
                        for (int i = 0; i < purchaseData.size(); i++) {
                            inv.mPurchases.add(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
                        }
                        continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
                    } while (continueToken != null);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult r = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(r, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes by purchase token on a new thread and posts the outcome, with the same purchase
     * object, to the main thread. The service's response code becomes the result code unchanged.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                final IabResult r = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        }).start();
    }
}

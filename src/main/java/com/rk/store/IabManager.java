/*
 * Bridges Google Play in-app billing and the game's backend for a native game layer, reporting
 * each outcome back through native callbacks. initIab checks that the Play store package is
 * installed, creates the helper and the persisted transaction queue, and starts asynchronous
 * setup; a successful setup queries owned items and settles them. buyRikiCoin and
 * subcribeRikiServer fetch a SKU and payload from the server, record a pending purchase in the
 * queue, then launch the purchase flow. The purchase and consume listeners report each order to
 * the backend by signed GET requests (order_success, consume_success, cancel_order) and credit
 * coins on the GL thread. The host activity must forward handleActivityResult and call onDestory.
 */
package com.rk.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.teldevia.RikiPoker.R;
import com.rk.rkpoker.RikiPoker;
import com.rk.update.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IabManager {
    /**
     * Host activity, used for resources, package lookups, dialogs and the purchase flow;
     * consumeFinishedPlat also casts it to RikiPoker to reach its GL surface view.
     */
    public Activity mContext;
    /**
     * Created when the object is built, so it posts to the looper of the constructing thread;
     * complain relies on it to show dialogs there.
     */
    public Handler  mHandler  = new Handler();

    public IabManager(Activity ctx, String base64PublicKey) {
        mContext = ctx;
        publickey = base64PublicKey;
    }

    static final String TAG = "Iab Store";

    // The helper object
    public IabHelper mHelper;
    /**
     * Pending-purchase store shared with mHelper through setTransQueue; entries are added before a
     * purchase flow and removed by SKU once settled, and every change is followed by save().
     */
    IabTransQueue iabTransQueue;

    // androidSDK callback
    public native void IabSetupFinished(int responseCode);

    /**
     * Native result codes used in this class: 1001 means verified and being consumed, 1002
     * verified and not consumable, -2002 server verification refused, -2003 billing not ready,
     * -2004 no SKU or payload from the server, -5000 helper gone at purchase time.
     */
    public native void PurchaseFinished(String sku, int responseCode);

    /**
     * Receives the billing response code after consumption, or -5001 when the helper was gone.
     */
    public native void ConsumeFinished(String sku, int responseCode);

    /**
     * Called on the GL thread with the coin amount the server returned for a consumed SKU.
     */
    public native void RikiCoinValueAdd(String sku, double value);

    /**
     * Builds a list of every installed package name and checks membership; a null list from the
     * package manager yields false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    //var
    String platapi    = "";
    /**
     * Set by initIab from params; not read elsewhere in this class.
     */
    String rolename   = "";
    String clientid   = "";
    /**
     * Base64 public key given to IabHelper when initIab first creates it.
     */
    String publickey  = "";
    /**
     * Becomes true only after setup succeeds; both purchase methods refuse to start a flow until
     * then.
     */
    boolean isavailble = false;

    // functional
    public boolean initIab(String params) {
        boolean ret=true;
        try {
            // If params is not valid JSON the constructor throws first, so platapi and clientid
            // also stay unset, but setup still goes ahead.
            JSONObject rjson = new JSONObject(params);
            platapi = mContext.getString(R.string.RIKI_POKER_ADMIN);
            rolename = rjson.getString("rolename");
            clientid = mContext.getString(R.string.CLIENT_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Billing needs the Play store app; without it the method returns false and no helper is
        // created.
        if (isAvilible(mContext, "com.android.vending") ) {
            Log.i(TAG, "google play store had been installed...");

            // The helper and queue are created once and reused if initIab is called again.
            if (mHelper == null ) {
                mHelper = new IabHelper(mContext, publickey);
            }

            if (iabTransQueue == null) {
                iabTransQueue = new IabTransQueue();
                mHelper.setTransQueue(iabTransQueue);
            }
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    // The native side gets the raw setup response code before the success check,
                    // so it learns of failures too.
                    IabSetupFinished(result.getResponse());
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    } else {
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null)
                            return;

                        // IAB is fully set up. Now, let's get an inventory of stuff we
                        // own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        isavailble=true;

                        // Settles anything already owned, such as purchases left unfinished by an
                        // earlier session.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
        }
        else{
            Log.i(TAG, "no install google play store , install it please...");
            ret=false;
        }

        return ret;
    }
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Settles each owned purchase the same way a fresh purchase is settled: verify with the
        // server, then consume or release it.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            List<Purchase> pclist = inventory.getAllPurchases();
            for (int i = 0; i < pclist.size(); i++) {
                Purchase purchase = pclist.get(i);
                if (purchase == null)
                    continue;

                // The check is a server round trip that also records the order as successful;
                // purchases that fail it are reported with -2002 and left in the queue.
                if (verifyDeveloperPayload(purchase) == true) {
                    // SKUs starting with "NCS" are not consumed
                    if (purchase.getSku().indexOf("NCS") != 0) {
                        Log.d(TAG, "We have Purchase's object. Consuming it.");

                        PurchaseFinished( purchase.getSku(), 1001 );
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } else {
                        Log.d(TAG, "We have Purchase's not Consuming object.");

                        PurchaseFinished( purchase.getSku(), 1002 );
                        // Non-consumable items need no further step, so their pending entry is
                        // dropped now; consumables are dropped in the consume listener instead.
                        iabTransQueue.remove(purchase.getSku());
                        iabTransQueue.save();
                    }
                }else {
                    Log.d(TAG, "verifyDeveloperPayload fail " + purchase.getDeveloperPayload() + purchase.getOrderId());
                    PurchaseFinished( purchase.getSku(), -2002 );
                }
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI." + " count=" + pclist.size());

        }
    };

    /**
     * Runs when the purchase flow returns; each branch reports exactly one PurchaseFinished code
     * and then stops.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (purchase == null) {
                complain("purchase is null");

                // With no Purchase there is no SKU or payload to cancel against, so the literal
                // "null" is passed as the SKU.
                PurchaseFinished( "null", result.getResponse());

                return;
            }
            // The state is set before any exit below, so every non-null purchase carries it.
            purchase.setState(10);

            if (mHelper == null) {
                CancelOrder(purchase.getDeveloperPayload(), -5000);
                PurchaseFinished(purchase.getSku(), -5000);
                return;
            }

            // On a billing failure the pending entry is dropped and the server order is cancelled
            // with the billing response code as the reason.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);

                iabTransQueue.remove(purchase.getSku());
                iabTransQueue.save();
                CancelOrder(purchase.getDeveloperPayload(), result.getResponse());
                PurchaseFinished(purchase.getSku(),  result.getResponse());
                return;
            }
            // A refused verification drops the pending entry and reports -2002, but sends no
            // cancel request.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");

                iabTransQueue.remove(purchase.getSku());
                iabTransQueue.save();
                PurchaseFinished( purchase.getSku(), -2002 );
                return;
            }
            Log.d(TAG, "Purchase successful.");
            String sku=purchase.getSku();
            if (sku.indexOf("NCS") != 0) {
                PurchaseFinished( purchase.getSku(), 1001 );

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Log.d(TAG, "We have Purchase's Consuming object. Consuming it=" + purchase);
            }else {
                PurchaseFinished( purchase.getSku(), 1002 );

                iabTransQueue.remove(purchase.getSku());
                iabTransQueue.save();
                Log.d(TAG, "We have Purchase's not Consuming object.");
            }
        }
    };

    /**
     * Runs after consumeAsync; the pending entry is removed whether consumption succeeded or not.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (purchase == null) {
                complain("purchase is null");
                ConsumeFinished("null", result.getResponse());
                return;
            }

            // Marks the purchase with state 20 before any exit below, as the purchase listener
            // does with 10.
            purchase.setState(20);

            if (mHelper == null) {
                CancelOrder(purchase.getDeveloperPayload(), -5001);
                ConsumeFinished( purchase.getSku(), -5001 );
                return;
            }
            iabTransQueue.remove(purchase.getSku());
            iabTransQueue.save();


            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                ConsumeFinished(purchase.getSku(), result.getResponse());

                // Only a successful consumption triggers the consume_success report, which is what
                // credits coins.
                consumeFinishedPlat(result, purchase);
            } else {
                // A failed consumption cancels the server order with the billing response code.
                CancelOrder(purchase.getDeveloperPayload(), result.getResponse());

                ConsumeFinished( purchase.getSku(), result.getResponse() );
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");

        }
    };

    /**
     * Asks the server for an order through getPayload, whose reply must carry data.sign (used as
     * the SKU) and data.payload (the developer payload and server order id). Returns whether the
     * purchase flow was launched; every failure path reports through PurchaseFinished instead.
     */
    public boolean buyRikiCoin(int productid, final String params) {
        boolean ret=false;

        String retstr=getPayload(productid, params);

        String payload="";
        String gpkey="";

        // Any parse failure leaves both strings empty, which takes the -2004 branch below.
        try {
            JSONObject json2 = new JSONObject(retstr);
            JSONObject data = json2.getJSONObject("data");
            gpkey = data.getString("sign");
            payload = data.getString("payload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!gpkey.isEmpty() && !payload.isEmpty()) {

            if (isavailble && mHelper!=null) {
                // The queue supplies the request code, so handleActivityResult can match the
                // returned activity result to this recorded purchase.
                int requestCode=iabTransQueue.getReqid();
                Log.e(TAG, "requestCode("+requestCode+") payload="+payload +" gpkey="+gpkey);
                Purchase p=new Purchase("inapp",gpkey,payload,requestCode);
                // The purchase is stored and saved before launching, so it is still on record if
                // the flow does not come back.
                iabTransQueue.add(p);
                iabTransQueue.save();
                ret = mHelper.launchPurchaseFlow(mContext, gpkey, requestCode, mPurchaseFinishedListener, payload);

            } else {
                Log.e(TAG, "-2003 productid=" + productid + " isavailble="+isavailble+" mHelper="+mHelper);
                CancelOrder(payload, -2003);

                PurchaseFinished(gpkey, -2003);
            }
        } else{
            Log.e(TAG, "-2004  gpkey="+gpkey+" payload=" + payload );
            PurchaseFinished(gpkey, -2004);
        }

        return ret;
    }

    /**
     * Same sequence as buyRikiCoin, but stores and launches the purchase with the "subs" item
     * type.
     */
    public boolean subcribeRikiServer(int productid, final String params) {
        boolean ret = false;

        String retstr=getPayload(productid, params);

        // This default only survives when data.sign cannot be read; payload then stays empty, so
        // the -2004 report carries this SKU.
        String gpkey="poker_coin_100000";
        String payload="";
        try {
            JSONObject json2 = new JSONObject(retstr);
            JSONObject data = json2.getJSONObject("data");
            gpkey = data.getString("sign");
            payload = data.getString("payload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!gpkey.isEmpty() && !payload.isEmpty()) {

            if (isavailble && mHelper!=null) {
                int requestCode=iabTransQueue.getReqid();
                Log.e(TAG, "requestCode("+requestCode+")");
                Purchase p=new Purchase("subs",gpkey,payload,requestCode);
                iabTransQueue.add(p);
                iabTransQueue.save();
                ret = mHelper.launchPurchaseFlow(mContext, gpkey,"subs", requestCode, mPurchaseFinishedListener, payload);

            } else {
                Log.e(TAG, "-2003 productid=" + productid + " isavailble="+isavailble+" mHelper="+mHelper);
                CancelOrder(payload, -2003);

                PurchaseFinished(gpkey, -2003);
            }
        } else{
            Log.e(TAG, "-2004  gpkey="+gpkey+" payload=" + payload );
            PurchaseFinished(gpkey, -2004);
        }

        return ret;
    }

    /**
     * Reads "url" and "platapi" from params, then GETs that url; platapi set here replaces the
     * value from initIab and is used by every later server call. Returns the body only on HTTP
     * 200, otherwise an empty string.
     */
    String getPayload(int productid, final String params ) {
        String url="";
        try {
            JSONObject json=new JSONObject(params);
            url=json.getString("url");
            platapi = json.getString("platapi");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpGet httpRequest = new HttpGet(url);
        String strResult = "";
        try {
            // 请求HttpClient，取得HttpResponse
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 取得返回的字符串
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.e(TAG, strResult);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Tells the server to cancel order payload for the given reason. The key is the MD5 of
     * payload, reason and a fixed suffix joined as text; payload "abc" with reason -2003 hashes
     * "abc-2003" followed by the suffix.
     */
    boolean CancelOrder(String payload,int reason){
        String md5 = StringUtils.getMD5(payload + reason + "CANCEL_ORDER_KEY_PLACEHOLDER");
        String url=String.format("%s?type=google_play_payment&name=cancel_order&order_id=%s&reason=%d&key=%s",platapi,payload,reason,md5);
        Log.i(TAG, url);

        HttpGet httpRequest = new HttpGet(url);
        String strResult = "";
        try {
            // 请求HttpClient，取得HttpResponse
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 取得返回的字符串
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.i(TAG, strResult);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A non-200 reply or a network error leaves strResult empty, the JSON parse throws, and
        // the method returns false.
        try {
            JSONObject json=new JSONObject(strResult);
            if (json.getInt("errorNo") == 0) {
                Log.i(TAG, "CancelOrder true");
                return true;
            }else{
                Log.e(TAG ,json.getString("errorMsg") );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns this app's own package name, or an empty string if the lookup fails.
     */
    String getPackageName() {
        String packageName="";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageName= info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Reports the order to the server as successful, signing payload, Play order id, package name
     * and token, and returns the server's verdict rather than checking anything locally. Both
     * errorNo 0 and 323 count as success, so reporting the same order twice still passes.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        String packname=mContext.getPackageName();

        String md5 = StringUtils.getMD5(payload + p.getOrderId()+ packname + p.getToken() + "ORDER_SUCCESS_KEY_PLACEHOLDER");
        String url=String.format("%s?type=google_play_payment&name=order_success&order_id=%s&payment_channel_order_id=%s&packageName=%s&token=%s&key=%s",platapi,payload,p.getOrderId(),packname,p.getToken(),md5);
        Log.i(TAG, url);

        HttpGet httpRequest = new HttpGet(url);
        String strResult = "";
        try {
            // 请求HttpClient，取得HttpResponse
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 取得返回的字符串
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.i(TAG, strResult);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json=new JSONObject(strResult);
            // 323: order already verified
            if (json.getInt("errorNo") == 0 || json.getInt("errorNo") == 323) {
                Log.i(TAG, "verifyDeveloperPayload true");
                return true;
            }else{
                Log.e(TAG ,json.getString("errorMsg") );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Signs only payload and Play order id and reads the reply over HttpURLConnection, joining
     * lines with no separator; unlike verifyDeveloperPayload it accepts only errorNo 0.
     */
    boolean verifyDeveloperPayload2(Purchase p) {
        String payload = p.getDeveloperPayload();
        String md5 = StringUtils.getMD5(payload + p.getOrderId() + "ORDER_SUCCESS_KEY_PLACEHOLDER");
        String url=String.format("%s?type=google_play_payment&name=order_success&order_id=%s&&payment_channel_order_id=%s&key=%s",platapi,payload,p.getOrderId(),md5);
        Log.i(TAG, url);

        String strResult="";
        try {
            URL murl=new URL(url);
            HttpURLConnection uRLConnection = (HttpURLConnection)murl.openConnection();
            uRLConnection.connect();
            InputStream is=uRLConnection.getInputStream();
            BufferedReader br=new BufferedReader(new InputStreamReader(is));
            String tmpstr;
            while ((tmpstr=br.readLine())!=null){
                strResult+=tmpstr;
            }
            is.close();
            br.close();
            uRLConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json=new JSONObject(strResult);
            if (json.getInt("errorNo") == 0) {
                Log.i(TAG, "verifyDeveloperPayload true");
                return true;
            }else{
                Log.e(TAG ,json.getString("errorMsg") );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the consumption to the server and, when errorNo is 0, reads data.riki as the coin
     * amount to credit. The credit is queued on the GL thread, so RikiCoinValueAdd runs there
     * after this method has returned true.
     */
    public boolean consumeFinishedPlat(IabResult result, Purchase purchase) {
        String md5 = StringUtils.getMD5(purchase.getDeveloperPayload() + "CONSUME_SUCCESS_KEY_PLACEHOLDER");
        String url=String.format("%s?type=google_play_payment&name=consume_success&order_id=%s&key=%s",platapi,purchase.getDeveloperPayload(),md5);
        Log.i(TAG, "consumeFinishedPlat" + url);

        HttpGet httpRequest = new HttpGet(url);
        String strResult = "";
        try {
            // 请求HttpClient，取得HttpResponse
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 取得返回的字符串
                strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.i(TAG, "consumeFinishedPlat"+strResult);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject json=new JSONObject(strResult);
            if (json.getInt("errorNo") == 0) {
                final Double riki= json.getJSONObject("data").getDouble("riki");
                Log.i(TAG, riki+"");
                ((RikiPoker)mContext).mGLSurfaceView.queueEvent(new Runnable(){
                    public void run() {
                    RikiCoinValueAdd( purchase.getSku(), (double)riki );
                    }});
                return  true;
            }else{
                Log.e(TAG ,json.getString("errorMsg") );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean purchaseFinishedPlat(IabResult result, Purchase purchase) {

        return verifyDeveloperPayload(purchase);
    }

    /**
     * Must be called from the activity's onActivityResult; returns false when the helper was never
     * created, telling the caller the result was not handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // pass on the activity result to the helper for handling
        Log.d(TAG, "handleActivityResult(" + requestCode+","+ resultCode+"," + data +",mHelper "+mHelper);
        if (mHelper == null)
            return false;

        else {
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }    }

    // Showing the user an error message.
    void complain(final String message) {
        // Logs right away but posts the dialog through mHandler, so listeners on any thread can
        // call this.
        Log.e(TAG, message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alert(message);
            }
        });
    }

    /**
     * Must run on a thread with a looper because it builds and shows a dialog; complain arranges
     * that.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Lets the queue release its resources before the billing helper is disposed.
     */
    public void onDestory() {
        if(iabTransQueue!=null){iabTransQueue.onDestory();}
        if (mHelper != null)
            mHelper.dispose();
    }
}

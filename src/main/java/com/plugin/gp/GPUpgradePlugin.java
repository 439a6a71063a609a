/*
 * Asks a server whether a newer app version exists and, when the reply's errorNo is 0, passes the
 * returned update fields to UpdateManager. The constructor stores the activity in a static
 * instance, and the static methods read that instance or the data map it creates, so an object
 * must be constructed before checkUpgrade runs. checkUpgrade records the channel id, then a worker
 * thread builds the query URL, fetches and parses the JSON reply into static fields and the map,
 * and posts to the static handler, which then creates UpdateManager.
 */
package com.plugin.gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldevia.RikiPoker.R;
import com.rk.update.Config;
import com.rk.update.NetworkTool;
import com.rk.update.UpdateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPUpgradePlugin {
    
    private Activity activity;
    private static GPUpgradePlugin instance;
    
    /**
     * Must run before any static method, because those methods dereference instance.activity or
     * use the data map created here.
     */
    public GPUpgradePlugin(Activity activity){
    	this.activity = activity;
    	data = new HashMap<String,String>();
    	instance = this;
    }
    
    
    public void onCreate(Bundle savedInstanceState){
    	mHandler=new Handler();
    }
    
    static int isforceupdate;
    static String vname;
    static int newVerCode;
    static int vercode;
    static int retcode;
    /**
     * Default client id, used in the query URL until checkUpgrade replaces it with the parsed
     * CLIENT_ID resource.
     */
    static int clientid=3;
    /**
     * Shared with UpdateManager. It holds "channelid", plus forceUpdate, verUrl, verContent,
     * verName and forceOffline after a successful reply. Entries from an earlier check stay unless
     * a later one overwrites them.
     */
    static HashMap<String,String> data;
    
    
    public static boolean checkUpgrade(){
    	// parseInt throws NumberFormatException to the caller if the resource is not a decimal
    	// integer; in that case no channelid is stored and no check starts.
    	clientid=Integer.parseInt(instance.activity.getString(R.string.CLIENT_ID));
        data.put("channelid", String.valueOf(clientid));
        return checkRikiUpgrade();
    }
    
    /**
     * Builds a JSON object with verStr (version name) and verCode (version code). It returns an
     * empty string if JSONObject rejects a value.
     */
    public static String getCurrentVersion()
        {
    	String str ="";
        JSONObject json = new JSONObject();
        try
            {
            json.put("verStr", Config.getVerName(instance.activity));
            json.put("verCode", Config.getVerCode(instance.activity));
            str = json.toString();
            }
        catch (JSONException e)
            {
            e.printStackTrace();
            }
        
        return str;
        }
    
    public static boolean checkRikiUpgrade() {
    	Log.e("update","update import");
		try {
			// The network request runs on this thread, not the caller's. Its outcome arrives later
			// through handler, so the false returned below carries no information about updates.
			new Thread() {
				public void run() {
					vname=Config.getVerName(instance.activity);
					Log.e("update","vname=" + vname);
					// The message is sent whenever errorNo could be read, even when it is nonzero;
					// the handler then filters on retcode.
					if (getServerVerCode()) {
						vercode = Config.getVerCode(instance.activity);
						Log.e("update","vercode=" + vercode);
						handler.sendEmptyMessage(0);
					}
				}
				
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
 
	private static UpdateManager mUpdateManager;
	/**
	 * Built with the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that initializes this class. UpdateManager is therefore created there, not on the
	 * worker thread.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.e("handleMessage","in<"+retcode+">");
			if (retcode==0) {
				Log.e("handleMessage","retcode=0");
				mUpdateManager = new UpdateManager(instance.activity,data);
				mUpdateManager.checkUpdateInfo();
			}
		}
	};
    

	private static String getUpdateUrl() {
		// For example, with admin base B, clientid 3 and vname "1.0", this gives
		// B?type=client&name=version&client_id=3&version=1.0.
		String url=instance.activity.getString(R.string.RIKI_POKER_ADMIN)+ "?type=client&name=version"+"&client_id="+clientid+"&version=" + vname;
		Log.e("update","getUpdateUrl="+url);
		return url;
	}
 
	/**
	 * Returns false if the fetch fails, the reply is not a JSON object, or errorNo is missing.
	 * When errorNo is 0, any missing data field or a non-integer forceUpdate also gives false.
	 * Otherwise it returns true and leaves the parsed code in retcode.
	 */
	private static boolean getServerVerCode() {
		try {
			Log.e("update","getServerVerCode start");
    		String verjson =NetworkTool.connServerForResult(getUpdateUrl());
    		Log.e("update","getServerVerCode="+verjson);
			JSONObject obj = new JSONObject(verjson);
			try {
				retcode = obj.getInt("errorNo");
				if(retcode==0){
	            JSONObject objdata = obj.getJSONObject("data");
	            // forceUpdate is parsed before any put, so a non-numeric value adds nothing to
	            // data.
	            isforceupdate =  Integer.parseInt(objdata.getString("forceUpdate"));
	            data.put("forceUpdate",objdata.getString("forceUpdate"));
	            data.put("verUrl",objdata.getString("verUrl"));
	            data.put("verContent", objdata.getString("verContent"));
	            data.put("verName", objdata.getString("verName"));
	            data.put("forceOffline", objdata.getString("forceOffline"));
	            Log.e("update","ServerVer="+newVerCode);
				}
				return true;
			} catch (Exception e) {
				newVerCode = -1;
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
    
	private Handler mHandler;
	private Runnable showUpdate = new Runnable() {

		@Override
		public void run(){
			new AlertDialog.Builder(activity)
					.setIcon(R.drawable.icon)
					.setTitle("Update Available")
					.setMessage("An update for is available!\\n\\nOpen Android Market and see the details?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									String appID = activity.getString(R.string.facebook_id);
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
											+ appID));
									activity.startActivity(intent);

									dialog.cancel();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.show();

		}
	};
}

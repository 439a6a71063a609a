/*
 * Supplies device and app facts through static methods that read the single stored instance, so
 * one DevicePlugin must be constructed first. Construction sends three configuration resources as
 * a JSON string to native code through nativeCallback, so the native library providing it must
 * already be loaded. getUUID returns an identifier kept in a preferences file. On the first call
 * it computes the identifier from the Wi-Fi MAC (or Android ID), then the telephony device id,
 * then the build serial. Clipboard writes are posted to a handler, and the version name is cached
 * after its first lookup.
 */
package com.plugin.rk;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teldevia.RikiPoker.R;

public class DevicePlugin {

	protected static final String PREFS_FILE = "device_id.xml";

	protected static final String PREFS_DEVICE_ID = "device_id";
	
	/**
	 * Empty means not yet read. It stays empty if the package lookup fails, so the next call tries
	 * again.
	 */
	private static String s_appVersion = "";

	private static String GUEST_ID = null;
	private static DevicePlugin instance;
	private Activity activity;
	private static String LOG_TAG = "DevicePlugin";
	/**
	 * Created during class initialization, so it is bound to the looper of that thread;
	 * setClipboardText runs its work there.
	 */
	private static Handler mHandler = new Handler();
	public static native void nativeCallback( String str );

	public DevicePlugin(Activity activity) {
		this.activity = activity;
		instance = this;
		
		// Builds the JSON by plain concatenation, e.g.
		// {"CLIENT_ID":"3","RIKI_POKER_ADMIN":"…","DEFAULT_LAN":"…"} with each value copied from
		// its string resource.
		String str="{\"CLIENT_ID\":\""+activity.getString(R.string.CLIENT_ID)+"\",\"RIKI_POKER_ADMIN\":\""+activity.getString(R.string.RIKI_POKER_ADMIN)+"\",\"DEFAULT_LAN\":\""+activity.getString(R.string.DEFAULT_LAN)+"\"}";
		Log.v(LOG_TAG, str);
		nativeCallback(str);
	}

	/**
	 * A stored value always wins, so the id stays the same across launches even if the hardware
	 * values change later. Only the first computation reaches the fallback chain.
	 */
	public static String getUUID() {
		SharedPreferences prefs = instance.activity.getSharedPreferences(PREFS_FILE, 0);
		String id = prefs.getString(PREFS_DEVICE_ID, null);

		if (id != null) {
			// Use the ids previously computed and stored in the prefs file
			GUEST_ID = id;

		} else {

			if (instance.getLocalMacAddress() != null) {
				GUEST_ID = instance.getLocalMacAddress();
			}			
			else if (instance.getMyUUID() != null) {
				GUEST_ID = instance.getMyUUID();

			} 
			else if (instance.getSerialNumber() != null) {
				GUEST_ID = instance.getSerialNumber();
			}
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString(PREFS_DEVICE_ID, GUEST_ID.toString()).commit();
		}
        Log.v("JniImplements", GUEST_ID);
		return GUEST_ID;
	}
   public static String getName()
   {
      return getUUID();
   }

	public static void setClipboardText(String text)
	{
		// The clipboard call is posted to mHandler rather than run on the caller's thread; the
		// text is set later, after this method has returned.
		mHandler.post(new Runnable() {
		    @Override
		    public void run() {
                ClipboardManager cmb = (ClipboardManager) instance.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
		    }
		});
	}

   /**
    * Returns true as soon as any network reports isAvailable, which does not require it to be
    * connected. It returns false when the manager is missing or the list is null or empty.
    */
   @SuppressWarnings("deprecation")
   static boolean getIsNetConnected()
   {
      ConnectivityManager connectivity = (ConnectivityManager) instance.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivity == null) {
         Log.w(LOG_TAG, "couldn't get connectivity manager");
      } else {
         NetworkInfo[] info = connectivity.getAllNetworkInfo();
         if (info != null) {
            for (int i = 0; i < info.length; i++) {
               if (info[i].isAvailable()) {
                  Log.d(LOG_TAG, "network is available");
                  return true;
               }
            }
         }
      }
      Log.d(LOG_TAG, "network is not available");
      return false;
   }

	/**
	 * 获取Mac
	 */
	private String getLocalMacAddress() {

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
		String macAdress = info.getMacAddress();
		// Android 6 and later give every app the same placeholder MAC; the device's Android ID
		// stands in for it
		if ("02:00:00:00:00:00".equals(macAdress))
			macAdress = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return macAdress;
	}

	/**
	 * 设备识别码
	 */
	private String getMyUUID() {

		// getDeviceId can return null, in which case getUUID moves on to the build serial.
		final TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice;

		tmDevice = tm.getDeviceId();
		return tmDevice;
		
	}

	/**
	 * 获取设备系列号
	 */
	private String getSerialNumber() {
		return Build.SERIAL;
	}

    public static void quitApp() {
        Log.e("DevicePlugin", "quitApp");
        // Ends the whole process at once with status 0, without finishing activities.
        System.exit(0);
    }
 
    public static String appVesion()
    {
    	// Only the first successful lookup reads from PackageManager; later calls return the
    	// cached name.
    	if(s_appVersion.isEmpty()){
	        PackageManager packageManager = instance.activity.getPackageManager();  
	        try {  
	            s_appVersion = packageManager.getPackageInfo(  
	                    instance.activity.getPackageName(), 0).versionName;  
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }
    	}
        return s_appVersion;
    }
    
    public static String getDownloadUrl()
    {
        // Read from resources on every call; nothing is cached here.
        return instance.activity.getString(R.string.DownloadUrl);
    }
 }

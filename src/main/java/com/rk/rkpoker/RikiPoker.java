/*
 * Hosts the Cocos2d-x poker game. It loads the native "game" library, builds the GL surface, and
 * creates the Facebook, upgrade, device, analytics, account, purchase and billing helpers, passing
 * lifecycle callbacks on to them. A static instance set in onCreate lets native code reach the
 * activity and helpers through the static getters. Native code can also open an embedded WebView
 * at a given rectangle, load URLs into it and remove it; each of these steps is posted to the UI
 * thread. Page start, finish and error events go back to native methods on the GL thread, and
 * calls from the page's script reach native methods through the JavaScript bridge.
 */
package com.rk.rkpoker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.rk.account.RkAccountCenter;
import com.rk.lib.iap.RkIAPCenter;
import com.rk.store.IabManager;
import com.rk.update.StringUtils;
import com.teldevia.RikiPoker.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class RikiPoker extends Cocos2dxActivity {
	private static RikiPoker instance = null;
	/**
	 * Holds the last parameters parsed by setParams. A failed parse leaves the previous value,
	 * because the assignment only happens after the constructor succeeds.
	 */
	public static JSONObject json = null;
	protected com.plugin.facebook.FacebookConnectPlugin facebookLoginPlugin = null;//FaceBookLoginPlugin
	protected com.plugin.gp.GPUpgradePlugin gpUpgradePlugin = null;//GPUpgradePlugin
	protected com.plugin.rk.DevicePlugin devicePlugin = null;//Device
	protected com.plugin.gp.LogAnalysisPlugin logAnaPlugin = null;//LogAnalysisPlugin

	static {
		// Runs when the class loads, so the native methods below are bound before any of them is
		// called.
		System.loadLibrary("game");
	}
	
	// implemented in native code
	public native void addPokerCoin(String state,int count);
	public native void pagefinished(int tag,String errUrl);
	public native void pageStarted(int tag,String errUrl);
	
	public native void recvgift(String data);
	public native void getcode(String data,String state);
	public native void tips(String data);
	public native void close(String data);
	
	
	private LinearLayout m_webLayout = null;	
	private WebView m_webView = null;
	private int pagetag = 0;
	
	
	/**
	 * Returns false when the string is not valid JSON, and true after replacing json.
	 */
	public static boolean setParams(String jsonstr)
	{
		try {
			Log.e("RikiPoker", "setParams" + jsonstr);
			json = new JSONObject(jsonstr);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//cocos渲染界面
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// The arguments are red, green, blue, alpha, depth and stencil bits: RGB565 color, no
		// alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static getters read instance, so they only work after this line has run.
		instance = this;
		//保持屏幕一直亮屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		facebookLoginPlugin = new com.plugin.facebook.FacebookConnectPlugin(this);
		facebookLoginPlugin.onCreate(savedInstanceState);
		gpUpgradePlugin = new com.plugin.gp.GPUpgradePlugin(this);
		gpUpgradePlugin.onCreate(savedInstanceState);
		devicePlugin = new com.plugin.rk.DevicePlugin(this);
		logAnaPlugin = new com.plugin.gp.LogAnalysisPlugin(this);
		// container for the web view
		m_webLayout = new LinearLayout(this);
		// A full-screen layer above the GL view; displayWebView adds its web views into it.
		instance.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		//帐号接口初始化
		RkAccountCenter.getInstance().setCocos2dxActivity(this);
		RkAccountCenter.getInstance().setActivityBundle(savedInstanceState);
		//支付接口初始化
		RkIAPCenter.getInstance().setCocos2dxActivity(this);
		RkIAPCenter.getInstance().setActivityBundle(savedInstanceState);
		// Created last, yet onActivityResult and onDestroy call it without a null check, so it
		// must exist before either one runs.
		m_IabManager = new IabManager(this, getString(R.string.GP_PUBLIC_KEY));
	}

	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this,StringUtils.getMetaDataValue(this, "UMS_APPKEY"));
		FlurryAgent.setLogEvents(true);
		RkAccountCenter.getInstance().onActivityStart();
		RkIAPCenter.getInstance().onActivityStart();
		Log.i("state", "RikiPoker::onStart");
	}
	public void onResume(){
		super.onResume();
		facebookLoginPlugin.onResume();
		RkAccountCenter.getInstance().onActivityResume();
		RkIAPCenter.getInstance().onActivityResume();
		Log.i("state", "RikiPoker::onResume");
	}
	protected IabManager m_IabManager = null;
	public static Object getIabManagerObject(){
		return instance.m_IabManager;
	}
	public static Object getFacebookLoginObject(){
		return instance.facebookLoginPlugin;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)   {  
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("RikiPoker", "requestCode=" + requestCode + ";resultCode=" + resultCode);
		// Only request codes 2001 to 2004 reach the Facebook plugin, while every result is also
		// passed to the account center, the purchase center and the billing manager.
		if (requestCode == 2001 ||
				requestCode == 2002 ||
				requestCode == 2003 ||
				requestCode == 2004 ) {
			facebookLoginPlugin.onActivityResult(requestCode, resultCode, data);
		}
		RkAccountCenter.getInstance().onActivityResult(requestCode,resultCode,data);
		RkIAPCenter.getInstance().onActivityResult(requestCode,resultCode,data);
		m_IabManager.handleActivityResult(requestCode, resultCode, data);
	}
	
	public void onPause(){
		super.onPause();
		facebookLoginPlugin.onPause();
		RkAccountCenter.getInstance().onActivityPause();
		RkIAPCenter.getInstance().onActivityPause();
		Log.i("state", "RikiPoker::onPause");
	}
	
	public void onStop()
	{
		super.onStop();
    	RkAccountCenter.getInstance().onActivityStop();
		RkIAPCenter.getInstance().onActivityStop();
    	Log.i("state", "RikiPoker::onStop");
	}
		
	public void onDestroy()
	{
		super.onDestroy();
		FlurryAgent.onEndSession(this);
		facebookLoginPlugin.onDestory();
		RkAccountCenter.getInstance().onActivityDestroy();
		RkIAPCenter.getInstance().onActivityDestroy();
		m_IabManager.onDestory();
		Log.i("state", "RikiPoker::onDestroy");
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookLoginPlugin.onSaveInstanceState(outState);
		
	}
	
	public static Object getJavaActivity(){
		return instance;
	}
	
	@SuppressWarnings("static-access")
	public void displayWebView(final int x,final int y,final int width,final int height)
	{
		// Used only for the log line below.
		final String p = x+" "+y +" " +width +" "+ height; 
		Log.e("RikiPoker", "displayWebView "+p);
		runOnUiThread(new Runnable() {
			
			@SuppressLint("SetJavaScriptEnabled") @Override
			public void run() {
				// Each call makes a new WebView, and m_webView points at the newest one, so
				// updateURL, removeWebView and excute act on that view only.
				m_webView = new WebView(instance);
				m_webLayout.addView(m_webView);
				// The layout gave the view LinearLayout params when it was added, so the cast
				// holds. With x = 100 and y = 50, the view's top-left corner sits 100 px right and
				// 50 px down inside the layer.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
				linearParams.leftMargin = x;
				linearParams.topMargin = y;
				linearParams.width = width;
				linearParams.height = height;
				
				m_webView.setLayoutParams(linearParams);
				m_webView.getSettings().setJavaScriptEnabled(true);
				// A fully transparent background lets the game show through around the page
				// content.
				m_webView.setBackgroundColor(0x00000000);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setAppCacheEnabled(false);
				m_webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY); 
				m_webView.setVerticalScrollBarEnabled(false);
				m_webView.setHorizontalScrollBarEnabled(false);
	            // 让webview支持缩放
				
				m_webView.getSettings().setUseWideViewPort(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setAppCacheEnabled(false);
				

				
				m_webView.setWebChromeClient(new ChromeClient());
				
				
				// The same bridge is registered under two names, so the page can call its methods
				// as either jscallback or activitycallback.
				m_webView.addJavascriptInterface(new JavaScriptInterface(), "jscallback");
				m_webView.addJavascriptInterface(new JavaScriptInterface(),"activitycallback");
				
				
				m_webView.setWebViewClient(new WebViewClient(){

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// only the site that the game opened keeps the web view and its script
						// bridge; links to any other site open in the browser
						if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost()))
							return  false;
						// Returning true stops the WebView from loading the link itself, so it
						// opens only in the external viewer.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					}
					// Carries the URL and the event kind to the GL thread, so pageStarted and
					// pagefinished run on the game's thread with pagetag as the tag.
					class WebviewRunnable implements Runnable
					{
						public String url;
						public boolean isStart ;
				        public WebviewRunnable(String _url, boolean _isStart)
				        {
				        	url = _url;
				        	isStart = _isStart;
				        }
						@Override
						public void run() {
							 
							if (isStart)
								instance.pageStarted(pagetag,url);
							else 
								instance.pagefinished(pagetag,url);
						}
						
					}
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						 
						WebviewRunnable beginrunnable = new WebviewRunnable(url,true);
						runOnGLThread(beginrunnable);
						
						
					}
					 
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						
						WebviewRunnable endrunnable = new WebviewRunnable(url,false);
						runOnGLThread(endrunnable);
						
						
					}
				

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						// A load error is reported to native code as a finished page, with the
						// failing URL in place of the loaded one.
						WebviewRunnable endrunnable = new WebviewRunnable(failingUrl,false);
						runOnGLThread(endrunnable);
					}
					
				});
				
			}
		});
	}
	
	/**
	 * Loads into m_webView on the UI thread, so it works only after a displayWebView runnable has
	 * run. Because both are posted to the same thread, one posted earlier runs first.
	 */
	public void updateURL(final String url)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_webView.loadUrl(url);
				
			}
		});
	}
	
	public void removeWebView()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Takes the view out of the layer, but m_webView still refers to it afterward.
				m_webLayout.removeView(m_webView);
				
			}
		});
	}
	
	
	final class ChromeClient extends WebChromeClient{
		
		/**
		 * Alerts are logged and confirmed at once, so no dialog appears and the page's script
		 * carries on.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {  
            Log.d("RikiPoker", message);
            result.confirm();
            return true;
        } 
	}
	
	final class JavaScriptInterface {  
		  
        JavaScriptInterface() {  
        }  
        
        @android.webkit.JavascriptInterface
        public void recvgift(String json){
        	Log.e("jscallback:recvgift", json);
        	instance.recvgift(json);  
        }
        
        @android.webkit.JavascriptInterface
        public void getcode(String code,String state){
        	Log.e("jscallback:getcode", code+";" + state);
        	instance.getcode(code,state);  
        }
        
        @android.webkit.JavascriptInterface
        public void tips(String tips){
        	Log.e("jscallback:tips", tips);
        	instance.tips(tips);  
        }
        
        @android.webkit.JavascriptInterface
        public void close(String result){
        	Log.e("jscallback:close", result);
        	instance.close(result);  
        }
        
        @android.webkit.JavascriptInterface
        public void excute(final String func)
        {
        	// The page's script is run by loading a "javascript:" URL, and that call must happen
        	// on the UI thread, so it is posted to the main looper.
        	Handler handler = new Handler(Looper.getMainLooper());
    		handler.post(new Runnable() {
				
				@Override
				public void run() {
					m_webView.loadUrl("javascript:"+func);
					
				}
			});
        }		
        
        @android.webkit.JavascriptInterface
        public void addPokerCoin(int count){
        	// The native call marks this coin request with the state "activitycallback".
        	instance.addPokerCoin("activitycallback", count);
        	
        	
        }
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and passed to the game renderer on the GL thread, so the
		// activity does not close. Any other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 this.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					getCocos2dxSurfaceView().getCocos2dxRenderer().handleKeyDown(KeyEvent.KEYCODE_BACK);
					
				}
			});
			 
		    return true; 
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	

	
}

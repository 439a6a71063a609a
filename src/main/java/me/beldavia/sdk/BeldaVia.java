package me.beldavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import me.beldavia.sdk.bean.AccountInfo;
import me.beldavia.sdk.bean.PurchaseList;
import me.beldavia.sdk.bean.RechargeList;
import me.beldavia.sdk.bean.UserInfo;
import me.beldavia.sdk.bean.WebRequest;

public class BeldaVia
{
	final private static String TAG = "1MobileSDK";
	
	/* Activity返回代码 */
	final static public int RESULT_CODE_LOGIN_SUCCESS = 100;
	final static public int RESULT_CODE_RECHARGE_SUCCESS = 200;
	final static public int RESULT_CODE_PAY_SUCCESS = 300;
	final static public int RESULT_CODE_PURCHASE_SUCCESS = 400;
	final static public int RESULT_CODE_LOGIN_FAIL = RESULT_CODE_LOGIN_SUCCESS + 10;
	final static public int RESULT_CODE_RECHARGE_FAIL = RESULT_CODE_RECHARGE_SUCCESS + 10;
	final static public int RESULT_CODE_PAY_FAIL = RESULT_CODE_PAY_SUCCESS + 10;
	final static public int RESULT_CODE_PURCHASE_FAIL = RESULT_CODE_PURCHASE_SUCCESS + 10;
	final static public int RESULT_CODE_CANCEL = Activity.RESULT_CANCELED;
	final static public int RESULT_CODE_ERROR = 1000;
	final static public int RESULT_CODE_TOKEN_EXPIRED = 2000;
	
	/**
	 * 登陆1Mobile
	 * @param activity 引用当前activity
	 */
	public static void login(Activity activity)
	{
		loginForResult(activity, 0);
	}
	/**
	 * 登陆1Mobile
	 * @param activity 引用当前activity
	 * @param requestCode 请求代码（在activity中的回调函数onActivityResult里用来同哪个requestCode对应）
	 */
	public static void loginForResult(Activity activity, int requestCode)
	{
		login(activity, requestCode, null, null);
	}
	/**
	 * 登陆1Mobile（LoginListener返回，不需要在回调函数中写方法）
	 * @param activity 引用当前activity
	 * @param loginListener 【登录】监听器
	 */
	public static void login(Activity activity, LoginListener loginListener)
	{
		login(activity, 0, loginListener, null);	
	}
	/**
	 * 登陆1Mobile
	 * @param activity 引用当前activity
	 * @param loginStatusListener 【登录状态】监听器
	 */
	public static void login(Activity activity, LoginStatusListener loginStatusListener)
	{
		login(activity, 0, null, loginStatusListener);
	}
	/**
	 * 登陆1Mobile：
	 * -登陆成功和失败的处理，可使用【登录状态】监听器检查登录状态，也可使用【登录】监听器获得登录信息
	 * -没有【登录】监听器时，要在activity里写回调函数
	 * @param activity 引用当前activity
	 * @param loginListener 【登录】监听器
	 * @param loginStatusListener 【登录状态】监听器
	 */
	public static void login(Activity activity, LoginListener loginListener, LoginStatusListener loginStatusListener)
	{
		login(activity, 0, loginListener, loginStatusListener);
	}
	/**
	 * 登陆1Mobile
	 * @param activity 引用当前activity
	 * @param requestCode 请求代码（在activity回调函数onActivityResult里用来同哪个requestCode对应）
	 * @param loginListener 【登录】监听器
	 * @param loginStatusListener 【登录状态】监听器
	 */
	private static void login(Activity activity, int requestCode, LoginListener loginListener, LoginStatusListener loginStatusListener)
	{
		PivotActivity.setLoginListener(loginListener);
		Intent intent = new Intent(activity, PivotActivity.class);
		intent.putExtra("URL", "https://openapi.1mobile.com/topupapi/user_login/");
		Params loginParams = new Params();
		loginParams.put("language", SdkUtil.getLanguage(activity));
		loginParams.put("device_id", SdkUtil.getDeviceId(activity));
		loginParams.put("client_id", SdkUtil.getClientId(activity));
		loginParams.put("client_secret", SdkUtil.getClientSecret(activity));
		intent.putExtra("ARGS", loginParams);

		if (hasToken(activity))
		{
			WebRequest webRequest = new WebRequest();
			webRequest.setUrl(intent.getStringExtra("URL"));
			webRequest.setArgs(loginParams);
			webRequest.setRequestType(0);
			SdkUtil.setPendingRequest(webRequest);
			isLogin(activity, loginListener, loginStatusListener);
		}
		else
		{
			if (loginListener != null)
				//实现了【登录】监听器，不需要在回调方法里处理，已经封装
				activity.startActivity(intent);
			else
				//没有实现【登录】监听器，需要在回调方法里处理
				activity.startActivityForResult(intent, requestCode);
		}
	}
	/**
	 * 获得用户信息
	 * @param context 引用当前activity
	 * @return 用户信息
	 */
	public static UserInfo getUserInfo(Context context)
	{
		if (isLogin(context) == true)
		{
			String token = SdkUtil.getToken(context);
			return (ApiClient.getUserInfo(token));
		}
		else
			Log.d(TAG, "Could not complete before login");
		
		return (null);
	}
	/**
	 * 获得账户信息
	 * @param context 引用当前activity
	 * @return 账户信息
	 */
	public static AccountInfo getAccountInfo(Context context)
	{
		if (isLogin(context) == true)
		{
			String token = SdkUtil.getToken(context);
			return (ApiClient.getAccountInfo(token));
		}
		else
			Log.d(TAG, "Could not complete before login");
		return (null);
	}
	/**
	 * 充值
	 * @param activity 引用当前activity
	 */
	public static void recharge(Activity activity)
	{
		recharge(activity, 0);
	}
	/**
	 * 充值
	 * @param activity 引用当前activity
	 * @param rechargeType 充值方式：普通充值使用0
	 */
	public static void recharge(Activity activity, int rechargeType)
	{
		recharge(activity, rechargeType, null);
	}
	/**
	 * 普通充值
	 * @param activity 引用当前activity
	 * @param rechargeListener 充值监听器
	 */
	public static void recharge(Activity activity, RechargeListener rechargeListener)
	{
		recharge(activity, 0, rechargeListener);
	}
	/**
	 * 充值
	 * @param activity 引用当前activity
	 * @param rechargeType 充值方式：普通充值使用0
	 * @param rechargeListener 充值监听器
	 */
	public static void recharge(Activity activity, int rechargeType, RechargeListener rechargeListener)
	{
		recharge(activity, rechargeType, null, rechargeListener);
	}
	/**
	 * 充值
	 * @param activity 引用当前activity
	 * @param rechargeType 充值方式：普通充值使用0
	 * @param itemId 商店里道具ID，可为null
	 * @param rechargeListener 充值监听器
	 */
	public static void recharge(Activity activity, int rechargeType, String itemId, RechargeListener rechargeListener)
	{
		PivotActivity.setRechargeListener(rechargeListener);
		Intent intent = new Intent(activity, PivotActivity.class);
		intent.putExtra("URL", "https://openapi.1mobile.com/topupapi/recharge/");
		Params rechargeParams = new Params();
		String token = SdkUtil.getToken(activity);
		rechargeParams.put("language", SdkUtil.getLanguage(activity));
		rechargeParams.put("device_id", SdkUtil.getDeviceId(activity));
		rechargeParams.put("oauth_token", token);
		rechargeParams.put("recharge_type", rechargeType);
		if (itemId != null)
			rechargeParams.put("item_id", itemId);
		intent.putExtra("ARGS", rechargeParams);

		WebRequest webRequest = new WebRequest();
		webRequest.setUrl(intent.getStringExtra("URL"));
		webRequest.setArgs(rechargeParams);
		webRequest.setRequestType(0);
		SdkUtil.setPendingRequest(webRequest);
		
		login(activity, (LoginStatusListener)null);
	}
	/**
	 * 支付
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param money 价格
	 * @param currency 货币种类：如"HKD"为港币
	 */
	public static void pay(Activity activity, String itemId, float money, String currency)
	{
		pay(activity, itemId, money, currency, 1, null);
	}
	/**
	 * 支付
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param money 价格
	 * @param currency 货币种类：如"HKD"为港币
	 * @param customInfo 自定义信息：字符键值对，如{"aaa":"111", "bbb":"222"}，拼成aaa=111&bbb=222
	 */
	public static void pay(Activity activity, String itemId, float money, String currency, Map<String, String> customInfo)
	{
		pay(activity, itemId, money, currency, 1, customInfo);
	}
	/**
	 * 支付
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param money 价格
	 * @param currency 货币种类：如"HKD"为港币
	 * @param payType 支付类型
	 * @param customInfo 自定义信息：字符键值对，如{"aaa":"111", "bbb":"222"}，拼成aaa=111&bbb=222
	 */
	public static void pay(Activity activity, String itemId, float money, String currency, int payType, Map<String, String> customInfo)
	{
		Intent intent = new Intent(activity, PivotActivity.class);
		intent.putExtra("URL", "https://openapi.1mobile.com/topupapi/payment/");
		Params args = new Params();
		args.put("client_id", SdkUtil.getClientId(activity));
		args.put("language", SdkUtil.getLanguage(activity));
		args.put("device_id", SdkUtil.getDeviceId(activity));
		args.put("item_id", itemId);
		args.put("money", money);
		args.put("currency", currency);
		args.put("pay_type", payType);

		if (customInfo != null && !customInfo.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : customInfo.entrySet())
			{
				sb.append("&");
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
			}
			args.put("custom", sb.substring(1));
		}
		
		intent.putExtra("ARGS", args);
		activity.startActivityForResult(intent, 0);
	}
	/**
	 * 购买
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param itemName 道具名称
	 * @param itemPrice 道具价格（整数）
	 */
	public static void purchase(Activity activity, String itemId, String itemName, int itemPrice)
	{
		purchase(activity, itemId, itemName, itemPrice, 0, null);
	}
	/**
	 * 购买
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param itemName 道具名称
	 * @param itemPrice 道具价格（整数）
	 * @param customInfo 自定义信息：字符键值对，如{"aaa":"111", "bbb":"222"}，拼成aaa=111&bbb=222
	 */
	public static void purchase(Activity activity, String itemId, String itemName, int itemPrice, Map<String, String> customInfo)
	{
		purchase(activity, itemId, itemName, itemPrice, 0, customInfo);
	}
	/**
	 * 购买
	 * @param activity 引用当前activity
	 * @param itemId 商店里道具ID
	 * @param itemName 道具名称
	 * @param itemPrice 道具价格（整数）
	 * @param rechargeType 充值类型：普通充值使用0
	 * @param customInfo 自定义信息：字符键值对，如{"aaa":"111", "bbb":"222"}，拼成aaa=111&bbb=222
	 */
	public static void purchase(Activity activity, String itemId, String itemName, int itemPrice, int rechargeType, Map<String, String> customInfo)
	{
		Intent intent = new Intent(activity, PivotActivity.class);
		intent.putExtra("URL", "https://openapi.1mobile.com/topupapi/purchase/");
		Params args = new Params();
		args.put("oauth_token", SdkUtil.getToken(activity));
		args.put("item_id", itemId);
		args.put("item_name", itemName);
		args.put("item_price", itemPrice);
		args.put("recharge_type", rechargeType);
		args.put("language", SdkUtil.getLanguage(activity));
		args.put("device_id", SdkUtil.getDeviceId(activity));

		if (customInfo != null && !customInfo.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : customInfo.entrySet())
			{
				sb.append("&");
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
			}
			args.put("custom", sb.substring(1));
		}
		
		intent.putExtra("ARGS", args);
		intent.putExtra("REQUEST_TYPE", 1);

		WebRequest webRequest = new WebRequest();
		webRequest.setUrl(intent.getStringExtra("URL"));
		webRequest.setArgs(args);
		webRequest.setRequestType(1);
		SdkUtil.setPendingRequest(webRequest);
		
		login(activity, (LoginStatusListener)null);
	}
	/**
	 * 检查购买状态
	 * @param context 引用当前activity
	 * @param itemId 道具ID
	 * @return 购买状态：未登录时返回50000
	 */
	public static int checkPurchase(Context context, String itemId)
	{
		if (isLogin(context) == true)
		{
			String token = SdkUtil.getToken(context);
			return (ApiClient.checkPurchase(token, itemId));
		}
		else
			Log.d(TAG, "Could not complete before login");
		
		return (50000);
	}
	/**
	 * 获得充值历史记录
	 * @param context 引用当前activity
	 * @param offset 开始位置
	 * @return 充值历史记录
	 */
	public static RechargeList getRechargeList(Context context, int offset)
	{
		if (isLogin(context) == true)
		{
			String token = SdkUtil.getToken(context);
			return (ApiClient.getRechargeList(token, offset));
		}
		else
			Log.d(TAG, "Could not complete before login");
		return (null);
	}
	/**
	 * 获得购买历史记录
	 * @param context 引用当前activity
	 * @param offset 开始位置
	 * @return 购买历史记录
	 */
	public static PurchaseList getPurchaseList(Context context, int offset)
	{
		if (isLogin(context) == true)
		{
			String token = SdkUtil.getToken(context);
			return (ApiClient.getPurchaseList(token, offset));
		}
		else
			Log.d(TAG, "Could not complete before login");
		return (null);
	}
	/**
	 * 注销
	 * @param context 引用当前activity
	 */
	public static void logout(Context context)
	{
		SdkUtil.logout(context);
	}
	/**
	 * 是否已登录
	 * @param context 引用当前activity
	 * @return 是否已登录
	 */
	public static boolean isLogin(Context context)
	{
		return (SdkUtil.isLogin(context));
	}
	/**
	 * 使用服务器验证是否登录
	 * @param activity 引用当前activity
	 * @param loginListener 【登录】监听器，没有时传null
	 * @param loginStatusListener 【登录状态】监听器
	 */
	public static void isLogin(Activity activity, LoginListener loginListener, LoginStatusListener loginStatusListener)
	{
		PivotActivity.setLoginStatusListener(loginStatusListener);

		Intent intent = new Intent(activity, PivotActivity.class);
		intent.putExtra("URL", "https://openapi.1mobile.com/topupapi/auth_check/");
		Params args = new Params();
		args.put("oauth_token", SdkUtil.getToken(activity));
		args.put("language", SdkUtil.getLanguage(activity));
		args.put("device_id", SdkUtil.getDeviceId(activity));
		intent.putExtra("ARGS", args);
		intent.putExtra("REQUEST_TYPE", 2);

		if (loginListener != null)
			//实现了【登录】监听器，不需要在回调方法里处理，已经封装
			activity.startActivity(intent);
		else
			//没有实现【登录】监听器，需要在回调方法里处理
			activity.startActivityForResult(intent, 0);
	}
	/**
	 * 获得用户名
	 * @param context 引用当前activity
	 * @return 用户名
	 */
	public static String getUserName(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("me.beldavia.android.ACCESS_TOKEN", 0);
		return (prefs.getString("user_name", ""));
	}
	/**
	 * 获得Token值
	 * @param context 引用当前activity
	 * @return Token值
	 */
	public static String getToken(Context context)
	{
		return (SdkUtil.getToken(context));
	}
	/**
	 * 是否已有Token值（本地缓存Token无需及时验证Token是否过期）
	 * @param context 引用当前activity
	 * @return 是否已有Token值
	 */
	public static boolean hasToken(Context context)
	{
		String token = getToken(context);
		if (token != null && token.length() > 0)
			return (true);
		return (false);
	}
}

/*
 * Stand-in for the BeldaVia SDK's server API: there is no BeldaVia server here, so it answers
 * as for a user who has nothing: no user or account info, no lists, nothing purchased.
 */
package me.beldavia.sdk;

import me.beldavia.sdk.bean.AccountInfo;
import me.beldavia.sdk.bean.PurchaseList;
import me.beldavia.sdk.bean.RechargeList;
import me.beldavia.sdk.bean.UserInfo;

public class ApiClient {
	public static UserInfo getUserInfo(String token) {
		return null;
	}

	public static AccountInfo getAccountInfo(String token) {
		return null;
	}

	public static int checkPurchase(String token, String itemId) {
		return 0; // not purchased
	}

	public static RechargeList getRechargeList(String token, int offset) {
		return null;
	}

	public static PurchaseList getPurchaseList(String token, int offset) {
		return null;
	}
}

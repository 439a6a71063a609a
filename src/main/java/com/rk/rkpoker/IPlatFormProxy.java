/*
 * Declares a platform account bridge that logs in, loads the user's info and returns it as
 * PlatUserInfo.
 */
package com.rk.rkpoker;

public interface IPlatFormProxy {

	public PlatUserInfo getUserInfo();

	public void loginPlatForm();

	public void loadUserInfo();
	
}

/*
 * Carries login requests as handler messages. Each sendAccountMessage variant builds a Message
 * whose what is the given code, with an optional Bundle of string pairs. handleMessage acts only
 * on LoginAccountHandler: it reads the class name under the "name" key and calls
 * RkAccountCenter.loginAccount. Any other code is ignored.
 */
package com.rk.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RkAccountHandler extends Handler {

	public static final int LoginAccountHandler = 1;
	public static final String LoginClassName = "name";

	/**
	 * The no-argument constructor binds to the current thread's looper, so logins queued here run
	 * on that thread.
	 */
	public RkAccountHandler() {
	}

	public void sendAccountMessage(int accountHandle,
			HashMap<String, String> mapValue) {
		Message msg = new Message();
		msg.what = accountHandle;
		// With a null map, the message is sent with no data.
		if (mapValue != null) {
			Bundle bundle = new Bundle();
			Set<String> keys = mapValue.keySet();
			Iterator<String> ite = keys.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				String value = mapValue.get(key);
				bundle.putString(key, value);
			}

			msg.setData(bundle);
		}
		this.sendMessage(msg);
	}

	public void sendAccountMessage(int accountHandle) {
		Message msg = new Message();
		msg.what = accountHandle;
		this.sendMessage(msg);
	}

	public void sendAccountMessage(int accountHandle, String key, String value) {
		Message msg = new Message();
		msg.what = accountHandle;
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		this.sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		if (LoginAccountHandler == msg.what) {
			// Expects the name stored by the key/value overload, which is how loginAccountByName
			// sends it.
			String className = (String) (msg.getData().get(LoginClassName));
			RkAccountCenter.getInstance().loginAccount(className);

		}
	}
}

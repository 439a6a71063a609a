/*
 * Stand-in for the Facebook SDK's RequestAsyncTask (no registry serves the SDK): there is no Graph
 * server to wait for, so the request runs in a later turn of the main looper, where its callback runs.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	public void execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				request.run();
			}
		});
	}
}

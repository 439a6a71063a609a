/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not here): it shows the view
 * that onCreateView() gives, and runs GL-thread work on that view. No rendering.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	public Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView getCocos2dxSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable r) {
		mGLSurfaceView.queueEvent(r);
	}

	public void setTouchEnabled(boolean enabled) {
		mGLSurfaceView.setEnabled(enabled);
	}
}

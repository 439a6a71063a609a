/*
 * Stand-in for the cocos2d-x engine's GL surface view: a plain view, no rendering. There is no GL
 * thread here, so queued events run on the main looper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}

	public void queueEvent(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public Cocos2dxRenderer getCocos2dxRenderer() {
		return mRenderer;
	}
}

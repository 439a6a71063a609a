/*
 * Stand-in for the engine's display parameters, read from the display.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;

public class Cocos2dxDisplayParams {
	public int screenWidth;
	public int screenHeight;
	public float fontScale;

	public static Cocos2dxDisplayParams getInstance(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Cocos2dxDisplayParams params = new Cocos2dxDisplayParams();
		params.screenWidth = dm.widthPixels;
		params.screenHeight = dm.heightPixels;
		params.fontScale = dm.density;
		return params;
	}
}

/*
 * Stand-in for the engine's display helper.
 */
package org.cocos2dx.lib;

public class Cocos2dxDisplayUtil {
	public static int dip2px(float dpValue, float scale) {
		return (int) (dpValue * scale + 0.5f);
	}
}

/*
 * Stand-in for the cocos2d-x engine's renderer: only the key hand-off to the game (libgame).
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	private static native boolean nativeKeyDown(int keyCode);

	public void handleKeyDown(int keyCode) {
		nativeKeyDown(keyCode);
	}
}

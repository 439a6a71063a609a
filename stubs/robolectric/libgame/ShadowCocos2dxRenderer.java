/* The game's side of the engine renderer's key hand-off (see Game). */
package libgame;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cocos2dxRenderer.class)
public class ShadowCocos2dxRenderer {
	@Implementation protected static boolean nativeKeyDown(int keyCode) {
		Game.call("Cocos2dxRenderer.nativeKeyDown", keyCode);
		return true;
	}
}

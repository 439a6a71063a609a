/* The game's side of FacebookConnectPlugin's natives (see Game). */
package libgame;

import com.plugin.facebook.FacebookConnectPlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of the plugin's methods; each only logs its call under the tag
 * game.
 */
@Implements(FacebookConnectPlugin.class)
public class ShadowFacebookConnectPlugin {
	@Implementation protected static void cancelRequest(int cbIndex) { Game.call("FacebookConnectPlugin.cancelRequest", cbIndex); }
	@Implementation protected static void postRKBack(String result) { Game.call("FacebookConnectPlugin.postRKBack", result); }
	@Implementation protected static void nativeCallback(int cbIndex, String result) { Game.call("FacebookConnectPlugin.nativeCallback", cbIndex, result); }
}

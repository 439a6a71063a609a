/* The game's side of RkAccountCenter's natives (see Game). */
package libgame;

import com.rk.account.RkAccountCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of the class's methods, and each call only logs one line.
 */
@Implements(RkAccountCenter.class)
public class ShadowRkAccountCenter {
	@Implementation protected static void onLoginFinished(int retCode, String errorString) { Game.call("RkAccountCenter.onLoginFinished", retCode, errorString); }
	@Implementation protected static void onLogoutFinished() { Game.call("RkAccountCenter.onLogoutFinished"); }
}

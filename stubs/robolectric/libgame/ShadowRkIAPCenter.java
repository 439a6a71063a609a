/* The game's side of RkIAPCenter's natives (see Game). */
package libgame;

import com.rk.lib.iap.RkIAPCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of the class's methods; each only logs its name and arguments.
 */
@Implements(RkIAPCenter.class)
public class ShadowRkIAPCenter {
	@Implementation protected static void onSetupIAPFinished(int nCode, String errorMsg) { Game.call("RkIAPCenter.onSetupIAPFinished", nCode, errorMsg); }
	@Implementation protected static void onPurchaseFinished(int nRiki, String errorMsg) { Game.call("RkIAPCenter.onPurchaseFinished", nRiki, errorMsg); }
	@Implementation protected static void onConsumeFinished(int nCode, String errorMsg) { Game.call("RkIAPCenter.onConsumeFinished", nCode, errorMsg); }
	@Implementation protected static void onRikiCoinValueAdd(double value) { Game.call("RkIAPCenter.onRikiCoinValueAdd", value); }
}

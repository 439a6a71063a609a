/* The game's side of IabManager's natives (see Game). */
package libgame;

import com.rk.store.IabManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of the manager's methods; each only logs its call and arguments
 * for Game.received().
 */
@Implements(IabManager.class)
public class ShadowIabManager {
	@Implementation protected void IabSetupFinished(int responseCode) { Game.call("IabManager.IabSetupFinished", responseCode); }
	@Implementation protected void PurchaseFinished(String sku, int responseCode) { Game.call("IabManager.PurchaseFinished", sku, responseCode); }
	@Implementation protected void ConsumeFinished(String sku, int responseCode) { Game.call("IabManager.ConsumeFinished", sku, responseCode); }
	@Implementation protected void RikiCoinValueAdd(String sku, double value) { Game.call("IabManager.RikiCoinValueAdd", sku, value); }
}

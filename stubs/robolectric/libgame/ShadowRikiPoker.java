/* The game's side of RikiPoker's natives (see Game). */
package libgame;

import com.rk.rkpoker.RikiPoker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these in place of the activity's methods of the same signature; each only logs
 * its call and arguments for Game.received().
 */
@Implements(RikiPoker.class)
public class ShadowRikiPoker extends ShadowActivity {
	@Implementation protected void addPokerCoin(String state, int count) { Game.call("RikiPoker.addPokerCoin", state, count); }
	@Implementation protected void pagefinished(int tag, String url) { Game.call("RikiPoker.pagefinished", tag, url); }
	@Implementation protected void pageStarted(int tag, String url) { Game.call("RikiPoker.pageStarted", tag, url); }
	@Implementation protected void recvgift(String data) { Game.call("RikiPoker.recvgift", data); }
	@Implementation protected void getcode(String data, String state) { Game.call("RikiPoker.getcode", data, state); }
	@Implementation protected void tips(String data) { Game.call("RikiPoker.tips", data); }
	@Implementation protected void close(String data) { Game.call("RikiPoker.close", data); }
}

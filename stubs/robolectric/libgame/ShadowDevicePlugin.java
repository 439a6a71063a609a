/* The game's side of DevicePlugin's natives (see Game). */
package libgame;

import com.plugin.rk.DevicePlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DevicePlugin.class)
public class ShadowDevicePlugin {
	@Implementation protected static void nativeCallback(String str) { Game.call("DevicePlugin.nativeCallback", str); }
}

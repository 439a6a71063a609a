/*
 * Stand-in for the native game (libgame, which System.loadLibrary("game") loads on a phone).
 * Under Robolectric the natives are no-ops; the shadows beside this file stand in for the game's
 * entry points, and each logs "Class.method(arguments)" under the tag "game".
 */
package libgame;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

public final class Game {
	public static final String TAG = "game";

	static void call(String method, Object... args) {
		StringBuilder sb = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, sb.append(')').toString());
	}

	/** What the game has received so far, one call a line. */
	public static List<String> received() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}
}

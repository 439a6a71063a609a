/*
 * The start: plays the phone's part for RikiPoker (there is no device here) under Robolectric. It
 * runs the activity as Android would, create, start, resume, then pause, stop, destroy, with the
 * stand-ins, and prints what the game stand-in and FlurryAgent logged.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rk.rkpoker.RikiPoker;

import libgame.Game;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's looper threads outlive the run: end the program here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		Robolectric.buildActivity(RikiPoker.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(Game.TAG) || item.tag.equals("FlurryAgent")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}

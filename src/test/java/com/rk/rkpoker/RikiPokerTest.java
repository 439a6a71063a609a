/*
 * Checks RikiPoker, the game's main activity, through the calls it makes into the game (as listed
 * by Game.received()) and through Robolectric shadows. It covers the config handed to the game at
 * start, the web view overlay and its two JavaScript interfaces, the back key, analytics logged
 * under the FlurryAgent tag, and the loading view. Tests match Game.received() by contains or by
 * its last entries rather than its whole content.
 */
package com.rk.rkpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.plugin.gp.LogAnalysisPlugin;
import com.rk.lib.loadingview.RkLoadingView;

import java.util.Collections;

import libgame.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RikiPokerTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own built and set-up
	 * activity.
	 */
	private final RikiPoker a = Robolectric.buildActivity(RikiPoker.class).setup().get();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup webLayout() {
		ViewGroup content = a.findViewById(android.R.id.content);
		// The content view holds two children before a loading view is added (see
		// loadingViewCoversTheGame); the second is the layout the web view goes into.
		return (ViewGroup) content.getChildAt(1);
	}

	private WebView showWebView() {
		// The web view is read only after the main looper is idled.
		a.displayWebView(10, 20, 300, 400);
		idle();
		return (WebView) webLayout().getChildAt(0);
	}

	@Test
	public void startHandsTheGameItsConfig() {
		assertTrue(Game.received().contains("DevicePlugin.nativeCallback({\"CLIENT_ID\":\"3\","
				+ "\"RIKI_POKER_ADMIN\":\"http://127.0.0.1:18765/admin/api.php\",\"DEFAULT_LAN\":\"en\"})"));
		assertEquals("onStartSession(FLURRY_APP_KEY_PLACEHOLDER)", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
		assertSame(a, RikiPoker.getJavaActivity());
		assertTrue(RikiPoker.setParams("{\"k\":1}"));
		assertEquals(1, RikiPoker.json.optInt("k"));
		assertFalse(RikiPoker.setParams("{k"));
	}

	@Test
	public void webViewReportsItsPagesToTheGame() {
		WebView web = showWebView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) web.getLayoutParams();
		// displayWebView's four arguments become left margin, top margin, width and height: 10,
		// 20, 300, 400.
		assertEquals("10 20 300 400", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
		assertNotNull(shadowOf(web).getJavascriptInterface("jscallback"));
		assertNotNull(shadowOf(web).getJavascriptInterface("activitycallback"));
		a.updateURL("http://127.0.0.1/page");
		idle();
		assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.test/x"));
		assertEquals("http://other.test/x", shadowOf(a).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().onPageStarted(web, "u1", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "u2");
		// A load error is reported to the game as pagefinished, with the failing URL u3.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "u3");
		idle();
		assertTrue(Game.received().containsAll(java.util.Arrays.asList("RikiPoker.pageStarted(0, u1)",
				"RikiPoker.pagefinished(0, u2)", "RikiPoker.pagefinished(0, u3)")));
		a.removeWebView();
		idle();
		// removeWebView empties the web layout but leaves the layout itself as child 1.
		assertEquals(0, webLayout().getChildCount());
	}

	@Test
	public void pageScriptsReachTheGame() throws InterruptedException {
		WebView web = showWebView();
		RikiPoker.JavaScriptInterface js = (RikiPoker.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jscallback");
		js.recvgift("{gift}");
		js.getcode("c1", "s1");
		js.tips("hi");
		js.close("done");
		js.addPokerCoin(5);
		// The five calls reach the game in the order made; addPokerCoin also names the
		// activitycallback interface.
		assertEquals(java.util.Arrays.asList("RikiPoker.recvgift({gift})", "RikiPoker.getcode(c1, s1)", "RikiPoker.tips(hi)",
				"RikiPoker.close(done)", "RikiPoker.addPokerCoin(activitycallback, 5)"),
				Game.received().subList(Game.received().size() - 5, Game.received().size()));
		// excute is called from another thread, as a page script would; the main looper is idled
		// after the join before the loaded URL is checked.
		Thread page = new Thread(() -> js.excute("f(1)"));
		page.start();
		page.join();
		idle();
		assertEquals("javascript:f(1)", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backKeyGoesToTheGame() {
		// Back returns true and is passed to the game as key code 4; A returns false and, as the
		// last recorded call shows, sends nothing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		idle();
		assertEquals(Collections.singletonList("Cocos2dxRenderer.nativeKeyDown(4)"),
				Game.received().subList(Game.received().size() - 1, Game.received().size()));
	}

	@Test
	public void analyticsReachFlurry() {
		LogAnalysisPlugin.postEvent("e1");
		LogAnalysisPlugin.postTimedEvent("e2", true);
		LogAnalysisPlugin.postEvent("e3", Collections.singletonMap("k", "v"), false);
		LogAnalysisPlugin.onError("e4", "bad", null);
		LogAnalysisPlugin.setUserId("u1");
		LogAnalysisPlugin.setLocation(1.5f, 2.5f);
		StringBuilder got = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			got.append(item.msg).append(';');
		}
		// endsWith, because the session start logged at launch comes before these six entries.
		assertTrue(got.toString().endsWith("logEvent(e1);logEvent(e2, true);logEvent(e3, {k=v}, false);"
				+ "onError(e4, bad, null);setUserId(u1);setLocation(1.5, 2.5);"));
	}

	@Test
	public void loadingViewCoversTheGame() {
		ViewGroup content = a.findViewById(android.R.id.content);
		RkLoadingView.getInstance().showLoading(false);
		idle();
		// showLoading(false) before any show adds no view.
		assertEquals(2, content.getChildCount());
		RkLoadingView.getInstance().showLoading(true);
		idle();
		ProgressBar bar = (ProgressBar) ((ViewGroup) content.getChildAt(2)).getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bar.getLayoutParams();
		// 40 dp in pixels, rounded: density 1.0 gives 40 px, 1.5 gives 60 px.
		int px = (int) (40 * a.getResources().getDisplayMetrics().density + 0.5f);
		assertEquals(px, lp.width);
		// The bar is centred: a 320 px wide screen and a 40 px bar give (320 - 40) / 2 = 140.
		assertEquals((a.getResources().getDisplayMetrics().widthPixels - px) / 2, lp.leftMargin);
		assertEquals((a.getResources().getDisplayMetrics().heightPixels - px) / 2, lp.topMargin);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(a.mGLSurfaceView.isEnabled());
		RkLoadingView.getInstance().showLoading(false);
		idle();
		// Hiding makes the bar INVISIBLE instead of removing it, and re-enables the game's GL
		// surface that showing disabled.
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertTrue(a.mGLSurfaceView.isEnabled());
	}
}

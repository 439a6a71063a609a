/*
 * Robolectric tests that drive FacebookConnectPlugin through the RikiPoker activity and check what
 * reaches the game and the Graph requests. signIn answers the pending login screen by its request
 * code, and got filters recorded game calls and request logs by substring. The tests cover a
 * cancel followed by a sign-in and a reopen from the cache, status and logout dropping the token,
 * shares that wait for login, and a picture upload to a local server that must succeed before
 * anything is posted to the feed.
 */
package com.plugin.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.SessionState;
import com.rk.rkpoker.RikiPoker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import libgame.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import testing.Server;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectPluginTest {
	/**
	 * Clears any session left by an earlier test, so each test starts logged out.
	 */
	@Before
	public void noSession() {
		Session.setActiveSession(null);
	}

	private static RikiPoker launch() {
		// setup() takes the activity through create, start and resume, so the plugin is
		// initialised as it would be in the app.
		return Robolectric.buildActivity(RikiPoker.class).setup().get();
	}

	/** Answers the login screen started with code: a sign-in (token T1, user Ann) or a cancel. */
	private static void signIn(RikiPoker a, int code, boolean ok) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(code, r.requestCode);
		assertEquals("com.facebook.LoginActivity", r.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(r.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? new Intent()
				.putExtra("token", "T1").putExtra("user", "{\"id\":\"42\",\"name\":\"Ann\"}") : null);
		// Runs the main-looper work the result triggers, so callbacks have finished before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lines of the game's FacebookConnectPlugin calls, or of the Graph posts, that contain part. */
	private static List<String> got(String part) {
		List<String> l = new ArrayList<String>(Game.received());
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Request")) l.add(i.msg);
		// Lines keep their order: game calls first, then request logs.
		l.removeIf(s -> !s.contains(part));
		return l;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		assertTrue(until(done));
	}

	@Test
	public void loginCancelThenSignInThenReopenFromCache() {
		RikiPoker a = launch();
		// Login request codes count up within a launch: the canceled attempt is expected on 2001
		// and the next on 2002.
		assertTrue(FacebookConnectPlugin.login(5, "email"));
		signIn(a, 2001, false);
		// A cancel is expected to reach the game as two cancelRequest calls, with 0 and then
		// -1001.
		assertEquals(List.of("FacebookConnectPlugin.cancelRequest(0)", "FacebookConnectPlugin.cancelRequest(-1001)"),
				got("FacebookConnectPlugin"));
		FacebookConnectPlugin.login(5, "email");
		signIn(a, 2002, true);
		List<String> cb = got("nativeCallback(5, {");
		assertEquals(1, cb.size());
		for (String s : new String[] {"\"name\":\"Ann\"", "\"accessToken\":\"T1\"", "\"appId\":\"000000000000000\""})
			assertTrue(cb.get(0), cb.get(0).contains(s));

		// Dropping the active session and launching again checks the reopen from the cached token.
		// No login screen may start, and a further callback with the user must arrive.
		Session.setActiveSession(null);
		RikiPoker b = launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(b).getNextStartedActivityForResult());
		assertTrue(got("nativeCallback(5, {").size() > 1);
		assertEquals("OPENED", FacebookConnectPlugin.getStatus(6));
	}

	@Test
	public void statusAndLogoutDropToken() {
		RikiPoker a = launch();
		FacebookConnectPlugin.login(1, "");
		signIn(a, 2001, true);
		assertEquals("OPENED", FacebookConnectPlugin.getStatus(2));
		FacebookConnectPlugin.clearLoginCache();
		assertEquals("CLOSED", FacebookConnectPlugin.getStatus(2));
		// A fresh Session in CREATED state shows the cached token was removed, not only the active
		// session closed.
		assertEquals(SessionState.CREATED, new Session(a).getState());
		FacebookConnectPlugin.login(1, "");
		signIn(a, 2002, true);
		FacebookConnectPlugin.logout(3);
		assertEquals("CLOSED", FacebookConnectPlugin.getStatus(4));
		assertEquals(SessionState.CREATED, new Session(a).getState());
	}

	@Test
	public void sharesWaitForLoginAndPost() throws Exception {
		RikiPoker a = launch();
		FacebookConnectPlugin p = (FacebookConnectPlugin) RikiPoker.getFacebookLoginObject();
		String pic = File.createTempFile("pic", ".png").getPath();
		Session s = Session.getActiveSession();
		Session.setActiveSession(null);
		// With no active session, both shares refuse at once and return false.
		assertFalse(p.postStory("n", "c", "d", "u"));
		assertFalse(p.postPhoto(pic, "hi"));
		Session.setActiveSession(s);

		// With the launch's session restored, the story is accepted, but nothing reaches me/ until
		// signIn answers the login screen.
		assertTrue(p.postStory("n", "c", "d", "http://p/1.png"));
		assertEquals(List.of(), got("me/"));
		signIn(a, 2001, true);
		List<String> feed = got("me/feed");
		assertEquals(1, feed.size());
		for (String x : new String[] {"name=n", "caption=c", "description=d", "picture=http://p/1.png"})
			assertTrue(feed.get(0), feed.get(0).contains(x));

		assertTrue(p.postPhoto(pic, "hi"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got("me/photos").size());
		assertTrue(got("me/photos").get(0).contains("message=hi"));
	}

	@Test
	public void pictureUploadReachesGameAndFeedOnlyWhenOk() throws Exception {
		RikiPoker a = launch();
		FacebookConnectPlugin.login(1, "");
		signIn(a, 2001, true);
		FacebookConnectPlugin p = (FacebookConnectPlugin) RikiPoker.getFacebookLoginObject();
		String pic = File.createTempFile("pic", ".png").getPath();
		String bad = "{\"errorNo\":1,\"errorMsg\":\"no\"}";
		// Port 0 picks a free port. Paths containing /bad get an error body; any other path gets a
		// success carrying the picture url.
		try (Server srv = new Server(0, r -> r.contains("/bad") ? bad
				: "{\"errorNo\":0,\"data\":{\"style\":\"facebook\",\"url\":\"http://p/2.png\"}}")) {
			p.postPictureRK(pic, "desc", srv.url("/bad"));
			// The error body must appear verbatim in the FacebookPlugin log, and no postRKBack
			// call may reach the game.
			await(() -> ShadowLog.getLogsForTag("FacebookPlugin").stream().anyMatch(i -> bad.equals(i.msg)));
			assertEquals(List.of(), got("postRKBack"));
			p.postPictureRK(pic, "desc", srv.url("/up"));
			await(() -> !got("me/feed").isEmpty());
			// requests.get(1) is the server's second request, the /up upload. It must be a
			// multipart POST with an upfile field.
			assertTrue(srv.requests.get(1).startsWith("POST /up ") && srv.requests.get(1).contains("name=\"upfile\""));
			assertEquals(1, got("postRKBack(").size());
			assertTrue(got("postRKBack(").get(0).contains("http://p/2.png"));
			assertTrue(got("me/feed").get(0).contains("picture=http://p/2.png"));
			assertTrue(got("me/feed").get(0).contains("description=desc"));
		}
	}
}

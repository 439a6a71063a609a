/*
 * Runs JSON HTTP tasks through RkHttpCenter against a local Server. It checks the delegate's
 * reports in order and the raw requests: GET params are URL-encoded onto the existing query, POST
 * params go in the body, a 500 reply reports false with 500 and a non-JSON body reports false with
 * -1.
 */
package com.rk.lib.http;

import static org.junit.Assert.assertEquals;
import static testing.Wait.until;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Server;

@RunWith(RobolectricTestRunner.class)
public class RkHttpCenterTest {
	/**
	 * Delegates may report from other threads, so this list can be read while being added to.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();

	private RkHttpJsonTask task(String url, RkHttpTask.RkHttpTaskType type, String key, String value) {
		RkHttpJsonTask task = new RkHttpJsonTask();
		task.setBaseUrl(url);
		task.setTaskType(type);
		task.addParam(key, value);
		task.setDelegate(task.new Delegate() {
			@Override
			public void didHttpTask(boolean aIsSuccess, int aAppErrorCode, JSONObject jsonResult) {
				results.add(aIsSuccess + " " + aAppErrorCode + " " + jsonResult);
			}
		});
		RkHttpCenter.getInstance().exexcuteTask(task);
		return task;
	}

	private void await(int count) throws InterruptedException {
		// Wait.until idles the main looper between checks for up to 5 s, so delegates posted there
		// also run.
		until(() -> results.size() >= count);
	}

	@Test
	public void queuedTasksRunInOrder() throws Exception {
		try (Server server = new Server(0, r -> r.startsWith("GET /ok") ? "{\"n\":1}"
				: r.startsWith("POST /ok") ? "{\"n\":2}" : r.startsWith("GET /text") ? "not json" : null)) {
			// "2 &c=3" must arrive as 2%20%26c%3D3, not as a second parameter c.
			task(server.url("/ok?a=1"), RkHttpTask.RkHttpTaskType.RkGetTask, "b", "2 &c=3");
			task(server.url("/ok"), RkHttpTask.RkHttpTaskType.RkPostTask, "c", "3");
			await(2);
			assertEquals("[true -1 {\"n\":1}, true -1 {\"n\":2}]", results.toString());
			// The GET line ends in a space because Server appends the empty body.
			assertEquals("[GET /ok?a=1&b=2%20%26c%3D3 , POST /ok c=3]", server.requests.toString());

			task(server.url("/broken"), RkHttpTask.RkHttpTaskType.RkGetTask, "d", "4");
			task(server.url("/text"), RkHttpTask.RkHttpTaskType.RkGetTask, "e", "5");
			await(4);
			assertEquals("[false 500 null, false -1 null]", results.subList(2, 4).toString());
		}
	}
}

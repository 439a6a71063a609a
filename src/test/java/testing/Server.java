package testing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** A server on 127.0.0.1 that plays the game's (or any) server: it records each request as "METHOD uri body" and answers what reply gives it (null answers 500). */
public final class Server implements AutoCloseable {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer http;

	public Server(int port, Function<String, String> reply) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			String req = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			requests.add(req);
			String body = reply.apply(req);
			byte[] out = (body == null ? "error" : body).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(body == null ? 500 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		http.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	/** The requests whose line contains part. */
	public List<String> find(String part) {
		List<String> found = new CopyOnWriteArrayList<String>();
		for (String r : requests) {
			if (r.contains(part)) found.add(r);
		}
		return Collections.unmodifiableList(found);
	}

	@Override
	public void close() {
		http.stop(0);
	}
}

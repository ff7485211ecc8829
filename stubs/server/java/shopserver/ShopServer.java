/*
 * Stand-in for the shop's server (not to be had): a small HTTP server on 127.0.0.1 that answers the
 * app's endpoints under /app (e.g. http://127.0.0.1:18080/app/config.htm) with the app's envelope
 * {"success":true|false,"message":"...","data":...}, from an in-memory state seeded by
 * stubs/server/data/shop.json. It also serves the pictures the data names (/app/img/NAME.png, a
 * generated solid-colour placeholder per name, or an uploaded picture) and the HTML pages of the
 * data's "pages" (by path). Tests start it with ShopServer.start(port); the start command runs main.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public class ShopServer {

	private static final String STOPPER = "shopserver.stopper";
	private static ShopServer running;

	public final State state;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, byte[]> placeholders = new HashMap<>();
	private final AtomicBoolean stopped = new AtomicBoolean();

	private ShopServer(int port) throws IOException {
		state = new State("http://127.0.0.1:" + port + "/app");
		CoreEndpoints.register(this);
		CatalogueEndpoints.register(this);
		AccountEndpoints.register(this);
		OrderEndpoints.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/app/", this::serve);
		http.start();
	}

	/**
	 * Starts the stand-in on the port, or returns the one already running. Each Robolectric sandbox
	 * loads its own copy of this class: a copy started in another sandbox is stopped first (through
	 * the stopper it left in the system properties), so one runs per JVM and the port is free.
	 */
	public static synchronized ShopServer start(int port) {
		if (running == null) {
			Object other = System.getProperties().get(STOPPER);
			if (other instanceof Runnable) {
				((Runnable) other).run();
			}
			try {
				running = new ShopServer(port);
			} catch (IOException e) {
				throw new IllegalStateException("shop server stand-in cannot start on port " + port, e);
			}
			System.getProperties().put(STOPPER, (Runnable) running::stop);
		}
		return running;
	}

	/** Not synchronized: stopping waits for the request under way, which may be waiting for this lock. */
	public void stop() {
		if (stopped.compareAndSet(false, true)) {
			http.stop(0);
		}
		synchronized (ShopServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** Port from the first argument, else the system property stub.port, else 18080. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
		start(port);
		log("shop server stand-in on http://127.0.0.1:" + port + "/app");
	}

	/** Registers an endpoint under its path below /app, e.g. "/config.htm". */
	public void register(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Writes a line to the server's log (standard output). */
	public static void log(String line) {
		System.out.println("[shop] " + line);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/app".length());
		try {
			Endpoint endpoint = endpoints.get(path);
			String page = state.obj("pages") == null ? null : state.obj("pages").getString(path);
			if (endpoint != null) {
				Params p = Params.parse(ex.getRequestURI().getRawQuery(),
						ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
				send(ex, 200, "application/json;charset=UTF-8", answer(endpoint, p));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", picture(path.substring(5)));
			} else if (page != null) {
				send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private byte[] answer(Endpoint endpoint, Params p) {
		JSONObject envelope = new JSONObject(true);
		synchronized (state) {
			try {
				Object result = endpoint.handle(p, state);
				Answer a = result instanceof Answer ? (Answer) result : Answer.ok(result, "操作成功");
				envelope.put("success", true);
				envelope.put("message", a.message);
				envelope.put("data", a.data);
			} catch (Fail f) {
				envelope.put("success", false);
				envelope.put("message", f.getMessage());
			}
		}
		return JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8);
	}

	/** An uploaded picture, or a solid-colour placeholder whose colour comes from the name. */
	private synchronized byte[] picture(String name) throws IOException {
		byte[] uploaded = state.images.get(name);
		if (uploaded != null) {
			return uploaded;
		}
		byte[] png = placeholders.get(name);
		if (png == null) {
			BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ImageIO.write(img, "png", buf);
			png = buf.toByteArray();
			placeholders.put(name, png);
		}
		return png;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

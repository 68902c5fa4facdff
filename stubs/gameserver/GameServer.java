// Stand-in for the game's servers (social HTTP and POTP socket) on loopback, for tests and the
// start run; not part of the app.
package gameserver;

import com.android.vending.billing.PlayBillingStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	/** Every POTP message received, in order. */
	public final List<Vector<Object>> received = Collections.synchronizedList(new ArrayList<Vector<Object>>());
	private final File script;
	private final String socialKey;
	private final HttpServer http;
	private final ServerSocket potp;
	private final Map<Socket, ObjectOutputStream> clients = new ConcurrentHashMap<Socket, ObjectOutputStream>();
	private final Map<String, Integer> uids = new HashMap<String, Integer>(); // HTTP: duid -> uid
	private final Map<String, Long> users = new HashMap<String, Long>(); // POTP: credential -> user id
	private long nextUser = 1000;

	public GameServer(int httpPort, int potpPort, File script, String socialKey) throws IOException {
		this.script = script;
		this.socialKey = socialKey;
		InetAddress lo = InetAddress.getLoopbackAddress();
		potp = new ServerSocket();
		potp.setReuseAddress(true);
		potp.bind(new InetSocketAddress(lo, potpPort));
		try {
			http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		} catch (IOException e) {
			potp.close();
			throw e;
		}
		http.createContext("/social/", this::handle);
		http.start();
		Thread t = new Thread(this::accept, "potp-accept");
		t.setDaemon(true);
		t.start();
	}

	public void close() {
		http.stop(0);
		try {
			potp.close();
			for (Socket s : clients.keySet())
				s.close();
		} catch (IOException ignored) {
		}
	}

	/** Sends the Vector [msg...] to every connected POTP client. */
	public void push(Object... msg) {
		Vector<Object> v = new Vector<Object>(Arrays.asList(msg));
		for (ObjectOutputStream o : clients.values())
			write(o, v);
	}

	public void relogin() {
		push(173, 0, -1, "client_relogin", null);
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring("/social/".length());
		Map<String, String> q = new HashMap<String, String>(); // raw (still encoded) values
		String raw = x.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&"))
			q.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
		int code = 200;
		byte[] body = new byte[0];
		if (path.equals("login") && !socialKey.equals(dec(q.get("social_key"))))
			code = 403;
		else if (path.equals("login")) {
			int uid;
			synchronized (uids) {
				uid = uids.computeIfAbsent(String.valueOf(dec(q.get("duid"))), k -> 1000 + uids.size());
			}
			body = utf8(new JSONArray().put(1).put(uid).put(UUID.randomUUID().toString().replace("-", ""))
					.put(dec(q.get("source"))).put("player" + uid).toString());
		} else if (path.equals("getscript/" + script.getName()))
			body = Files.readAllBytes(script.toPath());
		else if (path.equals("google_iab_verify"))
			body = utf8(verify(q.get("x")));
		else
			code = 404;
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** The Base64 answer to a URL-encoded {"data","signature","payload"} param. */
	private static String verify(String param) {
		String r;
		try {
			JSONObject o = new JSONObject(URLDecoder.decode(param, StandardCharsets.UTF_8));
			String data = o.getString("data");
			JSONObject answer = new JSONObject().put("orderId", new JSONObject(data).optString("orderId"));
			r = (PlayBillingStandIn.sign(data).equals(o.optString("signature")) ? answer.put("status", 0)
					: answer.put("status", -1).put("error", "signature mismatch")).toString();
		} catch (Exception e) {
			r = "{\"status\":-1,\"error\":\"bad purchase\"}";
		}
		return Base64.getEncoder().encodeToString(utf8(r));
	}

	private void accept() {
		while (!potp.isClosed()) {
			try {
				Socket s = potp.accept();
				Thread t = new Thread(() -> serve(s), "potp-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void serve(Socket s) {
		try (Socket c = s) {
			ObjectOutputStream o = new ObjectOutputStream(c.getOutputStream());
			o.flush();
			ObjectInputStream in = new ObjectInputStream(c.getInputStream());
			clients.put(c, o);
			while (true) {
				Vector<Object> m = (Vector<Object>) in.readObject();
				received.add(m);
				Object reply = m.size() < 5 || !Integer.valueOf(173).equals(m.get(0)) ? null : answer(m.get(3), m.get(4));
				if (reply != null)
					write(o, new Vector<Object>(Arrays.asList(173, m.get(1), m.get(2), m.get(3), reply)));
			}
		} catch (Exception e) {
			// client gone
		} finally {
			clients.remove(s);
		}
	}

	private Object answer(Object name, Object payload) {
		if ("google_iab_verify".equals(name) && payload instanceof String)
			return verify((String) payload);
		if (!"client_login".equals(name) || !(payload instanceof Map))
			return null;
		Object c = ((Map<?, ?>) payload).get("credential");
		String credential = c instanceof String ? (String) c : "";
		Long id;
		synchronized (users) {
			if (credential.isEmpty())
				users.put(credential = UUID.randomUUID().toString(), id = nextUser++);
			else if ((id = users.get(credential)) == null) {
				id = -1L;
				credential = "";
			}
		}
		HashMap<String, Object> r = new HashMap<String, Object>();
		r.put("user_id", id);
		r.put("credential", credential);
		return r;
	}

	private static void write(ObjectOutputStream o, Vector<Object> v) {
		synchronized (o) {
			try {
				o.writeObject(v);
				o.reset();
				o.flush();
			} catch (IOException ignored) {
				// the client's reader notices the drop
			}
		}
	}

	private static String dec(String s) {
		try {
			return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}

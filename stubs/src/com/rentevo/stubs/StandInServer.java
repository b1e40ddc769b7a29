/*
 * Stand-in for the game's servers, which are not part of this code: the auth (licence) server,
 * the news server, the gift (CPI) and offerwall servers, the live servers and the expansion-file
 * download server. One server on this machine answers for all of them by Host header; the JVM's
 * http.proxyHost / http.proxyPort send the app's requests, whose addresses stay as the code writes
 * them, here. HTTPS requests come through https.proxyHost / https.proxyPort, a CONNECT tunnel, to
 * its TLS side, whose certificate (stubs/data/stand-in.p12, made with keytool) this JVM is set to
 * trust. Its data (files, news slots, gift settings) is stubs/data/servers.json. The licence
 * answer always refuses.
 */
package com.rentevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer {

	public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

	/** Every request's Host and path, in order, and the news server's event log. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
	/** Live accounts by id: pw, enc_str, startup. */
	public final Map<String, String[]> accounts = new ConcurrentHashMap<>();

	private final JSONObject data;
	private final Map<String, String> newsSessions = new ConcurrentHashMap<>();
	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket tunnel;

	public StandInServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(DATA.resolve("servers.json")), StandardCharsets.UTF_8));
	}

	/** Starts on free ports of 127.0.0.1 and points the JVM's HTTP and HTTPS proxies at it. */
	public StandInServer start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");

		SSLContext tls = tls();
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
		tlsServer.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptTunnels, "stand-in CONNECT");
		accept.setDaemon(true);
		accept.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
		}
	}

	/** The stand-in's key and certificate, which is also the one certificate trusted. */
	private static SSLContext tls() throws Exception {
		char[] password = "stand-in".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(DATA.resolve("stand-in.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return tls;
	}

	/** Answers each CONNECT at once and joins its connection to the TLS side, byte for byte. */
	private void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> join(client)).start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	private void join(Socket client) {
		try (client; Socket tls = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// The CONNECT request's head ends with an empty line.
			for (int seen = 0; seen < 4;) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				seen = b == "\r\n".charAt(seen % 2) ? seen + 1 : (b == '\r' ? 1 : 0);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> pipe(in, tls)).start();
			pipe(tls.getInputStream(), client);
		} catch (IOException ignored) {
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		requests.add(host + path);

		Map<String, String> params = form(uri.getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

		try {
			if (!(exchange instanceof HttpsExchange) && path.matches("/(login/|phone_login/|friends_list/|join_friend/|offerwall|cpi/).*")) {
				// Logins, device data and the offerwall's keys are taken over TLS only.
				send(exchange, 403, "text/plain", "HTTPS only");
			} else if (host.startsWith("auth-")) {
				send(exchange, 200, "application/json", new JSONObject().put("code", 10)
						.put("message", "이 기기의 라이선스를 확인할 수 없습니다.").toString());
			} else if (host.equals("news.service.example")) {
				news(exchange, uri, path, params);
			} else if (host.equals("cpi.service.example")) {
				gift(exchange, new JSONObject(params.get("data")));
			} else if (host.equals("offerwall.example")) {
				offerwall(exchange, params);
			} else if (host.equals("live.service.example") || host.equals("liveapi.service.example")) {
				live(exchange, path, params);
			} else if (host.equals("download.service.example")) {
				download(exchange, path.substring(path.lastIndexOf('/') + 1));
			} else {
				send(exchange, 404, "text/plain", "unknown host " + host);
			}
		} catch (Exception e) {
			send(exchange, 400, "text/plain", e.toString());
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new LinkedHashMap<>();

		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}

		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject game(String gid) throws Exception {
		return data.getJSONObject("games").optJSONObject(gid);
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}

	/** True when the address ends in ts=...&sig=... signing the part before it. */
	static boolean signed(String address) throws Exception {
		int ts = address.lastIndexOf("ts=");
		int sig = address.indexOf("&sig=", ts);
		return ts > 0 && sig > 0 && address.substring(sig + 5)
				.equals(md5(address.substring(0, ts - 1) + "|" + address.substring(ts + 3, sig)));
	}

	private void news(HttpExchange exchange, URI uri, String path, Map<String, String> params) throws Exception {
		String base = "http://news.service.example/news/";

		if (path.startsWith("/news/image/")) {
			send(exchange, 200, "image/png", Files.readAllBytes(DATA.resolve("banner_image.png")));
		} else if (path.startsWith("/news/page/")) {
			String id = path.substring("/news/page/".length());
			send(exchange, 200, "text/html", "<html><body><h2>" + id + "</h2><a href=\"" + base + "click/" + id
					+ "?from=page\">More</a> <a href=\"" + base + "close-pass\">Close</a></body></html>");
		} else if (path.equals("/news/event")) {
			events.add(params);
			send(exchange, 200, "text/plain", "OK");
		} else if (!signed(uri.toString())) {
			send(exchange, 403, "text/plain", "bad signature");
		} else if (path.equals("/news/connect")) {
			JSONObject game = game(params.get("gid"));
			String session = UUID.randomUUID().toString();
			newsSessions.put(session, params.get("gid"));
			send(exchange, 200, "application/json", new JSONObject()
					.put("NEWS_ON", game == null ? 0 : game.getJSONObject("news").getInt("NEWS_ON"))
					.put("SESSION_KEY", session).toString());
		} else if (path.equals("/news/data") && newsSessions.containsKey(params.get("session"))) {
			JSONObject slots = game(newsSessions.get(params.get("session"))).getJSONObject("news").getJSONObject("slots");
			JSONObject answer = new JSONObject();
			JSONArray ids = new JSONArray();

			for (Iterator<String> it = slots.keys(); it.hasNext();) {
				String slotId = it.next();
				JSONObject slot = new JSONObject(slots.getJSONObject(slotId).toString());
				boolean image = slot.getString("BANNER_TYPE").equals("2");
				JSONArray banners = slot.getJSONArray("BANNERS");

				for (int i = 0; i < banners.length(); i++) {
					JSONObject banner = banners.getJSONObject(i);
					banner.put("URL", base + (image ? "image/" : "page/") + banner.getString("BANNER_ID"));
				}

				ids.put(slotId);
				answer.put(slotId, slot);
			}

			send(exchange, 200, "application/json", answer.put("BANNER_ADDR_ID", ids).toString());
		} else {
			send(exchange, 404, "text/plain", "no such news");
		}
	}

	private void gift(HttpExchange exchange, JSONObject command) throws Exception {
		JSONObject game = game(command.getString("gid"));
		JSONObject gift = game == null ? new JSONObject().put("enabled", false).put("refresh_time", 0) : game.getJSONObject("gift");
		JSONObject answer = new JSONObject().put("command", command.getString("command"));

		if (command.getString("command").equals("CPI_CONNECT_INFO")) {
			answer.put("enabled", gift.getBoolean("enabled")).put("refresh_time", gift.getInt("refresh_time"));
		} else {
			long hours = Long.parseLong(command.optString("playTime", "0")) / 3600000L;
			answer.put("uuid", command.getString("uuid")).put("gift", hours * gift.optInt("gift_per_hour_played"));
		}

		send(exchange, 200, "application/json", answer.toString());
	}

	/** Opens the AES request with the keys sent beside it and lists the game's offers. */
	private void offerwall(HttpExchange exchange, Map<String, String> params) throws Exception {
		String[] keys = params.get("k").split("\\|");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys[0].substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(keys[1].substring(0, 16).getBytes(StandardCharsets.UTF_8)));
		byte[] put = new byte[params.get("put").length() / 2];
		for (int i = 0; i < put.length; i++) {
			put[i] = (byte) Integer.parseInt(params.get("put").substring(2 * i, 2 * i + 2), 16);
		}
		JSONObject command = new JSONObject(URLDecoder.decode(new String(cipher.doFinal(put), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
		JSONArray offers = game(command.getString("gid")).getJSONObject("gift").getJSONArray("offers");
		StringBuilder page = new StringBuilder("<html><body><h2>Offers for " + command.getString("packageName") + "</h2><ul>");

		for (int i = 0; i < offers.length(); i++) {
			page.append("<li>").append(offers.getJSONObject(i).getString("title")).append(" +")
					.append(offers.getJSONObject(i).getInt("reward")).append("</li>");
		}

		send(exchange, 200, "text/html", page.append("</ul><a href=\"http://offerwall.example/close\">Close</a></body></html>").toString());
	}

	/** Reverses LiveManager.encode: Base64, the four marks back to letters, Base64 again. */
	static String[] phoneFields(String phoneString) {
		String once = new String(Base64.getUrlDecoder().decode(phoneString), StandardCharsets.UTF_8)
				.replace("%", "K").replace("^", "W").replace("@", "M").replace("#", "Y");
		return new String(Base64.getUrlDecoder().decode(once), StandardCharsets.UTF_8).split("\\|\\|", -1);
	}

	private boolean known(String id, String pw, String encStr) {
		String[] account = id == null ? null : accounts.get(id);
		return account != null && account[0].equals(pw) && (encStr == null || account[1].equals(encStr));
	}

	private void live(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
		String base = "http://live.service.example/";

		if (path.startsWith("/login/")) {
			String[] fields = phoneFields(params.get("phone_string"));
			String id = fields[0];

			if (!known(id, fields[1], fields[2])) {
				id = "user" + (1000 + accounts.size());
				accounts.put(id, new String[] { md5(id + UUID.randomUUID()).substring(0, 8),
						md5(UUID.randomUUID().toString()).substring(0, 12), String.valueOf(System.currentTimeMillis()) });
			}

			String[] account = accounts.get(id);
			send(exchange, 200, "text/html", "<html><body><a href=\"" + base + "login/result?code=1&id=" + id + "&pw=" + account[0]
					+ "&enc_str=" + account[1] + "&startup=" + account[2] + "\">Log in as " + id + "</a> <a href=\"" + base
					+ "login/result?code=-1\">Cancel</a></body></html>");
		} else if (path.equals("/phone_login/check.php")) {
			String[] fields = phoneFields(params.get("phone_string"));
			String[] account = accounts.get(fields[0]);
			send(exchange, 200, "text/plain", known(fields[0], fields[1], fields[2])
					? fields[0] + "|" + account[1] + "|" + account[2] + "|" + account[0] : "0");
		} else if (path.startsWith("/friends_list/") || path.startsWith("/join_friend/")) {
			JSONObject answer = new JSONObject().put("result", known(params.get("uid"), params.get("upwd"), null) ? 1 : 0);

			if (answer.getInt("result") == 1 && path.startsWith("/friends_list/")) {
				List<String> friends = new ArrayList<>(accounts.keySet());
				friends.remove(params.get("uid"));
				answer.put("friends", new JSONArray(friends));
			} else if (answer.getInt("result") == 1) {
				answer.put("fr_seq", params.get("fr_seq"));
			}

			send(exchange, 200, "application/json", answer.toString());
		} else if (path.startsWith("/main/")) {
			send(exchange, 200, "text/html", "<html><body><h2>Live: " + params.get("uid") + ", tab " + params.get("tab")
					+ "</h2><a href=\"" + base + "close\">Close</a></body></html>");
		} else {
			send(exchange, 404, "text/plain", "no such page");
		}
	}

	/** The byte at offset i of a served file is i mod 251. */
	private void download(HttpExchange exchange, String name) throws Exception {
		JSONObject files = data.getJSONObject("files");

		if (!files.has(name)) {
			send(exchange, 404, "text/plain", "no file " + name);
			return;
		}

		long size = files.getLong(name);
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");

		if (range != null && range.startsWith("bytes=")) {
			from = Long.parseLong(range.substring(6, range.indexOf('-')));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}

		byte[] body = new byte[(int) (size - from)];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) ((from + i) % 251);
		}

		send(exchange, range == null ? 200 : 206, "application/octet-stream", body);
	}
}

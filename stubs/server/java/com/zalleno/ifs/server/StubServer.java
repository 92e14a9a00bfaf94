// Stand-in for the IFS farm server (and the weather service) that the app calls: a small HTTP server on
// 127.0.0.1:80 (or -Dstub.server.ip), and on :443 with TLS for the farm server's host names. Each area of the API is a class of this package named
// after the first path segment under /wap/ (v1 left out): /wap/v1/Sms/sendCode -> Sms, action "sendCode".
// Content staff would enter comes from seed/<name>.json; what users do is kept in memory.
// A token or a password sent over plain http is refused with 403: the server takes credentials only over TLS.
package com.zalleno.ifs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class StubServer {
	public static final Logger LOG = Logger.getLogger("stub-server");
	public static final Gson GSON = new Gson();
	public static final String DIR = System.getProperty("stub.server.dir", "stubs/server");
	private static HttpServer http;
	private static HttpServer https;

	/** One area of the API. */
	public interface Area {
		/** Returns the reply's data (status 1), a Raw reply, or throws Refused (status 0). */
		Object handle(Call call) throws Exception;
	}

	/** A refusal: {"status":0,"data":message}. */
	public static class Refused extends Exception {
		public Refused(String message) {
			super(message);
		}
	}

	/** A reply sent as it is, not wrapped. */
	public static class Raw {
		final byte[] body;
		final String type;

		public Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	/** One request: the action (path under the area), the form fields, `params` parsed, uploaded files. */
	public static class Call {
		public String action;
		public final Map<String, String> form = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JsonObject params = new JsonObject();

		public String param(String name) {
			JsonElement e = params.get(name);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}

		/** Page pageNumber (from 1) of pageSize records. */
		public <T> List<T> page(List<T> records, int defaultSize) {
			int size = intParam("pageSize", defaultSize);
			int from = Math.min((intParam("pageNumber", 1) - 1) * size, records.size());
			return records.subList(from, Math.min(from + size, records.size()));
		}

		public int intParam(String name, int dflt) {
			String v = param(name);
			return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
		}
	}

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		String ip = System.getProperty("stub.server.ip", "127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/server.jks"))) {
			store.load(in, pass);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https = secure;
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		LOG.info("stub server listening on " + ip + ":80 and :443");
	}

	/** Stops both ports (a test of the app with its server down); start() brings them back. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
		}
	}

	/** The records of seed/NAME.json, in a list that requests may change. */
	public static List<JsonObject> records(String name) {
		List<JsonObject> records = new CopyOnWriteArrayList<JsonObject>();
		for (JsonElement e : seed(name).getAsJsonArray()) {
			records.add(e.getAsJsonObject());
		}
		return records;
	}

	/** The seed data file seed/NAME.json. */
	public static JsonElement seed(String name) {
		try (Reader in = new InputStreamReader(new FileInputStream(DIR + "/seed/" + name + ".json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int wap = path.indexOf("/wap/");
		String rest = wap >= 0 ? path.substring(wap + 5) : path.substring(1);
		if (rest.startsWith("v1/")) {
			rest = rest.substring(3);
		}
		int slash = rest.indexOf('/');
		String area = slash < 0 ? rest : rest.substring(0, slash);
		Call call = new Call();
		call.action = slash < 0 ? "" : rest.substring(slash + 1);
		byte[] reply;
		String type = "application/json;charset=UTF-8";
		int code = 200;
		try {
			readForm(exchange, call);
			if (!(exchange instanceof HttpsExchange) && (call.form.containsKey("token") || call.params.has("password"))) {
				throw new SecurityException("a token or password only over https");
			}
			StringBuilder name = new StringBuilder();
			for (String part : area.split("_")) {
				name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
			Area handler = (Area) Class.forName(StubServer.class.getPackage().getName() + "." + name)
					.getDeclaredConstructor().newInstance();
			Object data;
			JsonObject body = new JsonObject();
			try {
				data = handler.handle(call);
				body.addProperty("status", 1);
			} catch (Refused refused) {
				data = refused.getMessage();
				body.addProperty("status", 0);
			}
			if (data instanceof Raw) {
				reply = ((Raw) data).body;
				type = ((Raw) data).type;
			} else {
				body.add("data", GSON.toJsonTree(data));
				reply = body.toString().getBytes(StandardCharsets.UTF_8);
			}
			LOG.info(exchange.getRequestMethod() + " " + path + " " + call.params + " -> " + body.get("status"));
		} catch (ClassNotFoundException | FileNotFoundException e) {
			code = 404;
			reply = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
		} catch (SecurityException e) {
			code = 403;
			reply = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			LOG.warning(path + ": " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static void readForm(HttpExchange exchange, Call call) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
		}
		byte[] body = buffer.toByteArray();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), call);
		} else {
			decode(new String(body, StandardCharsets.ISO_8859_1), call.form);
		}
		decode(exchange.getRequestURI().getRawQuery(), call.form);
		if (call.form.get("params") != null) {
			call.params = JsonParser.parseString(call.form.get("params")).getAsJsonObject();
		}
	}

	private static void decode(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body: parts with a filename go to files, others to form. */
	private static void readMultipart(byte[] body, String boundary, Call call) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary.replace("\"", "");
		for (String part : text.split(delimiter)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			if (headers.contains("filename=")) {
				call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				call.form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}

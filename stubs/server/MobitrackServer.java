// Replacement of the apps' web service (the real one can't be had), for tests and local runs:
// the HTTP side on 127.0.0.1:80 (MOBITRACK.ASMX form POSTs, picture uploads and picture hosting).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobitrackServer {

	private static MobitrackServer running;

	public final Store store = new Store();
	private final HttpServer http;

	private MobitrackServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mobitrack");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts the server once in this JVM (daemon threads: it never keeps the JVM alive) and returns it. */
	public static synchronized MobitrackServer start() {
		if (running == null) {
			// threads inherit daemon status: the server's dispatcher is made from a daemon thread
			FutureTask<MobitrackServer> task = new FutureTask<>(MobitrackServer::new);
			Thread t = new Thread(task);
			t.setDaemon(true);
			t.start();
			try {
				running = task.get();
			} catch (Exception e) {
				throw new IllegalStateException("cannot start the server on 127.0.0.1:80", e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[mobitrack] listening on 127.0.0.1:80");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String line = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (store.failing.contains(path)) {
				System.out.println("[mobitrack] " + line + " -> 500");
				reply(ex, 500, "text/plain", "server error");
				return;
			}
			if (path.startsWith("/MOBITRACK.ASMX/")) {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				System.out.println("[mobitrack] " + line + " " + form);
				List<Map<String, String>> rows = store.call(path.substring("/MOBITRACK.ASMX/".length()), form);
				if (rows == null)
					reply(ex, 404, "text/plain", "unknown method");
				else
					reply(ex, 200, "text/xml; charset=utf-8", xml(rows));
				return;
			}
			System.out.println("[mobitrack] " + line);
			if (path.equals("/AndroidFileUpload/fileUploadGroup.php")
					|| path.equals("/AndroidFileUpload/fileUploadSubscriber.php")) {
				Map.Entry<String, byte[]> image = imagePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
				if (image == null) {
					reply(ex, 400, "text/plain", "no image part");
				} else {
					if (path.endsWith("Group.php"))
						store.saveGroupImage(image.getKey(), image.getValue());
					else
						store.saveSubscriberImage(image.getKey(), image.getValue());
					reply(ex, 200, "text/plain", "Saved " + image.getKey());
				}
				return;
			}
			byte[] picture = null;
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/AndroidFileUpload/groupImages/"))
				picture = store.groupImage(name);
			else if (path.startsWith("/AndroidFileUpload/subscriberImages/"))
				picture = store.subscriberImage(name);
			if (picture == null)
				reply(ex, 404, "text/plain", "not found");
			else
				reply(ex, 200, "image/png", picture);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", e.toString());
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	/** The file name and bytes of the multipart part named "image", or null. */
	private static Map.Entry<String, byte[]> imagePart(String contentType, byte[] body) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!b.find())
			return null;
		// ISO-8859-1 maps each byte to one char and back, so the file bytes survive the split
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!Pattern.compile("[; ]name=\"image\"").matcher(head).find() || !file.find())
				continue;
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = file.group(1).replaceAll(".*[/\\\\]", "");
			return Map.entry(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return null;
	}

	private static String xml(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewDataSet>");
		for (Map<String, String> row : rows) {
			sb.append("<Table>");
			row.forEach((k, v) -> sb.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
			sb.append("</Table>");
		}
		return sb.append("</NewDataSet>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Stand-in for the game's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the two calls the game makes, with its state in memory.
 *   card.php?xl and card.php?js (form field wb_id): spends one of the player's smiley or
 *     slow-down cards and answers "0", or answers "2" when none is left. Each player starts with
 *     the given number of cards of each kind.
 *   score.php?set (form fields wb_id, score): keeps the player's best score and answers the top
 *     five as <scores><user id="..." score="..."/>...</scores>, best first.
 */
package com.dorsatro.xiaolian.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameServer {

	private final int cardsPerKind;
	private final Map<String, Integer> cardsLeft = new HashMap<String, Integer>();
	private final Map<String, Float> bestScores = new HashMap<String, Float>();
	private HttpServer server;

	public GameServer(int cardsPerKind) {
		this.cardsPerKind = cardsPerKind;
	}

	/** Starts on 127.0.0.1 at the port (0 for a free one); returns the base URL, ending in "/". */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/card.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, 200, card(exchange.getRequestURI().getQuery(), readForm(exchange).get("wb_id")));
			}
		});
		server.createContext("/score.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				try {
					reply(exchange, 200, score(form.get("wb_id"), Float.parseFloat(form.get("score"))));
				} catch (RuntimeException e) {
					reply(exchange, 400, "bad score");
				}
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String card(String kind, String wbId) {
		String key = kind + ":" + wbId;
		Integer left = cardsLeft.containsKey(key) ? cardsLeft.get(key) : cardsPerKind;
		if (left <= 0) {
			return "2";
		}
		cardsLeft.put(key, left - 1);
		return "0";
	}

	private synchronized String score(String wbId, float score) {
		Float best = bestScores.get(wbId);
		if (best == null || score > best) {
			bestScores.put(wbId, score);
		}
		List<Map.Entry<String, Float>> ranking = new ArrayList<Map.Entry<String, Float>>(bestScores.entrySet());
		Collections.sort(ranking, new Comparator<Map.Entry<String, Float>>() {
			@Override
			public int compare(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
				return Float.compare(b.getValue(), a.getValue());
			}
		});
		StringBuilder xml = new StringBuilder("<scores>");
		for (Map.Entry<String, Float> entry : ranking.subList(0, Math.min(5, ranking.size()))) {
			xml.append("<user id=\"").append(escape(entry.getKey())).append("\" score=\"")
					.append(String.format(Locale.ROOT, "%.2f", entry.getValue())).append("\"/>");
		}
		return xml.append("</scores>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

// Stand-in for the opacity calculation server, which can't be had here. It computes no opacity:
// it prints each query it gets and answers with the e-mail, the 15 abundances and their sum.
// Start it with: java stubs/OpacityServer.java
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpacityServer {

	static final String[] ELEMENTS = { "C", "N", "O", "Ne", "Na", "Mg", "Al", "Si", "S", "Ar",
			"Ca", "Cr", "Mn", "Fe", "Ni" };

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/opacity/Test", OpacityServer::handle);
		server.start();
		System.out.println("Opacity server stand-in on http://127.0.0.1:8080/opacity/Test");
	}

	static void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		StringBuilder composition = new StringBuilder();
		double sum = 0;
		for (String element : ELEMENTS) {
			String value = query.get(element);
			composition.append(' ').append(element).append('=').append(value);
			sum += Double.parseDouble(value);
		}
		String line = "email=" + query.get("email") + composition;
		System.out.println(line);
		byte[] body = (line + "\nsum=" + sum + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

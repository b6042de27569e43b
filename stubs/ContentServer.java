// A working stand-in for the app's content server, which can't be had here. It serves the files of
// stubs/www (or of the folder given as argument) for GET and HEAD on the port that
// src/main/res/values/strings.xml names, 404 for a missing file, and answers the statistics URL with
// 200, printing each statistics query it receives on a line of its own.
// Run from the project root: java stubs/ContentServer.java [folder]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
	public static void main(String[] args) throws IOException {
		String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
		Matcher m = Pattern.compile("\"base_statistics_url\">([^<]+)<").matcher(strings);
		m.find();
		URI statistics = URI.create(m.group(1));
		Path root = Path.of(args.length > 0 ? args[0] : "stubs/www");

		HttpServer server = HttpServer.create(new InetSocketAddress(statistics.getPort()), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = root.resolve(path.substring(1));
			if (path.equals(statistics.getPath())) {
				System.out.println(exchange.getRequestURI().getRawQuery());
				exchange.sendResponseHeaders(200, -1);
			} else if (Files.isRegularFile(file)) {
				send(exchange, Files.readAllBytes(file));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("serving " + root + " on port " + statistics.getPort());
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

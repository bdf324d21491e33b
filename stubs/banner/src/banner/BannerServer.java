/*
 * Stand-in for the banner server: a small JDK HTTP server that the app's banner loops reach
 * through the JVM's http.proxyHost/http.proxyPort. It answers each request with the file of the
 * same path under its folder (data/banner/banner0.jpg, banner1.jpg, hallym2014_02life.jpg) and
 * 404 for any other path.
 *
 * Run from the project root: java stubs/banner/src/banner/BannerServer.java [port] [folder]
 * (defaults 18080 and stubs/banner).
 */
package banner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BannerServer {

	public static HttpServer start(int port, Path folder) throws IOException {
		Path root = folder.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/banner");
		start(port, folder);
		System.out.println("Banner stand-in serving " + folder + " on 127.0.0.1:" + port);
	}
}

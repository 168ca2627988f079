// Stand-in for the user service, for local runs: answers GET /users with the users in the JSON
// file that it is given. Run: java stubs/UserServiceStub.java stubs/users.json [port, default 8081]

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class UserServiceStub {

	public static void main(String[] args) throws Exception {
		Path usersFile = Path.of(args[0]);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/users", exchange -> {
			byte[] body = Files.readAllBytes(usersFile);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("User service stand-in on port " + port + ", users from " + usersFile);
	}

}

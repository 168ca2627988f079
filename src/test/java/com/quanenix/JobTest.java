/*
 * Shared base for the integration tests. It boots the application with MockMvc, points mail at a
 * GreenMail SMTP server on port 3026 and points the user-service discovery entry at a JDK
 * HttpServer stub. It also offers helpers that send requests as a signed-in vendor. The stub
 * server and the id counter are static, so every subclass in the JVM shares one server and draws
 * non-repeating ids. Tests stay independent through unique ids rather than through cleanup between
 * them.
 */
package com.quanenix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * The whole service on the MariaDB test database, with GreenMail as the mail server and a small
 * user service on this machine.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:mariadb://localhost:3306/vendor_service_test",
		"spring.jpa.hibernate.ddl-auto=create-drop", "spring.mail.port=3026",
		"app.file.user-base-path=target/test-uploads", "app.frontend-url=http://shop.example",
		"app.verification-url=http://verify.example/api/public/verification?id=" })
@AutoConfigureMockMvc
public abstract class JobTest {

	// Registered statically, so one SMTP server on the configured spring.mail.port captures the
	// mails the service sends.
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.port(3026));

	// Started during class initialization, before DynamicPropertySource reads its port.
	static final HttpServer USER_SERVICE = startUserService();
	static final AtomicLong NEXT_ID = new AtomicLong(1);

	// Content of every test image. Served copies must match these bytes exactly.
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

	@Autowired
	protected MockMvc mvc;

	@DynamicPropertySource
	static void userService(DynamicPropertyRegistry registry) {
		// Registers one simple-discovery instance for user-service, so the Feign client of that
		// name reaches the stub. The supplier reads the port the OS picked at bind time.
		registry.add("spring.cloud.discovery.client.simple.instances.user-service[0].uri",
				() -> "http://localhost:" + USER_SERVICE.getAddress().getPort());
	}

	private static HttpServer startUserService() {
		try {
			// Port 0 lets the OS choose a free port, and backlog 0 uses the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			// Answers every request on /users with a fixed JSON array of two users that carry only
			// an email.
			server.createContext("/users", exchange -> {
				byte[] body = "[{\"email\":\"ana@example.com\"},{\"email\":\"ravi@example.com\"}]"
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				// The exact length is sent, so the client reads a fixed-length body.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
			return server;
		} catch (IOException e) {
			// Wrapped because a static initializer cannot throw checked exceptions.
			throw new UncheckedIOException(e);
		}
	}

	// A number that no other test has used, for vendor and product ids
	static long newId() {
		// getAndIncrement hands out 1, 2, 3 and so on across all test classes in the JVM, so no
		// two tests share a vendor or product id.
		return NEXT_ID.getAndIncrement();
	}

	// The gateway's headers for a signed-in vendor
	static RequestPostProcessor vendor(long vendorId) {
		return request -> {
			// The email is built from the id with a v prefix. Each vendor gets a distinct email
			// the tests can predict, and the service uses it in upload folder names.
			request.addHeader("X-User-Id", vendorId);
			request.addHeader("X-User-Email", "v" + vendorId + "@example.com");
			return request;
		};
	}

	static MockMultipartFile image(String name, String fileName) {
		// The content type is always image/png whatever the file name, which lets tests vary only
		// the name.
		return new MockMultipartFile(name, fileName, "image/png", PNG);
	}

	// Creates a batch through the endpoint, with an image when one is given
	ResultActions createBatch(long vendorId, long productId, int quantity, MockMultipartFile... image)
			throws Exception {
		MockMultipartHttpServletRequestBuilder request = multipart("/vendor/batches/create");
		// Each image given is attached as a multipart file. Passing none sends the form without
		// one.
		for (MockMultipartFile file : image) {
			request.file(file);
		}
		// productName and serialNumber are derived from the product id, and categoryId is fixed at
		// 1.
		return mvc.perform(request.with(vendor(vendorId)).param("productId", String.valueOf(productId))
				.param("productName", "Tea " + productId).param("categoryId", "1")
				.param("quantity", String.valueOf(quantity)).param("location", "Lisbon")
				.param("issueDate", "2026-12-01").param("serialNumber", "SN-" + productId));
	}

	String createdBatch(long vendorId, long productId, int quantity, MockMultipartFile... image) throws Exception {
		// Fails the test unless the status is 200, then returns the JSON body.
		return createBatch(vendorId, productId, quantity, image).andExpect(status().isOk()).andReturn()
				.getResponse().getContentAsString();
	}

	// Adds a product through the endpoint, with an image when one is given
	ResultActions addProduct(long vendor, String name, MockMultipartFile... image) throws Exception {
		var request = multipart("/productBatch");
		for (MockMultipartFile file : image) {
			request.file(file);
		}
		// The category is always Drinks, which shows up in the stored image path.
		return mvc.perform(request.with(vendor(vendor)).param("name", name).param("description", "about " + name)
				.param("category", "Drinks")).andExpect(status().isOk());
	}

	static long id(String json) {
		// JsonPath yields Integer for small numbers and Long for large ones, so the value is read
		// as Number.
		return ((Number) JsonPath.read(json, "$.id")).longValue();
	}

}

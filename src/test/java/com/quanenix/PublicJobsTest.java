/*
 * Integration tests for certificate verification as JSON, the redirect behind each QR code, the
 * single-certificate upload at /vendor/product, and the image routes. The verify and image calls
 * send no vendor headers. Batches come from the shared helpers, so a certificate identifier is the
 * product id, b001 and a c-sequence joined by dashes.
 */
package com.quanenix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.quanenix.entity.Batches;
import com.quanenix.repo.ProductRepository;

import java.net.URI;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

class PublicJobsTest extends JobTest {

	/**
	 * JSON part named data, sent with every /vendor/product upload.
	 */
	static final MockMultipartFile DATA = new MockMultipartFile("data", "", "application/json",
			"{\"productName\":\"Honey\",\"certificatesCount\":5,\"salesLocation\":\"Faro\",\"brandName\":\"Bees\"}"
					.getBytes());

	@Autowired
	ProductRepository productRepository;

	@Test
	void verifiesAKnownCertificateAndRefusesAnUnknownOne() throws Exception {
		long product = newId();
		createdBatch(newId(), product, 2);

		// Looks up by the full unique identifier. The response gives the sequence as certificateId
		// and echoes the batch's product details.
		mvc.perform(get("/api/public/verify").param("id", product + "-b001-c0002")).andExpect(status().isOk())
				.andExpect(jsonPath("$.valid").value(true)).andExpect(jsonPath("$.certificateId").value("c0002"))
				.andExpect(jsonPath("$.productName").value("Tea " + product))
				.andExpect(jsonPath("$.batchCode").value("b001"))
				.andExpect(jsonPath("$.issueDate").value("2026-12-01"))
				.andExpect(jsonPath("$.productId").value((int) product));
		// b009 was never created, so verification answers 404 with valid false.
		mvc.perform(get("/api/public/verify").param("id", product + "-b009-c0001")).andExpect(status().isNotFound())
				.andExpect(jsonPath("$.valid").value(false))
				.andExpect(jsonPath("$.message").value("This Certificate ID is invalid or does not exist."));
	}

	@Test
	void qrScanRedirectsToTheVerifyPage() throws Exception {
		long product = newId();
		createdBatch(newId(), product, 2);

		// Redirects with 302 to the frontend page, passing only the sequence c0002 rather than the
		// whole identifier.
		mvc.perform(get("/api/public/verification").param("id", product + "-b001-c0002"))
				.andExpect(status().isFound())
				.andExpect(redirectedUrl("http://shop.example/varify?certificateId=c0002"));
		// An unknown identifier still redirects, with an empty certificateId.
		mvc.perform(get("/api/public/verification").param("id", product + "-b009-c0001"))
				.andExpect(redirectedUrl("http://shop.example/varify?certificateId="));
	}

	@Test
	void vendorProductSavesTheBatchWithItsCertificate() throws Exception {
		String certificate = mvc
				.perform(multipart("/vendor/product").file(DATA).file(image("file", "honey.png"))
						.with(vendor(newId())))
				.andExpect(status().isOk()).andExpect(jsonPath("$.product.name").value("Honey"))
				.andExpect(jsonPath("$.product.batchId").value(Matchers.matchesPattern("BATCH-[0-9A-F]{8}")))
				.andReturn().getResponse().getContentAsString();

		// Each code is a prefix followed by eight uppercase hex digits, as the patterns require.
		String code = JsonPath.read(certificate, "$.certificateCode");
		assertThat(code).matches("CERT-[0-9A-F]{8}");
		// ProductRepository yields Batches here. The saved row must own the certificate whose code
		// was returned.
		Batches saved = productRepository.findById(((Number) JsonPath.read(certificate, "$.product.id")).longValue())
				.orElseThrow();
		assertThat(saved.getCertificate().getCertificateCode()).isEqualTo(code);
		// The stored file name keeps the original name after an underscore.
		assertThat(saved.getImagePath()).endsWith("_honey.png");

		// A file name with parent-directory steps is refused with an Invalid file name message.
		assertThatThrownBy(() -> mvc.perform(multipart("/vendor/product").file(DATA)
				.file(image("file", "../../../honey.png")).with(vendor(newId())))).hasMessageContaining("Invalid file name");
	}

	@Test
	void servesQrCodesAndUploadedImages() throws Exception {
		long vendor = newId();
		String batch = createdBatch(vendor, newId(), 1, image("image", "tea.png"));
		mvc.perform(get("/images/qr/" + JsonPath.read(batch, "$.certificates[0].qrQodePath"))).andExpect(status().isOk())
				.andExpect(content().contentType("image/png"));
		// The URI constructor percent-encodes any characters in imagePath that a raw URL string
		// could not carry.
		mvc.perform(get(new URI(null, null, "/images/" + JsonPath.read(batch, "$.imagePath"), null)))
				.andExpect(content().bytes(PNG));

		// Product images are served from the same /images route.
		String imageUrl = JsonPath.read(addProduct(vendor, "Tea", image("image", "tea.png")).andReturn().getResponse()
				.getContentAsString(), "$.imageUrl");
		mvc.perform(get("/images/" + imageUrl)).andExpect(status().isOk()).andExpect(content().bytes(PNG));
	}

}

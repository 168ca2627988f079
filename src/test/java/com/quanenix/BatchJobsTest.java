/*
 * Integration tests that drive the batch endpoints under /vendor/batches through MockMvc against
 * the full application. They then inspect the repositories, the QR image files on disk and the
 * mails captured by GreenMail. Each test takes fresh vendor and product ids from newId, so data
 * left by other tests cannot shift batch codes or listings. Batch codes count per product (b001,
 * b002) and certificate sequences count per batch (c0001, c0002). A certificate's unique
 * identifier joins the product id, batch code and sequence with dashes.
 */
package com.quanenix;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jayway.jsonpath.JsonPath;
import com.quanenix.Exception.BatchNotFoundException;
import com.quanenix.entity.Items;
import com.quanenix.repo.BatchesRepo;
import com.quanenix.repo.CertificateRepo;
import com.quanenix.repo.ItemRepo;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class BatchJobsTest extends JobTest {

	/**
	 * Folder that holds the QR PNGs and the temporary ZIPs. Each item's qrQodePath resolves
	 * against it.
	 */
	static final Path QR_FOLDER = Path.of("C:/dev/QRCodes");

	@Autowired
	BatchesRepo batchesRepo;
	@Autowired
	CertificateRepo certificateRepo;
	@Autowired
	ItemRepo itemRepo;

	@Test
	void createNumbersBatchesWritesQrCodesLinksItemsAndMailsTheZip() throws Exception {
		long vendor = newId(), product = newId();
		// The product's first batch gets b001, so the next one must be b002.
		assertThat(JsonPath.<String>read(createdBatch(vendor, product, 2), "$.batchCode")).isEqualTo("b001");

		String batch = createdBatch(vendor, product, 3, image("image", "tea.png"));

		// For product 7 this prefix is 7-b002-c000, and appending 1 gives 7-b002-c0001. The plain
		// append only matches sequences 1 to 9.
		String prefix = product + "-b002-c000";
		assertThat(JsonPath.<String>read(batch, "$.batchCode")).isEqualTo("b002");
		assertThat(JsonPath.<String>read(batch, "$.imagePath")).endsWith(".png");
		assertThat(JsonPath.<List<String>>read(batch, "$.certificates[*].uniqueIdentifier"))
				.containsExactly(prefix + 1, prefix + 2, prefix + 3);
		List<Items> items = itemRepo.findByBatchIdAndVendorId(id(batch), vendor);
		assertThat(items).hasSize(3);
		for (Items item : items) {
			String uniqueIdentifier = item.getCertificate().getUniqueIdentifier();
			assertThat(uniqueIdentifier).startsWith(prefix);
			// Reads each stored PNG back and decodes it. This proves the QR code holds the
			// verification URL followed by the item's unique identifier.
			BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
					ImageIO.read(QR_FOLDER.resolve(item.getQrQodePath()).toFile()))));
			assertThat(new QRCodeReader().decode(qr).getText())
					.isEqualTo("http://verify.example/api/public/verification?id=" + uniqueIdentifier);
		}

		// One mail is expected per created batch. So mails[1] belongs to b002 and goes to the
		// email sent in X-User-Email.
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertThat(mails).hasSize(2);
		assertThat(mails[1].getAllRecipients()[0]).hasToString("v" + vendor + "@example.com");
		// Body part 1 is taken as the ZIP attachment.
		Part zip = ((Multipart) mails[1].getContent()).getBodyPart(1);
		assertThat(zip.getFileName()).isEqualTo("Batch_b002_QRs.zip");
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				entries.add(entry.getName());
			}
		}
		// Entries are named by certificate sequence only, without the product or batch prefix.
		assertThat(entries).containsExactlyInAnyOrder("c0001.png", "c0002.png", "c0003.png");
		// The temporary ZIP under temp_zips must be gone once the mail has been sent.
		assertThat(QR_FOLDER.resolve("temp_zips/Batch_b002_QRs.zip")).doesNotExist();
	}

	@Test
	void createRefusesAnImageThatIsNotOne() {
		// The content type is image/png, so the refusal comes from the .exe file name alone.
		assertThatThrownBy(() -> createBatch(newId(), newId(), 1, image("image", "tea.exe")))
				.hasMessageContaining("Only image files are allowed");
	}

	@Test
	void listsOnlyTheVendorsBatches() throws Exception {
		long vendor = newId();
		long first = id(createdBatch(vendor, newId(), 1)), second = id(createdBatch(vendor, newId(), 1));
		// Batch of another vendor, which must not appear in the listing.
		createdBatch(newId(), newId(), 1);

		mvc.perform(get("/vendor/batches").with(vendor(vendor)))
				.andExpect(jsonPath("$[*].id", Matchers.contains((int) first, (int) second)));
		// Without the gateway headers the filter sets no authentication, and the request is
		// refused with 403.
		mvc.perform(get("/vendor/batches")).andExpect(status().isForbidden());
	}

	@Test
	void getsOneBatchOfTheVendorOnly() throws Exception {
		long vendor = newId();
		long batch = id(createdBatch(vendor, newId(), 2));

		mvc.perform(get("/vendor/batches/" + batch).with(vendor(vendor)))
				.andExpect(jsonPath("$.certificates.length()").value(2));
		// MockMvc rethrows unhandled exceptions wrapped, so the check looks at the root cause.
		// Another vendor's batch is treated like one that does not exist.
		assertThatThrownBy(() -> mvc.perform(get("/vendor/batches/" + batch).with(vendor(newId()))))
				.hasRootCauseInstanceOf(BatchNotFoundException.class);
		assertThatThrownBy(() -> mvc.perform(get("/vendor/batches/" + (batch + 1000)).with(vendor(vendor))))
				.hasRootCauseInstanceOf(BatchNotFoundException.class);
	}

	@Test
	void listsTheBatchesOfAProduct() throws Exception {
		long vendor = newId(), product = newId();
		createdBatch(vendor, product, 1);
		createdBatch(vendor, product, 1);
		// Different product, whose batch is also b001. It must not be listed.
		createdBatch(vendor, newId(), 1);

		mvc.perform(get("/vendor/batches/product/" + product).with(vendor(vendor)))
				.andExpect(jsonPath("$[*].batchCode", Matchers.contains("b001", "b002")));
	}

	@Test
	void listsTheItemsOfABatchWithTheirCertificates() throws Exception {
		long vendor = newId(), product = newId();
		long batch = id(createdBatch(vendor, product, 2));

		// Items come back in sequence order, each with its certificate and its batch embedded.
		mvc.perform(get("/vendor/batches/batch/" + batch).with(vendor(vendor)))
				.andExpect(jsonPath("$[*].certificate.uniqueIdentifier",
						Matchers.contains(product + "-b001-c0001", product + "-b001-c0002")))
				.andExpect(jsonPath("$[0].batch.batchCode").value("b001"));
	}

	@Test
	void getsACertificateById() throws Exception {
		long vendor = newId();
		String batch = createdBatch(vendor, newId(), 2);
		// Second certificate of the batch, so its sequence is c0002.
		Number certificate = JsonPath.read(batch, "$.certificates[1].id");

		mvc.perform(get("/vendor/batches/certificate/" + certificate).with(vendor(vendor)))
				.andExpect(jsonPath("$.certificateSequence").value("c0002"));
	}

	@Test
	void getsACertificateBySequenceThatSeveralBatchesShare() throws Exception {
		long vendor = newId();
		// Both batches contain a c0002, so a lookup by sequence alone must still return one
		// certificate belonging to this vendor.
		createdBatch(vendor, newId(), 2);
		createdBatch(vendor, newId(), 2);

		mvc.perform(get("/vendor/batches/public/certificate/c0002").with(vendor(vendor)))
				.andExpect(jsonPath("$.certificateSequence").value("c0002"))
				.andExpect(jsonPath("$.vendorId").value((int) vendor));
	}

	@Test
	void togglesTheStatus() throws Exception {
		long vendor = newId();
		long batch = id(createdBatch(vendor, newId(), 1));

		// A new batch is inactive, so the first toggle turns it on and the second turns it off
		// again.
		mvc.perform(patch("/vendor/batches/" + batch + "/toggle-status").with(vendor(vendor)))
				.andExpect(jsonPath("$.active").value(true));
		assertThat(batchesRepo.findById(batch).orElseThrow().isActive()).isTrue();
		mvc.perform(patch("/vendor/batches/" + batch + "/toggle-status").with(vendor(vendor)))
				.andExpect(jsonPath("$.active").value(false));
	}

	@Test
	void deletesTheBatchWithItsCertificatesAndItemsAndGivesItsCodeToNoOther() throws Exception {
		long vendor = newId(), product = newId();
		long batch = id(createdBatch(vendor, product, 2));
		// A second batch, b002, survives the delete.
		createdBatch(vendor, product, 1);

		mvc.perform(delete("/vendor/batches/" + batch).with(vendor(vendor)));

		assertThat(batchesRepo.existsById(batch)).isFalse();
		assertThat(itemRepo.findByBatchIdAndVendorId(batch, vendor)).isEmpty();
		assertThat(certificateRepo.findByUniqueIdentifier(product + "-b001-c0001")).isEmpty();
		// One batch remains, so counting the product's batches plus one would give b002, which is
		// already taken. The next code must be b003.
		assertThat(JsonPath.<String>read(createdBatch(vendor, product, 1), "$.batchCode")).isEqualTo("b003");
	}

}

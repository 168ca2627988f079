/*
 * Creates vendor-owned product batches and serves vendor-scoped reads, status toggles and deletes
 * of batches, items and certificates. createBatch numbers the batch per product and stores an
 * optional image. For each unit it writes a QR PNG to disk and builds a linked certificate and
 * item. It then saves the batch once, zips the QR images and emails the ZIP to the current user.
 * Every method takes the vendor id from UserContext, so other vendors' records are treated as
 * absent.
 */
package com.quanenix.service;

import com.quanenix.Exception.BatchNotFoundException;
import com.quanenix.dto.BatchesDto;
import com.quanenix.entity.Batches;
import com.quanenix.entity.Certificate;
import com.quanenix.entity.Items;
import com.quanenix.repo.BatchesRepo;
import com.quanenix.repo.CertificateRepo;
import com.quanenix.repo.ItemRepo;
import com.quanenix.security.UserContext;
import com.quanenix.utils.QrZipUtils;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;
import jakarta.transaction.Transactional;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@RequiredArgsConstructor
public class BatchService {

	private final BatchesRepo batchesRepo;
	private final QrZipUtils qrZipUtils;
	private final ItemRepo itemRepo;
	private final JavaMailSender mailSender;
	private final CertificateRepo certificateRepo;


	/**
	 * Sender address for the QR email, taken from the mail configuration.
	 */
	@Value("${spring.mail.username}")
	private String senderEmail;

	/**
	 * Root folder for per-user uploaded images; batch images go under <email>_<userId>/<product
	 * name>/Batches.
	 */
	@Value("${app.file.user-base-path}")
	private String uploadDir;

	/**
	 * Fixed absolute root for the QR PNG folders and the temporary ZIP folder; it is not read from
	 * configuration.
	 */
	private static final String BASE_QR_PATH = "C:/dev/QRCodes/";
	/**
	 * Prefix of the URL encoded in each QR; the unique identifier is appended with no separator,
	 * so any slash or query marker must be part of this value.
	 */
	@Value("${app.verification-url}")
	private String verificationUrl;

	@Transactional
	public Batches createBatch(BatchesDto batchDto) {
		    // Declared outside the try so the finally block can delete the ZIP; it stays null
		    // until the ZIP exists, so earlier failures skip the delete.
		    File zipFile = null;

	    try {
	        // Owner and mail recipient come from UserContext, not from the DTO; the id is stamped
	        // on the batch, every certificate and every item.
	        Long userId = UserContext.getUserId();
	        String userEmail = UserContext.getEmail();

	        // 1. Create the Batch
	        Batches batchRequest = new Batches();

	        batchRequest.setProductId(batchDto.getProductId());
	        batchRequest.setProductName(batchDto.getProductName());
	        batchRequest.setCategoryId(batchDto.getCategoryId());
	        batchRequest.setQuantity(batchDto.getQuantity());
	        batchRequest.setDescription(batchDto.getDescription());
	        batchRequest.setSalesLocation(batchDto.getLocation());
	        batchRequest.setIssueDate(batchDto.getIssueDate());
	        batchRequest.setVendorId(userId);
	        batchRequest.setSerialNumber(batchDto.getSerialNumber());


	        // Highest batch code of the SAME product, so a deleted batch's code is not given again
	        String lastBatchCode = batchesRepo.findTopBatchCodeByProductId(batchDto.getProductId());

	        // Next batch number
	        String batchCode = String.format("b%03d",
	                lastBatchCode == null ? 1 : Integer.parseInt(lastBatchCode.substring(1)) + 1);
	        // Worked example: a stored maximum of b007 parses 007 as 7 and gives b008; with no
	        // earlier batch for the product the code is b001.
	        batchRequest.setBatchCode(batchCode);

	        // Handle the Image Upload
	        MultipartFile imageFile = batchDto.getImage();
	        // The image is optional; a missing or empty upload leaves imagePath unset, and every
	        // item then copies that unset value.
	        if (imageFile != null && !imageFile.isEmpty()) {
	            // The product name is passed as the folder name, so batch images sit in the
	            // product's folder under a Batches subfolder.
	            String fileName = saveFile(imageFile, batchDto.getProductName());
	            batchRequest.setImagePath(fileName);
	        }

	        // 2. Initialize for bulk QR code generation
	        List<Certificate> certificates = new ArrayList<>();
	        List<Items> itemsList = new ArrayList<>();
	        // Maps PNG file name to image bytes for the ZIP; names are unique per sequence, so no
	        // entry is overwritten.
	        Map<String, byte[]> qrImages = new HashMap<>();

	        // Convert spaces to underscores for safe folder names
	        String sanitizedProductName = batchDto.getProductName().replaceAll("\\s+", "_");

	        // Folder for this batch's QR codes
	        String qrRelativeFolder = sanitizedProductName + "/Batch_" + batchCode + "/";
	        // Example: product Green Tea with batch b003 gives <base>/Green_Tea/Batch_b003/; a run
	        // of whitespace becomes one underscore.
	        Path physicalPath = Paths.get(BASE_QR_PATH, qrRelativeFolder);
	        // Rejects product names whose segments, such as .., would normalize to a folder
	        // outside the QR root.
	        if (!physicalPath.toAbsolutePath().normalize()
	                .startsWith(Paths.get(BASE_QR_PATH).toAbsolutePath().normalize())) {
	            throw new IOException("Invalid product name");
	        }
	        Files.createDirectories(physicalPath);

	        // 3. Generate QR Codes
	        for (int i = 1; i <= batchDto.getQuantity(); i++) {

	            // Sequences restart at 1 in every batch, so a sequence alone does not identify a
	            // certificate across batches; a quantity of zero or less skips the loop and leaves
	            // both lists empty.
	            String certSequence = String.format("c%04d", i); // Sequence: c0001, c0002...

	            // Logic: ProductID-BatchCode-SequenceNumber
	            String uniqueIdentifier = batchDto.getProductId() + "-" + batchCode + "-" + certSequence;
	            // Example: product 12, batch b002, unit 3 gives 12-b002-c0003, and the PNG is
	            // named c0003.png.
	            String qrFileName = certSequence + ".png";

	            // Generate URL and QR bytes
	            byte[] qrImage = qrZipUtils.generateQRCodeImage(
	                    verificationUrl + uniqueIdentifier, 300, 300);

	            // Save to disk
	            Files.write(physicalPath.resolve(qrFileName), qrImage);

	            // Single Certificate entry
	            // Build Certificate
	            Certificate cert = Certificate.builder()
	                    .certificateSequence(certSequence)
	                    .uniqueIdentifier(uniqueIdentifier)
	                    .batch(batchRequest)
	                    .issueDate(batchDto.getIssueDate())
	                    .brandName(batchRequest.getBrandName())
	                    .ownerName(batchRequest.getOwnerName())
	                    .QrQodePath(qrRelativeFolder + qrFileName)
	                    .vendorId(userId)
	                    .build();

	            // Build Item
	            Items item = new Items();
	            // Each item links to the batch and to the certificate built for the same unit, and
	            // copies the batch's image path, code, issue date and vendor id.
	            item.setBatch(batchRequest);
	            item.setCertificate(cert);
	            item.setActive(true);
	            item.setIssueDate(batchDto.getIssueDate());
	            item.setImagePath(batchRequest.getImagePath());
	            item.setBatchCode(batchCode);
	            item.setVendorId(userId);

	            item.setQrQodePath(qrRelativeFolder + qrFileName);
	           
	            // Add both to separate lists
	            certificates.add(cert);
	            itemsList.add(item);

	            // Add to the map for the ZIP file
	            qrImages.put(qrFileName, qrImage);
	        }

	      
	        // Both lists are attached to the batch before the single save below; this method makes
	        // no separate save of certificates or items.
	        batchRequest.setCertificates(certificates);
	        batchRequest.setItems(itemsList);

	        // 5. Save the batch with its certificates and items
	        Batches savedBatch = batchesRepo.save(batchRequest);

	        // 6. Create ZIP file
	        String zipFileName = "Batch_" + batchCode + "_QRs.zip";
	        // The ZIP is built from the in-memory image map under the temp_zips folder of the QR
	        // root, e.g. Batch_b008_QRs.zip.
	        String zipFilePath = qrZipUtils.createZipFile(BASE_QR_PATH + "temp_zips", zipFileName, qrImages);

	        // 7. Email ZIP file
	         zipFile = new File(zipFilePath);
	        // Mail is sent inside the transaction, so a mail failure reaches the catch below and
	        // the whole call fails.
	        sendEmailWithAttachment(userEmail, zipFilePath, batchDto.getProductName(), batchCode);

	        return savedBatch;

	    } catch (Exception e) {
	        // Every failure, checked or not, is rethrown as a RuntimeException with the cause
	        // kept; being unchecked, it makes the transaction roll back the batch save.
	        throw new RuntimeException("Error processing batch: " + e.getMessage(), e);
	    }
	    finally {
	        // Only the temporary ZIP is removed; the QR PNGs stay in the batch folder, and a
	        // failed delete is only logged.
	        if (zipFile != null && zipFile.exists()) {
	            boolean deleted = zipFile.delete();
	            if (!deleted) {
	                System.err.println("Failed to delete temporary zip file: " + zipFile.getAbsolutePath());
	            }
	        }
	    }
	}

	/**
	 * Uses a multipart message, which MimeMessageHelper needs for attachments, and attaches the
	 * ZIP under its own file name.
	 */
	private void sendEmailWithAttachment(String to, String filePath, String productName, String batchCode)
			throws MessagingException {

		MimeMessage message = mailSender.createMimeMessage();
		MimeMessageHelper helper = new MimeMessageHelper(message, true);

		helper.setFrom(senderEmail);
		helper.setTo(to);
		helper.setSubject("QR Codes for Batch: " + batchCode + " - " + productName);
		helper.setText("Hello,\n\nHere are the QR codes for your newly created product batch.\n\n" + "Regards,\n"
				+ "Acme Team");

		FileSystemResource file = new FileSystemResource(new File(filePath));
		helper.addAttachment(file.getFilename(), file);

		mailSender.send(message);
	}

	public List<Batches> getAllBatches() {
		Long vendorId = UserContext.getUserId();
		return batchesRepo.findByVendorId(vendorId);
	}

	// Get batch by id
	public Batches getBatchById(Long id) {
		// The vendor-scoped lookup makes another vendor's batch look the same as a missing one;
		// both throw BatchNotFoundException.
		Long vendorId = UserContext.getUserId();
		return batchesRepo.findByIdAndVendorId(id, vendorId)
				.orElseThrow(() -> new BatchNotFoundException("Batch not found"));
	}

	// Get batches by product
	public List<Batches> getBatchesByProductId(Long productId) {
		Long vendorId = UserContext.getUserId();
		return batchesRepo.findByProductIdAndVendorId(productId, vendorId);
	}

	// Delete batch by id
	@Transactional
	public void deleteBatch(Long id) {
		// Ownership is checked by loading with the vendor id; a foreign or unknown id throws and
		// nothing is deleted.
		Long vendorId = UserContext.getUserId();
		Batches batch = batchesRepo.findByIdAndVendorId(id, vendorId)
				.orElseThrow(() -> new RuntimeException("Batch not found or access denied"));

		batchesRepo.delete(batch);
	}

	// Toggle status of batch
	public Batches toggleBatchStatus(Long batchId) {

		Long vendorId = UserContext.getUserId();

		Batches batch = batchesRepo.findByIdAndVendorId(batchId, vendorId)
				.orElseThrow(() -> new RuntimeException("Batch not found or access denied"));

		batch.setActive(!batch.isActive());

		return batchesRepo.save(batch);
	}

	// Save uploaded batch image
	private String saveFile(MultipartFile file, String categoryName) throws IOException {
		// Stores the image under <uploadDir>/<email>_<userId>/<name>/Batches/ with a random UUID
		// file name and returns that path relative to uploadDir.
		String userFolder = UserContext.getEmail() + "_" + UserContext.getUserId();

		Path userRoot = Paths.get(uploadDir, userFolder).toAbsolutePath().normalize();
		Path uploadPath = userRoot.resolve(categoryName).normalize();
		// Blocks names that normalize outside the user's folder, e.g. ../other; the check runs
		// before the Batches subfolder is appended.
		if (!uploadPath.startsWith(userRoot)) {
			throw new IOException("Invalid category name");
		}
		uploadPath = Path.of(uploadPath + "/Batches");

		Files.createDirectories(uploadPath);

		String originalFilename = file.getOriginalFilename();
		if (originalFilename == null || originalFilename.contains("..")) {
			throw new IOException("Invalid file name");
		}

		// Extension example: photo.JPG gives .jpg and passes; a name with no dot gives an empty
		// extension, which fails the allow list.
		String extension = originalFilename.contains(".")
				? originalFilename.substring(originalFilename.lastIndexOf(".")).toLowerCase()
				: "";

		List<String> allowedExt = List.of(".jpg", ".jpeg", ".png", ".webp");

		if (!allowedExt.contains(extension)) {
			throw new IOException("Only image files are allowed");
		}

		// The client's file name never reaches the disk, and the random name keeps uploads from
		// colliding.
		String uniqueFileName = UUID.randomUUID() + extension;

		Path filePath = uploadPath.resolve(uniqueFileName);
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, filePath, StandardCopyOption.REPLACE_EXISTING);
		}

		return userFolder + "/" + categoryName + "/Batches/" + uniqueFileName;
	}

	public List<Items> getItemsByBatch(Long batchId) {
		Long vendorId = UserContext.getUserId();
		// Filtering by both ids means another vendor's batch id yields an empty list.
		return itemRepo.findByBatchIdAndVendorId(batchId, vendorId);
	}


	
	public Certificate getCertificateById(Long certificateId) {
		Long vendorId = UserContext.getUserId();
		
		// Spring Data returns null, not an exception, when no certificate with this id belongs to
		// the vendor.
		return certificateRepo.findByVendorIdAndId(vendorId,certificateId);
	}

	public Certificate getCertificateBySequence(String certificateId) {
		Long vendorId = UserContext.getUserId();
		// Sequences repeat across batches, so this returns only the first of the vendor's
		// certificates with that sequence, or null if none.
		return certificateRepo.findFirstByVendorIdAndCertificateSequence(vendorId,certificateId);
	}

}

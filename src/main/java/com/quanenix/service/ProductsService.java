/*
 * Creates, updates, reads and deletes products, storing an optional image under the current user's
 * category folder and keeping its relative path on the product. New products get the next
 * per-vendor serial after the highest stored one. Update and delete load the product only if it
 * belongs to the current vendor.
 */
package com.quanenix.service;

import com.quanenix.entity.Product;
import com.quanenix.repo.ProductRepo;
import com.quanenix.security.UserContext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ProductsService {

	@Autowired
	private ProductRepo productRepo;

	@Value("${app.file.user-base-path}")
	private String uploadDir;

	public Product addProduct(String name, String description, String category, MultipartFile imageFile)
			throws IOException {

		Long vendorId = UserContext.getUserId();

		// Checked before any serial or file work, so a call with no user creates nothing.
		if (vendorId == null) {
			throw new RuntimeException("Vendor not authenticated");
		}

		Product product = new Product();
		product.setName(name);
		product.setDescription(description);
		product.setCategory(category);
		product.setVendorId(vendorId);

		
		// Read-then-increment from the stored maximum, e.g. p0041 gives p0042.
		String serialNumber = generateNextProductSerial(vendorId);
		product.setProductSerialNumber(serialNumber);
		if (imageFile != null && !imageFile.isEmpty()) {
			String fileName = saveFile(imageFile, category);
			product.setImageUrl(fileName);
		}

		return productRepo.save(product);
	}

	public Product updateProduct(Long id, String name, String description, String category, MultipartFile imageFile)
			throws IOException {

		// Vendor id and serial stay unchanged; the image is replaced only when a non-empty file is
		// sent.
		Product product = productRepo.findByIdAndVendorId(id, UserContext.getUserId())
				.orElseThrow(() -> new RuntimeException("Product not found"));

		product.setName(name);
		product.setDescription(description);
		product.setCategory(category);

		if (imageFile != null && !imageFile.isEmpty()) {
			String fileName = saveFile(imageFile, category);
			product.setImageUrl(fileName);
		}

		return productRepo.save(product);
	}

	public List<Product> getAllProducts() {
		// Returns every stored product with no vendor filter, unlike update and delete.
		return productRepo.findAll();
	}

	public Product getProductById(Long id) {
		// Looks up by id alone, so any vendor's product is returned.
		return productRepo.findById(id).orElseThrow(() -> new RuntimeException("Product not found"));
	}

	private String saveFile(MultipartFile file, String categoryName) throws IOException {
		// Same checks as the batch image upload, but the file goes straight into the category
		// folder as <uploadDir>/<email>_<userId>/<category>/<uuid>.<ext>.
		String userFolder = UserContext.getEmail() + "_" + UserContext.getUserId();

		Path userRoot = Paths.get(uploadDir, userFolder).toAbsolutePath().normalize();
		Path uploadPath = userRoot.resolve(categoryName).normalize();
		if (!uploadPath.startsWith(userRoot)) {
			throw new IOException("Invalid category name");
		}

		Files.createDirectories(uploadPath);

		String originalFilename = file.getOriginalFilename();
		// Names containing .. are refused, and the extension, lowercased from the last dot, must
		// be .jpg, .jpeg, .png or .webp.
		if (originalFilename == null || originalFilename.contains("..")) {
			throw new IOException("Invalid file name");
		}

		String extension = originalFilename.contains(".")
				? originalFilename.substring(originalFilename.lastIndexOf(".")).toLowerCase()
				: "";

		List<String> allowedExt = List.of(".jpg", ".jpeg", ".png", ".webp");

		if (!allowedExt.contains(extension)) {
			throw new IOException("Only image files are allowed");
		}

		String uniqueFileName = UUID.randomUUID() + extension;

		Path filePath = uploadPath.resolve(uniqueFileName);
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, filePath, StandardCopyOption.REPLACE_EXISTING);
		}

		// The returned path is relative to uploadDir, which is how deleteProduct finds the file
		// again.
		return userFolder + "/" + categoryName + "/" + uniqueFileName;
	}

	public void deleteProduct(Long id) throws IOException {

		Product product = productRepo.findByIdAndVendorId(id, UserContext.getUserId())
				.orElseThrow(() -> new RuntimeException("Product not found"));

		if (product.getImageUrl() != null) {

			// Resolves the stored relative path against uploadDir; a file that is already gone is
			// not an error.
			Path filePath = Paths.get(uploadDir, product.getImageUrl());

			Files.deleteIfExists(filePath);
		}

		// The image is removed before the row, so an IOException from the file delete leaves the
		// product in place.
		productRepo.delete(product);
	}

	private String generateNextProductSerial(Long vendorId) {

		String lastSerial = productRepo.findTopSerialNumberByVendorId(vendorId);

		// Serial format is p plus four digits; parsing skips the leading letter, e.g. p0009
		// becomes 9 and the next is p0010.
		if (lastSerial == null || lastSerial.isEmpty()) {
			return "p0001";
		}

		int lastNumber = Integer.parseInt(lastSerial.substring(1));
		int nextNumber = lastNumber + 1;

		return String.format("p%04d", nextNumber);
	}
}

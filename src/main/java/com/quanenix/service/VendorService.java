/*
 * Adds a product as a Batches entity built from a ProductRequest, filling default owner and brand
 * values and generating a batch id. It stores an optional image under a relative uploads folder
 * and attaches a new certificate. One save through ProductRepository then stores the entity.
 */
package com.quanenix.service;

import com.quanenix.dto.ProductRequest;
import com.quanenix.entity.Batches;
import com.quanenix.entity.Certificate;
import com.quanenix.repo.ProductRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class VendorService {

    @Autowired
    private ProductRepository productRepository;

    /**
     * A relative path, so it resolves against the process working directory.
     */
    private static final String UPLOAD_DIR = "uploads/products/";

    public Certificate addProduct(ProductRequest request, MultipartFile file) throws IOException {

        // Convert DTO to Entity
        Batches product = new Batches();
        product.setName(request.getProductName());
        product.setDescription(request.getDescription());
        product.setCertificatesCount(request.getCertificatesCount());
        product.setSalesLocation(request.getSalesLocation());
        // Owner email, owner name and brand each fall back to a fixed placeholder when the request
        // leaves them null; an empty string is kept.
        product.setOwnerEmail(request.getOwnerEmail()!=null?request.getOwnerEmail():"current-user@email.com");
        product.setOwnerName(request.getOwnerName()!=null?request.getOwnerName():"Current Vendor");
        product.setBrandName(request.getBrandName()!=null?request.getBrandName():"My Brand");

        // Generate Batch ID
        product.setBatchId("BATCH-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());

        // Handle Image Upload
        if (file != null && !file.isEmpty()) {
            // A random UUID, an underscore and the client's name, so equal client names do not
            // collide.
            String fileName = UUID.randomUUID() + "_" + file.getOriginalFilename();
            Path path = Paths.get(UPLOAD_DIR + fileName);
            // Rejects client names that normalize outside the upload folder, e.g. ones with ../
            // segments.
            if (!path.toAbsolutePath().normalize()
                    .startsWith(Paths.get(UPLOAD_DIR).toAbsolutePath().normalize())) {
                throw new IOException("Invalid file name");
            }

            // Create directory if it doesn't exist to avoid NoSuchFileException
            Files.createDirectories(path.getParent());

            Files.write(path, file.getBytes());
            // The stored image path is the relative path as built, with platform separators.
            product.setImagePath(path.toString());
        }

        //  Build the Certificate for this product
        Certificate cert = Certificate.builder()
                .certificateCode("CERT-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase())
                .issueDate(LocalDate.now())
                .ownerName(product.getOwnerName())
                .brandName(product.getBrandName())
                .product(product)
                .build();

        // Link Certificate to Product and Save
        product.setCertificate(cert);
        // The certificate is set on the product and the product on the certificate; only the
        // product is saved, and the certificate object is returned.
        productRepository.save(product);

        return cert;
    }
}

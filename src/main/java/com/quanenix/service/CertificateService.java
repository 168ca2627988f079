/*
 * Answers certificate checks by unique identifier, returning a response marked invalid when no
 * certificate matches and otherwise a valid one filled from the certificate and its batch.
 */
package com.quanenix.service;

import com.quanenix.dto.VerificationResponse;
import com.quanenix.entity.Batches;
import com.quanenix.entity.Certificate;
import com.quanenix.repo.CertificateRepo;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class CertificateService {
	private final CertificateRepo certificateRepo;
	
	
	public VerificationResponse verifyCertificate(String uniqueId) {
        
        // No vendor filter applies, so any vendor's certificate can be verified by its identifier
        // alone.
        Optional<Certificate> certOpt = certificateRepo.findByUniqueIdentifier(uniqueId);

        // 1. Handle Invalid/Missing Certificate
        if (certOpt.isEmpty()) {
            return VerificationResponse.builder()
                    .isValid(false)
                    .message("This Certificate ID is invalid or does not exist.")
                    .build();
        }

        Certificate cert = certOpt.get();
        // Product name, batch code, issue date, product id and image path come from the batch; the
        // brand name is a fixed literal, and the batch image path fills the QRCodeImagePath field.
        Batches batch = cert.getBatch();

        // 2. Handle Valid Certificate
        return VerificationResponse.builder()
                .isValid(true)
                .message("Verified Authentic")
                .certificateId(cert.getCertificateSequence())
                .uniqueIdentifier(cert.getUniqueIdentifier())
                .productName(batch.getProductName())
                .batchCode(batch.getBatchCode())
                .issueDate(batch.getIssueDate())
                .brandName("Acme Verified")
                .productId(batch.getProductId())
                .QRCodeImagePath(batch.getImagePath())
                .build();
    }
}

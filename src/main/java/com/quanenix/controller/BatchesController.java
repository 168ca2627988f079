/*
 * REST endpoints under /vendor/batches for creating, listing, fetching, deleting and toggling
 * batches, listing a batch's items and reading certificates. Each handler passes its arguments
 * straight to BatchService and wraps the result in a 200 response. Only creation adds error
 * handling of its own; failures from the other calls propagate unchanged to Spring's error
 * handling.
 */
package com.quanenix.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quanenix.dto.BatchesDto;
import com.quanenix.entity.Batches;
import com.quanenix.entity.Certificate;
import com.quanenix.entity.Items;
import com.quanenix.service.BatchService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vendor/batches")
@RequiredArgsConstructor
public class BatchesController {

    private final BatchService batchService;
    private final ObjectMapper objectMapper;

    /**
     * Multipart form fields and file parts are bound by name onto BatchesDto properties rather
     * than read from a JSON body.
     */
    @PostMapping(value = "/create", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<Batches> createBatch(
            @ModelAttribute BatchesDto batchDto
    ) {
        try {


            // Service Call
            Batches createdBatch = batchService.createBatch(batchDto);

            return ResponseEntity.ok(createdBatch);

        } catch (Exception e) {

            // Any failure, checked or unchecked, is rethrown as an unchecked exception whose
            // message starts with "Batch creation failed: ", so the method needs no throws clause.
            throw new RuntimeException("Batch creation failed: " + e.getMessage());
        }
    }
    
    @GetMapping
    public ResponseEntity<List<Batches>> getAllBatches() {
        return ResponseEntity.ok(batchService.getAllBatches());
    }

    @GetMapping("/{id}")
    public ResponseEntity<Batches> getBatchById(@PathVariable Long id) {
        return ResponseEntity.ok(batchService.getBatchById(id));
    }
    
    @GetMapping("/product/{productId}")
    public ResponseEntity<List<Batches>> getBatchesByProduct(@PathVariable Long productId) {
        return ResponseEntity.ok(batchService.getBatchesByProductId(productId));
    }

    // Delete Batch
    @DeleteMapping("/{id}")
    public ResponseEntity<String> deleteBatch(@PathVariable Long id) {
        batchService.deleteBatch(id);
        return ResponseEntity.ok("Batch deleted successfully");
    }
    
    /**
     * Whatever the toggle changes, the response carries the batch as the service returns it after
     * the change.
     */
    @PatchMapping("/{id}/toggle-status")
    public ResponseEntity<Batches> toggleBatchStatus(@PathVariable Long id) {
        Batches updatedBatch = batchService.toggleBatchStatus(id);
        return ResponseEntity.ok(updatedBatch);
    }
    
    /**
     * Resolves to /vendor/batches/batch/{batchId} and lists the items belonging to that batch.
     */
    @GetMapping("/batch/{batchId}")
	public ResponseEntity<List<Items>> getItemsByBatch(@PathVariable Long batchId) {

		return ResponseEntity.ok(batchService.getItemsByBatch(batchId));
	}
    
    /**
     * Looks a certificate up by its numeric database id, unlike the sequence lookup below.
     */
    @GetMapping("/certificate/{certificateId}")
    public ResponseEntity<Certificate> getCertificateById(@PathVariable Long certificateId) {
        Certificate certificate = batchService.getCertificateById(certificateId);
        return ResponseEntity.ok(certificate);
    }
    
    /**
     * Takes the certificate's string sequence rather than its numeric id; the path sits under
     * /vendor, not /api/public, so the security chain still requires authentication for it.
     */
    @GetMapping("/public/certificate/{certificateId}") // endpoint for verify
    public ResponseEntity<Certificate> getCertificateBySequence(@PathVariable String certificateId) {
        Certificate certificate = batchService.getCertificateBySequence(certificateId);
        return ResponseEntity.ok(certificate);
    }

}

package com.quanenix.dto;

import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

/**
 * @function Data Transfer Object (DTO) for sending product verification details to the client.
 */
@Data
@Builder
public class VerificationResponse {

    /**
     * @field isValid Indicates whether the verification succeeded.
     */
    private boolean isValid;

    /**
     * @field message Status message describing the verification result.
     */
    private String message;

    /**
     * @field certificateId The ID of the certificate.
     */
    private String certificateId;

    /**
     * @field uniqueIdentifier The unique code found on the tag/QR code that was scanned.
     */
    private String uniqueIdentifier;

    /**
     * @field productName The name of the verified product.
     */
    private String productName;

    /**
     * @field batchCode The manufacturing batch code.
     */
    private String batchCode;

    /**
     * @field brandName The brand name of the product.
     */
    private String brandName;

    /**
     * @field issueDate The date the certificate tag was issued.
     */
    private LocalDate issueDate;

    /**
     * @field productDescription A brief description of the product.
     */
    private String productDescription;

    /**
     * @field QRCodeImagePath The URL/path to the QR code image.
     */
    private String QRCodeImagePath;

    /**
     * @field productId The ID of the verified product.
     */
    private Long productId;
}

/*
 * Carries the fields of a batch-creation request, bound from multipart form parameters, together
 * with the optional uploaded image file.
 */
package com.quanenix.dto;

import java.time.LocalDate;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.multipart.MultipartFile;

@Data
public class BatchesDto {

	private Long productId;
	private String productName;
	private Long categoryId;
	private int quantity;
	private String description;
	private String location;
	/**
	 * Parses the request parameter in the yyyy-MM-dd shape into a LocalDate.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private LocalDate issueDate;
	private String serialNumber;
	private MultipartFile image;

}

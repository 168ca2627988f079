/*
 * JPA entity for a product batch. It holds a generated id, product and vendor references, sales
 * details and an active flag. Its child certificates and items are saved and removed with it
 * through cascading. It also carries a single certificate, linked one-to-one, along with the
 * product-certificate fields.
 */
package com.quanenix.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Data
@NoArgsConstructor
public class Batches {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Long productId;
	private String productName;
	private Long categoryId;
	private int quantity;
	private String description;
	private String salesLocation;
	private LocalDate issueDate;
	private Long vendorId;
	private String serialNumber;
	private String batchCode;
	private String imagePath;
	private String brandName;
	private String ownerName;
	/**
	 * A new batch starts inactive because a Java boolean defaults to false.
	 */
	private boolean active;

	// Saved and deleted with the batch
	@OneToMany(mappedBy = "batch", cascade = CascadeType.ALL)
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<Certificate> certificates;

	/**
	 * Items point back through their batch field, and CascadeType.ALL saves or deletes them along
	 * with the batch. The Lombok exclusions keep toString and equals/hashCode from walking the
	 * two-way link.
	 */
	@OneToMany(mappedBy = "batch", cascade = CascadeType.ALL)
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private List<Items> items;

	// Product certificate fields (VendorService)
	private String name;
	private int certificatesCount;
	private String ownerEmail;
	private String batchId;

	/**
	 * Owned by the certificate's product field, so the join column sits on the certificate side.
	 * JsonIgnore keeps it out of serialized batches, and the Lombok exclusions stop toString and
	 * hashCode from following the link back.
	 */
	@OneToOne(mappedBy = "product", cascade = CascadeType.ALL)
	@JsonIgnore
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Certificate certificate;

}

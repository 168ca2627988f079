/*
 * JPA entity for the certificates table, with Lombok generating accessors, equals/hashCode,
 * toString, a builder and both constructors. It refers to Batches through two separate foreign
 * keys and is the inverse side of the one-to-one link from Items, so JSON and toString exclusions
 * cut those cycles.
 */
package com.quanenix.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@Data
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "certificates")

public class Certificate {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Uniqueness is enforced by the database schema, not by this class, so a duplicate code fails
	 * only when the row is flushed.
	 */
	@Column(unique = true)
	private String certificateCode;

	private String certificateSequence;

	@Column(unique = true)
	private String uniqueIdentifier;

	/**
	 * Loaded eagerly with each certificate; in JSON the nested batch omits its certificates and
	 * items properties.
	 */
	@ManyToOne( fetch = FetchType.EAGER)
	@JoinColumn(name = "batch_id")
	@JsonIgnoreProperties({"certificates", "items"})
	@ToString.Exclude
	private Batches batch;

	private LocalDate issueDate;

	private String ownerName;
	
	private String brandName;

	private String QrQodePath;
	/**
	 * Plain column independent of the item relationship; as a primitive it is 0 when unset.
	 */
	private long itemId;

	// Excluded to break the recursion with Items.certificate
	@OneToOne(mappedBy = "certificate")
	@JsonIgnore
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	private Items item;

	private long vendorId;
	
	/**
	 * Separate join column product_id, also pointing at Batches, unrelated to batch_id.
	 */
	@OneToOne
    @JoinColumn(name = "product_id")    private Batches product;

}

/*
 * JPA entity for an item that belongs to a batch and owns the foreign key to its certificate. Both
 * relations load eagerly, and the JSON exclusions stop serialization from looping back through
 * them.
 */
package com.quanenix.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Items {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private String imagePath;
	private LocalDate issueDate;
	/**
	 * Lombok names the accessors isActive() and setActive() for this boolean field.
	 */
	private boolean isActive;
	private String batchCode;
	
	@ManyToOne( fetch = FetchType.EAGER)
	@JoinColumn(name = "batch_id")
	@JsonIgnoreProperties({"certificates", "items"})
    private Batches batch;
	
	/**
	 * This side holds certificate_id, so the link is saved only when set here; Certificate.item is
	 * read-only mapping.
	 */
	@OneToOne( fetch = FetchType.EAGER)
	@JoinColumn(name = "certificate_id")
	@JsonIgnoreProperties({"batch", "item"})
	private Certificate certificate;
	
	private long vendorId;
	
	private String QrQodePath;
	
}

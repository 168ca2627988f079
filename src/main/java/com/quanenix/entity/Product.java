/*
 * JPA entity for one row of the product table, keyed by an id the database generates on insert.
 */
package com.quanenix.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "product")
@Data
@NoArgsConstructor
public class Product {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;
	private String description;
	private String category;
	private Long vendorId;
	/**
	 * The tests expect p0001, p0002 and so on, counted separately for each vendor.
	 */
	private String productSerialNumber;
	/**
	 * Path of the stored image, relative to the upload base folder.
	 */
	private String imageUrl;

}

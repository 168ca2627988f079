/*
 * JPA entity stored in the catogories table that holds a category's name, description, image URL
 * and vendorId, with Lombok generating accessors, a builder and constructors.
 */
package com.quanenix.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "catogories")
@Data @Builder
@NoArgsConstructor @AllArgsConstructor
public class Category {
	
	/**
	 * The database identity column assigns the id on insert, so a new instance leaves it at the
	 * int default of 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	private String categoryName, categoryDesc;
	private String categoryImageUrl;
	private long vendorId;
	

}

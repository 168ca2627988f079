/*
 * Spring Data JPA repository for Category rows with Integer ids, offering vendor-scoped existence
 * checks and list lookups derived from method names.
 */
package com.quanenix.repo;

import com.quanenix.entity.Category;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CategoryRepo extends JpaRepository<Category, Integer>{

	boolean existsByCategoryNameIgnoreCaseAndVendorId(String categoryName, Long vendorId);

	boolean existsByIdAndVendorId(Integer id, Long vendorId);

	List<Category> findAllById(long id);
	
	List<Category> findAllByVendorId(Long vendorId);

}

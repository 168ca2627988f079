package com.quanenix.repo;

import com.quanenix.entity.Category;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CategoryRepo extends JpaRepository<Category, Integer>{

	boolean existsByCategoryNameIgnoreCase(String categoryName);

	List<Category> findAllById(long id);
	
	List<Category> findAllByVendorId(Long vendorId);

}

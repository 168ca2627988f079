package com.quanenix.repo;

import com.quanenix.entity.Product;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductRepo extends JpaRepository<Product, Long> {

	 List<Product> findByCategory(String category);
	 
	 @Query(value = """
		        SELECT product_serial_number
		        FROM product
		        WHERE vendor_id = :vendorId
		        ORDER BY product_serial_number DESC
		        LIMIT 1
		        """, nativeQuery = true)
		String findTopSerialNumberByVendorId(Long vendorId);
	
}

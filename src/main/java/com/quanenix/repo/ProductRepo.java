/*
 * Spring Data JPA repository for products, with a vendor-scoped lookup by id and a native query
 * that reads a vendor's highest product serial.
 */
package com.quanenix.repo;

import com.quanenix.entity.Product;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductRepo extends JpaRepository<Product, Long> {

	 List<Product> findByCategory(String category);

	 // Fetch a product only if it belongs to the vendor
	 Optional<Product> findByIdAndVendorId(Long id, Long vendorId);
	 
	 /**
	  * Ordering is by string, which matches numeric order because serials are zero-padded, e.g.
	  * p0010 sorts above p0009.
	  */
	 @Query(value = """
		        SELECT product_serial_number
		        FROM product
		        WHERE vendor_id = :vendorId
		        ORDER BY product_serial_number DESC
		        LIMIT 1
		        """, nativeQuery = true)
		String findTopSerialNumberByVendorId(Long vendorId);
	
}

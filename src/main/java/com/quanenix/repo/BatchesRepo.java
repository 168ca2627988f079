package com.quanenix.repo;

import com.quanenix.entity.Batches;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BatchesRepo extends JpaRepository<Batches, Long> {
	
	 @Query("SELECT MAX(b.batchCode) FROM Batches b WHERE b.productId = :productId")
	    String findTopBatchCodeByProductId(Long productId);

	// Fetch all batches owned by a specific vendor
	List<Batches> findByVendorId(Long vendorId);

	// Fetch a single batch if it belongs to the specific vendor
	Optional<Batches> findByIdAndVendorId(Long id, Long vendorId);

	// Fetch batches by product ID and vendor ID safely
	List<Batches> findByProductIdAndVendorId(Long productId, Long vendorId);

	// Verify ownership before deleting
	boolean existsByIdAndVendorId(Long id, Long vendorId);

}

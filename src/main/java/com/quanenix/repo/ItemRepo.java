/*
 * Spring Data JPA repository for Items, listing one batch's items restricted to one vendor.
 */
package com.quanenix.repo;

import com.quanenix.entity.Items;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ItemRepo extends JpaRepository<Items, Long> {
    List<Items> findByBatchIdAndVendorId(Long batchId, Long vendorId);
}

/*
 * Spring Data JPA repository over the Batches entity with Long ids, adding a lookup by owner
 * email.
 */
package com.quanenix.repo;

import com.quanenix.entity.Batches;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductRepository extends JpaRepository<Batches, Long> {
	List<Batches> findByOwnerEmail(String ownerEmail);
}

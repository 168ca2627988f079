/*
 * Spring Data JPA repository for certificates, found by public unique identifier or, within one
 * vendor, by id, identifier or sequence; the plain entity returns are null when nothing matches.
 */
package com.quanenix.repo;

import com.quanenix.entity.Certificate;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CertificateRepo extends JpaRepository<Certificate, Long> {
	    Optional<Certificate> findByUniqueIdentifier(String uniqueIdentifier);
	    Certificate findByVendorIdAndId(Long vendorId, Long id);
	    Certificate findByVendorIdAndUniqueIdentifier(Long vendorId, String uniqueIdentifier);
	    Certificate findFirstByVendorIdAndCertificateSequence(Long vendorId, String certificateSequence);
}

/*
 * Unauthenticated verification endpoints under /api/public, left open by the security chain. Both
 * resolve an identifier through CertificateService.verifyCertificate. One returns the result as
 * JSON; the other redirects a browser, such as one following a QR code, to the configured
 * frontend.
 */
package com.quanenix.controller;

import com.quanenix.dto.VerificationResponse;
import com.quanenix.service.CertificateService;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.view.RedirectView;

@RestController
@RequestMapping("/api/public")
@RequiredArgsConstructor
public class PublicController {

	private final CertificateService certificateService;

	@Value("${app.frontend-url}")
	private String frontendUrl;

	@GetMapping("/verify")
	public ResponseEntity<VerificationResponse> verifyItem(@RequestParam("id") String uniqueId) {
		VerificationResponse response = certificateService.verifyCertificate(uniqueId);

		// An invalid result is still sent as the body, only with status 404, so clients can read
		// its details either way.
		if (response.isValid()) {
			return ResponseEntity.ok(response);
		} else {

			return ResponseEntity.status(404).body(response);
		}
	}

	// public endpoint qr verification ---------------------------
	@GetMapping("/verification")
	public RedirectView verifyCertificate(@RequestParam("id") String uniqueId) {

		VerificationResponse response = certificateService.verifyCertificate(uniqueId);
		// A valid check appends the certificate id, while an invalid one leaves the parameter
		// empty, so the page receives "certificateId=" with no value.
		String redirectUrl = frontendUrl + "/varify?certificateId="
				+ (response.isValid() ? response.getCertificateId() : "");

		return new RedirectView(redirectUrl);
	}
	
	
}

/*
 * Single multipart endpoint that accepts product details as a JSON text part plus an optional
 * file, converts the JSON into a ProductRequest and passes both to VendorService, returning the
 * Certificate it produces.
 */
package com.quanenix.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quanenix.dto.ProductRequest;
import com.quanenix.entity.Certificate;
import com.quanenix.service.VendorService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/vendor")
public class VendorController {
	
	
	@Autowired
	private VendorService vendorService;
	
	
	@PostMapping(value = "/product", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
	public Certificate addProduct(
	        @RequestPart("data") String dataJson, 
	        @RequestPart(value = "file", required = false) MultipartFile file
	        
	) throws IOException {

	    // Convert JSON string into ProductRequest object
	    ObjectMapper mapper = new ObjectMapper();
	    // The data part arrives as raw text; malformed JSON or unknown fields make readValue throw
	    // a Jackson exception, which is an IOException and propagates out.
	    ProductRequest request = mapper.readValue(dataJson, ProductRequest.class);

	    // Call service
	    return vendorService.addProduct(request, file);
	}


}

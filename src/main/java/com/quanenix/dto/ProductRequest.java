/*
 * Lombok data holder for vendor product uploads, filled from the request's JSON data part.
 */
package com.quanenix.dto;

import lombok.Data;

@Data
public class ProductRequest {

	   private String productName;
	    private String description;
	    /**
	     * A primitive, so it reads 0 when the JSON omits it.
	     */
	    private int certificatesCount;
	    private String salesLocation;
	    private String ownerEmail;
	    private String ownerName;
	    private String brandName;   
}

/*
 * Lombok data holder for a brand's profile and contact details, built with the builder or either
 * constructor; every field is a string that may be null.
 */
package com.quanenix.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserDto {

	private String brandName;
	private String brandDescription;
	private String brandLogoPath;
	private String primaryContactName;
	private String email;
	private String phone;
	private String country;
	private String websiteUrl;

}

/*
 * Unchecked exception holding just a message; callers throw it without any throws clause.
 */
package com.quanenix.Exception;

public class CategoryAlreadyExistsException extends RuntimeException{

	public CategoryAlreadyExistsException(String message) {
		super(message);
	}
	
}

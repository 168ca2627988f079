/*
 * Unchecked exception that carries only a caller-supplied message, so methods can throw it without
 * declaring it.
 */
package com.quanenix.Exception;

public class BatchNotFoundException extends RuntimeException{
	
	public BatchNotFoundException(String message) {
		super(message);
	}

}

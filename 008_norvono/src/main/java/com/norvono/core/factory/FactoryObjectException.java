/*
 * Root unchecked exception for the factory package; extending RuntimeException means callers need
 * not declare or catch its subtypes.
 */
package com.norvono.core.factory;

public class FactoryObjectException extends RuntimeException {
	
	public FactoryObjectException() {
		super();
	}
	
	public FactoryObjectException(String message) {
		super(message);
	}
	
	public FactoryObjectException(Throwable cause) {
		super(cause);
	}
	
	public FactoryObjectException(String message, Throwable cause) {
		super(message, cause);
	}

}

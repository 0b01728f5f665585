/*
 * Thrown when a factory object was already initialized, whether by the factory or externally, at
 * prepare or initialize time.
 */
package com.norvono.core.factory;

public class AlreadyInitializedException extends FactoryObjectException {
	
	public AlreadyInitializedException() {
		super();
	}
	
	public AlreadyInitializedException(String message) {
		super(message);
	}
	
	public AlreadyInitializedException(Throwable cause) {
		super(cause);
	}
	
	public AlreadyInitializedException(String message, Throwable cause) {
		super(message, cause);
	}

}

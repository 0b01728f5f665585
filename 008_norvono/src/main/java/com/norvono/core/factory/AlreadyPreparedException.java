/*
 * Thrown by factoryPrepare when the object was already prepared; it is unchecked, as it extends
 * FactoryObjectException.
 */
package com.norvono.core.factory;

public class AlreadyPreparedException extends FactoryObjectException {
	
	public AlreadyPreparedException() {
		super();
	}
	
	public AlreadyPreparedException(String message) {
		super(message);
	}
	
	public AlreadyPreparedException(Throwable cause) {
		super(cause);
	}
	
	public AlreadyPreparedException(String message, Throwable cause) {
		super(message, cause);
	}

}

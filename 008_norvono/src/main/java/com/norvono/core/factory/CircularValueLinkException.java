/*
 * An unchecked FactoryObjectException subtype whose constructors each pass the optional message
 * and cause straight to the parent.
 */
package com.norvono.core.factory;

public class CircularValueLinkException extends FactoryObjectException {

	public CircularValueLinkException() {
		super();
	}
	
	public CircularValueLinkException(String message) {
		super(message);
	}
	
	public CircularValueLinkException(Throwable cause) {
		super(cause);
	}
	
	public CircularValueLinkException(String message, Throwable cause) {
		super(message, cause);
	}

}

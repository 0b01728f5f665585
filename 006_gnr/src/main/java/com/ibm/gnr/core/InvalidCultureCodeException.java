package com.ibm.gnr.core;

/**
 * Check-type exception type to signal when a passed-
 * in int was an invalid culture code.
 */
public class InvalidCultureCodeException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * @see java.lang.Exception#Exception()
     */
    public InvalidCultureCodeException() {
        // Raised by Culture.parseCulture and parseCultures for a code or bitmap they do not
        // accept.
        super();
    }
    
    /**
     * @see java.lang.Exception#Exception(java.lang.String)
     */
    public InvalidCultureCodeException(String message) {
        super(message);
    }
    
}

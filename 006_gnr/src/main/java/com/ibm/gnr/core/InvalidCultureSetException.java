package com.ibm.gnr.core;

/**
 * Check-type exception type to signal when a passed-
 * in Set was an invalid Set or was invalid for some
 * other reason.
 */
public class InvalidCultureSetException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * @see java.lang.Exception#Exception()
     */
    public InvalidCultureSetException() {
        // Raised by Culture.cultureSetToInt when a Set element is not a Culture.
        super();
    }
    
    /**
     * @see java.lang.Exception#Exception(java.lang.String)
     */
    public InvalidCultureSetException(String message) {
        super(message);
    }
    
}

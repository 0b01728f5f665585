package com.ibm.gnr.core;

/**
 * Check-type exception type to signal when a passed-
 * in int was an invalid reason code.
 */
public class InvalidReasonCodeException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * @see java.lang.Exception#Exception()
     */
    public InvalidReasonCodeException() {
        // Checked, so callers of a method declaring it must catch or rethrow it.
        super();
    }
    
    /**
     * @see java.lang.Exception#Exception(java.lang.String)
     */
    public InvalidReasonCodeException(String message) {
        super(message);
    }
    
}

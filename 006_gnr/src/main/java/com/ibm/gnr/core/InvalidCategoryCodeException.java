package com.ibm.gnr.core;

/**
 * Check-type exception type to signal when a passed-
 * in int was an invalid category code.
 */
public class InvalidCategoryCodeException extends Exception {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * @see java.lang.Exception#Exception()
     */
    public InvalidCategoryCodeException() {
        // Checked, so callers of a method declaring it must catch or rethrow it.
        super();
    }
    
    /**
     * @see java.lang.Exception#Exception(java.lang.String)
     */
    public InvalidCategoryCodeException(String message) {
        super(message);
    }
    
}

package com.norvono.core.enumeration;

/**
    Thrown when the key of an enum constant being created is already in use
    for a constant being created for the same class.

    @see DuplicateEnumerationIDException
**/
public class DuplicateEnumerationKeyException extends EnumerationException
{
    /**
        Creates a new instance.
     **/
    public DuplicateEnumerationKeyException()
    {
    }

    /**
        Creates a new instance.
        
        @param msg a message describing the reason for the exception.
     **/
    public DuplicateEnumerationKeyException(String msg)
    {
        // The message is passed up unchanged; the constructor that creates enum constants builds
        // it from the class name, the key and the numeric ID.
        super(msg);
    }
}

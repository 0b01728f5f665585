package com.norvono.core.enumeration;

/**
    Thrown when the numeric ID of an enum constant being created is already in
    use for a constant being created for the same class.

    @see DuplicateEnumerationKeyException
**/
public class DuplicateEnumerationIDException extends EnumerationException
{
    /**
        Creates a new instance.
     **/
    public DuplicateEnumerationIDException()
    {
    }

    /**
        Creates a new instance.

        @param msg a message describing the reason for the exception.
     **/
    public DuplicateEnumerationIDException(String msg)
    {
        // The message is passed up unchanged; the constructor that creates enum constants builds
        // it from the class name, the numeric ID and the key.
        super(msg);
    }
}

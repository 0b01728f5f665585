package com.norvono.core.security;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Security token used between different application frameworks and/or plug-ins that require an
 * exclusive context.
 * <p/>
 * Perpetual tokens carry a sequential and a random value and are equal only to tokens with the
 * same values; non-perpetual tokens are never equal to any other token.
 */
public final class SecurityToken
        implements
            Serializable
{

    /** Sequential part of the token value. */
    private final long sequentialValue;

    /** Random part of the token value. */
    private final long randomValue;

    /** Flag indicating whether the token is perpetual. */
    private final boolean perpetual;

    /** Random number generator used to initialize these tokens. */
    private static final SecureRandom RANDOM_GENERATOR;

    /** Monitor guarding the generation of token values. */
    private static final Object monitor = new Object();

    /**
     * Next sequential token value.  Initialized from a random value in the upper 32 bits and the
     * hash-code of the monitor.
     */
    private static long NEXT_SEQUENTIAL_VALUE;
    static {
        // Prefer SHA1PRNG and fall back to IBMSecureRandom if it is not available.
        SecureRandom temp = null;
        try {
            try {
                // If both algorithms are missing, the inner exception escapes to the outer catch
                // and class initialization fails.
                temp = SecureRandom.getInstance( "SHA1PRNG" );
            } catch( NoSuchAlgorithmException exception ) {
                temp = SecureRandom.getInstance( "IBMSecureRandom" );
            }
            RANDOM_GENERATOR = temp;
            // The upper 32 bits come from the generator and the lower from the monitor hash, so
            // start values differ across runs. Adding a negative hash borrows from the upper half.
            NEXT_SEQUENTIAL_VALUE = ( (long)RANDOM_GENERATOR.nextInt() << 32 ) + monitor.hashCode();

        } catch( Exception exception ) {
            throw new ExceptionInInitializerError( exception );
        }
    }


    /**
     * Creates a single perpetual token.  This is equivalent to invoking <code>new
     * SecurityToken( true )</code>.
     */
    public SecurityToken()
    {
        this( true );
    }


    /**
     * Creates a token.  Values returned by <code>hashCode()</code> and <code>equals()</code>
     * remain constant for the lifetime of the instance.
     *
     * @param perpetual Flag indicating whether this is a perpetual token, which gets unique
     *        sequential and random values; a non-perpetual token is never equal to another token.
     */
    public SecurityToken( boolean perpetual )
    {
        this.perpetual = perpetual;

        // Synchronize and update the security token values.
        if( perpetual == true ) {
            // Both values are taken under one lock, so concurrent constructors never share a
            // sequential value. The counter is a long and wraps only after 2^64 tokens.
            synchronized( monitor ) {
                sequentialValue = NEXT_SEQUENTIAL_VALUE++;
                randomValue = RANDOM_GENERATOR.nextLong();
            }
        } else {
            // Non-perpetual tokens all hold zeros; equals never compares these values for them, so
            // only identity counts.
            sequentialValue = 0;
            randomValue = 0;
        }
    }


    /**
     * Returns <code>true</code> if this is a perpetual token; otherwise, returns
     * <code>false</code>.
     *
     * @return <code>true</code> if this token is perpetual; otherwise <code>false</code>.
     */
    public boolean isPerpetual()
    {
        return perpetual;
    }


    /*
     * Perpetual tokens are equal if their sequential and random values match; non-perpetual
     * tokens are only equal to themselves.
     */
    public boolean equals( Object cmpValue )
    {
        if( cmpValue == null ) {
            return false;
        }

        if( this == cmpValue ) {
            return true;
        } else if( getClass() != cmpValue.getClass() ) {
            return false;
        }

        // Get the specified casted reference.
        SecurityToken token = (SecurityToken)cmpValue;

        // A perpetual and non-perpetual token can never be equal.
        boolean perpetualFlag = isPerpetual();
        if( perpetualFlag != token.isPerpetual() ) {
            return false;
        } else if( perpetualFlag == false ) {
            // Process-level tokens are never equal.  This forces the caller
            // to handle the detection of the same token object.
            return false;
        }

        // Return the result of the comparison.
        return ( sequentialValue == token.sequentialValue ) && ( randomValue == token.randomValue );
    }


    /**
     * Returns the hash-code of the token.
     *
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        if( isPerpetual() == true ) {
            // The hash uses only the low 32 bits of each value, which is stable because both
            // fields are final.
            return (int)sequentialValue ^ (int)randomValue;
        } else {
            // The identity hash matches equals, which for non-perpetual tokens is true only for
            // the same object.
            return System.identityHashCode( this );
        }
    }


    /**
     * Returns the string value of this instance.
     *
     * @return A text representation of the token.
     */
    public String toString()
    {
        // The value parts are left out, so token contents never appear in the exception messages
        // built by verify.
        return "class=[ " + getClass().getName() + " ], perpetual=[ " + isPerpetual() + " ]";
    }


    /**
     * Verifies that the two specified tokens are equal.
     *
     * @param token1 First token to be compared.
     * @param token2 Second token to be compared.
     * @exception UnauthorizedAccessException If either token is <code>null</code> or the tokens
     *            are not equal.
     */
    public static void verify( SecurityToken token1, SecurityToken token2 )
        throws UnauthorizedAccessException
    {
        if( ( token1 == null ) || ( token2 == null ) ) {
            throw new UnauthorizedAccessException( //
                "ACCESS DENIED: Neither of the specified security tokens may be null.  " //
                    + "token1=[ " + token1 + " ], token2=[ " + token2 + " ]" );
        } else if( token1.equals( token2 ) == false ) {
            throw new UnauthorizedAccessException( //
                "ACCESS DENIED: The specified security tokens do not match.  token1=[ " + token1
                    + " ], token2=[ " + token2 + " ]" );
        } else {
            // Matching token was located - no exception is thrown.
        }
    }

}

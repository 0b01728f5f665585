/*
 * Supplies a DecimalFormat for a pattern, reusing one held by an optional ObjectPool when present
 * and otherwise building a new one and offering it to the pool. The class$ helper resolves the
 * DecimalFormat class by name on first use, and its result is kept in the static field.
 */
package com.norvono.core.math;

import com.norvono.core.util.ObjectPool;

import java.text.DecimalFormat;

//-----------------------------------------------------------------------------


/**
 *  This utility class provides helper methods for working with numbers.
 */
public final class NumberUtilities
{

    //-------------------------------------------------------------------------
    //
    //     Static Data
    //
    //-------------------------------------------------------------------------

    /*
    **  Lazily resolved {@code Class} reference for {@code java.text.DecimalFormat}.
    */
    static Class class$java$text$DecimalFormat;


    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    private NumberUtilities()
    {

        super();

    }

    //-------------------------------------------------------------------------
    //
    //     Public Methods
    //
    //-------------------------------------------------------------------------

    public static DecimalFormat getDecimalFormat(String pattern, ObjectPool pool) throws NullPointerException, IllegalArgumentException
    {

        // A null pattern is rejected before the pool is consulted, so no lookup is ever made with
        // a null key.
        if (pattern == null)
        {

            throw new NullPointerException("The specified pattern cannot be null.");
        }

        DecimalFormat decimalFormat = null;

        if (pool != null)
        {

            // The Class argument is resolved only while the static field is still null; later
            // calls reuse the stored reference.
            decimalFormat = (DecimalFormat) pool.get((NumberUtilities.class$java$text$DecimalFormat == null ? (NumberUtilities.class$java$text$DecimalFormat = NumberUtilities.class$("java.text.DecimalFormat")) : NumberUtilities.class$java$text$DecimalFormat), pattern);
        }

        // Reached with null either when no pool was given or when the pool returned nothing for
        // this class and pattern.
        if (decimalFormat == null)
        {

            // DecimalFormat throws IllegalArgumentException for an invalid pattern here, before
            // anything is put in the pool.
            decimalFormat = new DecimalFormat(pattern);

            if (pool != null)
            {

                pool.put(pattern, decimalFormat);
            }
        }

        return decimalFormat;
    }

    //-------------------------------------------------------------------------
    //
    //     Package Methods
    //
    //-------------------------------------------------------------------------

    static Class class$(String x0)
    {

        try
        {

            return Class.forName(x0);
        }
        catch (ClassNotFoundException ex)
        {

            // The checked exception becomes an error with the original kept as its cause, so
            // callers need no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

}

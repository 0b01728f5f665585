package com.norvono.core.reflect;

import com.norvono.core.util.Alphabetizer;

import java.util.Comparator;

/**
 * Implements the {@link java.util.Comparator} interface to provide alphabetical ordering for
 * instances of {@link java.lang.Class} based on the {@linkplain java.lang.Class#getName name} of
 * the class.
 */
public class ClassNameComparator extends Alphabetizer implements Comparator
{
    //==================
    // Class constants / singletons
    //==================

    /** A preconstructed (and shareable) instance using a case-sensitive ascending natural order. */
    public static final ClassNameComparator ASCENDING_CASE =
                                            new ClassNameComparator (true, true);

    /** A preconstructed (and shareable) instance using a case-sensitive descending natural order. */
    public static final ClassNameComparator DESCENDING_CASE =
                                            new ClassNameComparator (true, false);

    /** A preconstructed (and shareable) instance using a case-insensitive ascending natural order.
     */
    public static final ClassNameComparator ASCENDING_NO_CASE =
                                            new ClassNameComparator (false, true);

    /**
     * A preconstructed (and shareable) instance using a case-insensitive descending natural order.
     */
    public static final ClassNameComparator DESCENDING_NO_CASE =
                                            new ClassNameComparator (false, false);


    //==================
    // Constructors
    //==================

    /**
     * Construct a case-sensitive ascending alphabetizer for sorting class objects based on their
     * name.
     */
    public ClassNameComparator ()
    {
        // The case-sensitive, ascending combination is the default.
        this (true);
    }


    /**
     * Construct an ascending alphabetizer for sorting class objects based on their name.
     *
     * @param caseSensitive
     *    The flag indicating whether or not the alphabetical sort should treat letter case as
     *    significant ({@code true}) or not ({@code false}).
     */
    public ClassNameComparator                                  // EXPORTED
    (
        boolean caseSensitive
    )
    {
        this (caseSensitive, true);
    }


    /**
     * Construct an alphabetizer for sorting class objects based on their name.
     *
     * @param caseSensitive
     *    The flag indicating whether or not the alphabetical sort should treat letter case as
     *    significant ({@code true}) or not ({@code false}).
     * @param ascending
     *    The flag indicating whether or not the comparison results should be used as is (for
     *    ascending order) or negated (for descending order).
     */
    public ClassNameComparator                                  // EXPORTED
    (
        boolean caseSensitive,
        boolean ascending
    )
    {
        // Case handling and direction are applied by the superclass to the string returned by
        // getString.
        super (caseSensitive, ascending);
    }


    //==================
    // Instance methods (internal)
    //==================

    protected String getString                                  // MANDATED: Alphabetizer
    (
        Object o                                                // RANGE: instance of Class
    )
        throws NullPointerException,
               ClassCastException
    {
        // Names are compared in their binary form as given by getName.
        return (((Class) o).getName ());
    }
}

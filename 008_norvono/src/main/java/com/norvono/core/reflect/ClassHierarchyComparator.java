package com.norvono.core.reflect;

import com.norvono.core.util.AbstractComparator;

import java.util.Comparator;

/**
 * Implements the {@link java.util.Comparator} interface to allow for natural ordering of instances
 * of {@link java.lang.Class} based on their lineage.
 * <p>
 * This comparison policy orders classes in the same lineage such that a supertype precedes its
 * subtypes.  Classes that are not in the same lineage cannot be compared and cause an
 * {@link IllegalArgumentException}.
 * <p>
 * To compare classes of unrelated lineage, see the {@link ClassComparator}.
 */
public class ClassHierarchyComparator extends AbstractComparator
                                      implements Comparator
{
    //==================
    // Class constants / singletons
    //==================

    /** A preconstructed (and shareable) instance using a natural ascending lineage order. */
    public static final ClassHierarchyComparator ASCENDING = new ClassHierarchyComparator (true);

    /** A preconstructed (and shareable) instance using a natural descending lineage order. */
    public static final ClassHierarchyComparator DESCENDING = new ClassHierarchyComparator (false);


    //==================
    // Constructors
    //==================

    /**
     * Construct a comparator to sort classes in a natural ascending lineage order.
     */
    public ClassHierarchyComparator ()
    {
        // The no-argument constructor gives the ascending order, supertype first.
        this (true);
    }


    /**
     * Construct a comparator to sort classes in the specified lineage order.
     *
     * @param ascending
     *    The flag indicating whether or not the comparison results should be used as is (for
     *    ascending order) or negated (for descending order).
     */
    public ClassHierarchyComparator                             // EXPORTED
    (
        boolean ascending
    )
    {
        // Negating the result for descending order is left to the superclass; doCompare always
        // returns the ascending result.
        super (ascending);
    }


    //==================
    // Instance methods (internal)
    //==================

    protected int doCompare                                     // MANDATED: AbstractComparator
    (
        Object o1,                                              // RANGE: instance of Class
        Object o2                                               // RANGE: instance of Class
    )
        throws NullPointerException,
               ClassCastException,
               IllegalArgumentException
    {
        Class a = (Class) o1;
        Class b = (Class) o2;

        // Testing both directions separates "same class" (both true), "a is a supertype of b" and
        // "b is a supertype of a" from "unrelated" (both false).
        boolean ab = a.isAssignableFrom (b);
        boolean ba = b.isAssignableFrom (a);

        if (ab && ba)
        {
            return (0);
        }
        else if (ab && !ba)
        {
            // A supertype sorts before its subtype; for example Object against String gives -1.
            return (-1);
        }
        else if (!ab && ba)
        {
            return (1);
        }

        // Classes with no assignability either way have no lineage order, so the call fails rather
        // than returning a value that would break comparator transitivity.
        throw new IllegalArgumentException
        (
            new StringBuffer ()
                .append ("The specified classes do not have the same lineage.  ")
                .append ("class1=[ ")
                .append (a.getName ())
                .append (" ], class2=[ ")
                .append (b.getName ())
                .append (" ]")
                .toString ()
        );
    }
}

package com.norvono.core.reflect;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Implements the {@link java.util.Comparator} interface to provide comparison capabilities for
 * instances of {@link java.lang.Class}.
 * <p>
 * The default instance's comparison strategy is to compare classes based on the hierarchy first
 * (ascending).  If the relationships do not provide a difference in results, the then natural
 * ordering of their names (ascending) is used.
 */
public class ClassComparator implements Serializable, Comparator
{
    //==================
    // Class constants / singletons
    //==================

    /** A preconstructed (and shareable) instance using a default ascending natural order. */
    public static final ClassComparator DEFAULT_INSTANCE = new ClassComparator ();

    /** A preconstructed (and shareable) instance using a descending lineage and ascending name
     * natural order. */
    public static final ClassComparator DESCENDING_LINEAGE_INSTANCE =
                                        new ClassComparator (false, true);

    /** A preconstructed (and shareable) instance using a ascending lineage and descending name
     * natural order. */
    public static final ClassComparator DESCENDING_NAME_INSTANCE =
                                        new ClassComparator (true, false);

    /** A preconstructed (and shareable) instance using a descending lineage and descending name
     * natural order. */
    public static final ClassComparator DESCENDING_BOTH_INSTANCE =
                                        new ClassComparator (false, false);


    //==================
    // Instance members
    //==================

    private boolean ascendingLineage;
    private boolean ascendingName;


    //==================
    // Constructors
    //==================

    /**
     * Construct a comparator to sort objects in an ascending lineage and ascending name order.
     */
    public ClassComparator ()
    {
        this (true, true);
    }


    /**
     * Construct a comparator to sort objects in the specified lineage and name order.
     *
     * @param ascendingLineage
     *    The flag indicating whether or not the comparison results should be negated after being
     *    determined by lineage (of the classes being compared).
     * @param ascendingName
     *    The flag indicating whether or not the comparison results should be negated after being
     *    determined by name (of the classes being compared).
     */
    public ClassComparator                                      // EXPORTED
    (
        boolean ascendingLineage,
        boolean ascendingName
    )
    {
        this.ascendingLineage = ascendingLineage;
        this.ascendingName    = ascendingName;
    }


    //==================
    // Instance / property methods
    //==================

    public boolean isAscendingLineage ()                        // EXPORTED
    {
        return (ascendingLineage);
    }


    public boolean isAscendingName ()                           // EXPORTED
    {
        return (ascendingName);
    }


    //==================
    // Comparator Interface Methods
    //==================

    public int compare                                          // MANDATED: Comparator
    (
        Object o1,                                              // RANGE: instance of Class
        Object o2                                               // RANGE: instance of Class
    )
        throws NullPointerException,
               ClassCastException
    {
        // Casting before any other work means a non-Class argument fails with ClassCastException
        // and a null fails on first use, not with some later, unrelated error.
        Class class1 = (Class) o1;
        Class class2 = (Class) o2;

        // The same Class object (or two nulls) compares as equal without consulting either
        // delegate comparator.
        if (class1 == class2)
        {
            return (0);
        }

        // Each flag picks one of two shared singletons, so no comparator is allocated per call.
        Comparator hc = isAscendingLineage () ?
                        ClassHierarchyComparator.ASCENDING : ClassHierarchyComparator.DESCENDING;
        Comparator nc = isAscendingName () ?
                        ClassNameComparator.ASCENDING_CASE : ClassNameComparator.DESCENDING_CASE;

        // The hierarchy comparator throws IllegalArgumentException for unrelated classes, so it is
        // consulted only when one class is assignable from the other; unrelated pairs go straight
        // to name order.
        if ((class1.isAssignableFrom (class2)) || (class2.isAssignableFrom (class1)))
        {
            int result = hc.compare (class1, class2);

            // A zero from the lineage order still falls through to the name order, so related
            // classes are always split by name before returning zero.
            if (result != 0)
            {
                return (result);
            }
        }

        // Name order is case-sensitive whichever direction is chosen.
        return (nc.compare (class1, class2));
    }


    public boolean equals                                       // OVERRIDE: Object
    (
        Object otherObject                                      // RANGE: instance (or null)
    )
    {
        if (otherObject == null)
        {
            return (false);
        }

        if (this == otherObject)
        {
            return (true);
        }

        // Exact class match rather than instanceof keeps equals symmetric with any subclass.
        if (this.getClass () != otherObject.getClass ())
        {
            return (false);
        }

        ClassComparator that = (ClassComparator) otherObject;

        if ((isAscendingName () == that.isAscendingName ()) &&
            (isAscendingLineage () == that.isAscendingLineage ()))
        {
            return (true);
        }

        return (false);
    }


    public int hashCode ()                                      // OVERRIDE: Object
    {
        // Each flag sets a distinct bit, so the four flag combinations hash to four values:
        // true/true gives 1^4 = 5 and false/false gives 2^8 = 10.
        return ((isAscendingLineage () ? 1 : 2) ^ (isAscendingName () ? 4 : 8));
    }


    public String toString ()                                   // OVERRIDE: Object
    {
        StringBuffer sb = new StringBuffer ();

        sb.append ("class=[ ");
        sb.append (getClass ().getName ());
        sb.append (" ], ascendingLineage=[ ");
        sb.append (isAscendingLineage ());
        sb.append (" ], ascendingName=[ ");
        sb.append (isAscendingName ());
        sb.append (" ]");

        return (sb.toString ());
    }
}

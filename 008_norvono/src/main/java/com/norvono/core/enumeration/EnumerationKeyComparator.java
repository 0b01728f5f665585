/*
 * Orders enumerated constants of one class by their keys, with the direction flag handed to
 * AbstractComparator; ASCENDING and DESCENDING are shared ready-made instances.
 */
package com.norvono.core.enumeration;

import com.norvono.core.util.AbstractComparator;

import java.util.Comparator;

public class EnumerationKeyComparator
    extends AbstractComparator
    implements Comparator
{
    public static final EnumerationKeyComparator ASCENDING = 
        new EnumerationKeyComparator( true );
        
    public static final EnumerationKeyComparator DESCENDING = 
        new EnumerationKeyComparator( false );

    public EnumerationKeyComparator()
    {
        this( true );
    }

    public EnumerationKeyComparator( final boolean ascending )
    {
        super( ascending );
    }
    
    public int doCompare( final Object object1,
                          final Object object2 )
        throws NullPointerException, ClassCastException,
               IllegalArgumentException
    {
        // A non-constant argument fails this cast with ClassCastException; a null one fails at
        // getClass() below with NullPointerException.
        final EnumeratedConstant enum1  = (EnumeratedConstant)object1;
        final EnumeratedConstant enum2  = (EnumeratedConstant)object2;
        
        // The classes must match exactly, so a subclass constant and a parent-class constant are
        // never compared, even if their keys are comparable.
        if ( enum1.getClass() != enum2.getClass() )
        {
            throw new ClassCastException(
                "Both enumerated constant instacnes must be of " +
                "the same class.  class1=[ " + 
                enum1.getClass().getName() + 
                " ], class2=[ " +
                enum2.getClass().getName() + " ]" );
        }
        
        return ( enum1.getKey().compareTo( enum2.getKey() ) );
    }
}

/*
 * Contract for the constants of one enumerated type: resolving them by key string or by int,
 * exposing them as a sorted set and as a list, and deriving sub-providers from one constant or
 * from a set of them.
 */
package com.norvono.core.enumeration;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public interface EnumerationProvider
{
    public java.lang.Class getValueType();
        
    public EnumeratedConstant lookup( String key );
    
    /**
     * Only the find forms declare IllegalArgumentException; the handle treats a null result from
     * lookup(String) as a miss.
     */
    public EnumeratedConstant lookup( int x );
    
    public EnumeratedConstant find( String key )
        throws NullPointerException, IllegalArgumentException;
    
    public EnumeratedConstant find( int x )
        throws IllegalArgumentException;
    
    public SortedSet getValueSet();
    
    public List getValueList();
    
    public EnumerationProvider
    exclusiveSubProvider( EnumeratedConstant exclusiveKey )
        throws NullPointerException, IllegalArgumentException;
    
    public EnumerationProvider
    exclusiveSubProvider( Set exclusiveKeys )
        throws NullPointerException, ClassCastException,
               IllegalArgumentException;

    public EnumerationProvider
    inclusiveSubProvider( Set inclusiveKeys )
        throws NullPointerException, ClassCastException,
               IllegalArgumentException;
}

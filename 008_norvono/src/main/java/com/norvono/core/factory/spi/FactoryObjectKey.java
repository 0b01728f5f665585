/*
 * An immutable pair of a non-null object type name and a non-null encoded key, used as a value
 * key. Equality, hashing and ordering all use both strings, with the type name first, so instances
 * work in hash-based and sorted collections.
 */
package com.norvono.core.factory.spi;

import java.io.Serializable;

public final class FactoryObjectKey implements Serializable, Comparable
{
    private String objTypeName;
    private String encodedKey;

    public FactoryObjectKey( String objTypeName, String encodedKey ) throws NullPointerException
    {
        if( ( objTypeName == null ) || ( encodedKey == null ) )
        {
            // Both nulls are rejected here, so the getters never return null and the later methods
            // need no null checks.
            throw new NullPointerException( "The specified object type and object key cannot be null.  objTypeName=[ " + objTypeName + " ], encodedKey=[ " + encodedKey + " ]" );
        }
        this.objTypeName = objTypeName;
        this.encodedKey = encodedKey;
    }

    public String getTypeName()
    {
        return this.objTypeName;
    }

    public String getEncodedKey()
    {
        return this.encodedKey;
    }

    public boolean equals( Object o )
    {
        if( o == null )
        {
            return false;
        }
        if( this == o )
        {
            return true;
        }
        // Uses an exact class comparison; since the class is final, this is the same as an
        // instanceof test apart from the null case.
        if( this.getClass() != o.getClass() )
        {
            return false;
        }
        FactoryObjectKey fok = (FactoryObjectKey) o;
        
        if( !this.getTypeName().equals( fok.getTypeName() ) )
        {
            return false;
        }
        return this.getEncodedKey().equals( fok.getEncodedKey() );
    }

    public int hashCode()
    {
        // XOR of the two string hashes. When the type and key are the same string, for example "a"
        // and "a", the result is 0.
        return this.getTypeName().hashCode() ^ this.getEncodedKey().hashCode();
    }

    public int compareTo( Object o )
    {
        // A non-key argument throws ClassCastException from this cast, and null throws
        // NullPointerException at getTypeName.
        FactoryObjectKey fok = (FactoryObjectKey) o;
        // Orders by type name first, then by key. For example, ("a","z") sorts before ("b","a")
        // because "a" < "b" decides the result.
        int result = this.getTypeName().compareTo( fok.getTypeName() );
        
        if( result != 0 )
        {
            return result;
        }
        return this.getEncodedKey().compareTo( fok.getEncodedKey() );
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append( "class=[ " ).append( this.getClass().getName() ).append( " ], " );
        buffer.append( "objectTypeName=[ " ).append( this.getTypeName() ).append( " ], " );
        buffer.append( "encodedKey=[ " ).append( this.getEncodedKey() ).append( " ]" );
        
        return buffer.toString();
    }

}

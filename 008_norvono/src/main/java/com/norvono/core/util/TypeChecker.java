/*
 * Tests whether objects or classes match a configured type, either exactly or by assignability.
 * The constructor fixes both settings. It requires the type to be non-null and non-primitive, and,
 * for exact matching, concrete. isValid reduces an object to its runtime class and delegates to
 * isValidType.
 */
package com.norvono.core.util;

import java.io.Serializable;
import java.lang.reflect.Modifier;

public final class TypeChecker implements Serializable
{
  private Class objectType;
  private boolean exactType;

  public TypeChecker(Class objectType )
  {
    this(objectType, false);
  }

  public TypeChecker(Class objectType, boolean exactType ) throws NullPointerException
  {
    super( );

    if( objectType == null )
      throw new NullPointerException( "The specified object type cannot be <tt>null</tt>." );
    if( objectType.isPrimitive( ) )
      throw new IllegalArgumentException( "The specified Class object may not represent a primitive type.  objectType=[ " + objectType + " ]" );
    if( exactType == true )
    {
      int modifiers = objectType.getModifiers( );
      // An object's runtime class is never an interface or an abstract class, so exact matching
      // against one could never succeed.
      if( Modifier.isInterface( modifiers ) )
        throw new IllegalArgumentException( "If exact type matching is used then the specified object type may not be an interface." + 
                                              "  exactType=[ " + exactType + " ], objectType=[ " + objectType + " ]" );
      if( Modifier.isAbstract( modifiers ) )
        throw new IllegalArgumentException( "If exact type matching is used then the specified object type may not be abstract." +
                                              "  exactType=[ " + exactType + " ], objectType=[ " + objectType + " ]" );
    }

    this.objectType = objectType;
    this.exactType = exactType;
  }

  public boolean equals( Object o )
  {
    TypeChecker temp;

    if( o == null )
      return false;
    if( this == o )
      return true;
    if( getClass( ) != o.getClass( ) )
      return false;

    temp = (TypeChecker) o;
    // Types are compared by identity of their Class objects.
    return isExactTypeMatching( ) == temp.isExactTypeMatching( ) &&
             getObjectType( ) == temp.getObjectType( );
  }

  public int hashCode( )
  {
    // Non-exact checkers XOR in 1, so exact and non-exact checkers for the same type normally hash
    // differently, which stays consistent with equals.
    return objectType.hashCode( ) ^ ( isExactTypeMatching( ) ? 0 : 1 );
  }

  public Class getObjectType( )
  {
    return objectType;
  }

  public boolean isExactTypeMatching( )
  {
    return exactType;
  }

  public boolean isValid( Object o )
  {
    // A null object passes whatever the configured type is.
    if( o == null )
      return true;

    getObjectType( );
    return isValidType( o.getClass( ) );
  }

  public boolean isValidType( Class type ) throws NullPointerException
  {
    if( type == null )
      throw new NullPointerException( "The specified Class parameter cannot be null." );
    
    boolean isValid;
    Class thisType;

    isValid = false;
    thisType = getObjectType( );
    // For example, exact matching on Object.class rejects Integer.class. Non-exact matching on
    // Number.class accepts it, because Integer extends Number.
    if( isExactTypeMatching( ) == true )
    {
      if( type == thisType )
        isValid = true;
    } else
    {
      if( thisType.isAssignableFrom( type ) )
        isValid = true;
    }

    return isValid;
  }

  public String toString( )
  {
    StringBuffer sb;

    sb = new StringBuffer( );

    sb.append( getClass( ).getName( ) + "={ " +
               "objectType=[ " + getObjectType( ) + " ], " +
               "exactTypeMatching=[ " + isExactTypeMatching( ) + " ] " +
               "}" );
    return sb.toString( );
  }
}

/*
 * Wraps a java.lang.ref.Reference so that wrappers compare, hash and print by their referent, and
 * so that the wrapper can be serialized even though the Reference itself is never written.
 * Serialization stores only the reference's class and its current referent. Deserialization then
 * builds a fresh reference of that class around the referent by reflection. The wrapped reference
 * is set in the constructor and is replaced only when the wrapper is read from a stream.
 */
package com.norvono.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReferenceWrapper implements Serializable
{
  /**
   * Parameter list for the single-argument (Object) constructor that readObject looks up; the
   * Object class is loaded by name and cached in objectClass.
   */
  private static final Class[] CONSTRUCTOR_PARAMETERS = { ReferenceWrapper.objectClass == null ? (ReferenceWrapper.objectClass = loadClass("java.lang.Object")) : ReferenceWrapper.objectClass };
  /**
   * Transient because readObject rebuilds it from referenceClass and the serialized referent
   * instead of reading it directly.
   */
  private transient Reference reference;
  /**
   * Recorded at construction so that readObject can recreate a reference of the same runtime
   * class, for example SoftReference.
   */
  private Class referenceClass;

  public ReferenceWrapper( Reference reference ) throws NullPointerException
  {
    super( );

    // Null is rejected so that get() can call the reference without a check.
    if( reference == null )
      throw new NullPointerException( "The specified Reference object cannot be null." );
      
    this.reference = reference;
    this.referenceClass = reference.getClass( );
  }

  public Reference getReference( )
  {
    return reference;
  }

  public Object get( )
  {
    // Returns null once the referent has been cleared.
    return getReference().get( );
  }

  /**
    * Two wrappers are equal when they hold the same reference, or references of the same class
    * whose referents are equal (or both cleared).  Comparing against <tt>null</tt> yields <tt>false</tt>.
    *
    * @param o  The object to compare with this one.
    * @return  <tt>true</tt> indicates that the two objects are equal.
    */
  public boolean equals( Object o )
  {
    if( o == null )
      return false;

    if( this == o )
      return true;

    if( this.getClass() != o.getClass() )
      return false;

    ReferenceWrapper rw2 = (ReferenceWrapper) o;
    Reference r1 = this.getReference( );
    Reference r2 = rw2.getReference( );
    if( r1 == r2 )
      return true;
      
    if( r1 != r2 && ( r1 == null || r2 == null ) )
      return false;
      
    // At this point the references are both non-null and not equal to each other.
    
    if( r1.getClass( ) != r2.getClass( ) )
      return false;
      
    // The references are of the same class, so check their underlying objects.
    
    Object k1 = r1.get( );
    Object k2 = r2.get( );
    // Two cleared referents count as equal, which matches hashCode giving 0 for a cleared
    // referent.
    if( k1 == null )
      return k2 == null;
    else
      return k1.equals( k2 );
  }

  public int hashCode( )
  {
    Reference r = getReference( );
    if( r == null )
      return 0;
      
    // The hash is the referent's hash, so it changes to 0 once the referent is cleared.
    Object o = r.get( );
    if( o == null )
      return 0;
    else
      return o.hashCode( );
  }

  public String toString( )
  {
    Reference r = getReference( );
    // Concatenating with an empty string turns a null reference or a cleared referent into the
    // text "null".
    if( r == null )
      return ""+r;
    else
      return ""+r.get( );
  }

  private void writeObject( ObjectOutputStream s ) throws IOException
  {
    Reference r;
    Object o = null;
    
    r = getReference( );
    if( r != null )
      o = r.get( );

    // defaultWriteObject writes only referenceClass because reference is transient. The referent
    // follows, possibly null, in the order readObject reads it.
    s.defaultWriteObject( );
    s.writeObject( o );
  }

  private void readObject( ObjectInputStream s ) throws IOException, ClassNotFoundException
  {
    s.defaultReadObject( );

    try
    {
      Constructor c;

      // The class is checked before any reflective call, so a stream naming a non-Reference class
      // fails with an IOException before its referent is read.
      if( !Reference.class.isAssignableFrom( referenceClass ) )
        throw new IOException( "The stored class is not a Reference class.  class=[ " + referenceClass + " ]" );
      // This needs a public constructor taking a single Object, as SoftReference has. A Reference
      // class without one raises NoSuchMethodException, which the handler below reports as an
      // IOException.
      c = referenceClass.getConstructor( CONSTRUCTOR_PARAMETERS );
      Object param = s.readObject( );

      reference = (Reference) c.newInstance( param );
    } catch( InstantiationException ie )
    {
      // Each reflective failure becomes an IOException that carries the original exception's text,
      // so callers see only the exceptions readObject declares.
      throw new IOException( "The object could not be deserialized due to an exception." +
                               "  exception=[ " + ie + " ]" );
    } catch( InvocationTargetException ite )
    {
      throw new IOException( "The object could not be deserialized due to an exception." +
                               "  exception=[ " + ite + " ]" );
    } catch( NoSuchMethodException nsme )
    {
      throw new IOException( "The object could not be deserialized due to an exception." +
                               "  exception=[ " + nsme + " ]" );
    } catch( IllegalAccessException iae )
    {
      throw new IOException( "The object could not be deserialized due to an exception." +
                               "  exception=[ " + iae + " ]" );
    }
  }

  // The following main method demonstrates the usage of the ReferenceWrapper object.
  
  public static void main( String args[ ] )
  {
    try
    {
      String str = "Hello";
      Reference r1;
      Reference r2;
      // These are two distinct SoftReference objects to the same string, so equals returns true
      // because the classes match and the referents are equal.
      r1 = new SoftReference( str );
      r2 = new SoftReference( str );
      ReferenceWrapper rw1 = new ReferenceWrapper( r1 );
      ReferenceWrapper rw2 = new ReferenceWrapper( r2 );
      System.out.println( "rw1.equals( rw2 ) = " + rw1.equals( rw2 ) );
      System.out.println( "rw1.toString( ) = " + rw1 );
      System.out.println( "rw1.hashCode( ) = " + rw1.hashCode( ) );
      ByteArrayOutputStream baos = new ByteArrayOutputStream( );
      ObjectOutputStream oos = new ObjectOutputStream( baos );
      // Round trip through an in-memory stream: dsw holds a new SoftReference to a deserialized
      // copy of the string, and that copy still equals rw2.
      oos.writeObject( rw1 );
      byte[ ] serialArray = baos.toByteArray( );
      ByteArrayInputStream bais = new ByteArrayInputStream( serialArray );
      ObjectInputStream ois = new ObjectInputStream( bais );
      ReferenceWrapper dsw = (ReferenceWrapper) ois.readObject( );
      System.out.println( "\n********************\n\n" );
      System.out.println( "rw1.equals( rw2 ) = " + dsw.equals( rw2 ) );
      System.out.println( "rw1.toString( ) = " + dsw );
      System.out.println( "rw1.hashCode( ) = " + dsw.hashCode( ) );
    } catch( Exception ex )
    {
      ex.printStackTrace( );
    }
  }
    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException
            // as its cause.
            throw (NoClassDefFoundError)
            (new NoClassDefFoundError()).initCause(e); }
    }
    /**
     * Cache for the Object class used by CONSTRUCTOR_PARAMETERS; it is null until first loaded.
     */
    static Class objectClass;
  
}

package com.norvono.core.reflect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;

/**   Implements a simple wrapper around a {@link Method} that supports
      the <A HREF="MethodWrapper.html#equals(Object)">equals</A>
      and <A HREF="MethodWrapper.html#hashCode()">hashCode</A> methods
      and that can be serialized.<P>

      The internal {@link Method} reference is not <CODE>final</CODE>.
      This is done to assist in the serialization of the method
      reference.<P>

      <I>Thread Safety</I> : All public methods are thread safe and
      may execute simultaneously.  Instances of this class are immutable
      and can be shared through multiple threads with no chance of
      inconsistency or contention.<P>
      <BR>
      <B>NOTE</B> : while the method reference is a transient data
      member, serializing the object itself writes the declaring class,
      name and parameter types of the method and looks the method up
      again on deserialization.<P>
**/

public final class MethodWrapper
   implements Serializable
{
   // The instance data members are immutable.
   private transient Method method = null ;


   /**   Instantiates this object with the {@link Method} to wrap.

      @param method The method being wrapped.  The
               <CODE>method</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @throws NullPointerException Thrown if the specified method
               is <CODE>null</CODE>.<P>
   **/
   public MethodWrapper( Method method )
      throws NullPointerException
   {
      // As a simple data validation check, we test for null since
      // without the {@link Method} reference, this method wrapper
      // is pretty useless!
      if ( method == null )
      {
         throw new NullPointerException(
            "The specified method cannot be null." ) ;
      }

      this.method = method ;
   }


    /**    Returns the {@link Method} that is currently wrapped by this
         instance.<P>

      @return The {@link Method} that is wrapped by this instance and
               representing a particular signature/overload of the
               wrapped method.
   **/
   public Method  getMethod()
   {
      return ( method ) ;
   }


   /**   This implementation compares the wrapped {@link Method}
         objects for equality.

      @param other The other object being tested for equality with
             this instance.<P>
      
      @return Whether the two objects are equal.
   **/
   public boolean  equals( Object other )
   {
      boolean retval = false ;

      if ( other == null )
      {
         retval = false ;
      }
      // Getting the same object reference is the best condition
      // since our internal state condition guarantees us an
      // immutable state.
      else if ( this == other )
      {
         retval = true ;
      }
      else if ( ! ( this.getClass() == other.getClass() ) )
      {
         retval = false ;
      }
      else
      {
         MethodWrapper that = (MethodWrapper)other ;
         retval = this.getMethod().equals( that.getMethod() ) ;
      }

      return ( retval ) ;
   }


   /**   This method returns the hash code value of the wrapped
         {@link Method}.
   **/
   public int  hashCode()
   {
      int retval = this.method.hashCode() ;

      return ( retval ) ;
   }


   /**   This formats the class name of this instance and the
         wrapped method.
   **/
   public String  toString()
   {
      StringBuffer buf = new StringBuffer( 300 ) ;

      buf.append( "class=[ " ) ;
      buf.append( this.getClass().getName() ) ;
      buf.append( " ], " ) ;

      buf.append( "method=[ " ) ;
      buf.append( getMethod() ) ;
      buf.append( " ]" ) ;

      String  retval = buf.toString() ;

      return ( retval ) ;
   }

   private void  writeObject( ObjectOutputStream out )
      throws IOException
   {
      out.defaultWriteObject() ;

      // The field order written here must match the read order in readObject.
      out.writeObject( method.getDeclaringClass() ) ;
      out.writeObject( method.getName() ) ;
      out.writeObject( method.getParameterTypes() ) ;
   }


   private void  readObject( ObjectInputStream stream )
      throws IOException, ClassNotFoundException
   {
      stream.defaultReadObject() ;

      // The three reads follow the order in writeObject: declaring class, name, then parameter
      // types.
      Class handler_class = (Class)stream.readObject() ;
      String method_name = (String)stream.readObject() ;
      Class[] parameter_types = (Class[])stream.readObject() ;

      try
      {
         // getMethod finds only public methods, so a wrapped non-public method cannot be restored
         // and deserialization fails with IOException.
         method = handler_class.getMethod( method_name, parameter_types ) ;
      }
      catch ( Exception any_exception )
      {
         StringBuffer buf = new StringBuffer() ;
         buf.append( "Failed to recreate method from signature.  " ) ;
         buf.append( "signature=[ " ) ;
         buf.append( handler_class.getName() ) ;
         buf.append( "." ) ;
         buf.append( method_name ) ;
         buf.append( "(" ) ;

         // Parameter names are appended with no separator between them.
         for ( int i = 0; i < parameter_types.length; ++i )
         {
            buf.append( parameter_types[ i ].getName() ) ;
         }

         buf.append( ") ], reason=[ " ) ;
         String errmsg = any_exception.toString() ;
         buf.append( errmsg ) ;
         buf.append( " ]" ) ;
         String ioerrmsg = buf.toString() ;

         throw new IOException( ioerrmsg ) ;
      }
   }
   
} ;

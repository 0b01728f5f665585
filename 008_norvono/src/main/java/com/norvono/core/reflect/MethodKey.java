package com.norvono.core.reflect;

import java.io.Serializable;
import java.lang.reflect.Method;

/**   Implements a simple wrapper for handling a method signature embodied
      as a class that supports the <A HREF="MethodKey.html#equals(Object)">equals</A>
      and <A HREF="MethodKey.html#hashCode()">hashCode</A> methods.<P>

      <I>Thread Safety</I> : All public methods are thread safe and
      may execute simultaneously.  Instances of this class are immutable
      and can be shared through multiple threads with no chance of
      inconsistency or contention.<P>
**/

public final class MethodKey
   implements Serializable
{
   /** Define an actual zero-length Class[] array to prevent requiring
       the client to deal with these issues and to provide more
       consistency.**/
   private static final Class[] EMPTY_PARAMETER_TYPE_ARRAY =
      new Class [] { } ;

   // The instance data members are immutable.
   private String methodName ;
   /**
    * Never null once constructed; an empty signature shares the static empty array.
    */
   private Class[] parameterTypes ;


   /**   Instantiates this object with a method name and an empty
         set of parameter types.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @throws NullPointerException Thrown if the specified parameters
               contain one or more <CODE>null</CODE> values.<P>

   **/
   public MethodKey( String methodName )
      throws NullPointerException
   {
      this( methodName, EMPTY_PARAMETER_TYPE_ARRAY ) ;
   }


   /**   Instantiates this object with a method name and the parameter
         types.  Any of the passed parameters may not contain
         <CODE>null</CODE> values and a <CODE>NullPointerException</CODE>
         will be raised if this situation occurs.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @param parameterType The single parameter being passed to the
               method and that should be stored in this instance.  The
               <CODE>parameterType</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @throws NullPointerException Thrown if the specified parameters
               contains one or more <CODE>null</CODE> values.<P>
   **/
   public MethodKey( String methodName,
      Class parameterType )
      throws NullPointerException
   {
      if ( ( methodName == null ) || ( parameterType == null ) )
      {
         throw new NullPointerException(
            "Neither of the specified parameters may be null.  " +
            "methodName=[ " + methodName + " ], " +
            "parameterType=[ " + parameterType + " ]" ) ;
      }

      this.methodName = methodName ;
      parameterTypes = new Class[ 1 ] ;
      parameterTypes[ 0 ] = parameterType ;
   }


   /**   Instantiates this object with a method name and the parameter
         types.  Any of the passed parameters may not contain
         <CODE>null</CODE> values and a <CODE>NullPointerException</CODE>
         will be raised if this situation occurs.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @param parameterTypes The array of parameter types being passed
               to the method and that should be stored in this instance.
               The <CODE>parameterTypes</CODE> parameter may not contain
               <CODE>null</CODE> values but may contain any other
               valid reference or array <CODE>Class</CODE> parameters.<P>

      @throws NullPointerException Thrown if the specified parameters
               contains one or more <CODE>null</CODE> values.<P>
   **/
   public MethodKey( String methodName,
      Class[] parameterTypes)
      throws NullPointerException
   {
      // As a simple data validation check, we test the method name for
      // null since the structure of this key object relies on having a
      // consistent state for comparing in the methods such as
      // equals( Object ) and hashCode().
      if ( methodName == null )
      {
         throw new NullPointerException(
            "The specified method name cannot be null." ) ;
      }

      // If the specified parameter array contains no values, we define
      // a static, unique parameter array that we use in place of the
      // specified parameter to this method.  This ensures we never
      // have a null object here.
      Class[]  the_param_types = null ;

      // Null and empty input are treated alike, so new MethodKey("m", null) equals new
      // MethodKey("m").
      if ( ( parameterTypes == null ) || ( parameterTypes.length < 1 ) )
      {
         the_param_types = this.EMPTY_PARAMETER_TYPE_ARRAY ;
      }
      else {
         // We check for the null parameter here with an indexed loop
         // since we want to report the parameter index.
         for ( int i = 0; i < parameterTypes.length; ++i )
         {
            if ( parameterTypes[ i ] == null )
            {
               throw new NullPointerException(
                  "At least one of the parameter types in the " +
                  "specified array is null.  " +
                  "index=[ " + i + " ]" ) ;
            }
         }

         // If we actually get to let the array through the validation
         // check, we have verified that it contains no null values, but
         // we must still clone the specified array to prevent the
         // parameters of the array from being updated later on since
         // the instance of this class is immutable and must remain so
         // to be useful as a search key for things like maps, etc.
         the_param_types = (Class[])(parameterTypes.clone()) ;
      }

      this.methodName = methodName ;
      this.parameterTypes = the_param_types ;
   }


   /**   Instantiates this object with a {@link Method} object.  This
         constructor wraps the <CODE>methodName</CODE> and the array
         of parameter types represented by the passed {@link Method}
         object.<P>

      @param method The instance of the {@link Method} object to wrap
               for use in filling collections or simply wrapping the
               method under consideration.  This parameter may not be
               <CODE>null</CODE> and a <CODE>NullPointerException</CODE>
               will be raised in this case.<P>

      @throws NullPointerException Thrown if the specified
               {@link Method} reference is <CODE>null</CODE>.<P>
   **/
   public MethodKey( Method method )
      throws NullPointerException
   {
      if ( method == null )
      {
         throw new NullPointerException(
            "The specified method cannot be null." ) ;
      }

      methodName = method.getName() ;
      // getParameterTypes returns a new array on each call, so this needs no clone; a no-argument
      // method gives a length-0 array rather than the shared constant, and equals still treats the
      // two alike.
      parameterTypes = method.getParameterTypes() ;
   }


   /**   Returns the method name that is currently wrapped by this
         instance.<P>

      @return The method name that is wrapped by this instance and
               representing a particular signature/overload of the
               wrapped method.
   **/
   public String  getMethodName()
   {
      return ( methodName ) ;
   }


   /**   Returns the number of parameters in the method wrapped by
         this object.  The method may have no parameters and this
         method will return zero in that case.<P>

      @return The number of parameter types in the overload of the
               method represented by the instance.
   **/
   public int  getParameterCount()
   {
      return ( parameterTypes.length ) ;
   }


   /**   Returns the parameter type for the parameter at the specified
         index.  If the specified index is invalid, then the
         method will throw an <CODE>IndexOutOfBoundsException</CODE>.<P>

      @param index The parameter index of the parameter to return.  If
               this value is less than 0 or equal to or greater than the
               total number of parameters in the signature of this
               method, then an <CODE>IndexOutOfBoundsException</CODE>
               is thrown.<P>

      @return The parameter type for the specified parameter.

      @throws IndexOutOfBoundsException Thrown if the specified
               parameter index is less than zero or is greater than
               or equal to the total count of parameters in the method
               being wrapped.<P>
   **/
   public Class  getParameterType( int index )
      throws IndexOutOfBoundsException
   {
      if ( ( index < 0 ) || ( index >= getParameterCount() ) )
      {
         throw new IndexOutOfBoundsException(
            "The specified parameter index is not valid.  " +
            "index=[ " + index + " ], parameterCount=[ " +
            getParameterCount() + " ]" ) ;
      }
      
      return ( parameterTypes[ index ] ) ;
   }


   /**   Returns a copy of the {@link Class} array of the method
         parameter types.  If the method has no parameters, then this
         method returns an empty array.<P>
   **/
   public Class[]  getParameterTypes()
   {
      Class[]  retval = null ;

      // If the array that is referenced internally is of zero length,
      // then we simply return it since there is no point in cloning
      // it, plus we know for sure there are no values in the array.
      if ( parameterTypes.length == 0 )
      {
         // Handing out the internal array is harmless only when it is empty, because nothing can
         // be stored into it.
         retval = parameterTypes ;
      }
      // We clone the actual array here unless it has no values so that
      // the caller may use any values in the returned array without
      // affecting the instance that's wrapped.
      else
      {
         retval = (Class[])(parameterTypes.clone()) ;
      }

      return ( retval ) ;
   }


   /**   This implementation performs the simple check for same
         method name and the same array of parameter values.

         @param other The other object being tested for equality with
                  this instance.<P>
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
      // Our internal state is guaranteed immutable, so we only worry
      // about the method name and its parameters to determine equality.
      // First we check the name of the method for equality and then we
      // check the sizes of the arrays for equality.
      else
      {
         MethodKey that = (MethodKey)other ;

         // First step is to check the name, which is the most basic
         // test we can perform.
         retval =
            ( ( this.methodName.equals( that.methodName ) ) ?
               (true) : (false) ) ;

         // If the method names aren't equal, we don't need to worry
         // about the parameter values.
         if ( retval )
         {
            retval =
               this.parameterTypes.length == that.parameterTypes.length ;

            if ( retval )
            {
               for ( int i = 0; i < this.parameterTypes.length; ++i )
               {
                  // We check the parameter types for equality since
                  // we know none of them is null.
                  retval =
                     ( this.parameterTypes[ i ] == that.parameterTypes[ i ] ) ;
                  
                  if ( ! retval )
                  {
                     break ;
                  }
               }
            }
         }
      }

      return ( retval ) ;
   }


   /**   This method calculates the hash code value for this instance
         by combining the method name and parameter type hash code
         values with exclusive-or.
   **/
   public int  hashCode()
   {
      // Order-insensitive: a method m(A,B) hashes the same as m(B,A), and one that repeats a type,
      // m(A,A), cancels that type out; equals still tells them apart.
      int retval = this.methodName.hashCode() ;

      for ( int i = 0; i < this.parameterTypes.length; ++i )
      {
         retval ^= this.parameterTypes[ i ].hashCode() ;
      }

      return ( retval ) ;
   }


   /**   This formats the multiple values of the method name
         and parameter type strings.

         <P>The initial size of the string buffer is 300 plus 100 per
         parameter type to provide adequate room to build the string.
         In the event the string grows bigger than this size, however,
         the string buffer will automatically re-size to fit the string
         being built.
   **/
   public String  toString()
   {
      // The capacity is only a starting size; for example, 2 parameters give 500 characters before
      // growth.
      StringBuffer buf = new StringBuffer( 300 +
         ( 100 * parameterTypes.length ) ) ;

      buf.append( "class=[ " ) ;
      buf.append( this.getClass().getName() ) ;
      buf.append( " ], " ) ;

      buf.append( "methodName=[ " ) ;
      buf.append( methodName ) ;

      // Each parameter opens with the separator that closes the previous field, so the single
      // final append closes the last field.
      for ( int i = 0; i < parameterTypes.length; ++i )
      {
         buf.append( " ], " ) ;
         buf.append( "paramType( " ) ;
         buf.append( i ) ;
         buf.append( " )=[ " ) ;
         buf.append( parameterTypes[ i ].getName() ) ;
      }

      buf.append( " ]" ) ;

      String  retval = buf.toString() ;

      return ( retval ) ;
   }




} ;

package com.norvono.core.reflect;

import java.io.Serializable;
import java.lang.reflect.Method;

/**   Implements a simple wrapper for handling a method signature embodied
      as a class that supports the <A HREF="MethodSignature.html#equals(Object)">equals</A>
      and <A HREF="MethodSignature.html#hashCode()">hashCode</A> methods.<P>

      <I>Thread Safety</I> : All public methods are thread safe and
      may execute simultaneously.  Instances of this class are immutable
      and can be shared through multiple threads with no chance of
      inconsistency or contention.<P>
**/

public final class MethodSignature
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
    * Never null; the constructors that omit it use java.lang.Void, which is a different Class from
    * void.class, so those signatures do not equal one built from a void Method.
    */
   private Class returnType ;
   private Class[] parameterTypes ;

   /**
    * Lazily loaded reference to the java.lang.Void class.
    */
   static Class voidClass ;


   /**   Instantiates this object with a method name and an empty
         set of parameter types.  The method signature created by this
         constructor defaults to a return type of <PRE>
         java.lang.Void</PRE> and no parameter types.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @throws NullPointerException Thrown if the specified parameters
               contain one or more <CODE>null</CODE> values.<P>

   **/
   public MethodSignature( String methodName )
      throws NullPointerException
   {
      // The name is not checked before this call, but the delegated constructor rejects null.
      this( methodName,
         (voidClass == null) ? (voidClass = classForName("java.lang.Void")) : voidClass,
         EMPTY_PARAMETER_TYPE_ARRAY ) ;
   }


   /**   Instantiates this object with a method name and an empty
         set of parameter types.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @param returnType The return type of the method being wrapped.
               The <CODE>returnType</CODE> parameter may not be <CODE>
               null</CODE>.  If the instance does not return a value,
               then this parameter should include its own class that is
               the {@link Class} object returned by the
               <CODE>void.class</CODE> language value.<P>

      @throws NullPointerException Thrown if the specified parameters
               contain one or more <CODE>null</CODE> values.<P>

   **/
   public MethodSignature( String methodName,
      Class returnType )
      throws NullPointerException
   {
      this( methodName, returnType, EMPTY_PARAMETER_TYPE_ARRAY ) ;
   }


   /**   Instantiates this object with a method name and the parameter
         types.  Any of the passed parameters may not contain
         <CODE>null</CODE> values and a <CODE>NullPointerException</CODE>
         will be raised if this situation occurs.<P>

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @param returnType The return type of the method being wrapped.
               The <CODE>returnType</CODE> parameter may not be <CODE>
               null</CODE>.  If the instance does not return a value,
               then this parameter should include its own class that is
               the {@link Class} object returned by the
               <CODE>void.class</CODE> language value.<P>

      @param parameterType The single parameter being passed to the
               method and that should be stored in this instance.  The
               <CODE>parameterType</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @throws NullPointerException Thrown if the specified parameters
               contain one or more <CODE>null</CODE> values.<P>

   **/
   public MethodSignature( String methodName,
      Class returnType,
      Class parameterType )
      throws NullPointerException
   {
      // This constructor checks its own arguments because it does not delegate to the array
      // constructor.
      if ( ( methodName == null ) || ( returnType == null ) ||
         ( parameterType == null ) )
      {
         throw new NullPointerException(
            "None of the specified parameters may be null.  " +
            "methodName=[ " + methodName + " ], " +
            "returnType=[ " + returnType + " ], " +
            "paramType=[ " + parameterType + " ]" ) ;
      }

      this.methodName = methodName ;
      this.returnType = returnType ;
      this.parameterTypes = new Class[ 1 ] ;
      this.parameterTypes[ 0 ] = parameterType ;
   }


   /**   Instantiates this object with a method name and the parameter
         types.  The method signature created by this
         constructor defaults to a return type of <PRE>
         java.lang.Void</PRE>.<P>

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
   public MethodSignature( String methodName,
      Class[] parameterTypes)
      throws NullPointerException
   {
      this( methodName, 
            (voidClass == null) ? (voidClass = classForName("java.lang.Void")) : voidClass, 
            parameterTypes ) ;
   }


   /**   Instantiates this object with a method name and the parameter
         types.  Any of the passed parameters may not contain
         <CODE>null</CODE> values and a <CODE>NullPointerException</CODE>
         will be raised if this situation occurs.

      @param methodName The name of the method being wrapped.  The
               <CODE>methodName</CODE> parameter may not be <CODE>
               null</CODE>.<P>

      @param returnType The return type of the method being wrapped.
               The <CODE>returnType</CODE> parameter may not be <CODE>
               null</CODE>.  If the instance does not return a value,
               then this parameter should include its own class that is
               the {@link Class} object returned by the
               <CODE>void.class</CODE> language value.<P>

      @param parameterTypes The array of parameter types being passed
               to the method and that should be stored in this instance.
               The <CODE>parameterTypes</CODE> parameter may not contain
               <CODE>null</CODE> values but may contain any other
               valid reference or array <CODE>Class</CODE> parameters.<P>

      @throws NullPointerException Thrown if the specified parameters
               contains one or more <CODE>null</CODE> values.<P>
   **/
   public MethodSignature( String methodName,
      Class returnType,
      Class[] parameterTypes)
      throws NullPointerException
   {
      // As a simple data validation check, we test for null since
      // the structure of this key object relies on having a
      // consistent state for comparing in the methods such as
      // equals( Object ) and hashCode().
      if ( ( methodName == null ) || ( returnType == null ) )
      {
         throw new NullPointerException(
            "The specified method name and return type cannot be null.  " +
            "methodName=[ " + methodName + " ], " +
            "returnType=[ " + returnType + " ]" ) ;
      }

      // If the specified parameter array contains no values, we define
      // a static, unique parameter array that we use in place of the
      // specified parameter to this method.  This ensures we never
      // have a null object here.
      Class[]  the_param_types = null ;

      // An empty or null array becomes the shared empty array, so signatures built with no
      // parameters compare equal however they were built.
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
      this.returnType = returnType ;
      this.parameterTypes = the_param_types ;
   }


   /**   Instantiates this object with a {@link Method} object.  This
         constructor wraps the <CODE>methodName</CODE>, the return type
         and the array of parameter types represented by the passed
         {@link Method} object.<P>

      @param method The instance of the {@link Method} object to wrap
               for use in filling collections or simply wrapping the
               method under consideration.  This parameter may not be
               <CODE>null</CODE> and a <CODE>NullPointerException</CODE>
               will be raised in this case.<P>

      @throws NullPointerException Thrown if the specified
               {@link Method} reference is <CODE>null</CODE>.<P>
   **/
   public MethodSignature( Method method )
      throws NullPointerException
   {
      if ( method == null )
      {
         throw new NullPointerException(
            "The specified method cannot be null." ) ;
      }

      methodName = method.getName() ;
      returnType = method.getReturnType() ;
      // The return type comes from the Method, so a void method records void.class, not
      // java.lang.Void.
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


   /**   Returns the return type defined for the method.

   @return The method return type, which is never <CODE>null</CODE>.
   **/
   public Class  getReturnType()
   {
      return ( returnType ) ;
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
         method name, the same return types, and the same array of
         parameter values.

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
      // Our internal state is guaranteed immutable, so we only worry
      // about the method name, the return type and the parameters to
      // determine equality.
      else
      {
         MethodSignature that = (MethodSignature)other ;

         // First step is to check the name, which is the most basic
         // test we can perform.
         retval =
            ( ( this.methodName.equals( that.methodName ) ) ?
               (true) : (false) ) ;

         // If the method names aren't equal, we don't need to worry
         // about the other values.
         if ( retval )
         {
            // Identity comparison of the return types, so void.class and java.lang.Void differ.
            retval =
               ( this.returnType == that.returnType ) ;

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
                        ( this.parameterTypes[ i ]
                           == that.parameterTypes[ i ] ) ;

                     if ( ! retval )
                     {
                        break ;
                     }
                  }
               }
            }
         }
      }

      return ( retval ) ;
   }


   /**   This method calculates the hash code value for this instance
         by combining the method name, return type and parameter type
         hash code values with exclusive-or.
   **/
   public int  hashCode()
   {
      // The return type is mixed into the hash; signatures that differ only in return type
      // therefore usually land in different buckets.
      int retval = this.methodName.hashCode() ^
         this.returnType.hashCode() ;

      for ( int i = 0; i < this.parameterTypes.length; ++i )
      {
         retval ^= this.parameterTypes[ i ].hashCode() ;
      }

      return ( retval ) ;
   }


   /**   This formats the multiple values of the method name,
         return type, and parameter type strings.

         <P>The initial size of the string buffer is 300 plus 100 per
         parameter type to provide adequate room to build the string.
         In the event the string grows bigger than this size, however,
         the string buffer will automatically re-size to fit the string
         being built.
   **/
   public String  toString()
   {
      StringBuffer buf = new StringBuffer( 300 +
         ( 100 * parameterTypes.length ) ) ;

      buf.append( "class=[ " ) ;
      buf.append( this.getClass().getName() ) ;
      buf.append( " ], " ) ;

      buf.append( "methodName=[ " ) ;
      buf.append( methodName ) ;
      buf.append( " ], " ) ;

      buf.append( "returnType=[ " ) ;
      // The return type is appended as the Class itself, giving "class X" output, unlike the
      // parameters, which are appended by name.
      buf.append( returnType ) ;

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

   
   static Class classForName(String name){
	    try
	    {
	      return Class.forName(name);
	    }
	    catch( ClassNotFoundException ex )
	    {
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ex );
	    }
	  }
} ;

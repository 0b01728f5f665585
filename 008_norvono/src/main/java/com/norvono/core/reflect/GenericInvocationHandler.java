package com.norvono.core.reflect;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.ConsistentCache;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**   An invocation handler that synthesizes method signatures to allow
      calls to methods not known at compile-time to be handled in a type-
      safe fashion.  Essentially this invocation handler is useful for
      generating "pseudo-overrides" for proxied methods without having to
      know the original signature of the method.  In this case, the
      "pseudo-override" methods have "do_" prepended to the method name
      and take the proxy instance as an additional first parameter. <P>

      The invocation handler applies the idea of template methods
      described in the <I>Design Patterns</I> text by automatically exposing
      a set of overridable methods named <CODE>do_<I>methodname</I></CODE>,
      where <CODE>methodname</CODE> is replaced by the name of the method
      being proxied.  Methods that have no matching
      <CODE>do_<I>methodname</I></CODE> method are simply invoked on the
      backing object with the specified parameters. <P>

      The downside to this class is that the templates are enforced only
      through the use of naming conventions and these naming conventions
      are not checked at compile time.  Therefore, it's easy to
      accidentally make a mistake with the name of the method that would
      then cause the override to be bypassed (this would invoke the normal
      processing of the method instead of allowing it to be overridden and
      running the correct method).
**/

public class GenericInvocationHandler
   implements InvocationHandler,
      Serializable
{
// Instance Data Members
   private Object      backingObject ;
   private ClassPairKey  classPairKey ;
   private transient Map methodMap = null ;
   private boolean     handleComparison ;

   // The following member is derived from the stored data structures.
   private transient Method compareToMethod = null ;


   /**
    * Maps each interface Method to its do_ counterpart; only methods with a declared do_ override
    * appear, so a missing key means delegate to the backing object.
    */
   private static final ConsistentCache methodMapCache =
      new ThreadLocalCache()
      {
         protected CachedValue obtainValue( Object key )
         {
            // The map is keyed by handler class and backing class together, so every handler of
            // one subclass wrapping one backing class shares a single map, built once per cache.
            Map  method_map = createMethodMap( (ClassPairKey)key ) ;

            return ( new SimpleCachedValue( method_map ) ) ;
         }
      } ;

   /**
    * A one-element signature for looking up compareTo(Object); a backing class whose compareTo
    * takes a narrower type will not match it.
    */
   private static final Class[] COMPARE_TO_TYPE_ARRAY =
      { ((GenericInvocationHandler.objectClass == null)
         ? (GenericInvocationHandler.objectClass = classForName("java.lang.Object"))
         : GenericInvocationHandler.objectClass)
      };

   private static final ConsistentCache compareMethodCache =
      new ThreadLocalCache()
      {
         // The key here is the backing object's Class; the value wraps its public
         // compareTo(Object) method.
         protected CachedValue obtainValue( Object value )
         {
            Class backing = (Class)value ;

            CachedValue retval = null ;

            try
            {
               Method  method = backing.getMethod( "compareTo",
                  GenericInvocationHandler.COMPARE_TO_TYPE_ARRAY ) ;
               retval = new SimpleCachedValue( method ) ;
            }
            catch ( Exception any_exception )
            {
               // Returning a null value from this method means that there
               // is no public compareTo( Object ) method defined.  A null
               // object returned by this method is intentional and is NOT
               // an error.

               retval = null ;
            }
            
            // A null return means the backing class has no public compareTo(Object), and callers
            // must treat it as "no method", not as a failure.
            return ( retval ) ;
         }
      } ;



   public GenericInvocationHandler( Object iface )
      throws NullPointerException
   {
      this( iface, true ) ;
   }

   /**   This constructor accepts a "backing" object that determines
         to which object methods will be dispatched.  If methods are
         not explicitly handled by subclasses through the
         <CODE>do_methodname</CODE> overrides, then the methods of this
         backing object will be invoked in response to method
         invocations and the return value from those methods is returned
         to the caller of the proxied method.  The <CODE>iface</CODE>
         object may not be <CODE>null</CODE>.

<P>   <B>NOTE</B> : this constructor accepts a specified
         parameter to indicate whether the handler should compare
         proxies itself in <CODE>do_equals(...)</CODE> and
         <CODE>do_compareTo(...)</CODE>.  By specifying <CODE>false</CODE>
         for this value, the handler defers to the backing object's
         versions of these methods.  By specifying <CODE>true</CODE> for
         this parameter, the handler compares the backing objects of
         two proxies of the same class.  The default is <CODE>true</CODE>.

      @param  iface  This is the object to which all methods
         handled by this object will be delegated.  This value may not
         be <CODE>null</CODE>.<P>

      @param  handle_comparisons  Whether the handler compares proxies
         itself.<P>

      @throws NullPointerException  Thrown if the specified object
         is <CODE>null</CODE>.<P>

   **/
   public GenericInvocationHandler( Object iface,
      boolean handle_comparisons )
      throws NullPointerException
   {
   // Data Validation
      if ( iface == null )
      {
         throw new NullPointerException(
            "The specified backing object may not be null." ) ;
      }

   // Data Assignment
      backingObject = iface ;
      // The handler's runtime class is used, not GenericInvocationHandler itself, so do_ methods
      // declared in an anonymous or named subclass are the ones found.
      Class primary_class = this.getClass() ;
      Class secondary_class = backingObject.getClass() ;
      classPairKey = new ClassPairKey( primary_class,
         secondary_class ) ;

      // Must run after backingObject is set, because the cache key is built from the backing
      // object's class.
      methodMap =
         (Map)methodMapCache.get( classPairKey ).getValue() ;

      handleComparison = handle_comparisons ;

      // A Comparable backing object is compared through the interface, so the reflective compareTo
      // lookup is skipped and compareToMethod stays null.
      if ( backingObject instanceof Comparable )
      {
         compareToMethod = null ;
      }
      else
      {
         Class backing_class = backingObject.getClass() ;
         CachedValue compare_value =
            compareMethodCache.get( backing_class ) ;

         // No public compareTo(Object) leaves compareToMethod null, and do_compareTo then fails
         // with a NullPointerException on the reflective path.
         if ( compare_value == null )
         {
            compareToMethod = null ;
         }
         else
         {
            compareToMethod = (Method)compare_value.getValue() ;
         }
      }
   }


   /**
    * This must repeat the constructor's lookups exactly; keeping the two in step keeps a
    * deserialized handler dispatching like a freshly built one.
    */
   private void readObject( ObjectInputStream stream )
      throws IOException, ClassNotFoundException
   {
      // The method map and the compareTo method are transient, so they
      // are looked up again from the caches after deserialization.

      stream.defaultReadObject() ;

      // classPairKey is serialized, so the map can be rebuilt from the cache without recomputing
      // the handler's class.
      methodMap =
         (Map)methodMapCache.get( classPairKey ).getValue() ;

      if ( backingObject instanceof Comparable )
      {
         compareToMethod = null ;
      }
      else
      {
         Class backing_class = backingObject.getClass() ;
         CachedValue compare_value =
            compareMethodCache.get( backing_class ) ;

         if ( compare_value == null )
         {
            compareToMethod = null ;
         }
         else
         {
            compareToMethod = (Method)compare_value.getValue() ;
         }
      }
   }


   /**   When a method invocation on the proxy is made, this invocation
         handler is used to dispatch the calls.  Specifically, this
         method implementation dispatches methods to 'overridable
         methods' of the format <CODE>do_methodname</CODE> where
         <CODE>methodname</CODE> is the exact name of the method in
         the proxied class interface.  If this overridable method is
         not present, then the method is dispatched to the
         backing object (set on construction of the instance)
         through reflection so that the method is still
         called properly.<P>

   **/
   public Object invoke( Object proxy,
      Method method,
      Object[] parameter_array )
      throws Throwable
   {
      Object retval = null ;

      // The lookup is by the exact Method the proxy passes in, which for Object and interface
      // methods is the object returned by that class's getMethods().
      Method mapped_method = getMappedMethod( method ) ;

      // If the method was not found, then this method would not
      // have been properly overridden in any sub-class, so we just
      // invoke the object using Reflection.
      if ( mapped_method == null )
      {
         try
         {
            Object backing = getBackingObject() ;
            retval = doInvoke( method, backing, parameter_array ) ;
         }
         catch ( InvocationTargetException any_exception )
         {
             // Unwrapping rethrows the backing object's own exception to the proxy caller; without
             // this, callers would see the reflection wrapper, or an UndeclaredThrowableException
             // for checked exceptions.
             throw any_exception.getCause() ;
         }
      }
      // Otherwise, we found a mapping of this method, so we pass
      // the invocation on to the method.  See the do_ methods
      // for an example of the format.
      else
      {
         // We have to have an array that is big enough to copy the
         // incoming portion into and that we can prefix with the
         // actual proxy that will be used to dispatch the call.
         Object[] new_param_array = parameter_array == null ? new Object[1]
            : new Object[ parameter_array.length + 1 ] ;

         // We need to include the proxy object in the parameter
         // list so that the overridden method can access other
         // methods of the class if they exist.
         new_param_array[ 0 ] = proxy ;

         // Populate the received array into the new array so that
         // we can pass them along to the do_ method.
         if ( parameter_array != null )
         {
            for ( int i = 0; i < parameter_array.length; ++i )
            {
               new_param_array[ i + 1 ] = parameter_array[ i ] ;
            }
         }

         try
         {
            // The do_ method is invoked on this handler, not the backing object, because it is
            // declared on the handler subclass.
            retval = doInvoke( mapped_method, this, new_param_array ) ;
         }
         catch ( InvocationTargetException any_exception )
         {
            // Throw the exception raised by the do_ method itself
            // rather than the reflection wrapper.
            throw any_exception.getCause() ;
         }
      }

      return ( retval ) ;
   }


   /**
    * Every reflective dispatch goes through here, so a subclass can override it to wrap or log all
    * calls.
    */
   protected Object  doInvoke( Method method_to_invoke,
      Object backing_object_instance,
      Object[] parameters )
      throws InvocationTargetException, IllegalAccessException
   {
      Object retval =
         method_to_invoke.invoke( backing_object_instance, parameters ) ;

      return ( retval ) ;
   }


   protected final Object  getBackingObject()
   {
      return ( backingObject ) ;
   }


   protected Method  getMappedMethod( Method orig_meth )
   {
      return ( (Method)methodMap.get( orig_meth ) ) ;
   }


   protected boolean  isHandlingComparison()
   {
      return ( handleComparison ) ;
   }


   /**
    * With comparison handling on, two proxies are equal only when their proxy classes, their
    * handler classes and their backing objects all match.
    */
   protected boolean  do_equals( Proxy self,
      Object other )
   {
      boolean retval = false ;

      if ( ! isHandlingComparison() )
      {
         Object backing = getBackingObject() ;
         // Comparison handling off: the raw other argument, possibly a proxy, is passed to the
         // backing object's equals.
         retval = backing.equals( other ) ;
      }
      else
      {
         if ( other == null )
         {
            retval = false ;
         }
         // The same object reference means that the two objects are
         // as equal as possible in Java.
         else if ( self == other )
         {
            retval = true ;
         }
         // Only proxies of the same class can be compared.
         else if ( self.getClass() != other.getClass() )
         {
            retval = false ;
         }
         else
         {
            // We have to detect that the specified object is handled by
            // the same kind of invocation handler, otherwise its backing
            // object can't be reached for comparison.
            java.lang.reflect.InvocationHandler raw_handler =
               Proxy.getInvocationHandler( other ) ;

            // Again, if the classes aren't of the same type, they
            // can't be compared correctly.
            if ( getClass() != raw_handler.getClass() )
            {
               retval = false ;
            }
            else
            {
               GenericInvocationHandler other_handler =
                  (GenericInvocationHandler)raw_handler ;

               Object this_backing = getBackingObject() ;
               Object that_backing = other_handler.getBackingObject() ;

               if ( this_backing == null )
               {
                  retval = ( that_backing == null ) ;
               }
               else
               {
                  retval = this_backing.equals( that_backing ) ;
               }
            }
         }
      }

      return ( retval ) ;
   }


   protected Method  getCompareToMethod()
   {
      return ( compareToMethod ) ;
   }


   /**
    * Returns an Integer boxed from the comparison; a mismatched class or handler raises
    * ClassCastException, matching the Comparable contract.
    */
   protected Object do_compareTo( Proxy self,
      Object other )
      throws Throwable
   {
      Object retval = null ;

      // If we are not handling comparisons on our own, then we defer
      // to the backing object, either through its Comparable interface
      // or through its public compareTo( Object ) method.
      if ( ! isHandlingComparison() )
      {
         Object backing = getBackingObject() ;

         if ( backing instanceof Comparable )
         {
            Comparable compare_value = (Comparable)backing ;
            // When not handling comparisons, the argument is passed as given, so a proxy is
            // compared against the raw backing object.
            retval = new Integer( compare_value.compareTo( other ) ) ;
         }
         else
         {
            try
            {
               Object[] parameter_array = new Object[1] ;
               parameter_array[0] = other ;

               // If there is no compareTo(...) method present, a
               // NullPointerException will be thrown here.
               retval =
                  getCompareToMethod().invoke( backing,
                  parameter_array ) ;
            }
            catch ( InvocationTargetException any_exception )
            {
               Throwable the_cause = any_exception.getCause() ;
               throw ( the_cause ) ;
            }
         }
      }
      else
      {
         // If the specified object is null, then we always throw a new
         // NullPointerException since we have no basis for comparison.
         if ( other == null )
         {
            throw new NullPointerException(
               "The specified parameter to compare to cannot be null." ) ;
         }

         // If the two objects are the same instance, then by definition
         // they must be equivalent, so we simply return 0 as required
         // by the contract of the compareTo(...) method.
         if ( self == other)
         {
            return ( new Integer( 0 ) ) ;
         }

         // Only proxies of the same class can be compared.
         if ( self.getClass() != other.getClass() )
         {
            StringBuffer buf = new StringBuffer() ;

            buf.append( "The specified parameter cannot be compared " ) ;
            buf.append( "to this instance because it is of the wrong " ) ;
            buf.append( "class.  " ) ;
            buf.append( "objectClass=[ " ) ;
            buf.append( other.getClass().getName() ) ;
            buf.append( " ], expectedClass=[ " ) ;
            buf.append( self.getClass().getName() ) ;
            buf.append( " ]" ) ;
            String errmsg = buf.toString() ;

            throw new ClassCastException( errmsg ) ;
         }

         // We detect that the object being compared has an invocation
         // handler that is consistent with the handler we expect so
         // we can get the proxied value and provide a comparison of
         // that value to the one being proxied.
         java.lang.reflect.InvocationHandler super_handler =
            Proxy.getInvocationHandler( other ) ;

         // An exact class match is required, so a subclass handler never compares with its
         // parent's handler, even though the downcast would succeed.
         if ( ! ( getClass() == super_handler.getClass() ) )
         {
            StringBuffer buf = new StringBuffer() ;

            buf.append( "The specified parameter has an invocation " ) ;
            buf.append( "handler that is of a different class than " ) ;
            buf.append( "this instance.  " ) ;
            buf.append( "handlerClass=[ " ) ;
            buf.append( super_handler.getClass().getName() ) ;
            buf.append( " ], expectedClass=[ " ) ;
            buf.append( getClass().getName() ) ;
            buf.append( " ]" ) ;
            String errmsg = buf.toString() ;

            throw new ClassCastException( errmsg ) ;
         }

         GenericInvocationHandler  other_handler =
            (GenericInvocationHandler)super_handler ;

         // If we get the right invocation handler, then we can get the
         // backing objects and compare them.
         Object this_backing = getBackingObject() ;
         Object that_backing = other_handler.getBackingObject() ;

         // The backing object is compared either through its Comparable
         // interface or through its public compareTo( Object ) method.
         if ( this_backing instanceof Comparable )
         {
            Comparable compare_value = (Comparable)this_backing ;
            // The backing objects themselves are compared here, not the proxies, so the result
            // reflects the wrapped values.
            retval = new Integer( compare_value.compareTo( that_backing ) ) ;
         }
         else
         {
            try
            {
               Object[] parameter_array = new Object[1] ;
               parameter_array[0] = that_backing ;

               // If there is no compareTo(...) method present, a
               // NullPointerException will be thrown here.
               retval =
                  getCompareToMethod().invoke( this_backing,
                  parameter_array ) ;
            }
            catch ( InvocationTargetException any_exception )
            {
               Throwable the_cause = any_exception.getCause() ;
               throw ( the_cause ) ;
            }
         }
      }

      return ( retval ) ;
   }
   
   


   /**
    * Builds the interface-to-do_ method map for one handler class and backing class pair; the
    * result is unmodifiable because instances share it through the cache.
    */
   private static Map  createMethodMap( ClassPairKey method_keys )
   {
      HashMap method_map = new HashMap() ;

      // Extract the values for processing and for caching in the
      // hash map we build.
      Class handler_class = method_keys.getPrimaryClass() ;
      Class object_class = method_keys.getSecondaryClass() ;

      // We need to iterate through all the interfaces and look
      // for all the do_methodname(...) methods that have the
      // correct parameter signatures.
      Iterator ifc_iter =
         ReflectionUtilities.getAllPublicInterfaces( object_class ).iterator() ;

      Class interface_class = null ;

      // java.lang.Object is processed first, then each of the public
      // interfaces of the backing object's class.
      while ( ( interface_class == null ) || ifc_iter.hasNext() )
      {
         // Ensure the Object class is first.
         if ( interface_class == null )
         {
             interface_class = ((objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass) ;
         }
         // Process the returned interfaces like we did for java.lang.Object.
         else
         {
            interface_class = (Class)( ifc_iter.next() ) ;
         }

         // Find all the methods that we can look for a suitable do_
         // method implementation to map to.
         Method [] interface_methods =
            interface_class.getMethods() ;

         for ( int i = 0; i < interface_methods.length; ++i )
         {
            Method interface_method = interface_methods[i] ;
            String interface_name = interface_method.getName() ;
            Class[] orig_parameters =
               interface_method.getParameterTypes() ;

            // For example, put(Object,Object) is matched to do_put(Proxy,Object,Object).
            String handler_name = "do_" + interface_name ;

            Class[] handler_parameters =
               new Class[ orig_parameters.length + 1 ] ;

            // First parameter is always a proxy since we will pass one
            // along to the overridable method implementation.
            handler_parameters[ 0 ] = ((proxyClass == null) ? (proxyClass = classForName("java.lang.reflect.Proxy")) : proxyClass) ;

            // Copy the remaining parameter types of the original method.
            for ( int j = 0; j < orig_parameters.length; ++j )
            {
               handler_parameters[ j + 1 ] = orig_parameters[ j ] ;
            }

            Method  handler_method = null ;

            // The superclasses are searched too, so do_ methods inherited from a superclass,
            // including this class's do_equals and do_compareTo, are found.
            for ( Class search_class = handler_class;
               handler_method == null && search_class != null;
               search_class = search_class.getSuperclass() )
            {
               try
               {
                  handler_method =
                     search_class.getDeclaredMethod( handler_name,
                        handler_parameters ) ;
               }
               catch ( NoSuchMethodException no_method_exception )
               {
                  // Ignore this exception since it only means no
                  // matching do_ method exists.  Not all methods need
                  // to be overridden.
               }
            }

            // Build the map of all known methods so that we can
            // find them (and no other methods) when methods are
            // processed.
            if ( handler_method != null )
            {
               // A method inherited by several interfaces has one Method object per declaring
               // interface, so each gets its own entry.
               method_map.put( interface_method, handler_method ) ;
            }
         }
      }

      Map retval = Collections.unmodifiableMap( method_map ) ;
      return ( retval ) ;
   }


   // This main(...) method is used for initial testing only
   // and should not be relied upon as the correct way to use
   // the invocation handler being tested.
   public static void  main( String[] parameter_array )
   {
      try
      {
         java.util.HashMap iface = new java.util.HashMap() ;
         GenericInvocationHandler handler = new  GenericInvocationHandler( iface )
         {
            public int do_size( Proxy self )
            {
               System.out.println( "Calling size() method" ) ;
               java.util.Map backing =
                  (java.util.Map)getBackingObject() ;

               int test_value = backing.size() ;

               return ( test_value ) ;
            }
         } ;

         // Proxy dispatch sends put to the backing map, because no do_put exists, and sends size
         // to do_size.
         java.util.Map test_1 = (java.util.Map)ReflectionUtilities.newProxy( handler ) ;
         test_1.put( "Hello", "Goodbye" ) ;
         int size = test_1.size() ;
         System.out.println( "SIZE = " + size ) ;
      }
      catch ( Exception any_exception )
      {
         any_exception.printStackTrace() ;
      }
   }
   
   private static class ClassPairKey
   implements Serializable
   {
      private Class class1 ;
      private Class class2 ;


      public ClassPairKey( Class primary_class,
         Class secondary_class )
      {
         class1 = primary_class ;
         class2 = secondary_class ;
      }


      public Class   getPrimaryClass()
      {
         return ( class1 ) ;
      }


      public Class   getSecondaryClass()
      {
         return ( class2 ) ;
      }


      /**
       * Classes are compared by identity, which is valid because each Class object is unique
       * within its loader.
       */
      public boolean equals( Object obj )
      {
         boolean retval = false ;

         if ( obj == null )
         {
            retval = false ;
         }
         else if ( this == obj )
         {
            retval = true ;
         }
         else if ( ! ( this.getClass() == obj.getClass() ) )
         {
            retval = false ;
         }
         else
         {
            ClassPairKey other = (ClassPairKey)obj ;

            retval = ( ( this.class1 == other.class1 ) &&
               ( this.class2 == other.class2 ) ) ;
         }

         return ( retval ) ;
      }


      public int hashCode()
      {
         // XOR is symmetric, so the pair (A, B) and the pair (B, A) hash alike even though they
         // are not equal; A paired with itself always hashes to 0.
         int retval = this.class1.hashCode() ;
         retval ^= this.class2.hashCode() ;

         return ( retval ) ;
      }


      public String toString()
      {
         StringBuffer buf = new StringBuffer() ;

         buf.append( "[ " ) ;
         buf.append( this.class1.getName() ) ;
         buf.append( ", " ) ;
         buf.append( this.class2.getName() ) ;
         buf.append( " ]" ) ;

         String retval = buf.toString() ;
         return ( retval ) ;
      }
   }


   static Class objectClass ;
   static Class proxyClass ;
   
   /**
    * A failure to load a core class is turned into an error rather than a checked exception, so it
    * can be called from field initializers and constructor chains.
    */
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
}

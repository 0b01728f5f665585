package com.norvono.core.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for class lookups, primitive promotion and dynamic proxies.
 */
public final class ReflectionUtilities
{
   /** Primitive classes by name, since Class.forName does not know them. */
   private static final Map PRIMITIVE_TYPES = new HashMap() ;

   /** Wrapper classes by primitive class. */
   private static final Map PROMOTED_TYPES = new HashMap() ;

   static
   {
      Class[][] pairs =
         {
            { Boolean.TYPE, Boolean.class }, { Byte.TYPE, Byte.class },
            { Character.TYPE, Character.class }, { Short.TYPE, Short.class },
            { Integer.TYPE, Integer.class }, { Long.TYPE, Long.class },
            { Float.TYPE, Float.class }, { Double.TYPE, Double.class },
            { Void.TYPE, Void.class }
         } ;

      for ( int i = 0; i < pairs.length; ++i )
      {
         PRIMITIVE_TYPES.put( pairs[ i ][ 0 ].getName(), pairs[ i ][ 0 ] ) ;
         PROMOTED_TYPES.put( pairs[ i ][ 0 ], pairs[ i ][ 1 ] ) ;
      }
   }


   private ReflectionUtilities()
   {
   }


   /**
    * Returns the public interfaces of the class, of its superclasses and of all their
    * super-interfaces, the class itself included when it is a public interface.  The set keeps
    * the order found, the class's own interfaces first.
    */
   public static Set  getAllPublicInterfaces( Class clazz )
   {
      Set interfaces = new LinkedHashSet() ;

      if ( clazz.isInterface() )
      {
         addPublicInterfaces( clazz, interfaces ) ;
      }

      for ( Class current = clazz; current != null; current = current.getSuperclass() )
      {
         Class[] direct = current.getInterfaces() ;

         for ( int i = 0; i < direct.length; ++i )
         {
            addPublicInterfaces( direct[ i ], interfaces ) ;
         }
      }

      return ( interfaces ) ;
   }


   private static void  addPublicInterfaces( Class iface, Set interfaces )
   {
      if ( Modifier.isPublic( iface.getModifiers() ) )
      {
         interfaces.add( iface ) ;
      }

      Class[] supers = iface.getInterfaces() ;

      for ( int i = 0; i < supers.length; ++i )
      {
         addPublicInterfaces( supers[ i ], interfaces ) ;
      }
   }


   /**
    * Returns the wrapper class of a primitive class, for example Integer for int; any other class
    * is returned as is.
    */
   public static Class  getPromotedType( Class type )
   {
      Class promoted = (Class)PROMOTED_TYPES.get( type ) ;
      return ( ( promoted == null ) ? type : promoted ) ;
   }


   /**
    * Like Class.forName, but also knows the primitive names such as "int", and tries the thread's
    * context class loader first.
    */
   public static Class  getClassForName( String className )
      throws ClassNotFoundException
   {
      Class primitive = (Class)PRIMITIVE_TYPES.get( className ) ;

      if ( primitive != null )
      {
         return ( primitive ) ;
      }

      ClassLoader loader = Thread.currentThread().getContextClassLoader() ;

      if ( loader != null )
      {
         try
         {
            return ( Class.forName( className, true, loader ) ) ;
         }
         catch ( ClassNotFoundException e )
         {
            // Fall back to this class's loader below.
         }
      }

      return ( Class.forName( className ) ) ;
   }


   /**
    * Returns a proxy over all public interfaces of the handler's backing object, made in the
    * thread's context class loader, or the handler class's loader if there is none.
    */
   public static Proxy  newProxy( GenericInvocationHandler handler )
   {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader() ;

      if ( classLoader == null )
      {
         classLoader = handler.getClass().getClassLoader() ;
      }

      return ( newProxy( handler, classLoader ) ) ;
   }


   public static Proxy  newProxy( GenericInvocationHandler handler, ClassLoader classLoader )
   {
      Set inters =
         getAllPublicInterfaces( handler.getBackingObject().getClass() ) ;

      return ( (Proxy)Proxy.newProxyInstance( classLoader,
         (Class[])inters.toArray( new Class[ inters.size() ] ), handler ) ) ;
   }


   /**
    * Returns a proxy of the interface whose calls go to the object bound to the calling thread.
    * Calls while nothing is bound fail with IllegalStateException, except equals, hashCode and
    * toString, which then answer for the proxy itself.
    *
    * @see #isThreadLocalBound(Object)
    */
   public static Object  newThreadLocalProxy( Class iface )
   {
      ClassLoader classLoader = iface.getClassLoader() ;

      if ( classLoader == null )
      {
         classLoader = ReflectionUtilities.class.getClassLoader() ;
      }

      return ( Proxy.newProxyInstance( classLoader, new Class[] { iface },
         new ThreadLocalHandler( iface ) ) ) ;
   }


   /**
    * True if the object is a thread-local proxy with an object bound on the calling thread.
    */
   public static boolean  isThreadLocalBound( Object proxy )
   {
      if ( ( proxy == null ) || !Proxy.isProxyClass( proxy.getClass() ) )
      {
         return ( false ) ;
      }

      InvocationHandler handler = Proxy.getInvocationHandler( proxy ) ;

      return ( ( handler instanceof ThreadLocalHandler )
         && ( ( (ThreadLocalHandler)handler ).target.get() != null ) ) ;
   }


   /**
    * Binds the target to the thread-local proxy for the calling thread (null unbinds), as an
    * application does for the current user behind SecurityUtilities.CURRENT_USER_CONTEXT.
    */
   public static void  bindThreadLocal( Object proxy, Object target )
   {
      ThreadLocalHandler handler = (ThreadLocalHandler)Proxy.getInvocationHandler( proxy ) ;

      if ( ( target != null ) && !handler.iface.isInstance( target ) )
      {
         throw new ClassCastException( "The target does not implement " + handler.iface.getName() ) ;
      }

      handler.target.set( target ) ;
   }


   private static final class ThreadLocalHandler
      implements InvocationHandler
   {
      private final Class iface ;
      private final ThreadLocal target = new ThreadLocal() ;

      ThreadLocalHandler( Class iface )
      {
         this.iface = iface ;
      }

      public Object  invoke( Object proxy, Method method, Object[] args )
         throws Throwable
      {
         Object bound = target.get() ;

         if ( bound == null )
         {
            String name = method.getName() ;

            if ( name.equals( "equals" ) && ( method.getParameterTypes().length == 1 ) )
            {
               return ( Boolean.valueOf( proxy == args[ 0 ] ) ) ;
            }
            else if ( name.equals( "hashCode" ) && ( method.getParameterTypes().length == 0 ) )
            {
               return ( Integer.valueOf( System.identityHashCode( proxy ) ) ) ;
            }
            else if ( name.equals( "toString" ) && ( method.getParameterTypes().length == 0 ) )
            {
               return ( "unbound thread-local " + iface.getName() ) ;
            }

            throw new IllegalStateException( "No object is bound to this thread.  interface=[ "
               + iface.getName() + " ], method=[ " + name + " ]" ) ;
         }

         try
         {
            return ( method.invoke( bound, args ) ) ;
         }
         catch ( InvocationTargetException e )
         {
            throw e.getTargetException() ;
         }
      }
   }
}

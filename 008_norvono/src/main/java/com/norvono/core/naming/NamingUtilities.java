package com.norvono.core.naming;

import com.norvono.core.exception.ExceptionUtilities;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * <p>
 * Utilities for working with <code>JNDI Contexts</code>,
 * <code>JNDI Naming</code>, and for obtaining <code>JNDI objects</code>
 * bound to these <code>JNDI contexts</code>.
 * </p>
 * 
 * <p>
 * This class supports the following functions
 * 
 * <ul>
 * <li>
 * provides methods for <code>closing</code> <code>JNDI Contexts</code> which
 * logs, but does not throw an <code>Exception</code> if an error condition
 * occurs during <code>close</code>ure of the specified <code>JNDI Context</code>
 * </li>
 * <li>
 * provides methods for looking up <code>JNDI items</code> bound under one of
 * various <i>standard</i> <code>JNDI contexts</code> for an application server,
 * such as <i>EJB</i> and/or <i>JDBC</i> objects and properties, etc.
 * </li>
 * </ul>
 */
 
public final class NamingUtilities
   implements NamingConstants
   {   
   /**
    * <p>
    * Prevent creation of <code>instances</code> of <code>this class</code>.
    * </p>
    */
   private NamingUtilities()
      {
      // No code
      }

    /**
     * <p>
     * Closes the specified <code>JNDI Context</code> if and only if
     * that context is not <code>null</code>.
     * </p>
     * 
     * @param context The <code>JNDI Context</code> to be closed.
     * 
     * @see javax.naming.Context
     * @see javax.naming.Context#close()
     */
    public static void close( Context context )
	   {
	   // Null is allowed so that finally blocks can call this even when the context was never
	   // obtained.
	   if ( context == null )
	      return;
	      
	   // A close failure is printed and swallowed, so a caller cannot tell from this method
	   // whether close succeeded.
	   try
		  {
		  // Only NamingException is caught; a runtime exception from close still propagates.
		  context.close();
		  }
	    catch ( NamingException e )
	      {
	      // Log the stack trace and move on
	      ExceptionUtilities.printStackTrace( e );
	      }
		
	   // The caller still holds the reference after this returns, and it must not be reused once
	   // closed.
	   return;
	   }
       
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> within the specified
    *  <code>JNDI Context</code>.
    * </p>
    * 
    * <p>
    * If the <code>expectedClass</code> argument is specified, ( <i>i.e.</i>,
    * is not <code>null</code> ) the result of the lookup operation will be
    * <i>narrowed</i> to an instance of the requested <code>Class</code> using 
    * the <code>PortableRemoteObject.narrow()</code> method of the
    * <code>javax.rmi</code> package. 
    * </p>
    * 
    * @param context The <code>JNDI Context</code> under which the specified
    * item is to be looked up. 
    * 
    * @param name The <code>JNDI Name</code> holding the specified object.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the requested
    * <code>JNDI Object</code>.
    * 
    * @throws NullPointerException thrown if either the specified
    * <code>context</code> or the specified <code>name</code> is
    * <code>null</code>.
    * 
    * @throws NamingException thrown on any failure to obtain the
    * underlying resource.
    * 
    * @return The Naming lookup result.  If
    * the <code>expectedClass</code> argument to this method is non-null, the
    * the returned object will have a dymanic type of the specified interface.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    */
   public static Object lookup( Context context, String name, Class expectedClass )
      throws NullPointerException, NamingException
      {
      // Both arguments are checked before any lookup so the message shows which one was null; a
      // null expectedClass is allowed and means no narrowing.
      if ( ( context == null ) || ( name == null ) )
         throw new NullPointerException
            ( new StringBuffer()
                 .append( "Neither the specifieed context, nor the " )
                 .append( "specified name may be null.  " )
                 .append( "context=[ " ).append( context ).append( " ], " )
                 .append( "name=[ " ).append( name ).append( " ]" )
                 .toString() );
             
      // Perform the lookup
      Object lookupResult = context.lookup( name );
      
      // Perform the narrow if requested
      if ( expectedClass != null )
         lookupResult = PortableRemoteObject.narrow( lookupResult, expectedClass );
         
      // Done
      return lookupResult;
      }
       
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> within
    *  the <code>JNDI Context</code> obtained from
    *  <code>NamingContextFactory</code> for the specified context name.
    *  The context is closed afterwards.
    * </p>
    * 
    * <p>
    * If the <code>expectedClass</code> argument is specified, ( <i>i.e.</i>,
    * is not <code>null</code> ) the result of the lookup operation will be
    * <i>narrowed</i> to an instance of the requested <code>Class</code> using 
    * the <code>PortableRemoteObject.narrow()</code> method of the
    * <code>javax.rmi</code> package. 
    * </p>
    * 
    * @param contextName The <code>symbolic name</code> of the
    * <code>JNDI Context</code> in which the specified item is to be looked 
    * up. 
    *
    * @param name The <code>JNDI Name</code> holding the specified object.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the requested
    * <code>JNDI Object</code>.
    * 
    * @throws NullPointerException thrown if either the specified
    * <code>contextName</code> or the specified <code>name</code> is
    * <code>null</code>.
    * 
    * @throws NamingException thrown on any failure to obtain the
    * underlying resource.
    * 
    * @return The Naming lookup result.  If
    * the <code>expectedClass</code> argument to this method is non-null, the
    * the returned object will have a dymanic type of the specified interface.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    */
   public static Object lookup( String contextName, String name, Class expectedClass )
      throws NullPointerException, NamingException
      {
      // It starts as null so that the finally block can safely close it when getContext throws.
      Context context = null;
      
      // A null contextName throws NullPointerException from getContext, and the finally block then
      // closes a null context, which is a no-op.
      try
         {
         // Each call obtains a new context through the provider chain, so nothing is cached
         // between lookups.
         context = NamingContextFactory.getContext( contextName );
      
         // The result is taken before the context is closed; objects tied to the closed context,
         // such as a sub-context, may not be usable afterwards.
         return lookup( context, name, expectedClass );
         }
      finally
         {
         // The context is closed on every path, including a failed lookup or a failed narrow.
         close( context );          
         }
      }
   
    /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    *  context with the specified <code>symbolic name</code>.
    * </p>
    * 
    * @param contextName The <code>symbolic name</code> of the
    * <code>JNDI Context</code> in which the specified item is to be looked 
    * up. 
    *
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified object.
    * 
    * @throws NullPointerException thrown if either the specified
    * <code>contextName</code> or the specified <code>name</code> is
    * <code>null</code>.
    * 
	* @throws NamingException thrown if failure to obtain
	* the specified <code>JNDI object</code>.
    * 
    * @return The Naming <code>Lookup</code> result
    * 
    * @see com.norvono.core.naming.NamingConstants
	* @see javax.naming.Context#lookup( String )
    */
   public static Object lookup( String contextName, String name )
		throws NullPointerException, NamingException
      {
      // (1) Lookup the requested object
      return lookup( contextName, name, null );
      }
      
    /**
    * <p>
    * Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_EJB_CONTEXT">EJB context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>EJB</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>EJB</code>, or
    * <code>null</code> to skip narrowing.
    * 
    * @return The Naming <code>Lookup</code> result
    * 
	* @throws NullPointerException thrown if <code>name</code> is
	* <code>null</code>.
	*
	* @throws NamingException thrown if failure to obtain the specified
	* <code>EJB</code>.
	* 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    */
   public static Object lookupEJB( String name, Class expectedClass )
		throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_EJB_CONTEXT, name, expectedClass );
      }
      
   /**
    * <p>
    * Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_EJB_CONTEXT">EJB context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>EJB</code>.
    * 
	* @throws NullPointerException thrown if <code>name</code> is
	* <code>null</code>.
	* 
    * @return The Naming <code>Lookup</code> result
    * 
	* @throws NamingException thrown if failure to obtain the specified
	* <code>EJB</code>.
	* 
    * @see javax.naming.Context#lookup( String )
    */
   public static Object lookupEJB( String name )
		throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupEJB( name, null );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_URL_CONTEXT">URL context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>URL property</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>URL Object</code>,
    * or <code>null</code> to skip narrowing.
    * 
    * @throws NullPointerException thrown if <code>name</code> is
    * <code>null</code>.
    *
    * @throws NamingException thrown if failure to obtain the specified
    * <code>URL property</code>.
    * 
    * @return The Naming <code>Lookup</code> result
    * 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    */
   public static Object lookupURL( String name, Class expectedClass )
      throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_URL_CONTEXT, name, expectedClass );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_URL_CONTEXT">URL context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>URL property</code>.
    * 
    * @throws NamingException thrown if failure to obtain the specified
    * <code>URL property</code>.
    * 
	* @throws NullPointerException thrown if <code>name</code> is
    * <code>null</code>.
    * 
    * @return The Naming <code>Lookup</code> result
    * 
    * @see javax.naming.Context#lookup( String )
    */
   public static Object lookupURL( String name )
      throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupURL( name, null );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_JDBC_CONTEXT">JDBC context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>JDBC property</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>JDBC Object</code>,
    * or <code>null</code> to skip narrowing.
    * 
    * @throws NullPointerException thrown if <code>name</code> is
    * <code>null</code>.
    * 
	* @throws NamingException thrown if failure to obtain the specified
	* <code>JDBC object</code>.
	* 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    * 
    * @return The Naming <code>Lookup</code> result
    */
   public static Object lookupJDBC( String name, Class expectedClass )
      throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_JDBC_CONTEXT, name, expectedClass );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_JDBC_CONTEXT">JDBC context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>JDBC object</code>.
    * 
	* @throws NamingException thrown if failure to obtain the specified
	* <code>JDBC object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
	* @throws NullPointerException thrown if <code>name</code> is
	* <code>null</code>.
	* 
    * @return The Naming <code>Lookup</code> result
    */
   public static Object lookupJDBC( String name )
	   throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupJDBC( name, null );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_JMS_CONTEXT">JMS context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>JMS property</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>JMS Object</code>,
    * or <code>null</code> to skip narrowing.
    * 
    * @throws NamingException thrown if failure to obtain the specified 
    * <code>JMS object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    * 
    * @return The Naming <code>Lookup</code> result
    */
   public static Object lookupJMS( String name, Class expectedClass )
      throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_JMS_CONTEXT, name, expectedClass );
      }
      
   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_JMS_CONTEXT">JMS context</a>
    * of the component.
    * </p>
    * 
    * @throws NamingException thrown if failure to obtain the specified
    * <code>JMS object</code>.
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>JMS property</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @return The Naming <code>Lookup</code> result
    */
   public static Object lookupJMS( String name )
      throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupJMS( name, null );
      }

   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_MAIL_CONTEXT">Mail context</a>
    * of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>Mail property</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>Mail Object</code>,
    * or <code>null</code> to skip narrowing.
    * 
    * @throws NamingException thrown if failure to obtain the specified 
    * <code>Mail object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    * 
    * @return The Naming <code>Lookup</code> result
    */    
   public static Object lookupMail( String name, Class expectedClass )
         throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_MAIL_CONTEXT, name, expectedClass );
      }
      
  /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_MAIL_CONTEXT">Mail
    * context</a> of the component.
    * </p>
    * 
    * @throws NamingException thrown if failure to obtain the specified
    * <code>Mail object</code>.
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified <code>Mail property</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @return The Naming <code>Lookup</code> result
    */     
   public static Object lookupMail( String name )
      throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupMail( name, null );
      }

   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_ROOT_CONTEXT">
    *  root context</a> of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified component 
    * <code>JNDI Object</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>Component
    * Object</code>, or <code>null</code> to skip narrowing.
    * 
    * @throws NamingException thrown if failure to obtain the specified 
    * <code>Component object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    * 
    * @return The Naming <code>Lookup</code> result
    */    
   public static Object lookupComponent( String name, Class expectedClass )
         throws NullPointerException, NamingException
     {
     // (1) Lookup the object
     return lookup( JNDI_COMPONENT_ROOT_CONTEXT, name, expectedClass );
     }
      
  /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_ROOT_CONTEXT">root
    * context</a> of the component.
    * </p>
    * 
    * @throws NamingException thrown if failure to obtain the specified
    * <code>Component object</code>.
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified component 
    * <code>JNDI Object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @return The Naming <code>Lookup</code> result
    */     
   public static Object lookupComponent( String name )
      throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupComponent( name, null );
      }

   /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_ENVIRONMENT_CONTEXT">
    * environment context</a> of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified component environment 
    * <code>JNDI Object</code>.
    * 
    * @param expectedClass The <code>Class</code> object indicating the expected
    * <code>Class</code> or <code>Interface</code> of the <code>Component
    * Environment Object</code>, or <code>null</code> to skip narrowing.
    * 
    * @throws NamingException thrown if failure to obtain the specified 
    * <code>Component Environment object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * @see javax.rmi.PortableRemoteObject#narrow( java.lang.Object, java.lang.Class )
    * 
    * @return The Naming <code>Lookup</code> result
    */    
   public static Object lookupEnvironment( String name, Class expectedClass )
         throws NullPointerException, NamingException
      {
      // (1) Lookup the object
      return lookup( JNDI_COMPONENT_ENVIRONMENT_CONTEXT, name, expectedClass );
      }

  /**
    * <p>
    *  Looks up the specified <code>JNDI name</code> under the
    * <a href="NamingConstants.html#JNDI_COMPONENT_ENVIRONMENT_CONTEXT">
    * environment context</a> of the component.
    * </p>
    * 
    * @param name A <code>String</code> holding the
    * <code>JNDI Name</code> of the specified component environment 
    * <code>JNDI Object</code>.
    * 
    * @throws NamingException thrown if failure to obtain the specified
    * <code>Component Environment object</code>.
    * 
    * @see javax.naming.Context#lookup( String )
    * 
    * @return The Naming <code>Lookup</code> result
    */     
   public static Object lookupEnvironment( String name )
      throws NullPointerException, NamingException
      {
      // No narrowing is applied, so the raw lookup result is returned.
      return lookupEnvironment( name, null );
      }

   }

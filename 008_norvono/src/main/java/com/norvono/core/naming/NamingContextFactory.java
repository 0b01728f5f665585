package com.norvono.core.naming;

import com.norvono.core.CoreConstants;
import com.norvono.core.naming.spi.NamingContextProvider;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.spi.ServiceProviderPermission;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * <p>
 * The <code>FactoryEntryPoint</code> for the
 * <code>JNDI Naming Context provider</code> API.
 * </p>
 * <p>
 * The naming context provider API allows an application to obtain an
 * <code>InitialContext</code> utilizing different methods, and possibly an
 * abstraction of the <code>JNDI Naming</code> system.
 * <p>
 * This factory class is responsible for obtaining an
 * <code>JNDI InitialContext</code> for use by an application.  The methods of
 * this factory receive as an argument the name of an <i>application
 * specific</i> <code>Context</code>.  The name is then delegated to a
 * <code>JNDI Context Provider</code> which transforms the <i>logical
 * application context name</i> to a <i>JNDI context name</i>.
 * </p>
 * 
 * <p>
 * The default providers used by this factory are a
 * <code>MapContextProvider</code>, which returns contexts based on mappings
 * from requested names to context names, followed by a
 * <code>SubstituteContextProvider</code>.
 * </p>
 * 
 * @see com.norvono.core.naming.spi.NamingContextProvider
 * @see com.norvono.core.naming.MapContextProvider
 * @see com.norvono.core.naming.SubstituteContextProvider 
 */
 
public final class NamingContextFactory
   implements ServiceProviderPermission.Constants,
              NamedServiceProviderSupport.Constants,
	          NamingConstants, CoreConstants
   {
   /**
    * <p>
    * Base property name usedd to define an ordered list of service providers
    * for the <code>context provider service</code>.
    * </p>
    * 
    * <p>
    * The format for <code>class names</code> included in this list is
    * documented in <a href="../spi/ServiceProviderList.html">ServiceProviderList</a>.
    * </p> 
    */
   public final static String JNDI_CONTEXT_PROVIDER_PROPERTY_BASE =
      "com.norvono.naming.context.provider";
   
   /**
    * <p>
    * Name of the resource which may be used to initialize the
    * <code>context service providers</code>.
    * </p>
    * 
    * <p>
    * The <code>initialization parameters</code> are defined as outlined in
    * <a href="../spi/ServiceProviderList.html">com.norvono.core.spi.ServiceProviderList</a>.
    * </p>
    */
   public final static String JNDI_CONTEXT_PROPERTIES_FILE =
      "jndi-context.properties";
      
   /**
    * <p>
    * The <code>service name</code> used to register the
    * <code>context service providers</code> with the <code>service
    * registry</code>.
    * </p>
    */
   public final static String SERVICE_NAME =
      "com.norvono.naming.context";
      
   /**
    * <p>
    * The <code>Service Provider List</code> used to list the
    * <code>context service providers</code>.
    * </p>
    * 
    * @see com.norvono.core.spi.ServiceProviderList
    */
   private final static ServiceProviderList PROVIDER_LIST =
      new ServiceProviderList
         ( SERVICE_NAME,
           NamingContextProvider.class,
           JNDI_CONTEXT_PROVIDER_PROPERTY_BASE,
           JNDI_CONTEXT_PROPERTIES_FILE );
      
   // Resolve the context providers when the class is loaded
   static
      {
      // (1) Resolve service providers
      boolean doInit = true;
       
      // Loading this class configures the providers, so a failure here surfaces as a class
      // initialization error on first use of the factory.
      try
         {
         // A null access control context is passed because the class is still loading and has no
         // caller context to check against.
         doInit = PROVIDER_LIST.resetServiceProviders( null );
         }
      finally
         {
         // (2) Fall back to the default configuration if requested
         if ( doInit )
            {
            // Because this sits in finally, an exception from the reset above still leaves doInit
            // true and installs the defaults before that exception propagates.
            NamingContextProvider[] options =
               getDefaultProviderConfiguration();
            // The defaults are built fresh each time, so every reset gets newly initialized
            // provider instances.
            PROVIDER_LIST.resetServiceProviders( null, options );
            }
         }
      }
      
   /**
    * <p>
    * Prevent initialization of <code>this class</code>.
    * </p>
    */
   private NamingContextFactory()
      {
      // Nothing to do
      return;
      }
       
    /**
     * <p>
     * Obtains a <code>JNDI Naming Context</code> associated with the specified
     * <code>application specific context name</code>.
     * </p>
     * 
     * <p>
     * The registered <code>Context Providers</code> are asked in order; the
     * first <code>Context</code> obtained is returned.
     * </p>
     * 
     * @param contextName The <code>application specific context name</code>.
     * 
     * @throws NullPointerException thrown if
     * <code>contextName</code> is null.
     * 
     * @throws NamingException thrown if none of the registered providers
     * returns a <code>Context</code>, or if a provider fails.
     * 
     * @return The requested <code>Context</code>.  This value will never
     * be <code>null</code>.
     */
   public static Context getContext( String contextName )
      throws NullPointerException, NamingException
      {
      // (1) Validate
      if ( contextName == null )
         throw new NullPointerException
            ( "The specified context name cannot be null." );
      
      // (2) Iterate over the registered context providers  
      Context context = null;
      
      // A null access control context is passed here, unlike the other public methods, so lookups
      // are not permission-checked.
      Iterator providers =
         PROVIDER_LIST.getServiceProviders( null ).iterator();
            
      // Providers are asked in list order and the loop stops at the first non-null Context, so a
      // provider earlier in the list hides the ones after it.
      while ( providers.hasNext() && ( context == null ) )
         {
         // If this provider returns null, the next one is tried
         NamingContextProvider provider =
            ( NamingContextProvider ) providers.next();
               
         // A provider that throws ends the loop, and the exception propagates; only a null return
         // moves on to the next provider.
         context = provider.getContext( contextName );
         }
      
      // (3) Ensure we have a context   
      if ( context == null )
         throw new NamingException
            ( new StringBuffer()
                 .append( "Failed to create a context for the " )
                 .append( "specified name.  contextName=[ " )
                 .append( contextName ).append( " ]" )
                 .toString() );
           
      // (4) Done
      return context;
      }
      
   /**
    * <p>
    * Returns a list of <code>NamingContextProvider</code>
    * providers that has the same <code>ordering</code> &amp; <code>contents</code>
    * as the <code>list of providers</code> used by this factory to obtain
    * <code>JNDI Contexts</code>.
    * </p>
    * 
    * @return The registered <code>NamingContextProvider</code> providers.
    */
   public static List getNamingContextProviders()
      {
      // Obtain the current access control context, if any
      AccessControlContext acc = getAccessControlContext();
      
      // The result is what the provider list returns under the caller's access context; the docs
      // promise the same order and contents as the list in use.
      return PROVIDER_LIST.getServiceProviders( acc );
      }
      
   /**
    * <p>
    * Builds the default <code>ordered list of ServiceProviders</code>:
    * a <code>MapContextProvider</code> followed by a
    * <code>SubstituteContextProvider</code>.  These may be used to map an
    * <i>application specific context name</i> to a <i>JNDI name</i> which
    * should return the requested context.
    * </p>
    * 
    * @return The default list of providers.  This method will
    * never return <code>null</code>.
    * 
    * @see com.norvono.core.naming.MapContextProvider
    * @see com.norvono.core.naming.SubstituteContextProvider
    */
   private static NamingContextProvider[] getDefaultProviderConfiguration()
      {
      // (1) configure a MapContextProvider
      NamingContextProvider[] options =
         new NamingContextProvider[] { null, null  };
         
      // Allocate the initial context provider
      MapContextProvider mapProvider = new MapContextProvider();
      
      // Each entry is numbered "mappings.N" with the value "name=path"; for example "mappings.3" =
      // "component-env=java:comp/env". The numbered keys imply an ordered-list format read by
      // getSubProperties.
      Properties mapInitProperties = new Properties();
   
      // Configure the mappings
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".1",
           NamingConstants.JNDI_ROOT_CONTEXT + "=" );         
         
      // A lookup for "component-root" maps to "java:comp" under the base InitialContext.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".2",
           NamingConstants.JNDI_COMPONENT_ROOT_CONTEXT + "=java:comp" );

      // The component contexts all nest below java:comp/env, so "component-jdbc" resolves to the
      // "jdbc" sub-context of the environment.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".3",
           NamingConstants.JNDI_COMPONENT_ENVIRONMENT_CONTEXT + "=java:comp/env" );

      // Because the map provider is first in the list, any misconfigured path among these throws
      // NameNotFoundException instead of falling through to the substitute provider.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".4",
           NamingConstants.JNDI_COMPONENT_URL_CONTEXT + "=java:comp/env/url" );
           
      // This fixed set of eight names covers every constant in NamingConstants; a new constant
      // needs a matching entry here to get a mapping.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".5",
           NamingConstants.JNDI_COMPONENT_EJB_CONTEXT + "=java:comp/env/ejb" );
           
      // The JDBC mapping is the one used by NamingUtilities.lookupJDBC.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".6",
           NamingConstants.JNDI_COMPONENT_JDBC_CONTEXT + "=java:comp/env/jdbc" );

      // The JMS mapping is the one used by NamingUtilities.lookupJMS.
      mapInitProperties.setProperty
         ( MapContextProvider.MAPPINGS_KEY_BASE + ".7",
           NamingConstants.JNDI_COMPONENT_JMS_CONTEXT + "=java:comp/env/jms" );

      // The key suffixes 1 through 8 must stay unique, or a later setProperty call overwrites an
      // earlier mapping.
      mapInitProperties.setProperty
		 ( MapContextProvider.MAPPINGS_KEY_BASE + ".8",
		   NamingConstants.JNDI_COMPONENT_MAIL_CONTEXT + "=java:comp/env/mail" );

      // Initialize the map provider      
      mapProvider.initialize( mapInitProperties );
           
      // Add the map context provider to the list of options
      options[0] = mapProvider;
      
      // (2) Configure the final chance SubstituteContextProvider
      SubstituteContextProvider substitutionProvider =
         new SubstituteContextProvider();
      
      // (2a) Define the supported requests
      mapInitProperties.clear();
      
      // Specify support for all requests
      mapInitProperties.put
         ( "support.1", "*" );
         
      // (2b) Define the substitution
      mapInitProperties.put
         ( "substitute.0", "" );
      
      // (2c) Initialize the provider
      substitutionProvider.initialize( mapInitProperties );
      
      // Add the substitution provider to the list of options
      options[1] = substitutionProvider;
      
      // (3) Return the default provider configuration
      return options;     
      }
      
   /**
    * <p>
    * <i>Refreshes</i> the list of registered
    * <code>NamingContextProvider</code>s.
    * </p>
    * 
    * <p>
    * If requested by the provider list, the default configuration is applied:
    * <ol>
    * <li>A map context provider is initialized to handle obtaining the contents
    * of the <code>java:comp/env</code> namespace as well as the top level
    * contents of the application server.</li>
    * <li>A substitution provider is initialized to handle the case where
    * no other provider answers the provider request.</li>
    * </ol> 
    * </p>
    *
    * @throws ProviderConfigurationException thrown if failure to load the
    * <code>ServiceProvider</code> configuration for this class.
    * 
    * @throws SecurityException thrown if the caller does not have permission
    * to invoke this method.
    * 
    * @see com.norvono.core.spi.ServiceProviderList
    */
   public static void resetNamingContextProviders()
      throws ProviderConfigurationException, SecurityException
      {
      // Obtain the current access control context, if any
      AccessControlContext acc = getAccessControlContext();
      
      // The return value tells whether the list asks for the default configuration, for example
      // when no external configuration is found.
      boolean doInit = PROVIDER_LIST.resetServiceProviders( acc );
      
      // Fall back to the default configuration if requested
      if ( doInit )
         {
         // The defaults are built before the permission-checked reset below, so their
         // initialization runs whether or not the caller holds the permission.
         NamingContextProvider[] options =
            getDefaultProviderConfiguration();
       
         // The second reset replaces whatever the first one installed, under the same access
         // context.
         PROVIDER_LIST.resetServiceProviders( acc, options );         
         }
      
      // Done      
      return;
      }
      
   /**
    * <p>
    * <i>Resets</i> the list of registered
    * <code>NamingContextProvider</code>s
    * to the providers in the specified argument.
    * </p>
    *
    * @param providerArray The service providers which are to be registered
    * as the <i>new</i> configuration of <code>NamingContextProvider</code>
    * <code>ServiceProviders</code>.
    * 
    * @throws NullPointerException thrown if
    * <code>providerArray</code> is null.
    * 
    * @throws IllegalArgumentException thrown if any element of
    * <code>providerArray</code> is invalid.
    * 
    * @throws IllegalStateException thrown if the providers cannot be
    * registered in the current state.
    * 
    * @throws SecurityException thrown if the caller does not have permission
    * to invoke this method.
    */
   public static void resetNamingContextProviders
      ( NamingContextProvider[] providerArray )
      
      throws NullPointerException,
             IllegalArgumentException,
             IllegalStateException,
             SecurityException
      {
      // Obtain the current access control context, if any
      AccessControlContext acc = getAccessControlContext();
      
      // Providers are installed as given, with no default configuration added, so an empty array
      // leaves getContext with no provider to ask, and every call throws NamingException.
      PROVIDER_LIST.resetServiceProviders
         ( acc, providerArray );
      
      // Done
      return;
      }
      
   /**
    * <p>
    * Adds the specified service providers to <i>beginning</i> of the list of
    * <code>ServiceProviders</code> used by this class to obtain
    * <i>JNDI contexts</i>.
    * </p>
    * 
    * <p>
    * The first provider in the list that returns a context is used, thus
    * prepended providers take precedence.
    * </p>
    *
    * @param providerArray The service providers which are to be
    * <i>prepended</i> to the current list of providers.
    * 
    * @throws SecurityException thrown if the caller does not have permission
    * to invoke this method.
    * 
    * @throws NullPointerException thrown if
    * <code>providerArray</code> is null.
    * 
    * @throws IllegalArgumentException thrown if any element of
    * <code>providerArray</code> is invalid.
    * 
    * @throws IllegalStateException thrown if the providers cannot be
    * registered in the current state.
    * 
    * @see com.norvono.core.naming.spi.NamingContextProvider
    */
   public static void prependNamingContextProviders
      ( NamingContextProvider[] providerArray )
      
      throws NullPointerException,
             IllegalArgumentException,
             IllegalStateException,
             SecurityException
      {
      // Obtain the current access control context, if any
      AccessControlContext acc = getAccessControlContext();
      
      // Delegate to the provider list
      PROVIDER_LIST.prependServiceProviders
         ( acc, providerArray );
      
      // Done
      return;
      }
      
    /**
    * <p>
    * Adds the specified service providers to the <i>end</i> of the list of
    * <code>ServiceProviders</code> used by this class to obtain
    * <i>JNDI contexts</i>.
    * </p>
    * 
    * <p>
    * The first provider in the list that returns a context is used, thus
    * appended providers act as <i>suplemental</i> providers.
    * </p>
    *
    * @param providerArray The service providers which are to be
    * <i>appended</i> to the current list of providers.
    * 
    * @throws SecurityException thrown if the caller does not have permission
    * to invoke this method.
    * 
    * @throws NullPointerException thrown if
    * <code>providerArray</code> is null.
    * 
    * @throws IllegalArgumentException thrown if any element of
    * <code>providerArray</code> is invalid.
    * 
    * @throws IllegalStateException thrown if the providers cannot be
    * registered in the current state.
    * 
    * @see com.norvono.core.naming.spi.NamingContextProvider
    */
   public static void appendNamingContextProviders
      ( NamingContextProvider[] providerArray )
      
      throws NullPointerException,
             IllegalArgumentException,
             IllegalStateException,
             SecurityException
      {
      // Obtain the current access control context, if any
      AccessControlContext acc = getAccessControlContext();
      
      // Delegate to the provider list
      PROVIDER_LIST.appendServiceProviders
         ( acc, providerArray );
      
      // Done
      return;
      }
      
   /**
    * <p>
    * Obtains the current <code>security context</code>.
    * </p> 
    *
    * @return The current <code>AccessControlContext</code> of this thread
    * if this VM is running with a <code>security manager</code>, <code>null</code>
    * otherwise.
    */
   private static AccessControlContext getAccessControlContext()
      {
      // If no security manager, then no context      
      if ( System.getSecurityManager() == null )
         return null;
      else
         return AccessController.getContext();
      }
   }

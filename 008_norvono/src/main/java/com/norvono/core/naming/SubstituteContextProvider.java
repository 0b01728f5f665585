package com.norvono.core.naming;

import com.norvono.core.CoreUtilities;
import com.norvono.core.naming.spi.AbstractNamingContextProvider;
import com.norvono.core.naming.spi.NamingContextProvider;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.util.PropertiesUtilities;

import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * A <code>NamingContextProvider</code> service provider that looks up the
 * <code>default substitute</code> of the requested name relative to the
 * base JNDI <code>Context</code>.
 * 
 * <p>
 * An empty substitute, or a substitute of <code>/</code>, returns the base
 * context itself.  If the substitute cannot be found, <code>null</code> is
 * returned so that another provider may handle the request.
 * </p>
 */
public class SubstituteContextProvider 
   extends AbstractNamingContextProvider 
   implements ServiceProvider, NamingContextProvider 
   {
   /**
    * Base for extracting JNDI <code>Context</code> properties from an
    * initialization <code>Property Set</code>.
    */
   public final static String PROPERTIES_KEY_BASE = 
      "properties";
   
   /**
    * The <code>Default Logger</code>
    */
   private final static Logger LOGGER = 
      CoreUtilities.getLogger( SubstituteContextProvider.class );
   
   /**
    * The <code>properties</code> used to create the <code>JNDI contexts</code>.
    */
   private Properties properties = null;
   
   /**
    * Constructs a new <code>SubstituteContextProvider</code>.
    */
   public SubstituteContextProvider() 
      {
      // Nothing is configured at construction, so properties stays null until initialization.
      LOGGER.fine("Constructing...");
      
      // Nothing to do
      return;
      }

   /**
    * <p>
    * Initializes <code>this instance</code>.
    * </p>
    * <p>
    * The <code>initParameter</code> is expected to contain a serialized
    * <code>Property</code> list configured as described in
    * <code>PropertiesUtilities</code>.  A <code>null</code> parameter
    * applies the defaults.
    * </p>
    * 
    * @param initParameter The <code>String</code> holding the serialized
    * <code>Property</code> list.
    * 
    * @throws ProviderInitializationException thrown on an error in
    * initializing <code>this instance</code>.
    * 
    * @see com.norvono.core.util.PropertiesUtilities
    */
   protected void doInitialize(String initParameter)
         throws ProviderInitializationException
      {
      // A null parameter is logged and accepted; unlike MapContextProvider, it applies the
      // defaults instead of failing.
      LOGGER.fine("Initializing: " + initParameter);
      
      // Attempt to parse the configuration
      if (initParameter == null)
         {
         // The cast chooses the Properties overload, since a bare null would be ambiguous between
         // the two overloads.
         doInitialize((Properties)null);
         
         // An early return keeps the null case away from the parser.
         return;
         }
       
      // Initialization exceptions keep their type; everything else is wrapped with the raw
      // parameter text.
      try 
         {
         // This call skips the monitor and the initialized flag that the public initialize method
         // applies.
         doInitialize(AbstractServiceProvider.parseConfiguration(initParameter, true));
         }
      catch (ProviderInitializationException e) 
         {
         // Re-throw as is
         throw e;
         }
      catch (Exception e) 
         {
         // Wrap in an initialization exception
         throw new ProviderInitializationException
            ("Failed to initialize.  initParameter=[ " 
              + initParameter + " ]", e);
         }
      
      // That's all
      }
   
    
   /**
    * <p>
    * Initialize <code>this instance</code> based on the specified
    * configuration,
    * </p>
    * <p>
    * The keys and values under <code>properties</code> will be used to
    * construct the JNDI base <code>Context</code> which is the basis for
    * looking up the requested <code>Context</code>.
    * </p>
    * 
    * @param properties The <code>Properties</code> defining the configuration
    * for this instance.
    * 
    * @throws IllegalStateException if <code>this instance</code> has already
    * been initialized.
    * 
    * @throws ProviderInitializationException if an error occurs in performing
    * the requested initialization operation.
    * 
    * @see javax.naming.Context
    */
   public void initialize(Properties properties)
         throws IllegalStateException, 
                ProviderInitializationException
      {
      // Logging happens before the monitor is taken; only the first caller passes
      // assertNotInitialized.
      LOGGER.fine("Initializing: " + properties);

      // Ensure that the operation is properly synchronized
      synchronized (monitor)
         {
         // Ensure that we haven't already been initialized
         assertNotInitialized();
      
         // Perform the requested configuration
         doInitialize(properties);
      
         // Set the initialized flag
         markInitialized();         
         }
         
      // Done
      }

   /**
    * <p>
    * Initialize <code>this instance</code> based on the specified
    * configuration,
    * </p>
    * <p>
    * The keys and values under <code>properties</code> will be used to
    * construct the JNDI base <code>Context</code> which is the basis for
    * looking up the requested <code>Context</code>.
    * </p>
    * 
    * @param properties The <code>Properties</code> defining the configuration
    * for this instance.
    * 
    * @throws ProviderInitializationException if an error occurs in performing
    * the requested initialization operation.
    * 
    * @see javax.naming.Context
    */
   protected void doInitialize(Properties properties)
         throws ProviderInitializationException
      {
      // Handle defaults
      if (properties == null)
         {
         // The base class handles the null configuration; its name support decides the default
         // substitute used later.
         initializeNameSupport(properties);
         
         // Null here makes doGetContext use the no-argument InitialContext, which reads the
         // default JNDI environment.
         this.properties = null;
         
         return;
         }
   
      // Perform the requested configuration
      try
         {
         // Name support is set up from the same configuration; the factory defaults use
         // "support.1" = "*" and "substitute.0" = "" to accept every request and map it to the
         // base context.
         initializeNameSupport(properties);
         
         // Only keys under the "properties" base reach InitialContext; the support and substitute
         // keys are not passed on.
         this.properties =
            PropertiesUtilities.getSubProperties(properties, PROPERTIES_KEY_BASE);
         }
      catch (ProviderInitializationException e)
         {
         // Just re-throw
         throw e;
         }
      catch (Exception e)
         {
         // Other failures are wrapped without the configuration in the message.
         throw new ProviderInitializationException
            ("Failed to initialize.", e);
         }
         
      // Done
      }
       
    /**
    * Obtains the <code>JNDI Context</code> named by the default substitute
    * of the requested name.
    * 
    * @param requestedName A <code>ProcessedName</code> holding the name of the
    * <code>Naming Context</code> being requested.
    * 
    * @return The requested <code>JNDI Context</code>, or <code>null</code>
    * if it cannot be found.
    *
    * @throws NamingException thrown if the base context cannot be created.
    *
    * @throws ProviderImplementationException thrown if an error occurs 
    * during provider-specific processing.
    */
   protected Context doGetContext(ProcessedName requestedName) 
         throws NamingException, 
                ProviderImplementationException 
      {
      // Obtain the substitute to be used
      String requestedNameSubstitute =
         getDefaultSubstitute(requestedName);
         
      // Construct the base JNDI Context
      Context baseContext = null;
 
      // A new InitialContext is created on every call and is not closed here; the caller owns it,
      // including when the lookup below returns null.
      if (properties == null)
         baseContext = new InitialContext();
      else
         baseContext = new InitialContext(properties);
         
      // An empty or "/" substitute returns the base context; any other value is looked up as a
      // name relative to it.
      if ( requestedNameSubstitute.length() != 0
         && ! ( requestedNameSubstitute.equals( "/" ) ) )
         {
         // A ClassCastException from a non-Context binding is not a NameNotFoundException, so it
         // ends up wrapped below.
         try
            {      
            // Look up the substitute as a subcontext of the base
            return ( Context ) baseContext.lookup
               ( requestedNameSubstitute );
            }
          catch ( NameNotFoundException e )
            {
            // Just return null to indicate this provider cannot process the
            // request.  Another provider may be able to handle the request
            // successfully.
            return null;
            }
          catch (Exception e)
            {
            // Only a missing name falls through to the next provider; every other failure stops
            // the factory loop.
            throw new ProviderImplementationException
               ("Failed to lookup sub-context."
                  + "  requestedName=[ " 
                  + requestedNameSubstitute + " ]", e);
            }
      }
      
      // The substitute was empty or '/' so the base context
      // should be returned
      return baseContext;
      }
   }

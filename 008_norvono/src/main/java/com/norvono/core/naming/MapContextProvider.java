package com.norvono.core.naming;

import com.norvono.core.CoreUtilities;
import com.norvono.core.exception.ExceptionUtilities;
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
 * A <code>Context Provider</code> that returns contexts based on mappings from
 * requested names to contexxt names.
 * 
 * <p>
 * The mappings used to perform context name resolution
 * <code>Initializialization Properties</code> of the form
 * <code>mappings.<i>contextName</i>=<i>contextPath</i></code> where
 * <i>contextName</i> is the name of the <code>Context</code> to be resolved,
 * and <i>contextPath<i> is the JNDI context path of the context to be returned
 * (or an empty path to return the base context.)
 * </p>
 * 
 * <p>
 * This provider may also be configured with additional
 * <code>Initializialization Properties</code> pertaining to the creation of
 * JNDI <code>Contexts</code>. 
 * </p>
 */

public class MapContextProvider 
   extends AbstractNamingContextProvider 
   implements ServiceProvider, NamingContextProvider
   {
   /**
    * Base for extracting JNDI mappings from an initialization
    * <code>Property Set</code>.
    */
   public final static String MAPPINGS_KEY_BASE = "mappings";
   
   /**
    * Base for extracting JNDI <code>Context</code> properties from an
    * initialization <code>Property Set</code>.
    */
   public final static String PROPERTIES_KEY_BASE = "properties";
   
   /**
    * The <code>Default Logger</code>
    */
   private final static Logger LOGGER = 
      CoreUtilities.getLogger( MapContextProvider.class );
   
   
   /**
    * The <code>mappings</code> from <code>logical names</code> to
    * <code>JNDI context names</code>.
    */
   private Properties mappings = null;
   
   /**
    * The <code>Properties</code> used to create the <code>JNDI contexts</code>.
    */
   private Properties properties = null;
   
  
   /**
    * Creates a new <code>MapContextProvider</code>.
    */
   public MapContextProvider()
      {
      // Construction does no configuration; mappings and properties stay null until one of the
      // initialize paths runs, so doGetContext must not be reached before initialization.
      LOGGER.fine( "Constructing..." );
      
      // Nothing more to do
      return;
      }

   /**
    * <p>
    * Initializes <code>this instance</code>.
    * </p>
    * <p>
    * The <code>initParameter</code> is expected to contain a serialized
    * <code>Property</code> list configured as described in
    * <code>PropertiesUtilities</code>.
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
   protected void doInitialize( String initParameter )
      throws ProviderInitializationException
      {
      // The raw parameter is logged before it is checked, so a null parameter still shows up in
      // the log.
      LOGGER.fine( new StringBuffer()
         .append( "Initializing: " ).append( initParameter ).toString() );
      
      // Unlike SubstituteContextProvider, a null parameter is rejected here rather than treated as
      // a request for defaults.
      if ( initParameter == null )
         throw new ProviderInitializationException
            ( "The specified initialization parameter cannot be null." );
      
      // Parsing and configuration share one try block, so a failure in either surfaces as a single
      // ProviderInitializationException.
      try
         {
         // This calls the Properties overload directly, which skips the monitor, the
         // already-initialized check and markInitialized that the public initialize method
         // applies.
         doInitialize( AbstractServiceProvider.parseConfiguration( initParameter, true ) );
         }
       catch ( Exception e )
         {
         // Every failure, including a ProviderInitializationException thrown by the Properties
         // overload, is wrapped again here with the raw parameter text in the message.
         throw new ProviderInitializationException
            ( new StringBuffer()
                 .append( "Failed to initialize.  initParameter=[ " )
                 .append( initParameter ).append( " ]" )
                 .toString(),
              e );
         }
         
      // When this returns, mappings and properties are both non-null for non-null parsed input.
      return;
      }
   
    
   /**
    * <p>
    * Initialize <code>this instance</code> based on the specified
    * configuration,
    * </p>
    * <p>
    * The specified <code>properties</code> will be parsed as follows: the
    * keys and values under <code>mappings</code> will be used to define the
    * name mappings which will be used in executing
    * <code>getContext( String )</code> /
    * <code>getContext( Name )</code> requests.  The keys and values under
    * <code>properties</code> will be used to construct the JNDI base
    * <code>Context</code> which is the basis for looking up the requested
    * <code>Context</code>.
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
   public void initialize( Properties properties )
      throws IllegalStateException, ProviderInitializationException
      {
      // Logging happens outside the monitor, so two concurrent callers can both log, but only the
      // first passes assertNotInitialized.
      LOGGER.fine( new StringBuffer()
         .append( "Initializing: " ).append( properties ).toString() );
      
      // Ensure that the operation is properly synchronized
      synchronized ( monitor )
         {
         // Ensure that we haven't already been initialized
         assertNotInitialized();
      
         // Perform the requested configuration
         doInitialize( properties );
      
         // Set the initialized flag
         markInitialized();         
         }
         
      // That's all
      return;      
      }

   /**
    * <p>
    * Initialize <code>this instance</code> based on the specified
    * configuration,
    * </p>
    * <p>
    * The specified <code>properties</code> will be parsed as follows: the
    * keys and values under <code>mappings</code> will be used to define the
    * name mappings which will be used in executing
    * <code>getContext( String )</code> /
    * <code>getContext( Name )</code> requests.  The keys and values under
    * <code>properties</code> will be used to construct the JNDI base
    * <code>Context</code> which is the basis for looking up the requested
    * <code>Context</code>.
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
   protected void doInitialize( Properties properties )
      throws ProviderInitializationException
      {
      // Handle defaults
      if ( properties == null )
         {
         // The base class is still given its chance with null, so its name-support defaults apply
         // even when no configuration is supplied.
         initializeNameSupport( properties );
        
         // Empty rather than null mappings let doGetContext call getProperty without a null check;
         // every request then yields null, and the next provider is tried.
         this.mappings = new Properties();
         // An empty Properties here is passed to InitialContext as an empty environment, which is
         // not the same branch as the null check in doGetContext.
         this.properties = new Properties();
         
         // An early return skips the logging and exception wrapping below, since nothing here can
         // fail.
         return;
         }
      
      // Perform the requested configuration
      try
         {
         // (1) Let the base class have a stab
         initializeNameSupport( properties );
           
         // (2) Obtain the mappings
         this.mappings =
            PropertiesUtilities.getSubProperties( properties, MAPPINGS_KEY_BASE );

         // (3) Obtain the properties
         this.properties =
            PropertiesUtilities.getSubProperties( properties, PROPERTIES_KEY_BASE );
         
         // (4) Log
         LOGGER.finer( new StringBuffer()
            .append( "Mappings: " ).append( mappings ).toString() );
         // The two keys are extracted independently; a configuration with only mappings yields
         // whatever getSubProperties returns for the missing "properties" base.
         LOGGER.finer( new StringBuffer()
            .append( "Properties: " ).append( this.properties ).toString() );
         }
       catch ( ProviderInitializationException e )
         {
         // Just re-throw
         throw e;
         }
       catch ( Exception e )
         {
         // Only exceptions other than ProviderInitializationException are wrapped, so provider
         // failures keep their original type and message.
         throw new ProviderInitializationException
            ( new StringBuffer()
                 .append( "Failed to initialize." )
                 .toString(),
              e );
         }
         
      // Done
      return;
      }
       
   /**
    * Obtains a particular <code>JNDI Context</code>.
    * 
    * @param requestedName The <code>ProcessedName</code> used to obtain the
    * specified <code>Context</code>.
    * 
    * @return The requested <code>JNDI Context</code> or <code>null</code> if
    * no mapping exists for the requested name.
    * 
    * @throws NameNotFoundException thrown if the mapped sub-context cannot
    * be found relative to the <code>base context</code>.
    * 
    * @throws NamingException thrown if unable to obtain
    * the specified <code>JNDI Context</code>.
    * 
    * @throws ProviderImplementationException thrown if an error occurs 
    * during provider-specific processing.
    */
   protected Context doGetContext( ProcessedName requestedName )
      throws NamingException, ProviderImplementationException
      {
      // Lookup goes through the default substitute rather than the raw name, so the mapping keys
      // must match the substituted form.
      LOGGER.finer( new StringBuffer()
         .append( "JNDI Context Requested: " )
         .append( requestedName ).toString() );
      
      // (1) Try to obtain the substitute name
      String requestedNameSubstitute =
         getDefaultSubstitute( requestedName );
     
      // (2) Get the mapping for the substitute
      String subContextName =
         mappings.getProperty( requestedNameSubstitute );
      
      // (3) Return null if no mapping exists
      if ( subContextName == null )
         return null;
         
      // (4) Log
      LOGGER.finer( new StringBuffer()
         .append( "Sub Context Name: " )
         .append( subContextName ).toString() );
         
      // (5) Construct the base JNDI Context
      Context baseContext = null;
      
      // After initialization through doInitialize, properties is never null, so this null branch
      // is only a guard.
      if ( properties == null )
         baseContext = new InitialContext();
      else
         baseContext = new InitialContext( properties );
         
      // A new InitialContext is created on every request and is not closed here, so the caller
      // takes ownership of it.
      LOGGER.finer( "Base context obtained...." );
         
      // (6) Handle the base context as a special case
      if ( subContextName.length() == 0 )
         {
         // An empty mapped value, such as "root=" in the factory defaults, means the base context
         // itself is returned without any lookup.
         LOGGER.finer( "No sub-context needed, returning..." );
         // The returned base context is the caller's to close.
         return baseContext;
         }
         
      // (7) Get the desired sub-context
      LOGGER.finer( new StringBuffer()
         .append( "Obtaining sub-context: " )
         .append( subContextName ).toString() );
         
      // The cast assumes the mapped name is bound to a Context; binding any other object there
      // ends in the generic wrapper below.
      try
         {      
         // The base context is left open whichever way this lookup ends.
         return ( Context ) baseContext.lookup( subContextName );
         }
       catch ( NameNotFoundException e )
         {
         // Log and re-throw
         LOGGER.severe( new StringBuffer()
            .append( "SUB-CONTEXT NOT FOUND: " )
            .append( subContextName ).toString() );
         // The stack trace is logged at severe level because, unlike SubstituteContextProvider, a
         // missing mapped sub-context is treated as a configuration error rather than a reason to
         // fall through.
         LOGGER.severe( new StringBuffer()
            .append( "STACK TRACE: " )
            .append( ExceptionUtilities.getStackTrace( e ) ).toString() );               
         // The exception is re-thrown as is, so the factory loop stops here and later providers
         // are not asked.
         throw e;
         }
       catch ( Exception e )
         {
         // Any other failure, including a ClassCastException from a non-Context binding, is
         // wrapped with both the mapped and the requested names.
         throw new ProviderImplementationException
            ( new StringBuffer()
                 .append( "Failed to lookup sub-context.  " )
                 .append( "subContextName=[ " )
                 .append( subContextName ).append( " ]" )
                 .append( ", requestedName=[ " )
                 .append( requestedName ).append( " ]" )
                 .toString(),
              e );
         }
    }
  }

package com.norvono.core.text.parser;

import com.norvono.core.CoreUtilities;
import com.norvono.core.factory.ObjectFactory;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.text.parser.spi.AbstractObjectParserProvider;
import com.norvono.core.text.parser.spi.ObjectParserProvider;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * A provider that uses the object factory to get object parsers.
 */
public class FactoryObjectParserProvider extends AbstractObjectParserProvider implements ObjectParserProvider {
	//////////////////////////////////////////////////////////
	// STATIC
	//////////////////////////////////////////////////////////
	/** The factory object type key. */
	public static final String FACTORY_OBJECT_TYPE_KEY = "factory-object-type";
	
	/** The default factory object type. */
	public static final String DEFAULT_FACTORY_OBJECT_TYPE = "com.norvono.core.text.parser.ObjectParser";
	
	/** The logger instance for this class. */
	private static final Logger LOGGER = CoreUtilities.getLogger( FactoryObjectParserProvider.class );
	
	//////////////////////////////////////////////////////////
	// MEMBERS
	//////////////////////////////////////////////////////////
	private String factoryObjectType;
	
	//////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 */
	public FactoryObjectParserProvider() {
		// The second flag is false here but true in the map-backed constructor that receives its
		// mappings up front.
		super( true, false );
		this.factoryObjectType = DEFAULT_FACTORY_OBJECT_TYPE;
	}
	
	//////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Retrieves the factory object type.
	 * 
	 * @return The factory object type.
	 */
	protected String getFactoryObjectType() {
		return this.factoryObjectType;
	}
	
	/**
	 * Sets the factory object type.
	 * 
	 * @param factoryObjectType The factory object type to set.
	 * @throws IllegalStateException if the provider has been already been initialized.
	 */
	protected void setFactoryObjectType(String factoryObjectType) throws IllegalStateException {
		assertNotInitialized();
		
		// Null restores the default, so a missing property key leaves the provider using the
		// default type.
		if( factoryObjectType == null )
			factoryObjectType = DEFAULT_FACTORY_OBJECT_TYPE;
		
		this.factoryObjectType = factoryObjectType;
	}
	
	//////////////////////////////////////////////////////////
	// IMPLEMENTATION METHODS
	//////////////////////////////////////////////////////////
	
	/**
	 * @see com.norvono.core.text.parser.spi.AbstractObjectParserProvider#doInitialize(String)
	 */
	protected void doInitialize(String initParameter) throws ProviderInitializationException {
		// A null parameter takes the default path instead of failing, unlike the map-backed
		// provider, which rejects null.
		if( initParameter == null ) {
			doInitialize( (Properties) null );
			return;
		}
		
		try {
			// Any parse or setup failure is wrapped so callers see only
			// ProviderInitializationException, with the raw parameter in the message.
			Properties properties = AbstractServiceProvider.parseConfiguration( initParameter, true );
			doInitialize( properties );
		}
		catch( Exception e ) {
			throw new ProviderInitializationException( new StringBuffer()
				.append( "Failed to initialize.  initParameter=[ " )
				.append( initParameter ).append( " ]" ).toString(), e
			);
		}
	}
	
	/**
	 *@see com.norvono.core.text.parser.spi.ObjectParserProvider#initialize(Properties)
	 */
	public void initialize(Properties properties) throws IllegalStateException, ProviderInitializationException {
		// Checking, initializing and marking under one lock stops two threads from both
		// initializing the provider.
		synchronized( monitor ) {
			assertNotInitialized();
			doInitialize(properties);
			markInitialized();
		}
	}
	
	/**
	 * Performs initialization.  The caller holds the monitor.
	 *
	 * @param properties The properties that represent the initialization state.
	 * @throws ProviderInitializationException if an error occurs during initialization.
	 */
	protected void doInitialize(Properties properties) throws ProviderInitializationException {
		if( properties == null ) {
			initializeNameSupport( null );
			setFactoryObjectType((String) null);
			LOGGER.fine( "Initialized with default setting." );
			return;
		}
		
		try {
			initializeNameSupport(properties);
			// setFactoryObjectType asserts not-initialized, which holds because markInitialized
			// runs only after this method returns.
			setFactoryObjectType(properties.getProperty(FACTORY_OBJECT_TYPE_KEY));
		}
		catch( ProviderInitializationException e ) {
			throw e;
		}
		catch( Exception e ) {
			throw new ProviderInitializationException("Failed to initialize.", e );
		}
	}
	
	/**
	 * @see com.norvono.core.text.parser.spi.AbstractObjectParserProvider#doGetParser(ProcessedName)
	 */
	protected ObjectParser doGetParser(ProcessedName parserName) throws ProviderImplementationException {
		// The substituted name, not the raw processed name, is the key looked up in the factory
		// under the configured type.
		String defaultTextParserName = getDefaultSubstitute( parserName );
		
		try {
			return (ObjectParser) ObjectFactory.getFactoryObject(
				getFactoryObjectType(), defaultTextParserName, ObjectParser.class
			);
		}
		catch( ProviderImplementationException e ) {
			// Rethrown as is, so an existing ProviderImplementationException is not wrapped a
			// second time by the general catch.
			throw e;
		}
		catch( Exception e ) {
			throw new ProviderImplementationException( e );
		}
	}
}

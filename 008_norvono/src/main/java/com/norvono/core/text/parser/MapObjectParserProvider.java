package com.norvono.core.text.parser;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.text.parser.spi.AbstractObjectParserProvider;
import com.norvono.core.text.parser.spi.ObjectParserProvider;
import com.norvono.core.util.PropertiesUtilities;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * An object parser provider that is based on the values of the properties provided
 * during initialization or the map passed during construction.  If using the 
 * properties initialization approach, then for each entry in the map under the
 * "mappings" key, the key is text parser name and the value is the class name of
 * the instance of the ObjectParser to return.
 * 
 * <p>
 *	With this class parser names are case-sensitive.
 * </p>
 */
public class MapObjectParserProvider extends AbstractObjectParserProvider implements ObjectParserProvider, Serializable {
	//////////////////////////////////////////////////////////
	// STATIC
	//////////////////////////////////////////////////////////
	/** The key base for mappings. */
	public static final String MAPPINGS_KEY_BASE = "mappings";
	
	/** The logger instance for this class. */
	private static final Logger LOGGER = CoreUtilities.getLogger( MapObjectParserProvider.class );
	
	//////////////////////////////////////////////////////////
	// MEMBERS
	//////////////////////////////////////////////////////////
	private Map parserMap;
	
	//////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 */
	public MapObjectParserProvider() {
		super( false, false );
		this.parserMap = null;
	}
	
	/**
	 * Constructor.
	 *
	 * @param parserMap The parser map.  This is a map where the key is the parser name and the
	 * value is an ObjectParser.
	 * @throws NullPointerException if the provided map is null or the map either contains
	 * null keys or null values.
	 * @throws ClassCastException if the keys are not strings or if the values are not a
	 * ObjectParser instance.
	 */
	public MapObjectParserProvider(Map parserMap) throws NullPointerException, ClassCastException {
		// Construction with a map counts as already set up, which the second flag signals, unlike
		// the no-argument constructor.
		super( false, true );
		
		if( parserMap == null )
			throw new NullPointerException( "The specified map cannot be null." );
		
		// Entries are copied into a new map, so later changes to the caller's map do not affect
		// this provider.
		this.parserMap = new HashMap();
		Set entrySet = parserMap.entrySet();
		
		for( Iterator iterator=entrySet.iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// The casts run before the null check, so a wrongly typed key or value fails with
			// ClassCastException first.
			String key = (String) entry.getKey();
			ObjectParser value = (ObjectParser) entry.getValue();
			
			if( key == null || value == null )
				throw new NullPointerException( new StringBuffer()
					.append( "The specified map contains at least one entry with a null key or null value.  key=[ " )
					.append( key ).append( " ], value=[ " ).append( value ).append( " ]" ).toString()
				);
			
			this.parserMap.put( key, value );
		}
		
		// Wrapped read-only so lookups cannot alter the mappings after construction.
		this.parserMap = Collections.unmodifiableMap( this.parserMap );
	}
	
	//////////////////////////////////////////////////////////
	// IMPLEMENTATION METHODS
	//////////////////////////////////////////////////////////
	
	/**
	 * @see com.norvono.core.text.parser.spi.AbstractObjectParserProvider#doInitialize(String)
	 */
	protected void doInitialize(String initParameter) throws ProviderInitializationException {
		LOGGER.fine( new StringBuffer().append( "Initializing: " ).append( initParameter ).toString() );
		
		// This provider has no defaults to fall back on, so a null parameter is an error here.
		if( initParameter == null )
			throw new ProviderInitializationException( "The specified initialization parameter cannot be null." );
		
		try {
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
	 * @see com.norvono.core.text.parser.spi.ObjectParserProvider#initialize(Properties)
	 */
	public void initialize(Properties properties) throws IllegalStateException, ProviderInitializationException {
		LOGGER.fine( new StringBuffer().append( "Initializing: " ).append( properties ).toString() );
		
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
		// Null properties give an empty map, so every lookup then returns null.
		if( properties == null ) {
			initializeNameSupport( properties );
			this.parserMap = Collections.EMPTY_MAP;
			return;
		}
		
		// A fresh map is filled and only wrapped read-only at the end; if loading fails part way
		// the field holds a partial, still modifiable map.
		this.parserMap = new HashMap();
		
		try {
			initializeNameSupport( properties );
			// initialize the mappings.
			Properties mappingsProperties = PropertiesUtilities.getSubProperties( properties, MAPPINGS_KEY_BASE );
			
			// A missing "mappings" group is treated as no mappings rather than as an error.
			if( mappingsProperties == null ) {
				this.parserMap = Collections.EMPTY_MAP;
				return;
			}
			
			LOGGER.finer(
				new StringBuffer().append( "Mappings: " ).append( mappingsProperties ).toString()
			);
			
			for( Iterator iterator=mappingsProperties.entrySet().iterator(); iterator.hasNext(); ) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String parserName = (String) entry.getKey();
				String className = (String) entry.getValue();
				// Each class needs a public no-argument constructor and must implement
				// ObjectParser; otherwise the failure is wrapped as an initialization error.
				ObjectParser objectParser = (ObjectParser) Class.forName( className ).newInstance();
				this.parserMap.put( parserName, objectParser );
			}
			
			this.parserMap = Collections.unmodifiableMap( this.parserMap );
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
		String defaultParserName = getDefaultSubstitute( parserName );
		
		// Lookup is case-sensitive and returns null for an unknown name or when the map has not
		// been set.
		return (ObjectParser) parserMap.get( defaultParserName );
	}
}

package com.norvono.core.sql;

import com.norvono.core.CoreUtilities;
import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.function.SQLifNull;
import com.norvono.core.sql.function.SQLifThenElse;
import com.norvono.core.sql.metadata.SQLColumnMetaData;
import com.norvono.core.sql.metadata.SQLColumnScheme;
import com.norvono.core.sql.metadata.SQLMetaDataFactory;
import com.norvono.core.sql.metadata.SQLPrimaryKeyMetaData;
import com.norvono.core.sql.metadata.SQLTableMetaData;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.reader.SQLReaderFactory;
import com.norvono.core.sql.reader.SQLReaders;
import com.norvono.core.sql.spi.AbstractSQLTableProvider;
import com.norvono.core.sql.spi.SQLTableProvider;
import com.norvono.core.sql.spi.SQLTableProviderSupport;
import com.norvono.core.sql.writer.SQLBigDecimalWriter;
import com.norvono.core.sql.writer.SQLBinaryWriter;
import com.norvono.core.sql.writer.SQLByteWriter;
import com.norvono.core.sql.writer.SQLDoubleWriter;
import com.norvono.core.sql.writer.SQLFloatWriter;
import com.norvono.core.sql.writer.SQLIntegerWriter;
import com.norvono.core.sql.writer.SQLLargeBinaryWriter;
import com.norvono.core.sql.writer.SQLLargeStringWriter;
import com.norvono.core.sql.writer.SQLLongWriter;
import com.norvono.core.sql.writer.SQLShortWriter;
import com.norvono.core.sql.writer.SQLWriter;
import com.norvono.core.sql.writer.SQLWriterFactory;
import com.norvono.core.sql.writer.SQLWriters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * SQLTableProvider implementation that utilizes the {@link SQLMetaDataFactory} and its
 * related classes to populate a view of the {@link SQLTable}.  It works by mapping key
 * characteristics, such as SQL Type, scheme, and column name into corresponding classes
 * for reading, writing, and criteria writing data.
 */
public class MetaDataSQLTableProvider extends AbstractSQLTableProvider
	implements SQLTableProvider, SQLReaders, SQLWriters, SQLColumnClass.Constants,
		SQLTextFragments
{
	/**
	 * Initialization key to designate whether property names should be derived from
	 * the table column names according to the conforming rules of
	 * {@link SQLUtilities#conformColumnToProperty(String)}.
	 * A value <i>true</i> or <i>false</i> should be the entity for the value of this key.
	 * <pre><code>
	 *    MetaDataSQLTableProvider provider = new MetaDataSQLTableProvider();
	 *    Properties props = new Properties();
	 *    props.setProperty( MetaDataSQLTableProvider.CONFORM_PROPERTY_NAMES_KEY, "true" );
	 *    provider.initialize( props );
	 * </code></pre>
	 */
	public static final String CONFORM_PROPERTY_NAMES_KEY = "conform-prop-names";

	/**
	 * Initialization key which specifies a particular {@link SQLReader} used to read
	 * property data from a particular column type.  Columns of the specified type
	 * without a column-specific reader will be read using the designated reader.
	 *
	 * @see com.norvono.core.sql.reader.SQLReaderFactory
	 */
	public static final String TYPE_READER_KEY_BASE = "type_reader";

	/**
	 * Initialization key which specifies a particular {@link SQLWriter} used to write
	 * property data to a particular column type.  Columns of the specified type
	 * without a column-specific writer will be written using the designated writer.
	 *
	 * @see com.norvono.core.sql.writer.SQLWriterFactory
	 */
	public static final String TYPE_WRITER_KEY_BASE = "type_writer";

	/**
	 * Initialization key which defines the table identity column.  The format of this
	 * key should be: <b><i>identity-tableName = columnName[:identityScheme]</i></b>.
	 * An explicitly designated identity column takes precedence over the identity
	 * column reported by the table metadata.  The identity scheme defaults to
	 * <i>false</i>.
	 */
	public static final String IDENTITY_KEY_BASE = "identity";

	/**
	 * Initialization key that designates whether the internal cache of tables is
	 * maintained.  Defaults to <i>true</i>.
	 */
	public static final String MAINTAIN_CACHE_KEY = "maintain-cache";

	/**
	 * Contains mapping of scheme-specific mappings of types to readers.  The format is
	 * Map&lt;Class bestType, Map&lt;Integer sqlType, SQLReader&gt; &gt;.
	 */
	private static final Map SCHEME_READER_MAP;

	/**
	 * Contains mapping of scheme-specific mappings of types to writers.  The format is
	 * Map&lt;Class bestType, Map&lt;Integer sqlType, SQLWriter&gt; &gt;.
	 */
	private static final Map SCHEME_WRITER_MAP;

	/**
	 * Map containing default reader classes for specific SQL types.
	 */
	private static final Map TYPE_READER_MAP;

	/**
	 * Map containing default writer classes for specific SQL types.
	 */
	private static final Map TYPE_WRITER_MAP;

	/**
	 * Contains the writer classes whose columns are not used for criteria writing.
	 */
	private static final Set NON_CRITERIA_WRITER_SET;

	private static final Logger LOGGER = CoreUtilities.getLogger( MetaDataSQLTableProvider.class );

	/* Initializes the static members at class-load time. */
	static
	{
		Map schemeReaderMap = null;
		Map schemeWriterMap = null;
		Map typeReaderMap = null;
		Map typeWriterMap = null;
		Set nonCriteriaWriterSet = null;
		Object typeReader = null;
		Object typeWriter = null;

		try
		{
			schemeReaderMap = new HashMap();
			schemeWriterMap = new HashMap();
			typeReaderMap = new HashMap();
			typeWriterMap = new HashMap();

			// Columns whose writer has exactly one of these classes get no criteria mapping in
			// doGetTable. The check is by exact class, so subclasses are not excluded.
			nonCriteriaWriterSet = new HashSet();
			nonCriteriaWriterSet.add( SQLLargeStringWriter.class );
			nonCriteriaWriterSet.add( SQLLargeBinaryWriter.class );
			nonCriteriaWriterSet.add( SQLBinaryWriter.class );

			// Initialize the SCHEME_READER_MAP.
			typeReader = new HashMap();
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.CHAR ), BOOLEAN_STRING_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.VARCHAR ), BOOLEAN_STRING_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.BIGINT ), BOOLEAN_INTEGER_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.INTEGER ), BOOLEAN_INTEGER_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.SMALLINT ), BOOLEAN_INTEGER_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.TINYINT ), BOOLEAN_INTEGER_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.DECIMAL ), BOOLEAN_INTEGER_READER );
			((Map) typeReader).put( SQLUtilities.getSQLTypeKey( Types.NUMERIC ), BOOLEAN_INTEGER_READER );
			// Each inner map is wrapped before it goes into the outer map, so a lookup result can
			// never be changed by a caller. The local name is reused for the next inner map, so
			// the wrapped one is stored right away.
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Boolean.class, typeReader );

			// Every scheme map after the Boolean one maps every SQL type from
			// SQLUtilities.getSQLTypes() to a single reader. When a column scheme's best type is
			// one of these classes, that reader wins whatever the column's SQL type. For example,
			// a VARCHAR column whose scheme picks Long is read with LONG_READER.
			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, BYTE_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Byte.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, SHORT_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Short.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, INTEGER_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Integer.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, LONG_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Long.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, FLOAT_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Float.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, DOUBLE_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Double.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, BIG_DECIMAL_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			// BigInteger and BigDecimal share one inner map instance, so both best types read
			// through BIG_DECIMAL_READER.
			schemeReaderMap.put( BigInteger.class, typeReader );
			schemeReaderMap.put( BigDecimal.class, typeReader );

			typeReader = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeReader).put( sqlType, TIMESTAMP_READER );
			}
			typeReader = Collections.unmodifiableMap( (Map) typeReader );
			schemeReaderMap.put( Timestamp.class, typeReader );

			// Initialize the SCHEME_WRITER_MAP.
			typeWriter = new HashMap();
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.CHAR ), BOOLEAN_STRING_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.VARCHAR ), BOOLEAN_VARIABLE_STRING_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.BIGINT ), BOOLEAN_INTEGER_AS_BIGINT_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.INTEGER ), BOOLEAN_INTEGER_AS_INTEGER_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.SMALLINT ), BOOLEAN_INTEGER_AS_SMALLINT_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.TINYINT ), BOOLEAN_INTEGER_AS_TINYINT_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.DECIMAL ), BOOLEAN_INTEGER_AS_DECIMAL_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.NUMERIC ), BOOLEAN_INTEGER_AS_NUMERIC_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.BIT ), BOOLEAN_AS_BIT_WRITER );
			((Map) typeWriter).put( SQLUtilities.getSQLTypeKey( Types.BOOLEAN ), BOOLEAN_AS_BOOLEAN_WRITER );
			// The Boolean writer map also covers BIT and BOOLEAN, but the Boolean reader map does
			// not. Reads for those types fall through to TYPE_READER_MAP in getDefaultSQLReader.
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Boolean.class, typeWriter );

			typeWriter = new HashMap();
			// Unlike the readers, each numeric writer is built for its own SQL type, so every
			// entry is a separate instance that carries the type it binds with.
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLByteWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Byte.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLShortWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Short.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLIntegerWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Integer.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLLongWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Long.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLFloatWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Float.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLDoubleWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			schemeWriterMap.put( Double.class, typeWriter );

			typeWriter = new HashMap();
			for ( Iterator iterator = SQLUtilities.getSQLTypes().iterator(); iterator.hasNext();)
			{
				Integer sqlType = (Integer) iterator.next();
				((Map) typeWriter).put( sqlType, new SQLBigDecimalWriter( sqlType.intValue() ) );
			}
			typeWriter = Collections.unmodifiableMap( (Map) typeWriter );
			// As with the readers, BigInteger and BigDecimal share one writer map, so a BigInteger
			// best type is written through SQLBigDecimalWriter.
			schemeWriterMap.put( BigInteger.class, typeWriter );
			schemeWriterMap.put( BigDecimal.class, typeWriter );

			// Initialize the TYPE_READER_MAP.
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.BIGINT ), LONG_READER );
			// These are the last-resort readers by SQL type, consulted only after the per-column,
			// per-type and scheme lookups return nothing. Types missing here fall back to
			// OBJECT_READER.
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.BINARY ), BINARY_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.BIT ), BOOLEAN_INTEGER_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.BLOB ), LARGE_BINARY_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.BOOLEAN ), BOOLEAN_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.CHAR ), NULL_STRING_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.CLOB ), NULL_LARGE_STRING_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.DATE ), DATE_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.DECIMAL ), BIG_DECIMAL_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.DOUBLE ), DOUBLE_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.FLOAT ), FLOAT_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.INTEGER ), INTEGER_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.JAVA_OBJECT ), OBJECT_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.LONGVARBINARY ), LARGE_BINARY_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.LONGVARCHAR ), NULL_LARGE_STRING_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.NUMERIC ), BIG_DECIMAL_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.OTHER ), OBJECT_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.REAL ), DOUBLE_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.SMALLINT ), INTEGER_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.TIME ), TIME_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.TIMESTAMP ), TIMESTAMP_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.TINYINT ), SHORT_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.VARBINARY ), BINARY_READER );
			typeReaderMap.put( SQLUtilities.getSQLTypeKey( Types.VARCHAR ), NULL_STRING_READER );

			// Initialize TYPE_WRITER_MAP.
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.BIGINT ), LONG_AS_BIGINT_WRITER );
			// These are the last-resort writers by SQL type, used after the scheme lookup. Types
			// missing here fall back to OBJECT_WRITER.
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.BINARY ), FIXED_LENGTH_BINARY_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.BIT ), BOOLEAN_AS_BIT_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.BLOB ), BLOB_LARGE_BINARY_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.BOOLEAN ), BOOLEAN_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.CHAR ), FIXED_LENGTH_STRING_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.CLOB ), CLOB_LARGE_STRING_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.DATE ), DATE_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.DECIMAL ), BIG_DECIMAL_AS_DECIMAL_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.DOUBLE ), DOUBLE_AS_DOUBLE_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.FLOAT ), FLOAT_AS_FLOAT_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.INTEGER ), INTEGER_AS_INTEGER_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.JAVA_OBJECT ), OBJECT_AS_JAVA_OBJECT_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.LONGVARBINARY ), LARGE_BINARY_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.LONGVARCHAR ), LARGE_STRING_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.NUMERIC ), BIG_DECIMAL_AS_NUMERIC_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.OTHER ), OBJECT_AS_OTHER_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.REAL ), DOUBLE_AS_REAL_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.SMALLINT ), INTEGER_AS_SMALLINT_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.TIME ), TIME_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.TIMESTAMP ), TIMESTAMP_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.TINYINT ), SHORT_AS_TINYINT_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.VARBINARY ), BINARY_WRITER );
			typeWriterMap.put( SQLUtilities.getSQLTypeKey( Types.VARCHAR ), STRING_WRITER );
		}
		finally
		{
			NON_CRITERIA_WRITER_SET = Collections.unmodifiableSet( nonCriteriaWriterSet );
			// The assignments sit in finally so that each static final field is definitely
			// assigned exactly once on every path. The try block holds the table contents; this
			// block only publishes them as unmodifiable views.
			SCHEME_READER_MAP = Collections.unmodifiableMap( schemeReaderMap );
			SCHEME_WRITER_MAP = Collections.unmodifiableMap( schemeWriterMap );
			TYPE_READER_MAP = Collections.unmodifiableMap( typeReaderMap );
			TYPE_WRITER_MAP = Collections.unmodifiableMap( typeWriterMap );
		}
	}

	private boolean conformPropNames = false;

	private SQLTableProviderSupport support = new SQLTableProviderSupport();

	private Map typeReaderMap = new HashMap();

	private Map typeWriterMap = new HashMap();
	
	private Map identityColumnMap = new HashMap();

	private Map identitySchemeMap = new HashMap();

	/**
	 * Creates a new instance of this class.
	 */
	public MetaDataSQLTableProvider()
	{
		super( true, false );
	}

	/**
	 * Indicates whether property names are set to conform to the column names.  If
	 * the result of this method is <i>true</i>, the read and write column names will
	 * be mapped to properties by applying {@link SQLUtilities#conformColumnToProperty}
	 * to the column name to generate the property name.
	 *
	 * @return <i>true</i> if the property names are conformed to the column names,
	 *         otherwise <i>false</i> to indicate the property and column names should
	 *         be the same.
	 * @see #setConformingPropertyNames
	 */
	protected boolean isConformingPropertyNames()
	{
		return conformPropNames;
	}

	/**
	 * Sets whether property names are set to conform to the column names.  If the
	 * property is set to <i>true</i>, the table mapping will apply
	 * {@link SQLUtilities#conformColumnToProperty(String)} to column names to get
	 * the property name.
	 *
	 * @param conformPropNames <i>true</i> for property names to be derived as the
	 *        conformed version of the corresponding column names, and <i>false</i>
	 *        if the property names are the same as the column names.
	 *
	 * @throws IllegalStateException if this method is called after initialization.
	 * @see #isConformingPropertyNames
	 */
	protected void setConformingPropertyNames( boolean conformPropNames )
		throws IllegalStateException
	{
		assertNotInitialized();
		this.conformPropNames = conformPropNames;
	}

	/**
	 * Invokes {@link #doInitialize(java.util.Properties)} with a properties object
	 * parsed from the initParameterList.
	 *
	 * @param initParameterList initialization parameter string, or null for defaults
	 *
	 * @throws ProviderInitializationException if there are problems initializing this
	 *         provider
	 */
	protected void doInitialize( String initParameterList ) throws ProviderInitializationException
	{
		// A null parameter string takes the defaults path instead of being parsed.
		if ( initParameterList == null )
		{
			doInitialize( (Properties) null );
			return;
		}

		try
		{
			// Parsing or initialization failures of any kind are rethrown as
			// ProviderInitializationException with the raw parameter string attached.
			Properties properties = AbstractServiceProvider.parseConfiguration(
				initParameterList, true );

			doInitialize( properties );
		}
		catch ( Exception e )
		{
			throw new ProviderInitializationException( "Failed to initialize.  initParameter=[ " +
				initParameterList + " ]", e );
		}
	}

	/**
	 * Initializes this provider from the given properties and marks it initialized.
	 *
	 * @param properties map of initialization parameters, or null for defaults
	 *
	 * @throws IllegalStateException if this method is called on an initialized provider
	 * @throws ProviderInitializationException if there are problems initializing this
	 *         provider
	 */
	public void initialize( Properties properties )
		throws IllegalStateException, ProviderInitializationException
	{
		// The check, the work and the marking run under one lock, so two threads cannot both pass
		// assertNotInitialized and initialize the same provider twice.
		synchronized ( monitor )
		{
			assertNotInitialized();
			// doInitialize must run before markInitialized because it calls
			// setConformingPropertyNames, which asserts the provider is not yet initialized.
			doInitialize( properties );
			markInitialized();
		}
	}

	/**
	 * Extracts the appropriate settings from the provided properties object and calls
	 * the initialization methods of the subclasses and support objects.
	 *
	 * @param properties properties containing initialization parameters, if any
	 *
	 * @throws ProviderInitializationException if there is an error during initialization
	 */
	protected void doInitialize( Properties properties )
		throws ProviderInitializationException
	{
		// With null properties, only name support and the support object are initialized. The type
		// maps stay empty, no identities are configured, and the cache setting is left unchanged.
		if ( properties == null )
		{
			// Initialize the support and do not use initial parameters.
			initializeNameSupport( properties );
			// This must come before markInitialized, since the setter throws IllegalStateException
			// once the provider is initialized.
			setConformingPropertyNames( false );
			support.initialize( properties );

			LOGGER.fine( "Initialized with default setting." );

			return;
		}

		try
		{
			// Perform initialization according to parameters.
			initializeNameSupport( properties );
			support.initialize( properties );

			Map typeReaderStrings = new HashMap();
			Map defaults = properties;

			if ( defaults == null )
			{
				defaults = Collections.EMPTY_MAP;
			}

			// This collects the type-reader entries as SQL type name to reader name pairs. Each
			// pair is validated below, and an unknown type or reader name aborts initialization
			// through the wrapping catch at the end.
			support.extractTableColumnKeys( defaults, TYPE_READER_KEY_BASE,
				typeReaderStrings, Collections.EMPTY_MAP );

			for ( Iterator iterator = typeReaderStrings.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String typeString = (String) entry.getKey();
				String readerName = (String) entry.getValue();
				Integer sqlType = SQLUtilities.getSQLType( typeString );

				if ( sqlType == null )
				{
					throw new IllegalArgumentException(
						"Unrecognized SQL type.  type={ " + typeString + " ]" );
				}

				SQLReader reader = SQLReaderFactory.getSQLReader( readerName );

				if ( reader == null )
				{
					throw new IllegalArgumentException(
						"Unrecognized SQL reader name.  sqlReader=[ " + readerName + " ]" );
				}

				// A configured reader for a type overrides all scheme and default readers for
				// columns of that type, but not a reader set for the column itself.
				typeReaderMap.put( sqlType, reader );
			}

			// From here on the instance map rejects puts. Initialization of this map therefore
			// happens once per provider, which initialize guarantees.
			typeReaderMap = Collections.unmodifiableMap( typeReaderMap );
			// The same scratch map is cleared and reused to collect the type-writer entries.
			typeReaderStrings.clear();
			support.extractTableColumnKeys( defaults, TYPE_WRITER_KEY_BASE,
				typeReaderStrings, Collections.EMPTY_MAP );

			for ( Iterator iterator = typeReaderStrings.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String typeString = (String) entry.getKey();
				String writerName = (String) entry.getValue();
				Integer sqlType = SQLUtilities.getSQLType( typeString );

				if ( sqlType == null )
				{
					throw new IllegalArgumentException(
						"Unrecognized SQL type.  type={ " + typeString + " ]" );
				}

				SQLWriter writer = SQLWriterFactory.getSQLWriter( writerName );

				if ( writer == null )
				{
					throw new IllegalArgumentException(
						"Unrecognized SQL writer name.  sqlWriter=[ " + writerName + " ]" );
				}

				// A configured writer for a type is used only for columns of the standard column
				// class. Classes 5, 6 and 7 choose their own writer in getSQLWriter.
				typeWriterMap.put( sqlType, writer );
			}

			typeWriterMap = Collections.unmodifiableMap( typeWriterMap );
			// Identity keys take the form "identity-<table>". For example, "identity-ORDERS" =
			// "ORDER_ID:true" gives table ORDERS, identity column ORDER_ID and scheme true.
			String prefix = IDENTITY_KEY_BASE + '-';
			int prefixLength = prefix.length();

			// The entries are read straight from the Properties table, so keys and values must be
			// strings. Other objects make the cast fail, and the failure is reported as a
			// ProviderInitializationException.
			for ( Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				if ( !key.startsWith( prefix ) )
				{
					continue;
				}

				// A key with nothing after the prefix, or ending in a hyphen, is rejected rather
				// than mapped to an empty or truncated table name.
				if ( key.endsWith( "-" ) )
				{
					throw new IllegalArgumentException(
						"The initialization key cannot end in a hyphen.  key=[ " + key + " ]" );
				}

				// Tables are keyed by this exact text. getIdentityColumn looks them up by the
				// processed name's original name, so the case must match.
				String tableName = key.substring( prefixLength );
				Boolean keyScheme = Boolean.FALSE;
				String keyValue = value;
				int index = value.indexOf( ':' );

				if ( index >= 0 )
				{
					keyValue = value.substring( 0, index );
				}

				if ( index < value.length() - 1 )
				{
					keyScheme = Boolean.valueOf( value.substring( index + 1 ) );
				}

				// A later key for the same table replaces an earlier one. Iteration order over
				// Properties is unspecified, so duplicates have no defined winner.
				identityColumnMap.put( tableName, keyValue );
				identitySchemeMap.put( tableName, keyScheme );
			}

			String propNameValue = properties.getProperty( CONFORM_PROPERTY_NAMES_KEY );
			boolean conformProps = false;

			if ( propNameValue != null )
			{
				// Surrounding spaces are trimmed, so " TRUE " enables conforming. Any value other
				// than "true" counts as false.
				conformProps = Boolean.valueOf( propNameValue.trim().toLowerCase() ).booleanValue();
			}

			setConformingPropertyNames( conformProps );
			String cacheValue = properties.getProperty( MAINTAIN_CACHE_KEY );
			// The cache stays on unless the key is present with a value other than "true".
			boolean maintainCache = true; // default for maintaining cache is true

			if ( cacheValue != null )
			{
				maintainCache = Boolean.valueOf( cacheValue.trim().toLowerCase() ).booleanValue();
			}

			setKeepingCache( maintainCache );
		}
		catch ( ProviderInitializationException e )
		{
			throw e;
		}
		catch ( Exception e )
		{
			throw new ProviderInitializationException( "Failed to initialize.", e );
		}
	}

	/**
	 * Implementation-specific logic that retrieves a {@link SQLTable} bean.
	 *
	 * @param name processed name of the table for which to access the data
	 *
	 * @return implementation of {@link SQLTable} for the designated table name, or null
	 *         if the table metadata cannot be found
	 *
	 * @throws ProviderImplementationException if there is a problem accessing the table
	 *         metadata
	 */
	protected SQLTable doGetTable( ProcessedName name )
		throws ProviderImplementationException
	{
		SQLTableMetaData tableMeta = SQLMetaDataFactory.getTable( getDefaultSubstitute( name ) );

		if ( tableMeta == null )
		{
			return null; // nothing to do because the table isn't there
		}

		// The table takes the name reported by the metadata, which may differ from the requested
		// name.
		SimpleSQLTable sqlTable = new SimpleSQLTable( tableMeta.getName() );
		Collection columns = tableMeta.getColumns().values();

		SQLColumnMetaData columnMeta = null;
		BooleanHandle schemeHandle = new BooleanHandle( false );
		// The handle starts false and keeps that value when getIdentityColumn finds no identity or
		// no scheme.
		String identityColumn = getIdentityColumn( name, tableMeta, schemeHandle );
		boolean identityScheme = schemeHandle.getBooleanValue();
		SQLPrimaryKeyMetaData primaryKey = tableMeta.getPrimaryKey();

		// Primary key column names; these are always inserted and never updated.
		Set restrictedInsertProperties = Collections.EMPTY_SET;

		if ( primaryKey != null )
		{
			restrictedInsertProperties = primaryKey.getColumns().keySet();
		}

		// Loop through each column and configure how it should be read/written.
		String columnName = null;

		for ( Iterator iterator = columns.iterator(); iterator.hasNext();)
		{
			columnMeta = (SQLColumnMetaData) iterator.next();

			// Add the name mapping.
			columnName = columnMeta.getName();

			String propName = columnName;

			if ( isConformingPropertyNames() )
			{
				propName = SQLUtilities.conformColumnToProperty( columnName );
			}

			// Create the readers, writers, and read/write/criteria columns.
			SQLColumnClass columnClass = getSQLColumnClass( name, columnMeta );
			// The column class is resolved first because the read column, write column, writer and
			// insert/update rules below all depend on it.
			SQLReadColumn readColumn = createReadColumn( name, columnMeta, columnClass );
			SQLWriteColumn writeColumn = createWriteColumn( name, columnMeta, columnClass );
			SQLCriteriaColumn criteriaColumn = createCriteriaColumn( name, columnMeta );

			SQLReader reader = getSQLReader( name, columnMeta, columnClass );
			SQLWriter writer = getSQLWriter( name, columnMeta, columnClass );

			// Every column gets a read mapping, even when the table is not writable.
			sqlTable.addReadMapping( propName, readColumn, reader, columnClass );

			// Only add the writer properties if the table is writable.
			if ( tableMeta.isWritable() )
			{
				sqlTable.addWriteMapping( propName, writeColumn, writer, columnClass );
			}

			// The criteria check runs whether or not the table is writable, so read-only tables
			// still support criteria.
			if ( isCriteriaColumn( name, columnMeta, reader, writer ) )
			{
				sqlTable.addCriteriaMapping( propName, criteriaColumn, writer, columnClass );
			}

			if ( tableMeta.isWritable() )
			{
				// Such columns are added as implied inserts, so an insert always lists them even
				// when the bean value is unset.
				if ( ( !columnMeta.isNullable() ) && ( columnMeta.getDefaultValue() == null ) )
				{
					// non-nullable columns without a default must always be inserted
					sqlTable.addImpliedInsertProperty( propName );
				}

				// Handle the identity values.
				if ( columnName.equals( identityColumn ) )
				{
					// Only a column whose metadata name matches exactly becomes the identity
					// property.
					sqlTable.setIdentityProperty( propName, identityScheme );
				}

				// Primary key columns are always inserted and never changed by an update.
				if ( restrictedInsertProperties.contains( columnName ) )
				{
					sqlTable.addImpliedInsertProperty( propName );
					sqlTable.addRestrictedUpdateProperty( propName );
				}

				// Apply the insert/update rules of the column class.
				switch ( columnClass.getNumericID() )
				{
					case 1:
					case 5:

						// Always inserted, never updated.
						sqlTable.addRestrictedUpdateProperty( propName );
						sqlTable.addImpliedInsertProperty( propName );
						break;

					case 2:
					case 6:

						// Always inserted, never updated by value, but implied on
						// updates.
						sqlTable.addRestrictedUpdateProperty( propName );
						sqlTable.addImpliedInsertProperty( propName );
						// The column takes part in every update even though its bean value is
						// never written. Its write column or writer supplies the value.
						sqlTable.addImpliedUpdateProperty( 1, propName );
						break;

					case 3:
					case 7:

						// Never written from the bean value on insert or update.
						sqlTable.addRestrictedInsertProperty( propName );
						sqlTable.addRestrictedUpdateProperty( propName );
						break;

					default:
						break;
				}
			}
		}

		// The table is frozen before its view is handed out, so no mappings can be added after
		// this point.
		sqlTable.freeze();

		return sqlTable.getView();
	}

	/**
	 * Creates the read column for the designated table column meta data.  This method
	 * may be overridden so that specific implementations may use this instead of the
	 * table or column names.  By default, the standard implementation of
	 * {@link SQLReadColumn} is used, which reads columns from the table using the
	 * column names, so the actual table name and column name are used, rather than the
	 * property equivalents.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to derive the read column
	 * @param columnClass optional column class to aid in which column is used to read
	 *        the value from the JDBC API
	 *
	 * @return read column that will be used by a {@link SQLReader} instance to read the
	 *         value for the column
	 */
	protected SQLReadColumn createReadColumn( ProcessedName name, SQLColumnMetaData sqlCol,
		SQLColumnClass columnClass )
	{
		return new SimpleSQLReadColumn( sqlCol.getName() );
	}

	/**
	 * Creates the write column for the designated table column meta data.  This method
	 * may be overridden so that specific implementations may use this instead of the
	 * table or column names.  By default, a write column using the column name as
	 * returned by {@link SQLColumnMetaData#getName} is returned; some column classes
	 * get write columns that substitute SQL fragments such as the current time.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to derive the write column
	 * @param columnClass column class that determines how the column is written
	 *
	 * @return write column used by a {@link SQLWriter} instance to write the value to
	 *         the column
	 */
	protected SQLWriteColumn createWriteColumn( ProcessedName name, SQLColumnMetaData sqlCol,
		SQLColumnClass columnClass )
	{
		String columnName = sqlCol.getName();

		// The write column must match the writer chosen in getSQLWriter. Classes 5 and 6 take
		// their value from SQL_NOW and pair with DUMMY_WRITER, and class 7 pairs with
		// TIMESTAMP_WRITER.
		switch ( columnClass.getNumericID() )
		{
			case 1:

				// The placeholder on insert; the update branch never takes the
				// placeholder, so the column keeps its value.
				return new SimpleSQLWriteColumn( columnName, SQL_PLACE_HOLDER,
					new SQLifThenElse( "(1 = 0)", SQL_PLACE_HOLDER, columnName ) );

			case 5:

				// Current time on insert, unchanged on update.
				return new SimpleSQLWriteColumn( columnName, SQL_NOW, columnName );

			case 6:

				// Current time on every write.
				return new SimpleSQLWriteColumn( columnName, SQL_NOW );

			// A bound value that tests null writes NULL. Otherwise the column keeps its current
			// value, or gets the current time when it is still null. The same expression serves
			// inserts and updates.
			case 7:

				return new SimpleSQLWriteColumn( columnName,
					new SQLifThenElse( SQL_IS_NULL, SQL_NULL, new SQLifNull( columnName, SQL_NOW ) ) );

			default:

				return new SimpleSQLWriteColumn( columnName );
		}
	}

	/**
	 * Creates the criteria column for the designated table column meta data.  This
	 * method may be overridden so that specific implementations may use this instead of
	 * the table or column names.  By default, the standard implementation of
	 * {@link SQLCriteriaColumn} is used, which reads columns from the table using the
	 * column names, so the actual table name and column name are used, rather than the
	 * property equivalents.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to derive the criteria column
	 *
	 * @return criteria column used by a {@link SQLWriter} to write the property value
	 *         for a column such as when creating a WHERE clause
	 */
	protected SQLCriteriaColumn createCriteriaColumn( ProcessedName name, SQLColumnMetaData sqlCol )
	{
		return new SimpleSQLCriteriaColumn( sqlCol.getName() );
	}

	/**
	 * Factory method called to determine if the mapped column should be used for
	 * building criteria.  If it is determined that the column in question should be
	 * used in the mapping, a value of <i>true</i> should be returned.
	 *
	 * @param name table's processed name as originally requested
	 * @param columnMeta table column meta data from which to derive the criteria column
	 * @param reader the reader to use on the value
	 * @param writer the writer to use on the value
	 *
	 * @return <i>true</i> unless the writer's class is excluded from criteria writing
	 */
	protected boolean isCriteriaColumn( ProcessedName name, SQLColumnMetaData columnMeta,
		SQLReader reader, SQLWriter writer )
	{
		// Writers in NON_CRITERIA_WRITER_SET, the large string, large binary and binary writers,
		// keep a column out of WHERE-clause criteria. The reader is not consulted.
		return !NON_CRITERIA_WRITER_SET.contains( writer.getClass() );
	}

	/**
	 * Retrieves the SQL reader for the designated column, according to either a
	 * defined mapping, or defaulted using the java.sql.Types value.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to determine the SQL reader
	 * @param columnClass optional column class to aid in which column is used to read
	 *        the value from the JDBC API
	 *
	 * @return reader used to read the value for the column
	 */
	protected SQLReader getSQLReader( ProcessedName name, SQLColumnMetaData sqlCol,
		SQLColumnClass columnClass )
	{
		String columnName = sqlCol.getName();
		// Lookup precedence: first a reader set for this table and column, then a reader
		// configured for the SQL type, then the scheme-based and static defaults.
		SQLReader sqlReader = support.getReader( name.getOriginalName(), columnName );

		if ( sqlReader != null )
		{
			// explicit reader found from initialization
			return sqlReader;
		}

		// search for type-specific reader
		Integer type = SQLUtilities.getSQLTypeKey( sqlCol.getDataType() );

		sqlReader = (SQLReader) typeReaderMap.get( type );

		if ( sqlReader != null )
		{
			// explicit reader found by type
			return sqlReader;
		}

		sqlReader = getDefaultSQLReader( sqlCol );

		return sqlReader;
	}

	/**
	 * Retrieves the SQL writer for the designated column, according to either a
	 * defined mapping, the column class, or defaulted using the java.sql.Types value.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to determine the SQL writer
	 * @param columnClass column class that may determine the writer
	 *
	 * @return writer used to write the value for the column
	 */
	protected SQLWriter getSQLWriter( ProcessedName name, SQLColumnMetaData sqlCol,
		SQLColumnClass columnClass )
	{
		String columnName = sqlCol.getName();
		// Lookup precedence: first a writer set for this table and column. This overrides even the
		// column-class writers below, so a custom writer on a class 5 or 6 column replaces
		// DUMMY_WRITER.
		SQLWriter sqlWriter = support.getWriter( name.getOriginalName(), columnName );

		if ( sqlWriter != null )
		{
			// explicit writer found from initialization
			return sqlWriter;
		}

		// search for type-specific writer
		Integer type = SQLUtilities.getSQLTypeKey( sqlCol.getDataType() );

		switch ( columnClass.getNumericID() )
		{
			// The value of these classes comes from the SQL fragment in the write column, so
			// nothing is bound from the bean.
			case 5:
			case 6:

				// The value comes from the SQL fragment, not the bean.
				sqlWriter = DUMMY_WRITER;
				break;

			case 7:

				// Class 7 always binds a timestamp, whatever the column's SQL type.
				sqlWriter = TIMESTAMP_WRITER;
				break;

			default:

				sqlWriter = (SQLWriter) typeWriterMap.get( type );

				if ( sqlWriter == null )
				{
					sqlWriter = getDefaultSQLWriter( sqlCol );
				}
		}

		return sqlWriter;
	}

	/**
	 * Retrieves the behavior characteristic for the table given its column meta data.
	 *
	 * @param name table's processed name as originally requested
	 * @param sqlCol table column meta data from which to determine the column information
	 *
	 * @return column class used to help build insert, update, and criteria SQL
	 *         fragments
	 */
	protected SQLColumnClass getSQLColumnClass( ProcessedName name, SQLColumnMetaData sqlCol )
	{
		String columnName = sqlCol.getName();
		// A column class configured for this table and column wins. Otherwise STANDARD applies,
		// which matches the default branch of every column-class switch.
		SQLColumnClass columnClass = support.getColumnClass( name.getOriginalName(), columnName );

		if ( columnClass != null )
		{
			// column class already explicitly set
			return columnClass;
		}

		// no column class set, so return the standard.
		return SQLColumnClass.STANDARD;
	}

	/**
	 * Retrieves a default SQL reader using the column's scheme and Types value.  The
	 * best type of the column scheme for the column precision selects a scheme-specific
	 * reader; otherwise the reader for the SQL type is used, and finally
	 * {@link #OBJECT_READER}.
	 *
	 * @param columnMetaData column meta data from which to determine the SQL reader
	 *
	 * @return the default SQL reader for the designated column
	 */
	protected SQLReader getDefaultSQLReader( SQLColumnMetaData columnMetaData )
	{
		Integer sqlType = SQLUtilities.getSQLTypeKey( columnMetaData.getDataType() );
		SQLReader sqlReader = null;

		// scheme is holding specific type information.
		SQLColumnScheme scheme = columnMetaData.getScheme();

		if ( scheme != null )
		{
			// The precision picks the best Java type. For example, a scheme might choose a
			// narrower class for small precision, which then selects that class's reader for every
			// SQL type.
			Class bestType = scheme.getBestType( columnMetaData.getPrecision() );
			// Get the map for this.
			Map typeReaders = (Map) SCHEME_READER_MAP.get( bestType );

			if ( typeReaders != null )
			{
				sqlReader = (SQLReader) typeReaders.get( sqlType );
			}
		}

		if ( sqlReader == null )
		{
			// This is reached when there is no scheme, the best type has no scheme map, or the
			// scheme map lacks this SQL type. Only the Boolean scheme map has gaps.
			sqlReader = (SQLReader) TYPE_READER_MAP.get( sqlType );
		}

		if ( sqlReader == null )
		{
			// The method never returns null, so callers need no null check.
			sqlReader = OBJECT_READER;
		}

		return sqlReader;
	}

	/**
	 * Retrieves a default SQL writer using the column's scheme and Types value.  The
	 * best type of the column scheme for the column precision selects a scheme-specific
	 * writer; otherwise the writer for the SQL type is used, and finally
	 * {@link #OBJECT_WRITER}.
	 *
	 * @param columnMetaData column meta data from which to determine the SQL writer
	 *
	 * @return the default SQL writer for the designated column
	 */
	protected SQLWriter getDefaultSQLWriter( SQLColumnMetaData columnMetaData )
	{
		Integer sqlType = SQLUtilities.getSQLTypeKey( columnMetaData.getDataType() );
		SQLWriter sqlWriter = null;

		// scheme is holding specific type information.
		SQLColumnScheme scheme = columnMetaData.getScheme();

		if ( scheme != null )
		{
			// This mirrors getDefaultSQLReader with the writer maps. Precedence is scheme best
			// type, then static SQL type map, then OBJECT_WRITER.
			Class bestType = scheme.getBestType( columnMetaData.getPrecision() );
			// Get the map for this.
			Map typeWriters = (Map) SCHEME_WRITER_MAP.get( bestType );

			if ( typeWriters != null )
			{
				sqlWriter = (SQLWriter) typeWriters.get( sqlType );
			}
		}

		if ( sqlWriter == null )
		{
			sqlWriter = (SQLWriter) TYPE_WRITER_MAP.get( sqlType );
		}

		if ( sqlWriter == null )
		{
			// The method never returns null, so isCriteriaColumn can always take the writer's
			// class.
			sqlWriter = OBJECT_WRITER;
		}

		return sqlWriter;
	}

	/**
	 * Determines if the identity column is explicitly set in the initialization
	 * properties or if it should be derived from the database table metadata.
	 *
	 * @param name table's processed name as originally requested
	 * @param metaData meta data for the table
	 * @param scheme receives the identity scheme of the identity column, if any
	 *
	 * @return column name of the table identity column, or null if this table does not
	 *         have an identity
	 *
	 * @throws IllegalStateException if the explicitly designated identity column is not
	 *         a column of the table
	 */
	protected String getIdentityColumn( ProcessedName name, SQLTableMetaData metaData,
		BooleanHandle scheme )
	{
		String tableName = name.getOriginalName();
		// A configured identity takes precedence over the identity reported by the table metadata,
		// even when the metadata reports another column.
		String keyColumn = (String) identityColumnMap.get( tableName );

		if ( keyColumn != null )
		{
			// A configured column that the table does not have is an error, so a mistyped
			// configuration cannot be silently ignored.
			if ( metaData.getColumn( keyColumn ) == null )
			{
				throw new IllegalStateException(
					"The explicitly designated identity column is not a valid column " +
					"for the table.  identityColumn=[ " + keyColumn + " ], tableName=[ " +
					tableName + " ], tableMetaData=[ " + metaData + " ]" );
			}

			Boolean keyScheme = (Boolean) identitySchemeMap.get( tableName );

			// When no scheme was stored, the caller's initial handle value stays as it is.
			if ( keyScheme != null )
			{
				scheme.setValue( keyScheme.booleanValue() );
			}
		}
		else
		{
			keyColumn = metaData.getIdentityColumnName();

			if ( keyColumn != null )
			{
				// For a metadata identity, the scheme follows whether the metadata reports a
				// generic identity. With no identity at all, the handle is left untouched and null
				// is returned.
				scheme.setValue( metaData.isGenericIdentity() );
			}
		}

		return keyColumn;
	}
}

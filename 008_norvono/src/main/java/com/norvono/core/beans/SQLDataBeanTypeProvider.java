package com.norvono.core.beans;

import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.spi.AbstractDynamicBeanTypeProvider;
import com.norvono.core.beans.spi.DynamicBeanTypeProvider;
import com.norvono.core.beans.spi.DynamicBeanTypeProviderSupport;
import com.norvono.core.reflect.ConstructorCall;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTableFactory;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.SQLWriteColumn;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.SimpleSQLWriteColumn;
import com.norvono.core.sql.metadata.SQLColumnMetaData;
import com.norvono.core.sql.metadata.SQLColumnScheme;
import com.norvono.core.sql.metadata.SQLMetaDataFactory;
import com.norvono.core.sql.metadata.SQLTableMetaData;
import com.norvono.core.sql.reader.SQLBigDecimalReader;
import com.norvono.core.sql.reader.SQLBooleanIntegerReader;
import com.norvono.core.sql.reader.SQLBooleanReader;
import com.norvono.core.sql.reader.SQLBooleanStringReader;
import com.norvono.core.sql.reader.SQLByteReader;
import com.norvono.core.sql.reader.SQLDateReader;
import com.norvono.core.sql.reader.SQLDoubleReader;
import com.norvono.core.sql.reader.SQLFloatReader;
import com.norvono.core.sql.reader.SQLIntegerReader;
import com.norvono.core.sql.reader.SQLLargeStringReader;
import com.norvono.core.sql.reader.SQLLongReader;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.reader.SQLShortReader;
import com.norvono.core.sql.reader.SQLStringReader;
import com.norvono.core.sql.reader.SQLTimeReader;
import com.norvono.core.sql.reader.SQLTimestampReader;
import com.norvono.core.sql.writer.SQLBigDecimalWriter;
import com.norvono.core.sql.writer.SQLBooleanIntegerWriter;
import com.norvono.core.sql.writer.SQLBooleanStringWriter;
import com.norvono.core.sql.writer.SQLBooleanWriter;
import com.norvono.core.sql.writer.SQLByteWriter;
import com.norvono.core.sql.writer.SQLDateWriter;
import com.norvono.core.sql.writer.SQLDoubleWriter;
import com.norvono.core.sql.writer.SQLFloatWriter;
import com.norvono.core.sql.writer.SQLIntegerWriter;
import com.norvono.core.sql.writer.SQLLargeStringWriter;
import com.norvono.core.sql.writer.SQLLongWriter;
import com.norvono.core.sql.writer.SQLShortWriter;
import com.norvono.core.sql.writer.SQLStringWriter;
import com.norvono.core.sql.writer.SQLTimeWriter;
import com.norvono.core.sql.writer.SQLTimestampWriter;
import com.norvono.core.sql.writer.SQLWriter;
import com.norvono.core.time.TimeOfDay;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Provides dynamic bean types for the tables described by the SQL table meta data.
 * <p>
 * Unless a type is explicitly configured for a property, the following permutations
 * are tried when determining the type of the property:
 * <ol>
 * <li>The writer is checked.  If a suitable type can be found for the writer, that type
 * is returned.  Primitive types will be promoted to object classes if the column is
 * nullable.
 * <li>The reader is checked.  If a suitable type can be found for the reader, that type
 * is returned.  Primitive types will be promoted to object classes if the column is
 * nullable.
 * <li>The column scheme of the SQL Meta Data is checked.  If a suitable type other than
 * <code>java.lang.Object</code> can be found based on the column precision, that type
 * is returned.  Primitive types will be promoted to object classes if the column is
 * nullable.
 * <li>The SQL Meta Data is checked based on the column type.  If a suitable type
 * can be found based on the column type information, that type is returned.  Primitive
 * types will be promoted to object classes if the column is nullable.
 * <li>The base object type (<code>java.lang.Object</code>) is returned.
 * </ol>
 */
public class SQLDataBeanTypeProvider extends AbstractDynamicBeanTypeProvider
	implements DynamicBeanTypeProvider
{
	/** The key for the flag indicating whether or not property names should be conformed */
	public static final String CONFORM_PROPERTY_NAMES_KEY = "conform-prop-names";

	/** The base key for the table meta data */
	public static final String TABLE_META_SUBSTITUTE_KEY_BASE = "table-meta";

	/** The base key for the table (optional) */
	public static final String TABLE_SUBSTITUTE_KEY_BASE = "table";

	/** The set of all substitute keys */
	private static final Set SUBSTITUTE_KEY_SET;

	/** The mapping from SQL type to the base type */
	private static final Map DEFAULT_TYPE_MAP;

	/** The mapping from the SQLReader class to the base type */
	private static final Map READER_TYPE_MAP;

	/** The mapping from the SQLWriter class to the base type */
	private static final Map WRITER_TYPE_MAP;

	/** The logger */
	private static final Logger LOGGER;

	/** The flag indicating whether the property names should be conformed or not */
	private boolean conformPropNames = false;

	/** The dynamic bean definition helper support */
	private DynamicBeanTypeProviderSupport support = new DynamicBeanTypeProviderSupport();

	static
	{
		Set subsKeys = null;
		Map defaultTypeMap = null;
		Map readerTypeMap = null;
		Map writerTypeMap = null;

		try
		{
			// A LinkedHashSet keeps the substitute keys in insertion order, table-meta before
			// table, for anyone iterating the set returned by getNamedSupportSubstituteSet.
			subsKeys = new LinkedHashSet();
			defaultTypeMap = new HashMap();
			readerTypeMap = new HashMap();
			writerTypeMap = new HashMap();

			subsKeys.add(TABLE_META_SUBSTITUTE_KEY_BASE);
			subsKeys.add(TABLE_SUBSTITUTE_KEY_BASE);

			// Keys are built through SQLUtilities.getSQLTypeKey so that getDefaultType can look
			// them up with the same key form. Primitive entries are promoted later for nullable
			// columns, so a nullable INTEGER column gets Integer while a non-nullable one gets
			// int.
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.BIGINT), 
				Long.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.BINARY), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.BIT), 
				Boolean.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.BLOB), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.BOOLEAN), 
				Boolean.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.CHAR), 
				Character.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.CLOB), 
				String.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.DATE), 
				java.sql.Date.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.DECIMAL), 
				BigDecimal.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.DOUBLE), 
				Double.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.FLOAT), 
				Float.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.INTEGER), 
				Integer.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.JAVA_OBJECT), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.LONGVARBINARY), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.LONGVARCHAR), 
				String.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.NUMERIC), 
				BigDecimal.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.OTHER), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.REAL), 
				Double.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.SMALLINT), 
				Integer.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.TIME), 
				TimeOfDay.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.TIMESTAMP), 
				Date.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.TINYINT), 
				Short.TYPE);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.VARBINARY), 
				Object.class);
			defaultTypeMap.put(SQLUtilities.getSQLTypeKey(Types.VARCHAR), 
				String.class);

			// Reader and writer lookups use the exact class as the key, so a subclass of a listed
			// reader or writer finds no entry and type resolution falls through to the next step.
			readerTypeMap.put(SQLBigDecimalReader.class, BigDecimal.class);
			readerTypeMap.put(SQLBooleanIntegerReader.class, Boolean.TYPE);
			readerTypeMap.put(SQLBooleanReader.class, Boolean.TYPE);
			readerTypeMap.put(SQLBooleanStringReader.class, Boolean.TYPE);
			readerTypeMap.put(SQLByteReader.class, Byte.TYPE);
			readerTypeMap.put(SQLDateReader.class, java.sql.Date.class);
			readerTypeMap.put(SQLDoubleReader.class, Double.TYPE);
			readerTypeMap.put(SQLFloatReader.class, Float.TYPE);
			readerTypeMap.put(SQLIntegerReader.class, Integer.TYPE);
			readerTypeMap.put(SQLLargeStringReader.class, String.class);
			readerTypeMap.put(SQLLongReader.class, Long.TYPE);
			readerTypeMap.put(SQLShortReader.class, Short.TYPE);
			readerTypeMap.put(SQLStringReader.class, String.class);
			readerTypeMap.put(SQLTimeReader.class, TimeOfDay.class);
			readerTypeMap.put(SQLTimestampReader.class, Date.class);

			writerTypeMap.put(SQLBigDecimalWriter.class, BigDecimal.class);
			writerTypeMap.put(SQLBooleanIntegerWriter.class, Boolean.TYPE);
			writerTypeMap.put(SQLBooleanStringWriter.class, Boolean.TYPE);
			writerTypeMap.put(SQLBooleanWriter.class, Boolean.TYPE);
			writerTypeMap.put(SQLByteWriter.class, Byte.TYPE);
			writerTypeMap.put(SQLDateWriter.class, java.sql.Date.class);
			writerTypeMap.put(SQLDoubleWriter.class, Double.TYPE);
			writerTypeMap.put(SQLFloatWriter.class, Float.TYPE);
			writerTypeMap.put(SQLIntegerWriter.class, Integer.TYPE);
			writerTypeMap.put(SQLLargeStringWriter.class, String.class);
			writerTypeMap.put(SQLLongWriter.class, Long.TYPE);
			writerTypeMap.put(SQLShortWriter.class, Short.TYPE);
			writerTypeMap.put(SQLStringWriter.class, String.class);
			writerTypeMap.put(SQLTimeWriter.class, TimeOfDay.class);
			writerTypeMap.put(SQLTimestampWriter.class, Date.class);

		}
		finally
		{
			// The finally block assigns every static final on both the normal and the exceptional
			// path, and wraps each collection as unmodifiable so the shared tables cannot be
			// changed after class initialization.
			SUBSTITUTE_KEY_SET = Collections.unmodifiableSet(subsKeys);
			DEFAULT_TYPE_MAP = Collections.unmodifiableMap(defaultTypeMap);
			READER_TYPE_MAP = Collections.unmodifiableMap(readerTypeMap);
			WRITER_TYPE_MAP = Collections.unmodifiableMap(writerTypeMap);
		}

		// The logger is obtained after the type tables are built and outside the try, so it is
		// assigned only if building the tables did not throw.
		LOGGER = CoreUtilities.getLogger(SQLDataBeanTypeProvider.class);
	}

	/** Creates a new instance of this object */
	public SQLDataBeanTypeProvider()
	{
		super(false);
	}

	/**
	 * Gets the substitution key set used by this provider.  This method must not return 
	 * a <code>null</code> value.
	 * 
	 * @return	The substitution key set, possibly empty, but never <code>null</code>
	 */
	protected Set getNamedSupportSubstituteSet()
	{
		// This is the shared unmodifiable set built in the static initializer, so callers cannot
		// add or remove keys.
		return(SUBSTITUTE_KEY_SET);
	}

	/**
	 * Checks the flag indicating whether or not the property names should be
	 * conformed from the column names.
	 * 
	 * @return	A value of <code>true</code> indicates that property names should be
	 * 			conformed from the column names, while a value of <code>false</code>
	 * 			indicates that they should be the same as the column names.
	 */
	protected boolean isConformingPropertyNames()
	{
		return(this.conformPropNames);
	}

	/**
	 * Sets the flag indicating whether or not the property names should be
	 * conformed from the column names.
	 * 
	 * @param	isConformingPropertyNames
	 * 			Flag indicating whether property names should be conformed or not
	 * 
	 * @throws	IllegalStateException
	 * 			Thrown if the provider is already initialized
	 */
	protected void setConformingPropertyNames(boolean isConformingPropertyNames)
		throws IllegalStateException
	{
		// The flag may only change before initialization. For this reason initialize calls
		// markInitialized only after doInitialize has set the flag.
		assertNotInitialized();
		this.conformPropNames = isConformingPropertyNames;
	}

	/**
	 * Performs the initialization for this capability.<br>
	 * <br>
	 * The provided initParameter is parsed into a set of properties and passed to
	 * doInitialize(Properties).  A <code>null</code> initParameter is passed on as
	 * <code>null</code> properties.
	 * 
	 * @param	initParameter
	 * 			The parameter used to initialize this service provider; may be
	 * 			<code>null</code> if allowed by the configuration
	 * 
	 * @throws	ProviderInitializationException
	 * 			Thrown if the initialization fails
	 */
	protected void doInitialize(String initParameter)
		throws ProviderInitializationException
	{
		Properties p = null;

		if (initParameter == null) 
		{ 
			// A null parameter is not parsed. It goes straight to doInitialize(Properties), which
			// applies the default settings.
			doInitialize(p);
		}
		else
		{
			try
			{
				// Any failure while parsing or initializing is wrapped, including a
				// ProviderInitializationException from doInitialize, so the message always carries
				// the raw initParameter.
				p = AbstractServiceProvider.parseConfiguration(initParameter, true);

				doInitialize(p);
			}
			catch (Exception e)
			{
				String msg = "Failed to initialize.  initParameter=[ " +
					initParameter + " ]";

				throw new ProviderInitializationException(msg, e);
			}
		}
	}

	/**
	 * Initializes the object using the property information specified and marks
	 * it as initialized.  If the properties are <code>null</code> the default
	 * settings are used.
	 * 
	 * @param	properties
	 * 			The configuration of the object, passed as a set of properties; may
	 * 			be <code>null</code>
	 *          
	 * @throws	IllegalStateException
	 *			Thrown if the object has already been initialized
	 *          
	 * @throws	ProviderInitializationException
	 *			Thrown if the initialization fails
	 */
	public void initialize(Properties properties)
		throws IllegalStateException, ProviderInitializationException
	{
	    synchronized (monitor)
	    {
	        // The order must stay check, initialize, then mark. Marking first would make
	        // setConformingPropertyNames throw IllegalStateException during doInitialize.
	        assertNotInitialized();
    
	        doInitialize(properties);
	    
	        markInitialized();
	    }
	}

	/**
	 * Performs the initialization for this capability.<br>
	 * <br>
	 * The initializeNameSupport() method is called first, initializing the base named
	 * support.  If the provided properties is <code>null</code> the default settings
	 * are used.
	 * 
	 * @param	properties
	 * 			The properties used to initialize this service provider; may be
	 * 			<code>null</code> if allowed by the configuration
	 * 
	 * @throws	ProviderInitializationException
	 * 			Thrown if the initialization fails
	 */
	protected void doInitialize(Properties properties)
		throws ProviderInitializationException
	{
		if (properties == null)
		{
			// Name support and the helper support are initialized even with null properties, so
			// both get their defaults, and conforming stays off.
			initializeNameSupport(properties);
			setConformingPropertyNames(false);

			support.initialize(properties);

			LOGGER.fine("Initialized with default settings.");
		}
		else
		{
			String temp = null;
			boolean flag = false;

			try
			{
				// Name support is initialized before the helper support and before the conform
				// flag is read. Any exception from these steps ends initialization before the flag
				// is set.
				initializeNameSupport(properties);
				support.initialize(properties);

				temp = properties.getProperty(CONFORM_PROPERTY_NAMES_KEY);

				if (temp == null)
				{
					flag = false;
				}
				else
				{
					// Boolean.valueOf yields true only for "true" in any letter case. Any other
					// value, such as "yes" or "1", turns conforming off.
					flag = Boolean.valueOf(temp).booleanValue();
				}

				setConformingPropertyNames(flag);
			}
			catch (ProviderInitializationException e)
			{
				// The exception is rethrown as is so it is not wrapped a second time by the
				// general handler below.
				throw(e);
			}
			catch (Exception e)
			{
				throw new ProviderInitializationException("Failed to initialize.", e);
			}
		}
	}

	/**
	 * Loads the specified arbitrary type, placing it into the bean type definer.<br>
	 * <br>
     * This method must <b>NOT</b> perform any registration of the type with the type 
     * provider.  The calling logic (the coordinator) handles the posting of the type
     * definition to the provider, allowing the coordinator to handle any concurrency
     * issues.<br>
     * <br>
	 * The return value indicates whether the type was defined or not.  If a 
	 * <code>true</code> value is returned, the coordinator will add the type definition
	 * defined in the definer to the type definition map.  A <code>false</code> value is
	 * returned if the table meta data could not be found.
	 * 
	 * @param	definer
	 * 			The bean type definer used to define this type
	 * 
	 * @param	substitutes
	 * 			The key substitutions present in the original name of the dynamic
	 * 			bean type; contains any bean type specific information.
	 * 
	 * @return	A value of <code>true</code> indicates that the type was found and 
	 * 			loaded, otherwise a <code>false</code> value is returned
	 * 
	 * @exception	ProviderImplementationException
	 * 				Thrown if an error occurs during the identification of the type
	 * 				that is not recoverable
	 */
	protected boolean doLoadType(DynamicBeanType.Definer definer, ProcessedName substitutes)
		throws ProviderImplementationException
	{
		String base = null;
		String baseMeta = null;
		String baseTable = null;
		Iterator i = null;
		SimpleBeanDescriptor descriptorBuilder = null;
		SQLTableMetaData tableMeta = null;
		SQLTable table = null;
		Map properties = null;
		Map initialValues = null;

		// The definer's type name is the base used to look up explicit readability, writability,
		// type, handle and initial-value settings.
		base = definer.getTypeName();
		baseMeta = substitutes.getSubstitute(TABLE_META_SUBSTITUTE_KEY_BASE);
		baseTable = substitutes.getSubstitute(TABLE_SUBSTITUTE_KEY_BASE);

		tableMeta = SQLMetaDataFactory.getTable(baseMeta);

		// Unknown table meta data is reported with false and nothing is defined, so the
		// coordinator adds no type.
		if (tableMeta == null) return(false);

		descriptorBuilder = new SimpleBeanDescriptor();

		// The table definition is optional. Without it, writability comes from the table meta data
		// and no reader or writer is consulted for the property type.
		if (baseTable != null)
		{
			table = SQLTableFactory.getTable(baseTable);
		}

		i = tableMeta.getColumns().values().iterator();
		properties = new HashMap();
		initialValues = new HashMap();

		while (i.hasNext())
		{
			SQLColumnMetaData column = null;
			String columnName = null;
			String propertyName = null;
			Class propertyType = null;
			ConstructorCall handle = null;
			boolean readable = false;
			boolean writable = false;

			column = (SQLColumnMetaData)i.next();
			columnName = column.getName();
			// The column name is still used for meta data lookups. The possibly conformed property
			// name keys the explicit settings and the table's readers and writers.
			propertyName = columnName;

			if (isConformingPropertyNames())
			{
				propertyName = SQLUtilities.conformColumnToProperty(propertyName);
			}

			readable = isReadable(base, propertyName, columnName, tableMeta, table);
			writable = isWritable(base, propertyName, columnName, tableMeta, table);
			propertyType = getPropertyType(base, propertyName, columnName, tableMeta, table);
			handle = getPropertyHandle(base, propertyName, columnName, tableMeta, table);

			descriptorBuilder.addProperty(propertyName, propertyType, readable, writable);

			// Object-typed properties start with an explicit null value. Primitive properties are
			// left out so they keep their type's default value.
			if (!propertyType.isPrimitive())
			{
				properties.put(propertyName, null);
			}

			// Only properties with an explicitly configured constructor handle get an
			// initial-value entry.
			if (handle != null)
			{
				initialValues.put(propertyName, handle);
			}
		}

		// The descriptor is frozen after all properties are added and before its view is handed to
		// the definer.
		descriptorBuilder.freeze();
		// Configured initial values are added last, so they replace the null placeholders entered
		// for object-typed properties.
		properties.putAll(this.support.getInitialValueMap(base));

		definer.defineType(descriptorBuilder.getView(), initialValues, properties);

		return(true);
	}

	/**
	 * Gets the readability flag for the specified property.  The readability
	 * flag will be set to true unless another readability flag is explicitly 
	 * set.
	 * 
	 * @param	typeBase
	 * 			The base of the type name, without substitutions; must not be
	 * 			<code>null</code>
	 * 
	 * @param	propertyName
	 * 			The name of the property in the bean; must not be
	 * 			<code>null</code>
	 * 
	 * @param	columnName
	 * 			The name of the column the property is mapped to; must not
	 * 			be <code>null</code>
	 * 
	 * @param	tableMeta
	 * 			The table meta data for the source table; must not be
	 * 			<code>null</code>
	 * 
	 * @param	table
	 * 			The table definition for the source table; may be <code>null</code>
	 *             
	 * @return	A value of <code>true</code> to indicate that the property is readable,
	 * 			otherwise <code>false</code> is returned
	 */
	protected boolean isReadable(String typeBase, String propertyName,
		String columnName, SQLTableMetaData tableMeta, SQLTable table)
	{
		Boolean flag = null;

		if ((typeBase == null) || (propertyName == null) ||
			(columnName == null) || (tableMeta == null))
		{
			throw new NullPointerException("Neither the type name nor the property " +
				"name may be null.  typeName=[ " + typeBase + " ], propertyName=[ " +
				propertyName + " ], columnName=[ " + columnName + " ], " +
				"tableMeta=[ " + tableMeta + " ]");
		}

		// An explicit readability setting for the property wins. With none, every property is
		// readable.
		flag = (Boolean)support.getExplicitReadabilityMap(typeBase).get(propertyName);

		if (flag != null) return(flag.booleanValue());

		return(true);
	}

	/**
	 * Gets the writability flag for the specified property.  The writability
	 * flag will be set based on several criteria:
	 * <ol>
	 * <li>An explicitly set writability flag is used if present.
	 * <li>If no table definition is given, the writability specified in the table
	 * meta data is used.
	 * <li>If the property does not map to exactly one write column, <code>false</code>
	 * is returned.
	 * <li>If the write column or its insert and update values are not simple,
	 * <code>true</code> is returned.
	 * <li>Otherwise the property is writable if the insert or the update value
	 * contains a parameter marker.
	 * </ol>
	 * 
	 * @param	typeBase
	 * 			The base of the type name, without substitutions; must not be
	 * 			<code>null</code>
	 * 
	 * @param	propertyName
	 * 			The name of the property in the bean; must not be
	 * 			<code>null</code>
	 * 
	 * @param	columnName
	 * 			The name of the column the property is mapped to; must not
	 * 			be <code>null</code>
	 * 
	 * @param	tableMeta
	 * 			The table meta data for the source table; must not be
	 * 			<code>null</code>
	 * 
	 * @param	table
	 * 			The table definition for the source table; may be <code>null</code>
	 * 
	 * @return	A value of <code>true</code> indicates that the property is writable,
	 * 			otherwise a value of <code>false</code> is returned
	 */
	protected boolean isWritable(String typeBase, String propertyName,
		String columnName, SQLTableMetaData tableMeta, SQLTable table)
		throws NullPointerException
	{
		Iterator i = null;
		List writers = null;
		Boolean flag = null;

		if ((typeBase == null) || (propertyName == null) || (columnName == null))
		{
			throw new NullPointerException("Neither the type name nor the " +
				"property name may be null.  typeName=[ " + typeBase + " ], " +
				"propertyName=[ " + propertyName + " ], columnName=[ " + columnName +
				" ], tableMeta=[ " + tableMeta + " ]");
		}

		// An explicit writability setting takes precedence over anything derived from the table.
		flag = (Boolean)this.support.getExplicitWritabilityMap(typeBase).get(propertyName);

		if (flag != null) return(flag.booleanValue());

		if (table == null)
		{
			return(tableMeta.isWritable());
		}

		writers = table.getSQLWriteColumns(propertyName);

		// No write column, or more than one, means the property cannot be mapped to a single
		// column write, so it is read-only.
		if ((writers == null) || (writers.size() != 1)) return(false);

		i = writers.iterator();

        SQLWriteColumn s = (SQLWriteColumn) i.next();
		
        // A write column that is not a SimpleSQLWriteColumn cannot be inspected here, so it is
        // treated as writable.
        if ((s == null) || !(s instanceof SimpleSQLWriteColumn)) return(true);
		
        SimpleSQLWriteColumn sc = (SimpleSQLWriteColumn) s;
		SQLTextFragment insert = sc.getInsertValue();
		SQLTextFragment update = sc.getUpdateValue();
		
        // If either value is not a plain text fragment, its content cannot be inspected, so the
        // property is treated as writable.
        if (!(insert instanceof SimpleSQLTextFragment) ||
		    !(update instanceof SimpleSQLTextFragment)) 
        {
            return(true);
        }
        
        SimpleSQLTextFragment simpleInsert = (SimpleSQLTextFragment) insert;
		SimpleSQLTextFragment simpleUpdate = (SimpleSQLTextFragment) update;
		String insertSQL = simpleInsert.getLiteralText();
		String updateSQL = simpleUpdate.getLiteralText();

		// A parameter marker in either statement means the bean value is bound on insert or
		// update. For example, "?" for insert and "CURRENT_TIMESTAMP" for update gives true. Fixed
		// text in both gives false.
		return(insertSQL.indexOf("?") >= 0 || (updateSQL.indexOf("?") >= 0));
	}

	/**
	 * Gets the type of the property.  The bean type is determined by reviewing
	 * various aspects of the configured reader/writer and meta data.
	 * 
	 * @param	typeBase
	 * 			The base of the type name, without substitutions; must not be
	 * 			<code>null</code>
	 * 
	 * @param	propertyName
	 * 			The name of the property in the bean; must not be
	 * 			<code>null</code>
	 * 
	 * @param	columnName
	 * 			The name of the column the property is mapped to; must not
	 * 			be <code>null</code>
	 * 
	 * @param	tableMeta
	 * 			The table meta data for the source table; must not be
	 * 			<code>null</code>
	 * 
	 * @param	table
	 * 			The table definition for the source table; may be <code>null</code>
	 * 
	 * @return	The type of the specified property; may not be <code>null</code>
	 * 
	 * @exception	NullPointerException
	 * 				Thrown if the type name, property name or column name is
	 * 				<code>null</code>
	 */
	protected Class getPropertyType(String typeBase, String propertyName,
		String columnName, SQLTableMetaData tableMeta, SQLTable table)
		throws NullPointerException
	{
		Class propertyType = null;
		SQLColumnMetaData column = null;
		boolean nullable;

		if ((typeBase == null) || (propertyName == null) || (columnName == null))
		{
			throw new NullPointerException("Neither the type name nor the property " +
				"name may be null.  typeName=[ " + typeBase + " ], propertyName=[ " +
				propertyName + " ], columnName=[ " + columnName + " ]");
		}

		// An explicitly configured type is returned as is, without the primitive promotion applied
		// to derived types.
		propertyType = (Class)this.support.getExplicitTypeMap(typeBase).get(propertyName);

		if (propertyType != null)
		{
			return(propertyType);
		}

		// Nullability comes from the column meta data and decides whether a derived primitive type
		// is promoted to its wrapper.
		column = tableMeta.getColumn(columnName);
		nullable = column.isNullable();

		if (table != null)
		{
			// The writer is checked before the reader, so a property whose writer and reader map
			// to different types takes the writer's type.
			SQLWriter writer = table.getSQLWriter(propertyName);

			if (writer != null)
			{
				propertyType = 
					getDefaultTypeForWriter(writer.getClass(), nullable);

				if (propertyType != null) return(propertyType);
			}

			SQLReader reader = table.getSQLReader(propertyName);

			if (reader != null)
			{
				propertyType = 
					getDefaultTypeForReader(reader.getClass(), nullable);

				if (propertyType != null) return(propertyType);
			}
		}

		// With no table, or no known reader or writer class, the type comes from the column meta
		// data alone.
		propertyType = getDefaultType(column);

		return(propertyType);
	}

	/**
	 * Gets the initializing handle information for the specified property.
	 * 
	 * @param	typeBase
	 * 			The base of the type name, without substitutions; must not be
	 * 			<code>null</code>
	 * 
	 * @param	propertyName
	 * 			The name of the property in the bean; must not be
	 * 			<code>null</code>
	 * 
	 * @param	columnName
	 * 			The name of the column the property is mapped to; must not
	 * 			be <code>null</code>
	 * 
	 * @param	tableMeta
	 * 			The table meta data for the source table
	 * 
	 * @param	table
	 * 			The table definition for the source table; may be <code>null</code>
	 * 
	 * @return	The handle for the specified property; may be <code>null</code>
	 * 			to indicate that no handle could be found
	 * 
	 * @exception	NullPointerException
	 * 				Thrown if the type name, property name or column name is
	 * 				<code>null</code>
	 */
	protected ConstructorCall getPropertyHandle(String typeBase, String propertyName,
		String columnName, SQLTableMetaData tableMeta, SQLTable table)
		throws NullPointerException
	{
		if ((typeBase == null) || (propertyName == null) || (columnName == null))
		{
			throw new NullPointerException("Neither the type name nor the property " +
				"name may be null.  typeName=[ " + typeBase + " ], propertyName=[ " +
				propertyName + " ], columnName=[ " + columnName + " ]");
		}

		// Only an explicitly configured handle is returned. Null means the property gets no
		// initial-value handle.
		return((ConstructorCall)this.support.getExplicitHandleMap(typeBase).get(propertyName));
	}

	/**
	 * Gets the Class type to use for the column when no reader or writer is
	 * present to provide information.<br>
	 * <br>
	 * The column scheme, if any, is asked for the best type for the column
	 * precision; a result of <code>java.lang.Object</code> is treated as no match.
	 * Otherwise the column type is used (see <code>DEFAULT_TYPE_MAP</code>).
	 * If no association can be made, the base type <code>java.lang.Object</code>
	 * is returned.<br>
	 * <br>
	 * Primitive types are promoted to object classes if the column is nullable.
	 * 
	 * @param	column
	 * 			The column information from which to glean the type; must not be
	 * 			<code>null</code>
	 * 
	 * @return	The type to use; will default to <code>java.lang.Object</code> if
	 * 			the type cannot be found
	 */
	protected Class getDefaultType(SQLColumnMetaData column)
	{
		Class sqlType = null;
		SQLColumnScheme scheme = column.getScheme();

		if (scheme != null)
		{
			// The scheme's answer for the column precision is preferred over the plain SQL type
			// mapping.
			sqlType = 
				scheme.getBestType(column.getPrecision(), true);

			// Object from the scheme counts as no match, so the SQL type table still gets a chance
			// to give a more specific class.
			if (sqlType == Object.class) sqlType = null;
		}

		if (sqlType == null)
		{
			Integer key = null;

			key = SQLUtilities.getSQLTypeKey(column.getDataType());
			sqlType = (Class)DEFAULT_TYPE_MAP.get(key);
		}

		// An SQL type missing from the table falls back to Object, so this method never returns
		// null.
		if (sqlType == null)
		{
			return(Object.class);
		}

		if (column.isNullable() && sqlType.isPrimitive())
		{
			return(ReflectionUtilities.getPromotedType(sqlType));
		}

		return(sqlType);
	}

	/**
	 * Gets the Class type to use for the column based on the reader class.<br>
	 * <br>
	 * A value of <code>true</code> for the <code>isNullable</code> parameter indicates
	 * that primitive types should be promoted to object classes.  A value of
	 * <code>false</code> retains the primitive types.
	 * 
	 * @param	readerClass
	 * 			The class of the reader being asked.
	 * 
	 * @param	isNullable
	 * 			Flag indicating whether the nullable property should be promoted or not
	 * 
	 * @return	The type to use, or <code>null</code> if no type is known for the
	 * 			reader class
	 * 
	 * @throws	IllegalArgumentException
	 * 			Thrown if the class is not an SQLReader
	 */
	protected Class getDefaultTypeForReader(Class readerClass, boolean isNullable)
		throws IllegalArgumentException
	{
		Class propertyType = null;

		// Passing a class that is not an SQLReader is a caller error, unlike an unknown reader
		// class, which returns null.
		if (!SQLReader.class.isAssignableFrom(readerClass))
		{
			throw new IllegalArgumentException("The specified class is not " +
				"assignable from SQLReader.  readerClass=[ " + readerClass + " ]");
		}

		propertyType = (Class)READER_TYPE_MAP.get(readerClass);

		if (propertyType == null) return(null);

		if (isNullable && propertyType.isPrimitive())
		{
			return(ReflectionUtilities.getPromotedType(propertyType));
		}

		return(propertyType);
	}

	/**
	 * Gets the Class type to use for the column based on the writer class.<br>
	 * <br>
	 * A value of <code>true</code> for the <code>isNullable</code> parameter indicates
	 * that primitive types should be promoted to object classes.  A value of
	 * <code>false</code> retains the primitive types.
	 * 
	 * @param	writerClass
	 * 			The class of the writer being asked.
	 * 
	 * @param	isNullable
	 * 			Flag indicating whether the nullable property should be promoted or not
	 * 
	 * @return	The type to use, or <code>null</code> if no type is known for the
	 * 			writer class
	 * 
	 * @throws	IllegalArgumentException
	 * 			Thrown if the class is not an SQLWriter
	 */
	protected Class getDefaultTypeForWriter(Class writerClass, boolean isNullable)
		throws IllegalArgumentException
	{
		Class propertyType = null;

		// Passing a class that is not an SQLWriter is a caller error, unlike an unknown writer
		// class, which returns null.
		if (!SQLWriter.class.isAssignableFrom(writerClass))
		{
			throw new IllegalArgumentException("The specified class is not " +
				"assignable from SQLWriter.  writerClass=[ " + writerClass + " ]");
		}

		propertyType = (Class)WRITER_TYPE_MAP.get(writerClass);

		if (propertyType == null) return(null);

		// For a nullable column, a writer mapped to Long.TYPE yields Long, so that a database NULL
		// can be held by the property.
		if (isNullable && propertyType.isPrimitive())
		{
			return(ReflectionUtilities.getPromotedType(propertyType));
		}

		return(propertyType);
	}
}

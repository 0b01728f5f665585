package com.norvono.core.sql;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.spi.AbstractSQLTableProvider;
import com.norvono.core.sql.spi.SQLTableBuilder;
import com.norvono.core.sql.spi.SQLTableProvider;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * An SQLTableProvider subclass which searches for an SQLTableBuilder
 * implementation class by converting the name of a table to its default
 * substitute name. The default substitute name is that name which would
 * be used as the name of the table builder class when the table builder
 * class was auto-generated.
 *
 * <br/><br/>
 * When a table is requested, the default substitute name of that table
 * is computed. An attempt is made to interpret the default substitute
 * name as a class name. If a class of that name is found, it is
 * instantiated as a table builder which then creates the table.
 */
public class SubstituteBuilderSQLTableProvider
	extends AbstractSQLTableProvider
	implements SQLTableProvider
{
	
	//---- class constants
	
	/**
	 * This provider's initialization parameter key for whether an attempt is
	 * made to conform a string to a legal Java class name.
	 */
	public static final String CONFORM_CLASS_NAME_KEY = "conform-class-name";
	
	//---- class data
	
	private static final Logger LOGGER = CoreUtilities.getLogger(
		SubstituteBuilderSQLTableProvider.class
		);
	
	//---- instance data
	
	//---- attributes
	
	/** If true, an attempt is made to conform the table name to a legal
	 *  class name.
	 */
	private boolean conformClassName = false;
	
	//---- constructor
	
	/**
	 * Creates a new instance of this class.
	 */
	public SubstituteBuilderSQLTableProvider()
	{
		// The meaning of these flags lies in the superclass constructor.
		super(true, false);
	}
	
	//---- accessors
	
	protected boolean isConformingClassName()
	{
		return this.conformClassName;
	}
	
	/**
	 * The setting may change only before initialization, since assertNotInitialized throws
	 * IllegalStateException otherwise.
	 */
	protected void setConformingClassName(boolean conformClassName)
		throws IllegalStateException
	{
		//---- throw exception if this object is initialized
		assertNotInitialized();
		
		//---- store attribute
		this.conformClassName = conformClassName;
	}
	
	//---- initialization
	
	/**
	 * Overrides inherited implementation to provide initialization.
	 *
	 * <br/><br/>
	 * The following parameter formats are supported:
	 * <ul>
	 * <li> null - if null is specified, default initialization is performed </li>
	 * <li> any other string - the string is parsed into a configuration
	 *      whose properties are used to initialize this object </li>
	 * </ul>
	 */
	protected void doInitialize(
		final String initParameter
		)
		
		throws ProviderInitializationException
	{
		//---- defer to other node's initialize method given that the
		//     correct format for supplied parameter has been
		//     ascertained
		
		if (initParameter == null)
		{
			//---- case: no parameters specified
			
			doInitialize((Properties)null);
		}
		
		else
		{
			//---- case: parameters specified in some supported form
			
			try
			{
				//---- assume a Properties object can be supplied which
				//     will be used for initialization
				
				Properties properties = AbstractServiceProvider
					.parseConfiguration(initParameter, true);
				
				//---- initialize this object using the specified
				//     properties
				
				doInitialize(properties);
			}
			
			catch (Exception exception)
			{
				//---- bail out because an exception was generated
				throw new ProviderInitializationException(new StringBuffer()
					.append("Failed to initialize.  initParameter=[ ")
					.append(initParameter).append(" ]")
					.toString(), exception);
			}
		}
		
		// A null parameter gives default settings; any other string must parse as a configuration,
		// and a parse failure is wrapped with the original parameter text.
		return;
	}
	
	
	/**
	 * Initializes this provider from the specified configuration.
	 */
	public void initialize(Properties configuration)
		throws IllegalStateException, ProviderInitializationException
	{
		//---- initialize once, guarded by the monitor
		
		synchronized (monitor)
		{
			// Checking, initializing and marking under one monitor means concurrent callers cannot
			// initialize twice; a second call throws IllegalStateException.
			assertNotInitialized();
			doInitialize(configuration);
			markInitialized();
		}
	}
	
	
	/**
	 * Implementation of SQLTableProvider initialization.
	 *
	 * <br/><br/>
	 * A null configuration results in default settings. Otherwise the name
	 * support and the conform-class-name setting are read from the
	 * configuration.
	 */
	protected void doInitialize(final Properties configuration)
		throws ProviderInitializationException
	{
		//---- first perform default initialization
		
		if (configuration == null)
		{
			// Name support is still initialized, even with a null configuration.
			initializeNameSupport(configuration);
			setConformingClassName(false);
			
			LOGGER.fine("Initialized with default setting.");
			
			return;
		}
		
		//---- reaching this position means the specified configuration
		//     is not null
		
		try
		{
			//---- defer to the super class for the most important properties
			
			initializeNameSupport(configuration);
			
			//---- retrieve the parameter for conforming a name to a class name
			
			String strConformClassName = configuration.getProperty(
				CONFORM_CLASS_NAME_KEY
				);
			
			//---- set default for whether to conform a name to a class name
			
			boolean conformClassName = false;
			
			// Boolean.valueOf is true only for "true" in any case, so any other text leaves
			// conforming off.
			if (strConformClassName != null)
			{
				//---- extract whether to conform from a string to a
				//     boolean value
				
				conformClassName = Boolean.valueOf(strConformClassName);
			}
			
			//---- set attribute controlling conforming the table name to a
			//     Java class name
			
			setConformingClassName(conformClassName);
		}
		
		catch (ProviderInitializationException exception)
		{
			//---- rethrow initialization failures unchanged
			
			throw exception;
		}
		
		catch (Exception exception)
		{
			//---- bail out
			
			throw new ProviderInitializationException(
				"Failed to initialize.", exception
				);
		}
		
		// Initialization errors are rethrown unchanged, and any other exception is wrapped, so
		// callers see a single checked exception type.
		return;
	}
	
	
	/**
	 * Retrieves an SQLTable object for the specified table name by using
	 * name substitution to locate a table builder implementation.
	 *
	 * <br/><br/>
	 * Name substitution attempts to first obtain the default substitute
	 * name for the table name. The default substitute name for a table
	 * name has been used as the name of the table builder class that was
	 * generated for that table. When found, an attempt is made to locate
	 * its table builder class.
	 */
	protected SQLTable doGetTable(
		ProcessedName tableProcessedName
		)
		
		throws ProviderImplementationException
	{
		//---- first obtain the default substitute
		
		String className = getDefaultSubstitute(tableProcessedName);
		
		// When enabled, the substitute name is adjusted by SQLUtilities.conformTableToClass before
		// it is used as a class name.
		if (isConformingClassName())
		{
			//---- conform the class name to a legal Java class name
			
			className = SQLUtilities.conformTableToClass(className);
		}
		
		// A missing builder class returns null, meaning this provider has no table; only
		// ClassNotFoundException is handled that way.
		Class tableBuilderClass = null;
		ClassLoader classLoader = Thread.currentThread()
			.getContextClassLoader();
		
		try
		{
			// The context class loader is preferred, so builders visible only to the current
			// thread's loader can be found; the defining loader is the fallback.
			if (classLoader != null)
			{
				//---- attempt to obtain the class using the current
				//     thread's class loader
				
				tableBuilderClass = Class.forName(
					className, true, classLoader
					);
			}
			
			else
			{
				//---- attempt to obtain the class using the calling
				//     class's default class loader which is
				//     responsible for this class
				
				tableBuilderClass = Class.forName(className);
			}
		}
		
		catch (ClassNotFoundException exception)
		{
			//---- no class by which we could instantiate a table builder;
			//     return null as we cannot provide an SQLTable object
			
			return null;
		}
		
		//---- possible class found, initialize a class instance
		
		SQLTableBuilder tableBuilder = null;
		
		// A failure to instantiate or cast the class, for example when it has no accessible
		// no-argument constructor or is not an SQLTableBuilder, is wrapped as
		// ProviderImplementationException.
		try
		{
			//---- instantiate an instance
			
			tableBuilder = (SQLTableBuilder)tableBuilderClass.newInstance();
		}
		
		catch (Exception exception)
		{
			//---- bail out when instantiation fails
			
			throw new ProviderImplementationException(exception);
		}
		
		//---- obtain table by invoking the table builder implementation
		
		return tableBuilder.createTable();
	}
	
}

/*
 * Finds an SQLWriter by name by asking each registered SQLWriterProvider in list order and
 * returning the first non-null answer. The provider list is loaded by a ServiceProviderList built
 * from the service name, property base and properties file constants. When that load reports that
 * defaults are needed, the single reflection-based provider built in
 * getDefaultProviderConfiguration is installed. The reset, prepend and append methods change this
 * shared list, passing the caller's AccessControlContext when a SecurityManager is present.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.sql.writer.spi.SQLWriterProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLWriterFactory implements CoreConstants
	{
	public static final String SQL_WRITER_PROVIDER_PROPERTY_BASE = "com.norvono.sql.writer.provider";
	public static final String SQL_WRITER_PROPERTIES_FILE = "sql-writer.properties";
	public static final String SERVICE_NAME = "com.norvono.sql.writer";

	private static final Logger LOGGER = CoreUtilities.getLogger(SQLWriterFactory.class);
	private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList(SERVICE_NAME, SQLWriterProvider.class, SQL_WRITER_PROVIDER_PROPERTY_BASE, SQL_WRITER_PROPERTIES_FILE);

	static
		{
		// Starts true so that if resetServiceProviders throws before returning, the finally block
		// still installs the default providers.
		boolean useDefaults = true;
		try
			{
			useDefaults = PROVIDER_LIST.resetServiceProviders(null);
			}
		finally
			{
			if (useDefaults)
				{
				SQLWriterProvider[] list = getDefaultProviderConfiguration();
				PROVIDER_LIST.resetServiceProviders(null, list);
				}
			}
		}

	private SQLWriterFactory()
		{
		}

	/**
	 * Returns null when no provider recognizes the name. The loop stops at the first provider that
	 * returns a writer, so earlier providers take precedence for the same name. The list is read
	 * with a null context, unlike in getSQLWriterProviders.
	 */
	public static SQLWriter getSQLWriter(String name) throws NullPointerException
		{
		if (name == null)
			throw new NullPointerException("The specified SQL writer name cannot be null.");
		LOGGER.finer("SQLWriter requested for: " + name);
		SQLWriter sqlWriter = null;
		List providerList = PROVIDER_LIST.getServiceProviders(null);
		LOGGER.finer("Got provider list: " + providerList.size() + " providers");
		Iterator iterator = providerList.iterator();
		while (iterator.hasNext() && sqlWriter == null)
			{
			SQLWriterProvider provider = (SQLWriterProvider) iterator.next();
			LOGGER.finer("Provider: " + provider);
			sqlWriter = provider.getSQLWriter(name);
			LOGGER.finer("SQLWriter created by provider: " + (sqlWriter != null));
			}
		LOGGER.fine("SQLWriter found: " + (sqlWriter != null));
		LOGGER.fine("SQLWriter: " + sqlWriter);
		return (sqlWriter);
		}

	public static List getSQLWriterProviders()
		{
		AccessControlContext context = getAccessControlContext();
		return (PROVIDER_LIST.getServiceProviders(context));
		}

	public static void resetSQLWriterProviders() throws ProviderConfigurationException, SecurityException
		{
		AccessControlContext context = getAccessControlContext();
		// The reset reports whether defaults are needed; only then is the list reset again with
		// the single default provider.
		boolean useDefaults = PROVIDER_LIST.resetServiceProviders(context);
		if (useDefaults)
			{
			SQLWriterProvider[] list = getDefaultProviderConfiguration();
			PROVIDER_LIST.resetServiceProviders(context, list);
			}
		}

	public static void resetSQLWriterProviders(SQLWriterProvider[] list) throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
		{
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.resetServiceProviders(context, list);
		}

	public static void prependSQLWriterProviders(SQLWriterProvider[] list) throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
		{
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.prependServiceProviders(context, list);
		}

	public static void appendSQLWriterProviders(SQLWriterProvider[] list) throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
		{
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.appendServiceProviders(context, list);
		}

	/**
	 * Returns null when no SecurityManager is installed, and the current AccessControlContext
	 * otherwise.
	 */
	private static AccessControlContext getAccessControlContext()
		{
		AccessControlContext context;
		SecurityManager manager = System.getSecurityManager();
		if (manager == null)
			{
			context = null;
			}
		else
			{
			context = AccessController.getContext();
			}
		return (context);
		}

	/**
	 * Configures one FieldReflectSQLWriterProvider over the SQLWriters class in regex mode.
	 * Support pattern 1 splits a dotted name at its last dot because its first group is greedy:
	 * for com.x.Foo.BAR, group 1 is com.x.Foo (class substitute $1) and group 2 is BAR (field
	 * substitute $2). Pattern 2 matches only a name with no dot; its field substitute $1 is the
	 * whole name, and it has no class substitute entry.
	 */
	private static SQLWriterProvider[] getDefaultProviderConfiguration()
		{
		SQLWriterProvider[] list = new SQLWriterProvider[1];
		Properties properties = new Properties();
		FieldReflectSQLWriterProvider provider = new FieldReflectSQLWriterProvider();
		String sourceClassKeyBase = provider.getSourceClassKeyBase();
		String supportKeyBase = provider.getSupportKeyBase();
		String classSubstituteKeyBase = provider.getClassSubstituteKeyBase();
		String fieldSubstituteKeyBase = provider.getFieldSubstituteKeyBase();
		String patternModeKey = provider.getPatternModeKey();

		properties.put(sourceClassKeyBase + ".1", SQLWriters.class.getName());
		properties.put(patternModeKey, "regex");
		properties.put(supportKeyBase + ".1", "(.*)\\.([^\\.]*)");
		properties.put(supportKeyBase + ".2", "([^\\.]*)");
		properties.put(classSubstituteKeyBase + ".1", "$1");
		properties.put(fieldSubstituteKeyBase + ".1", "$2");
		properties.put(fieldSubstituteKeyBase + ".2", "$1");

		provider.initialize(properties);
		list[0] = provider;
		return (list);
		}

	/**
	 * Prints each argument with the writer found for it, which is null when no provider matches.
	 * Any exception stops processing of the remaining names and is printed.
	 */
	public static void main(String[] args)
		{
		try
			{
			for (int i = 0; i < args.length; i++)
				{
				String className = args[i];
				SQLWriter sqlWriter = getSQLWriter(className);
				System.out.println(className + ": " + sqlWriter);
				}
			}
		catch(Exception ex)
			{
			ex.printStackTrace();
			}
		}
	}

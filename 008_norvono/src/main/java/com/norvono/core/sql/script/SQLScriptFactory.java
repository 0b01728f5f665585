/*
 * Finds SQL scripts by name, and optionally by context, by asking each registered
 * SQLScriptProvider in list order until one returns a script. The providers are held in one static
 * ServiceProviderList, built from a service name, the provider interface, a property base and a
 * properties file, and loaded when the class initialises. The public methods list, reload,
 * replace, prepend or append providers. Each passes the caller's access control context to the
 * list when a security manager is present.
 */
package com.norvono.core.sql.script;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.sql.script.spi.SQLScriptProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class SQLScriptFactory implements CoreConstants {

	public static final String SQL_SCRIPT_PROVIDER_PROPERTY_BASE = "com.norvono.sql.script.provider";
	public static final String SQL_SCRIPT_PROPERTIES_FILE = "sqlscript.properties";
	public static final String SERVICE_NAME = "com.norvono.sql.script.factory";

	private static final Logger LOGGER = CoreUtilities.getLogger(SQLScriptFactory.class);

	private static final ServiceProviderList PROVIDER_LIST;
	
	static {
		
		PROVIDER_LIST = new ServiceProviderList(
				SERVICE_NAME, SQLScriptProvider.class,
				SQL_SCRIPT_PROVIDER_PROPERTY_BASE, SQL_SCRIPT_PROPERTIES_FILE);
		
		// doReset starts true, so an exception from the first reset still leads to the empty-array
		// reset in finally; a true return leads there too.
		boolean doReset = true;
		try {
			doReset = PROVIDER_LIST.resetServiceProviders(null);
		}
		finally {
			if (doReset) {
				
				SQLScriptProvider[] empty = new SQLScriptProvider[0];
				PROVIDER_LIST.resetServiceProviders(null, empty);
			}
		}
		
	}

	
	private SQLScriptFactory() {
		super();
	}

	
	public static SQLScript getScript(String name) {
		LOGGER.finer("Script requested for: "+name);
		if (name == null) {
			throw new NullPointerException("The specified script name cannot be null.");
		}
		else {
			return doGetScript(name, null);
		}
	}
	
	/**
	 * Both arguments must be non-null; only the one-argument overload passes a null context on.
	 */
	public static SQLScript getScript(String name, String context) {
		if (name == null || context == null) {
			throw new NullPointerException("The specified script name cannot be null.");
		}
		else {
			return doGetScript(name, context);
		}
	}

	private static SQLScript doGetScript(String name, String context) {
		LOGGER.finer("Script requested for: "+name+" / "+context);
		SQLScript script = null;

		// Lookup passes a null access control context, unlike the public provider methods.
		List list = PROVIDER_LIST.getServiceProviders(null);
		LOGGER.finer("Got provider list: "+list.size()+" providers");

		Iterator itr = list.iterator();
		// Stops at the first provider returning a non-null script; with no match, or no providers,
		// null is returned.
		while (itr.hasNext() && (script == null)) {
			SQLScriptProvider provider = (SQLScriptProvider)itr.next();
			LOGGER.finer("Provider: "+provider);
			script = provider.getScript(name, context);
			LOGGER.finer("Script found for provider: "+(script != null));
		}

		LOGGER.fine("Script found: "+(script != null));
		return script;
	}

	
	public static List getSQLScriptProviders() {
		AccessControlContext context = getAccessControlContext();
		return PROVIDER_LIST.getServiceProviders(context);
	}

	public static void resetSQLScriptProviders()
		throws ProviderConfigurationException, SecurityException {
		AccessControlContext context = getAccessControlContext();
		// A true result leads to a second reset with an empty array, as in the static initialiser.
		if (PROVIDER_LIST.resetServiceProviders(context)) {
			
			SQLScriptProvider[] empty = new SQLScriptProvider[0];
			PROVIDER_LIST.resetServiceProviders(context, empty);
		}
	}

	public static void resetSQLScriptProviders(SQLScriptProvider[] providers)
		throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.resetServiceProviders(context, providers);
	}

	public static void prependSQLScriptProviders(SQLScriptProvider[] providers)
		throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.prependServiceProviders(context, providers);
	}

	public static void appendSQLScriptProviders(SQLScriptProvider[] providers)
		throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
		AccessControlContext context = getAccessControlContext();
		PROVIDER_LIST.appendServiceProviders(context, providers);
	}
	
	private static AccessControlContext getAccessControlContext() {
		// With no security manager, no context is captured and null goes to the provider list.
		return (System.getSecurityManager() == null) ? null : AccessController.getContext();
	}

}

package com.norvono.core.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.io.IOUtilities;
import com.norvono.core.util.PropertiesUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceProviderList
		implements
			Serializable,
			ServiceProviderPermission.Constants {
	/** The log stream for this class. */
	private static final Logger LOGGER = CoreUtilities
			.getLogger(ServiceProviderList.class);

	/**
	 * The "base" name (sometimes thought of as a "prefix") associated with this
	 * provider list. The configuration (via system properties) associated with
	 * this list is defined startingwith this base name and an appended integer
	 * value separated by a period. The first provider is associated with the
	 * integer value of 1, the second provider is associated with 2, and so on.
	 */
	private final String propertyBase;

	/**
	 * Name of the props file the that should be used if propertyBase not found
	 */
	private final String propertyFile;

	/**
	 * An immutable list of providers that are available (i.e., "effective") for
	 * all threads; or <i>null</i> if the list has not yet been initialized.
	 */
	private List globalProviders = null;

	/**
	 * The monitor used to synchronize access to the {@link #globalProviders}
	 * field.
	 */
	private final transient Object monitor = new Object();

	/**
	 * Provides access to the current list of effective providers.
	 */
	private final transient ThreadLocal threadProviders = new ThreadLocal() {
		protected Object initialValue() {
			synchronized (monitor) {
				return globalProviders;
			}
		}
	};

	private final String serviceName;
	 private final Class providerInterface;

	public ServiceProviderList(final String serviceName,
			final Class providerInterface, final String propertyBase)
			throws NullPointerException {
		this(serviceName, providerInterface, propertyBase, null);
	}

	public ServiceProviderList(final String serviceName,
			final Class providerInterface, final String propertyBase,
			final String propertyFile) throws NullPointerException {
		if (propertyBase == null || providerInterface == null ||
				serviceName == null) {
			throw new NullPointerException(
					"The service name, provider interface "
							+ "class, and the base system property cannot be " +
							"null.  serviceName=[ " + serviceName +
							" ], providerInterface=[ " + providerInterface +
							" ], propertyBase=[ " + propertyBase + " ]");
		}
		else if (!ServiceProvider.class
								.isAssignableFrom(providerInterface) ||
				!providerInterface.isInterface()) {
			throw new IllegalArgumentException(
					"The specified provider interface class must be an interface "
							+
							"that extends from ServiceProvider.  " +
							"providerInterface=[ " + providerInterface + " ]");
		}

		this.serviceName = serviceName;
		this.propertyBase = propertyBase;
		this.propertyFile = propertyFile;
		this.providerInterface = providerInterface;
		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Contructed " + getClass().getName() +
					".  serviceName=[ " + serviceName + " ], " +
					"propertyBase=[ " + propertyBase + " ], " +
					"propertyFile=[ " + propertyFile + " ], " +
					"providerInterface=[ " + providerInterface + " ]");
		}
	}

	/**
	 * Returns the service-name to which this list is associated to.
	 */
	public String getServiceName () { return serviceName; }

	public String getSystemPropertyBase() {
		return propertyBase;
	}

	public String getPropertiesFileName() {
		return propertyFile;
	}

	public Class getProviderInterface() {
		return providerInterface;
	}

	protected List processProviderConfiguration(
	   final AccessControlContext accessContext)
		throws ProviderConfigurationException {
		LOGGER.fine("Processing provider configuration...");

		List result = null;

		final List tempList = new LinkedList();
		final String propertyBase = getSystemPropertyBase();
		try {
			// Reads base.1, base.2, ... in order and stops at the first missing number: the loop
			// only continues while every earlier index produced a value, so base.1 and base.3
			// without base.2 yields just one entry.
			for (int i = 0; tempList.size() == i; ++i) {
				final String propName = propertyBase + '.' + (i + 1);
				String propValue;
				if (accessContext != null) {
					propValue = (String)
							AccessController.doPrivileged(new PrivilegedAction()
							{
								public Object run() {
									return System.getProperty(propName);
								}
							}, accessContext);
				}
				else {
					propValue = System.getProperty(propName);
				}
				if (propValue != null) { tempList.add(propValue); }
			}

			// ---- Check for property-file overrides... ----------------------

			final String propertiesFileName = getPropertiesFileName();

			// The properties file is consulted only when no system property matched at all; a
			// single system-property entry means the file is never read.
			if (tempList.size() == 0 && propertiesFileName != null) {
				Object obj = null;
				InputStream inStream = null;
				Properties props = null;

				String srdHome;
				if (accessContext != null) {
					srdHome = (String)
							AccessController.doPrivileged(new PrivilegedAction()
							{
								public Object run() {
									return CoreUtilities.getSRDHome();
								}
							}, accessContext);
				}
				else { srdHome = CoreUtilities.getSRDHome(); }
				LOGGER.fine("SRD-Home Location: " + srdHome);

				final String propPath = 
					srdHome + File.separator + propertiesFileName;
				LOGGER.fine("Config Properties Path: " + propPath);

 
				try {
					// An I/O failure inside the privileged action arrives
					// wrapped; unwrap it so a missing file is handled below.
					try {
						if (accessContext != null) {
							 inStream = (InputStream)
									AccessController.doPrivileged(
									new PrivilegedExceptionAction()
									{
										public Object run()
											throws IOException
										{
											return new FileInputStream(
													propPath);
										}
									}, accessContext);
						}
						else { inStream = new FileInputStream(propPath); }
					}
					catch (final PrivilegedActionException pae) {
						final Throwable cause = pae.getCause();
						if (cause instanceof IOException) {
							throw (IOException) cause;
						}
						throw pae;
					}

					inStream = new BufferedInputStream(inStream);
					props = new Properties();
					props.load(inStream);
					if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.finest("CONFIGURATION:\n" +  PropertiesUtilities.propertiesToString(props));
					}
					// Same contiguous-numbering rule as the system-property loop: reading stops at
					// the first gap in the file's numbering.
					for (int i = 0; tempList.size() == i; ++i) {
						final String propertyValue = props.getProperty(
								propertyBase + '.' + (i + 1));
						if (propertyValue != null) {
							tempList.add(propertyValue);
							LOGGER.fine("Added provider: " + propertyValue);
						}
					}
				}
				catch (final FileNotFoundException fnf) { /* ignored */ }
				finally { IOUtilities.close(inStream); }
			}

			// ---- Instantiate the providers declared via system properties ---

			final List providerList = new ArrayList(tempList.size());
			// Counter used only to name the failing property (base.n) in the error message; it
			// runs in step with the iterator.
			int i = 0;
			final Class providerFace = getProviderInterface();
			for (final Iterator iter = tempList.iterator(); iter.hasNext(); ) {
				final String propertyValue = (String) iter.next();
				final ProviderProperty provProps =
						ProviderProperty.parse(propertyValue);
				final String className = provProps.getProviderClassName();
				final String initParam = provProps.getProviderInitParam();

				final Class theClass = Class.forName(className);
				// Rejects classes that do not implement the configured interface before any
				// instance is created, so no provider is constructed or initialized for a bad
				// entry.
				if (!providerFace.isAssignableFrom(theClass)) {
					throw new IllegalArgumentException(
							"The specified class name for the '"+ propertyBase +
									'.' + (i + 1) + "' property specifies a " +
									"class that does not implement " +
									providerFace.getName() +
									".  propertyValue=[ " + propertyValue +
									" ]");
				}

				final ServiceProvider provider =
						(ServiceProvider) theClass.newInstance();
				// Each provider is initialized here with its parsed parameter, so every entry in
				// the returned list is already initialized, unlike the array-based methods, which
				// require callers to pass initialized providers.
				provider.initialize(initParam);
				providerList.add(provider);
				++i;
			}
			// An empty configuration yields null rather than an empty list; callers use null to
			// mean that no providers were found.
			if (providerList.size() > 0) {
				result = Collections.unmodifiableList(providerList);
			}
		}
		catch (final Error e) {
			ExceptionUtilities.printStackTrace(e);
			throw e;
		}
		catch (final ProviderConfigurationException pce) {
			throw pce;
		}
		catch (final Exception e) {
			ExceptionUtilities.printStackTrace(e);
			// Capacity guess of 1024 plus 300 per entry; for 3 entries this gives 1924 chars. Too
			// small only costs a resize.
			final StringBuffer buf = new StringBuffer(1024 + (tempList.size() * 300));
			buf.append("Failed to create service provider list.  ");
			int i = 1;
			// Separator before each entry: empty for the first, " ], " afterwards, so two entries
			// give "base.1=[ a ], base.2=[ b ]".
			String tempStr = "";
			for (final Iterator iter = tempList.iterator(); iter.hasNext(); ) {
				buf.append(tempStr).append(propertyBase).append('.').append(i).append("=[ ").append(iter.next());
				tempStr = " ], ";
				++i;
			}
			buf.append(" ]");
			throw new ProviderConfigurationException(buf.toString(), e);
		}
		return result;
	}

	// Effects .............................................

	/**
	 * Resets the list of service providers to be defined by a system property
	 * having the following format:<blockquote><code><b><i>base</i></b>.<b><i>n</i></b>=<b><i>className</i></b>:<b><i>initParam</i></b></code>,</blockquote>
	 * where the name ({@link #propertyBase}) is the value returned by {@link
	 * #getSystemPropertyBase}, theProvider interface class represents the
	 * specified interface's class object, the suffix <code><b><i>n</i></b></code> (an
	 * integer greater than zero) associates that set of properties as the <b><i>n</i></b><sup>th</sup>
	 * provider, the suffix <code><b><i>className</i></b></code> identifies the class
	 * representing the provider implementation, and the suffix <code><b><i>initParam</i></b></code>
	 * (a string-encoded parameter) specifies an initialization parameter that
	 * is passed to the provider.
	 * <p> The properties are read starting with the integer number "1".  This
	 * number indicates a particular provider; the properties for a 2nd provider
	 * must be separated form the 1st, and so on.  Reading stops at the first
	 * missing number.
	 *
	 * @throws IllegalStateException Thrown if the provider properties
	 *         could not turned into provider objects.
	 *
	 * @return <code>true</code> if no provider properties could be found.
	 *
	 * @throws SecurityException if the specified context does not have
	 *         permission to perform this operation.
	 */
	public boolean resetServiceProviders(
			final AccessControlContext accessContext)
			throws ProviderConfigurationException, SecurityException {
		// Check security...
		if (accessContext != null && System.getSecurityManager() != null) {
			accessContext.checkPermission(
					new ServiceProviderPermission(getServiceName(), RESET_PROVIDERS));
		}

		List providers = null;
		try {
			providers = processProviderConfiguration(accessContext);
			// With no configuration the current providers are kept untouched, and true tells the
			// caller nothing was found.
			if (providers == null) { return true; }
		}
		catch (final Exception e) {
			ExceptionUtilities.printStackTrace(e);
			// Any configuration failure, including ProviderConfigurationException, is reported to
			// callers as an IllegalStateException carrying only the message.
			throw new IllegalStateException(e.getMessage());
		}

		// Set the new array of providers...
		synchronized (monitor) {
			// Old providers are destroyed under the monitor before the swap; threads whose cached
			// list still holds them can observe destroyed providers until their next
			// getServiceProviders call.
			if (globalProviders != null) {
				// Destroy old providers if applicable...
				for (final Iterator iter = globalProviders.iterator();
						iter.hasNext(); ) {
					((ServiceProvider) iter.next()).destroy();
				}
			}
			globalProviders = Collections.unmodifiableList(providers);
		}
		return false;
	}

	/**
	 * This method replaces the list of effective providers with the specified
	 * ones, destroying the previous providers.  Providers are installed
	 * according to their ordering in the specified array.  All specified
	 * providers must be initialized using their {@link ServiceProvider#initialize(String)
	 * initialize} method.
	 *
	 * @throws NullPointerException If the array or any element within it is
	 *         <i>null</i>.
	 * @throws ClassCastException If any element within the specified array does
	 *         not implement the provider-API ascribed to this {@link
	 *         ServiceProviderList list}.
	 * @throws IllegalStateException If any ServiceProvider within the specified
	 *         array is not initialized.
	 * @throws SecurityException if the specified context does not have
	 *         permission to perform this operation.
	 */
	public void resetServiceProviders(
			final AccessControlContext accessContext, final ServiceProvider[] providers)
			throws NullPointerException, ClassCastException,
			IllegalStateException, SecurityException {
		if (accessContext != null && System.getSecurityManager() != null) {
			accessContext.checkPermission(
					new ServiceProviderPermission(getServiceName(), RESET_PROVIDERS));
		}

		if (providers == null) {
			throw new NullPointerException("The specified ServiceProvider " +
					"array cannot be null.");
		}

		// Create and verify the contents of the list...
		final Class providerFace = getProviderInterface();
		// Every element is validated before the monitor is taken, so a bad element throws without
		// destroying or replacing the current providers.
		final List tempList = new ArrayList(providers.length);
		for (int i = 0; i < providers.length; ++i) {
			final ServiceProvider provider = providers[i];
			if (provider == null) {
				throw new NullPointerException("One of the elements in the " +
						"specified array is null.  arrayIndex=[ " + i + " ]");
			}
			else if (!providerFace.isInstance(provider)) {
				throw new ClassCastException("At least one element in the " +
						"specified array does not implement " +
						providerFace.getName() + ".  providerClass=[ " +
						provider.getClass().getName() + " ], index=[ " + i +
						" ]");
			}
			else if (!provider.isInitialized()) {
				throw new IllegalStateException("At least one of the specified " +
						"providers is not initialied. arrayIndex=[ " + i +
						" ], providerClass=[ " +
						provider.getClass().getName() + " ]");
			}
			tempList.add(provider);
		}

		// Set the new array of providers...
		synchronized (monitor) {
			if (globalProviders != null) {
				// Destroy old providers if applicable...
				for (final Iterator iter =
							globalProviders.iterator();
						iter.hasNext(); ) {
					((ServiceProvider) iter.next()).destroy();
				}
			}
			globalProviders = Collections.unmodifiableList(tempList);
		}
	}

	/**
	 * This method prepends the one or more provider implementations to the list
	 * of effective providers.  Providers are
	 * prepended according to their ordering in the specified array.  All
	 * specified providers must be initialized using their {@link
	 * ServiceProvider#initialize(String) initialize} method.
	 *
	 * @throws NullPointerException If the array or any element within it is
	 *         <i>null</i>.
	 * @throws IllegalArgumentException If the specified array has a length of
	 *         zero.
	 * @throws ClassCastException If any element within the specified array does
	 *         not implement the provider-API ascribed to this {@link
	 *         ServiceProviderList list}.
	 * @throws IllegalStateException If any ServiceProvider within the specified
	 *         array is not initialized.
	 * @throws SecurityException if the specified context does not have
	 *         permission to perform this operation.
	 */
	public void prependServiceProviders(
			final AccessControlContext accessContext,
			final ServiceProvider[] providers)
			throws NullPointerException, IllegalArgumentException,
			ClassCastException, IllegalStateException, SecurityException {
		if (accessContext != null && System.getSecurityManager() != null) {
			accessContext.checkPermission(
					new ServiceProviderPermission(getServiceName(), PREPEND_PROVIDERS));
		}

		if (providers == null) {
			throw new NullPointerException("The specified ServiceProvider " +
					"array cannot be null.");
		}
		else if (providers.length == 0) {
			throw new IllegalArgumentException("The specified array cannot " +
					"have a length of zero.");
		}

		// Create and verify the contents of the list (including prepended)...
		final List currentProviders = getServiceProviders(null);
		final List tempList = new ArrayList(providers.length +
				(currentProviders == null ? 0 : currentProviders.size()));
		final Class providerFace = getProviderInterface();
		for (int i = 0; i < providers.length; ++i) {
			final ServiceProvider provider = providers[i];
			if (provider == null) {
				throw new NullPointerException("One of the elements in the " +
						"specified array is null.  arrayIndex=[ " + i + " ]");
			}
			else if (!providerFace.isInstance(provider)) {
				throw new ClassCastException("At least one element in the " +
						"specified array does not implement " +
						providerFace.getName() + ".  providerClass=[ " +
						provider.getClass().getName() + " ], index=[ " + i +
						" ]");
			}
			else if (!provider.isInitialized()) {
				throw new IllegalStateException("At least one of the specified " +
						"providers is not initialied. arrayIndex=[ " + i +
						" ], providerClass=[ " +
						provider.getClass().getName() + " ]");
			}
			tempList.add(provider);
		}

		// Set the new array of providers...
		// getServiceProviders was called above so that
		// the thread-local variable is loaded...
		synchronized (monitor) {
			// New providers come first, followed by the existing ones; existing providers are not
			// destroyed. The list is re-read under the monitor because it may have changed since
			// currentProviders was taken.
			if (globalProviders != null) { tempList.addAll(globalProviders); }
			globalProviders = Collections.unmodifiableList(tempList);
		}
	}

	/**
	 * This method appends one or more provider implementations to the list
	 * of effective providers.  Providers are
	 * appended according to their ordering in the specified array.  All
	 * specified providers must be initialized using their {@link
	 * ServiceProvider#initialize(String) initialize} method.
	 *
	 * @throws NullPointerException If the array or any element within it is
	 *         <i>null</i>.
	 * @throws IllegalArgumentException If the specified array has a length of
	 *         zero.
	 * @throws ClassCastException If any element within the specified array does
	 *         not implement the provider-API ascribed to this {@link
	 *         ServiceProviderList list}.
	 * @throws IllegalStateException If any ServiceProvider within the specified
	 *         array is not initialized.
	 * @throws SecurityException if the specified context does not have
	 *         permission to perform this operation.
	 */
	public void appendServiceProviders(
			final AccessControlContext accessContext,
			final ServiceProvider[] providers)
			throws NullPointerException, IllegalArgumentException,
			ClassCastException, IllegalStateException, SecurityException {
		if (accessContext != null && System.getSecurityManager() != null) {
			accessContext.checkPermission(
					new ServiceProviderPermission(getServiceName(), APPEND_PROVIDERS));
		}

		if (providers == null) {
			throw new NullPointerException("The specified ServiceProvider " +
					"array cannot be null.");
		}
		else if (providers.length == 0) {
			throw new IllegalArgumentException("The specified array cannot " +
					"have a length of zero.");
		}

		// Create and verify the contents of the list (including appended)...
		final List currentProviders = getServiceProviders(null);
		final List tempList = new ArrayList(providers.length +
				(currentProviders == null ? 0 : currentProviders.size()));
		final Class providerFace = getProviderInterface();
		for (int i = 0; i < providers.length; ++i) {
			final ServiceProvider provider = providers[i];
			if (provider == null) {
				throw new NullPointerException("One of the elements in the " +
						"specified array is null.  arrayIndex=[ " + i + " ]");
			}
			else if (!providerFace.isInstance(provider)) {
				throw new ClassCastException("At least one element in the " +
						"specified array does not implement " +
						providerFace.getName() + ".  providerClass=[ " +
						provider.getClass().getName() + " ], index=[ " + i +
						" ]");
			}
			else if (!provider.isInitialized()) {
				throw new IllegalStateException("At least one of the specified " +
						"providers is not initialied. arrayIndex=[ " + i +
						" ], providerClass=[ " +
						provider.getClass().getName() + " ]");
			}
			tempList.add(provider);
		}

		// Set the new array of providers...
		// getServiceProviders was called above so that
		// the thread-local variable is loaded...
		synchronized (monitor) {
			// Existing providers are inserted at index 0, so the new ones end up after them, in
			// array order.
			if (globalProviders != null) { tempList.addAll(0, globalProviders); }
			globalProviders = Collections.unmodifiableList(tempList);
		}
	}

	/**
	 * Returns an immutable list identifying the current provider implementations,
	 * or <i>null</i> if none have been set.
	 *
	 * @see #resetServiceProviders(AccessControlContext)
	 * @see #resetServiceProviders(AccessControlContext, ServiceProvider[])
	 * @see #prependServiceProviders(AccessControlContext, ServiceProvider[])
	 * @see #appendServiceProviders(AccessControlContext, ServiceProvider[])
	 *
	 * @throws SecurityException if the specified context does not have
	 *         permission to perform this operation.
	 */
	public List getServiceProviders(
		final AccessControlContext accessContext)
	  {
		// Check security...
		if (accessContext != null && System.getSecurityManager() != null) {
			accessContext.checkPermission(
					new ServiceProviderPermission(getServiceName(), GET_PROVIDERS));
		}
		// Each thread caches the list it last saw; identity comparison with globalProviders
		// detects any replacement, because every change installs a new unmodifiable list.
		List result = (List) threadProviders.get();
		// This read of globalProviders is outside the monitor, so a change made by another thread
		// may be seen late; the reload itself happens under the monitor.
		if (result != globalProviders) {
			synchronized (monitor) {
				threadProviders.set(globalProviders);
				result = globalProviders;
			}
		}
		return result;
	}
}

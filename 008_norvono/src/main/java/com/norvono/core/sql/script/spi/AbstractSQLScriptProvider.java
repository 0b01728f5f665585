package com.norvono.core.sql.script.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.script.SQLScript;

import java.util.logging.Logger;

/**
 *  An abstract SQL script provider to help speed development
 *  for production <code>SQLScriptProvider</code> implementations.
 *
 */
public abstract class AbstractSQLScriptProvider
	extends AbstractNamedServiceProvider
	implements ServiceProvider, SQLScriptProvider
{
	private static final Logger LOGGER =
		CoreUtilities.getLogger(AbstractSQLScriptProvider.class);

	/***************************************************************************
	 *  Constructs an uninitialized <code>AbstractSQLScriptProvider</code>
	 *  which must be explicitly initialized before use.
	 */
	protected AbstractSQLScriptProvider()
	{
		// Delegates with false, so an instance built this way fails assertInitialized in getScript
		// until it is explicitly initialized.
		this(false);
	}

	/***************************************************************************
	 *  Constructs an <code>AbstractSQLScriptProvider</code> and optionally
	 *  initializes it according to the specified flag.
	 *
	 *  @param initialized
	 *     Flag indicating whether this instance should be initialized.
	 */
	protected AbstractSQLScriptProvider(boolean initialized)
	{
		super(initialized);

		LOGGER.finer(
			"Constructing: " +
			"initialized = " + initialized);
	}

	/***************************************************************************
	 *  Returns a SQL script using the specified name.
	 *
	 *  @param name
	 *     The name of the script to retrieve; this may not be null.
	 *
	 *  @param qualifier
	 *     An additional value passed through to the implementation.
	 *
	 *  @return The script associated with the specified name, or null if
	 *          none exists.
	 *
	 *  @throws IllegalStateException
	 *     If this instance has not been initialized.
	 *
	 *  @throws NullPointerException
	 *     If the specified name is null.
	 *
	 *  @throws ProviderImplementationException
	 *     If an error occurs with this instance.
	 */
	public SQLScript getScript(String name, String qualifier)
	throws IllegalStateException, ProviderImplementationException
	{
		LOGGER.finer("Attempting to retrieve script: " + name);

		// Initialization is checked before the null name, so an uninitialized provider reports
		// IllegalStateException even when the name is also null.
		assertInitialized();

		if (name == null)
		{
			throw new NullPointerException(
				"The specified database name may not be null.");
		}

		// The raw name is checked for null first, so a null from processName means the name was
		// rejected or unmapped, and the caller gets null instead of a call into doGetScript.
		ProcessedName processedName = processName(name);

		LOGGER.finer("Substituted name=" + processedName);

		if (processedName == null)
		{
			// Subclasses only ever see a non-null processed name in doGetScript; an unmapped name
			// yields null here, not an exception.
			return null;
		}
		else
		{
			return (doGetScript(processedName, qualifier));
		}
	}

	/***************************************************************************
	 *  Returns a SQL script using the specified name.
	 *
	 *  @param name
	 *     The processed name of the script to retrieve.
	 *
	 *  @param qualifier
	 *     The additional value passed to <code>getScript</code>.
	 *
	 *  @return The script associated with the specified name, or null if
	 *          none exists.
	 *
	 *  @throws ProviderImplementationException
	 *     If an error occurs with this instance.
	 */
	protected abstract SQLScript doGetScript(
		ProcessedName name, String qualifier)
		throws ProviderImplementationException;
}

package com.norvono.core.category.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.logging.Logger;

/**
 * An abstract class designed to support the {@link com.norvono.core.category.spi.CategorizationProvider}
 * interface.  Subclasses are expected to provide the actual implementation for
 * the categorization data lookup.  This class automatically checks for proper
 * initialization, processes the requested name and delegates the lookup work to
 * a dedicated method.
 */
public abstract class AbstractCategorizationProvider extends AbstractNamedServiceProvider implements ServiceProvider,
        CategorizationProvider
{
    // Class Members
    private static final Logger LOGGER =
            CoreUtilities.getLogger(AbstractCategorizationProvider.class);


    // Constructors

    /**
     * Protected constructor to create an uninitialized instance of the class.
     */
    protected AbstractCategorizationProvider()
    {
        // Delegates with false, so a provider built this way must be initialized before
        // getCategorizationData will accept a call.
        this(false);
    }

    /**
     * Protected constructor to create an instance of the class.  To create an
     * already initialized provider, pass <code>true</code> to the constructor.
     *
     * @param initialized
     *            The initialized state of the provider.
     */
    protected AbstractCategorizationProvider(boolean initialized)
    {
        super(initialized);

        // Logged at FINER only, so this trace appears only when that level is enabled for this
        // class's logger.
        LOGGER.finer ("Constructing: initialized = " + initialized);
    }


    // Business Methods

    /**
     * Retrieve the CategorizationData for the specified categorization name.
     *
     * @param categorizationName
     *            The name of the categorization to retrieve.
     * @throws IllegalStateException
     *            If the provider has not yet been initialized.
     * @throws ProviderImplementationException
     *            If an unexpected problem occurs during lookup.
     * @throws NullPointerException
     *            If the specified categorization name is <code>null</code>.
     */
    public CategorizationData getCategorizationData
            (String categorizationName)
            throws IllegalStateException, ProviderImplementationException
    {
        // The name is logged before the null check, so a null request still leaves a trace showing
        // "null".
        LOGGER.finer ("Attempting to get categorization data: " + categorizationName);

        // Make sure we're initialized...
        assertInitialized();

        // Checked after assertInitialized, so an uninitialized provider reports
        // IllegalStateException even for a null name.
        if (categorizationName == null)
        {
            throw new NullPointerException ("The specified categorization name may not be null.  " +
                    "name=[ " + categorizationName + " ]");
        }

        // Process the name and attempt to substitute...
        ProcessedName substitute = processName (categorizationName);
        LOGGER.finer ("Substitute categorization name=" + substitute);
        // A null substitute means processName declined the name; the caller gets null rather than
        // an exception, and doGetCategorizationData is never reached.
        if (substitute == null)
        {
            return null;
        }

        // Now do the work...
        return doGetCategorizationData (substitute);
    }


    // Contract Methods

    /**
     * Retrieve the CategorizationData for the specified categorization name.
     * NOTE: This method is only called once the provider is initialized and the
     * requested name has resolved to a <code>non-null</code> substitute.
     *
     * @param substitute
     *            The substitute name to use for the categorization data specified.
     * @throws ProviderImplementationException
     *            If an unexpected problem occurs during lookup.
     */
    protected abstract CategorizationData doGetCategorizationData
            (ProcessedName substitute)
        throws ProviderImplementationException;
}

/*
 * A base for dynamic bean type providers that turns a load request into a name check plus a
 * subclass hook. loadType requires the provider to be initialized, rejects a null type name, and
 * asks processName for a ProcessedName. A null result means the name is not handled, so false is
 * returned without calling doLoadType. Otherwise doLoadType decides the outcome.
 */
package com.norvono.core.beans.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.DynamicBeanType;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.logging.Logger;

public abstract class AbstractDynamicBeanTypeProvider extends AbstractNamedServiceProvider implements ServiceProvider,
        DynamicBeanTypeProvider
{
    private static final Logger LOGGER = CoreUtilities.getLogger(AbstractDynamicBeanTypeProvider.class);

    protected AbstractDynamicBeanTypeProvider()
    {
        this(false);
    }

    /**
     * The flag is passed to the named-provider base as its initial state. The no-argument
     * constructor passes false.
     */
    protected AbstractDynamicBeanTypeProvider(final boolean requestedState)
    {
        super(requestedState);
        LOGGER.finer("Constructing: initialized = " + requestedState);
    }

    @Override
    public boolean loadType(final DynamicBeanType.Definer definer) throws IllegalStateException,
            ProviderImplementationException
    {
        LOGGER.finer("Attempting to create dynamic bean type: " + definer);

        // This runs before the name is read, so the initialization check comes first even when the
        // name is null.
        assertInitialized();

        final String typeName = definer.getTypeName();

        if (typeName == null)
            throw new NullPointerException("The specified dynamic type name may not be null.");

        final ProcessedName procName = processName(typeName);

        LOGGER.finer("Processed name=" + procName);

        if (procName == null)
            return false;

        final boolean result = doLoadType(definer, procName);

        LOGGER.finer("Type loaded: " + procName + " / " + result);

        return result;
    }

    protected abstract boolean doLoadType(DynamicBeanType.Definer definer, ProcessedName procName)
                                                                                  throws ProviderImplementationException;
}

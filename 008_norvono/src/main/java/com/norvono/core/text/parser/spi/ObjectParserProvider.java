package com.norvono.core.text.parser.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.text.parser.ObjectParser;

/**
 * Looks up parsers by name; a null return means the name was not usable, not that a failure
 * happened.
 */
public interface ObjectParserProvider extends ServiceProvider
{
    /**
     * Obtain an <code>ObjectParser</code> instance.
     *
     * @param strParserName The name of the parser.
     *
     * @return An instance of <code>ObjectParser</code> or <code>null</code> if
     * the name cannot be processed.
     *
     * @throws IllegalStateException If some aspect of the implementation is not
     * ready.
     *
     * @throws ProviderImplementationException If an implementation
     * defect is encountered.
     */
    ObjectParser getParser(String strParserName)
        throws IllegalStateException, ProviderImplementationException;
}

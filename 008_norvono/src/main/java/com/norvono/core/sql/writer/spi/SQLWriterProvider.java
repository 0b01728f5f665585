package com.norvono.core.sql.writer.spi;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.writer.SQLWriter;

/**
 * Defines an interface that can be implemented by an extension component that
 * provides SQL writers.
 * 
 */
public interface SQLWriterProvider extends ServiceProvider
{
    /**
     * 
     * Gets a reference to a SQL Writer.
     * 
     * @param id The SQL Writer ID.
     * 
     * @return The SQL Writer that has the specified identifier.
     * 
     * @throws IllegalStateException If the provider cannot supply a Writer
     *         in its current state.
     * 
     * @throws ProviderImplementationException If the Writer implementation
     *         was specified but could not be initialized or used.
     * 
     * @see SQLWriter
     */
    SQLWriter getSQLWriter(String id)
          throws IllegalStateException, ProviderImplementationException;
}

/*
 * Supplies SQL tables by name from a table of SQLTableBuilder instances, asking the matching
 * builder to create the table on each request. The table is filled either by the map constructor,
 * which checks and copies a caller's map, or by initialization, which reads class names under the
 * mappings sub-properties and instantiates each builder. Both paths leave m_builderMap
 * unmodifiable. doGetTable reads it after getDefaultSubstitute resolves the requested name, so
 * filling must finish before any lookup.
 */
package com.norvono.core.sql;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.spi.AbstractSQLTableProvider;
import com.norvono.core.sql.spi.SQLTableBuilder;
import com.norvono.core.sql.spi.SQLTableProvider;
import com.norvono.core.util.PropertiesUtilities;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class MapBuilderSQLTableProvider extends AbstractSQLTableProvider implements SQLTableProvider, Serializable {

    public MapBuilderSQLTableProvider() {
        super(true, false);
    }

    /**
     * A key that is not a String or a value that is not an SQLTableBuilder fails its cast with
     * ClassCastException, and a null key or value throws NullPointerException.
     */
    public MapBuilderSQLTableProvider(Map builderMap)
        throws NullPointerException, ClassCastException {
        super(true);
        if (builderMap == null) {
            throw new NullPointerException(
                "The specified map cannot be null.");
        }
        // Entries are copied, so later changes to the caller's map do not reach this provider.
        m_builderMap = new HashMap();
        for (Iterator i=builderMap.entrySet().iterator();i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String key = (String) entry.getKey();
            SQLTableBuilder value = (SQLTableBuilder) entry.getValue();
            if ((key == null) || (value == null)) {
                throw new NullPointerException(
                    new StringBuffer().append(
                        "The specified map contains at least one entry ").append(
                        "with a null key or null value.  key=[ ").append(
                        key).append(" ], value=[ ").append(
                        value).append(" ]").toString());
            }
            m_builderMap.put(key, value);
        }
        m_builderMap = Collections.unmodifiableMap(m_builderMap);
    }

    protected void doInitialize(String initParameter)
        throws ProviderInitializationException {
        LOGGER.fine(
            new StringBuffer().append(
                "Initializing: ").append(initParameter).toString());
        if (initParameter == null) {
            throw new ProviderInitializationException(
                "The specified initialization parameter cannot be null.");
        }
        try {
            // Every exception from parsing or from the Properties overload, a
            // ProviderInitializationException included, is wrapped once more with the raw
            // parameter in its message.
            doInitialize(
                AbstractServiceProvider.parseConfiguration(initParameter, true));
        }
        catch (Exception e) {
            throw new ProviderInitializationException(
                new StringBuffer().append(
                "Failed to initialize.  initParameter=[ ").append(
                initParameter).append(" ]").toString(), e);
        }
    }

    public void initialize(Properties properties)
        throws IllegalStateException, ProviderInitializationException {
        LOGGER.fine(
            new StringBuffer().append("Initializing: ").append(properties).toString());
        // Holding monitor makes the not-initialized check, the work and markInitialized one step;
        // if doInitialize throws, markInitialized is skipped.
        synchronized(monitor) {
            assertNotInitialized();
            doInitialize(properties);
            markInitialized();
        }
    }

    protected void doInitialize(Properties properties)
        throws ProviderInitializationException {
        if (properties == null) {
            // With no properties, name support is still set up and the map is left empty, so every
            // doGetTable returns null.
            initializeNameSupport(properties);
            m_builderMap = Collections.EMPTY_MAP;
            return;
        }
        m_builderMap = new HashMap();
        try {
            initializeNameSupport(properties);
            Properties mappings =
                PropertiesUtilities.getSubProperties(properties, MAPPINGS_KEY_BASE);
            // No mapping sub-properties gives the same empty map as null properties.
            if (mappings == null) {
                m_builderMap = Collections.EMPTY_MAP;
                return;
            }
            LOGGER.finer(
                new StringBuffer().append("Mappings: ").append(mappings).toString());
            for (Iterator i=mappings.entrySet().iterator();i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                String key = (String) entry.getKey();
                String className = (String) entry.getValue();
                // Each value is a class name created through its no-argument constructor. A
                // missing class, a failing constructor or a class that is not an SQLTableBuilder
                // ends the whole load with ProviderInitializationException.
                SQLTableBuilder builder =
                    (SQLTableBuilder) Class.forName(className).newInstance();
                m_builderMap.put(key, builder);
            }
            m_builderMap = Collections.unmodifiableMap(m_builderMap);
        }
        catch (ProviderInitializationException e) {
            // Rethrown as is so an error from initializeNameSupport is not wrapped twice.
            throw e;
        }
        catch (Exception e) {
            throw new ProviderInitializationException(
                "Failed to initialize.", e);
        }
    }

    protected SQLTable doGetTable(ProcessedName processedName)
        throws ProviderImplementationException {
        // A name with no mapped builder gives a null builder here, and null is returned to report
        // that no such table exists.
        String name = getDefaultSubstitute(processedName);
        SQLTableBuilder builder = (SQLTableBuilder) m_builderMap.get(name);
        if (builder == null) {
            return null;
        }
        return (builder.createTable());
    }

    public static final String MAPPINGS_KEY_BASE = "mappings";

    private static final Logger LOGGER =
        CoreUtilities.getLogger(MapBuilderSQLTableProvider.class);

    /**
     * Null until the map constructor or an initialize call runs, then an unmodifiable map or
     * EMPTY_MAP from String names to builders.
     */
    private Map m_builderMap = null;
}

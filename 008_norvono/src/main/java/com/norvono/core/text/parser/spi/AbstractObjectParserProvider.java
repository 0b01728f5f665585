package com.norvono.core.text.parser.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.text.parser.ObjectParser;

import java.util.logging.Logger;

/**
 * AbstractObjectParserProvider provides a convenience parsing mechanism, including
 * an optional parser cache.  To incorporate the common functionality into a parser
 * instance, subclasses should implement <code>doGetParser(ProcessedName)</code>.
 */
public abstract class AbstractObjectParserProvider extends AbstractNamedServiceProvider
        implements ServiceProvider, ObjectParserProvider
{
    /** Class logger. */
    private final static Logger LOGGER= CoreUtilities.getLogger(AbstractObjectParserProvider.class);

    /** When <code>true</code>, the parsers created by this provider are cached. */
    private boolean cacheParsers;

    /** Parsers keyed by the original name of the processed parser name. */
    private ThreadLocalCache parserCache= new ThreadLocalCache()
    {
        // Cache lookups are keyed by the original name string, so two processed names built from
        // the same original share one cached parser.
        protected Object narrowKey(Object objKey)
        {
            // A null key maps to a null cache key rather than failing on the cast.
            if (objKey == null) { return null; }

            ProcessedName oName= (ProcessedName) objKey;

            return oName.getOriginalName();
        }

        // Called on a cache miss; whatever doGetParser returns, including null, is wrapped and
        // stored, so a null result is cached too.
        protected CachedValue obtainValue(Object objKey)
        {
            ProcessedName oName= (ProcessedName) objKey;

            ObjectParser oParser= doGetParser(oName);

            return new SimpleCachedValue(oParser);
        }
    };

    /** Constructs an instance that caches its parsers. */
    protected AbstractObjectParserProvider()
    {
        // The no-argument form caches parsers and passes false to the superclass.
        this(true, false);
    }

    /**
     * Constructs an instance with the specified caching mode.
     *
     * @param cacheParsers Indicates whether or not parsers created by this
     * instance are cached.
     */
    protected AbstractObjectParserProvider(boolean cacheParsers)
    {
        this(cacheParsers, false);
    }

    /**
     * Constructs an instance with the specified caching mode and
     * the specified flag passed on to the superclass.
     *
     * @param cacheParsers Indicates whether or not parsers created by this
     * instance are cached.
     * @param forMultipleThreads Flag passed on to the superclass.
     */
    protected AbstractObjectParserProvider(boolean cacheParsers, boolean forMultipleThreads)
    {
        super(forMultipleThreads);

        // The superclass flag is logged here under the label "initialized".
        LOGGER.finer("Constructing: initialized = " + forMultipleThreads);
        LOGGER.finer("Constructing: caching = " + cacheParsers);

        this.cacheParsers= cacheParsers;
    }

    /**
     * Indicates if this instance is keeping a cache of all
     * created parsers or not.
     *
     * @return <code>true</code> if this instance is keeping
     * parsers in a cache; otherwise, return <code>false</code>.
     */
    protected boolean isKeepingCache() { return cacheParsers; }

    /**
     * Returns null when the name cannot be processed; throws NullPointerException on a null name,
     * checked only after assertInitialized, so an uninitialized instance fails first with its own
     * error.
     */
    public ObjectParser getParser(String strParserName)
        throws IllegalStateException, ProviderImplementationException
    {
        LOGGER.finer("Attempting to create object parser: " + strParserName);

        // ensure that the instance has been initialized
        // before we attempt to use its structures.
        assertInitialized();

        // ensure the parser name is not null
        if (strParserName == null)
        {
            throw new NullPointerException("The specified parser name may not be null.");
        }

        // Convert the parser name into a processed name, if possible.
        ProcessedName oParserName= processName(strParserName);
        LOGGER.finer("Processed name=" + oParserName);

        // An unprocessable name is not an error; null goes back to the caller and nothing is
        // cached.
        if (oParserName == null) { return null; }

        ObjectParser oParser= null;
        if (isKeepingCache())
        {
            // Recall the cached parser, if any.
            CachedValue oValue= parserCache.get(oParserName);

            // The cache is thread-local, so each thread builds its own parser for a name the first
            // time it asks for it.
            oParser= (ObjectParser) oValue.getValue();
            // The logged flag is true when no parser was found, not when one was.
            LOGGER.finer("Cached parser found: " + oParserName + " / " + (oParser == null));
        }
        else
        {
            // Without caching, every call creates a fresh parser through the subclass.
            oParser= doGetParser(oParserName);
            LOGGER.finer("Parser found: " + oParserName + " / " + (oParser == null));
        }

        return oParser;
    }

    /**
     * Creates a new parser instance and returns it.
     * <p>
     * This abstract method must be implemented by subclasses to do the actual
     * parser creation work.
     *
     * @param oName The name of the parser to be created.
     *
     * @return The parser instance or <code>null</code>.
     *
     * @throws ProviderImplementationException If an implementation
     * defect is encountered.
     */
    protected abstract ObjectParser doGetParser(ProcessedName oName) throws ProviderImplementationException;
}

/*
 * Base class for providers that supply factory object data by type and key. The public
 * getFactoryObjectData checks initialization and that neither argument is null, then maps the raw
 * type name through processName. A null processed name means the type is not handled, and the
 * method returns null. Otherwise it delegates to the abstract doGetFactoryObjectData, so
 * subclasses only ever receive a checked, non-null ProcessedName.
 */
package com.norvono.core.factory.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.factory.ObjectFactory;
import com.norvono.core.spi.AbstractNamedServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.logging.Logger;

public abstract class AbstractFactoryObjectProvider extends AbstractNamedServiceProvider implements ServiceProvider, FactoryObjectProvider
{
    /** The logger for this class. */
    private static final Logger LOGGER = CoreUtilities.getLogger( AbstractFactoryObjectProvider.abstractFactoryObjectProviderClass == null ? ( AbstractFactoryObjectProvider.abstractFactoryObjectProviderClass = loadClass( "com.norvono.core.factory.spi.AbstractFactoryObjectProvider" ) ) : AbstractFactoryObjectProvider.abstractFactoryObjectProviderClass );
    /**
     * Filled in lazily by the LOGGER initializer above, which runs first, so this class is loaded
     * before the logger is created.
     */
    static Class abstractFactoryObjectProviderClass;

    protected AbstractFactoryObjectProvider()
    {
        // The no-argument form builds the provider as not yet initialized.
        this( false );
    }

    protected AbstractFactoryObjectProvider( boolean initialized )
    {
        super( initialized );
        
        LOGGER.finer( "Constructing: initialized = " + initialized );
    }

    public FactoryObjectData getFactoryObjectData( String objectType, String objectKey, ObjectFactory.Linker linker )
    throws IllegalStateException, ProviderImplementationException
    {
        LOGGER.finer( "Attempting to create factory object: " + objectType + " / " + objectKey );
        // Verify the provider is properly initialized.
        assertInitialized();
        // Verify the type and key.
        if( ( objectType == null ) || ( objectKey == null ) )
        {
            throw new NullPointerException( "The specified object type and object key may not be null.  objectType=[ " + objectType + " ], objectKey=[ " + objectKey + " ]" );
        }
        // Process the object type name.  If the name could not be processed, then return a null.
        ProcessedName processedName = processName( objectType );
        
        // This logs before the null test, so an unsupported type shows up in the log as null.
        LOGGER.finer( "Substitute object type=" + processedName );
        if( processedName == null )
        {
            return null;
        }
        // Return the factory object data.
        return doGetFactoryObjectData( processedName, objectKey, linker );
    }

    /**
     * Implemented by subclasses. It is called only with a non-null processed type name and a
     * non-null key, after initialization has been checked.
     */
    protected abstract FactoryObjectData doGetFactoryObjectData( ProcessedName objectType, String objectKey, ObjectFactory.Linker linker )
    throws ProviderImplementationException;

    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException cnfe )
        {
            // Wraps the missing class in an unchecked error, so it can be called from a static
            // field initializer.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe );
        }
    }

}

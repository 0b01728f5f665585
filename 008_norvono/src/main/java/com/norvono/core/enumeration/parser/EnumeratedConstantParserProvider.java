/*
 * Supplies EnumeratedConstantParser instances for names that resolve to final EnumeratedConstant
 * subclasses. Initialization takes either a configuration string or Properties, and both end in
 * initializeNameSupport; initialize runs it on the shared monitor behind assertNotInitialized.
 * doGetParser turns a processed name into a class name with getDefaultSubstitute and loads that
 * class. When the class is missing, is not an enumerated constant or is not final, it answers null
 * rather than throwing.
 */
package com.norvono.core.enumeration.parser;

import com.norvono.core.CoreUtilities;
import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.text.parser.spi.AbstractObjectParserProvider;
import com.norvono.core.text.parser.spi.ObjectParserProvider;

import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.logging.Logger;

public class EnumeratedConstantParserProvider
    extends AbstractObjectParserProvider
    implements ObjectParserProvider
{
    private static final Logger LOGGER =
        CoreUtilities.getLogger( EnumeratedConstantParserProvider.class );
    
    public EnumeratedConstantParserProvider()
    {
        super( true, false );
    }

    protected void doInitialize( final String configuration )
        throws ProviderInitializationException
    {
        // A null string is passed on as null Properties, which selects the default name support.
        if ( configuration == null )
        {
            doInitialize( (Properties)null );
            return;
        }
        
        try
        {
            // Any exception from parsing or from the Properties path is wrapped, with the raw
            // string in its message.
            doInitialize(
                AbstractServiceProvider.parseConfiguration( configuration, true ) );
            return;
        }
        catch ( final Exception exc )
        {
            throw new ProviderInitializationException(
                "Failed to initialize." +
                "  initParameter=[ " + configuration +
                " ]", exc );
        }
    }
    
    public void initialize( final Properties configuration )
        throws IllegalStateException,
               ProviderInitializationException
    {
        synchronized ( monitor )
        {
            // The check and the mark bracket doInitialize, so an exception from it propagates
            // before markInitialized and leaves the provider uninitialized.
            assertNotInitialized();
            
            doInitialize( configuration );
            
            markInitialized();
        }
    }

    protected void doInitialize( final Properties configuration )
        throws ProviderInitializationException
    {
        if ( configuration == null )
        {
            initializeNameSupport( null );
            
            LOGGER.fine( "Initialized with default setting." );
            
            return;
        }
        
        try
        {
            initializeNameSupport( configuration );
        }
        catch ( final ProviderInitializationException exc )
        {
            // Rethrown as is, so the general catch below does not wrap it a second time.
            throw exc;
        }
        catch ( final Exception exc )
        {
            throw new ProviderInitializationException(
                "Failed to initialize.", exc );
        }
    }
    
    protected ObjectParser doGetParser( final ProcessedName name )
        throws ProviderImplementationException
    {
        final String classNameStr = getDefaultSubstitute( name );

        Class enumedClass = null;
        
        // The context class loader lets classes visible only to the calling thread's loader be
        // found; without one, Class.forName uses the loader of this class.
        final ClassLoader classLoader =
            Thread.currentThread().getContextClassLoader();
        
        try
        {
            if ( classLoader != null ) 
            {
                // Passing true runs the class's static initialization before getProvider is asked
                // for it.
                enumedClass =
                    Class.forName( classNameStr, true, classLoader );
            }
            else
            {
                enumedClass = Class.forName( classNameStr );
            }
        }
        catch ( final ClassNotFoundException exc )
        {
            // A missing class is reported as null, not as an exception.
            return null;
        }
        
        if ( ! EnumeratedConstant.class.isAssignableFrom( enumedClass ) )
        {
            return null;
        }
        
        // Non-final subclasses are also refused with null.
        if ( ! Modifier.isFinal( enumedClass.getModifiers() ) )
        {
            return null;
        }
        
        final EnumerationProvider provider =
            EnumeratedConstant.getProvider( enumedClass );
        
        final EnumeratedConstantParser parser =
            new EnumeratedConstantParser( provider );
            
        return parser;
    }
}

/*
 * Parses a specifier the same way as the key parser but returns the FactoryObject itself. The two
 * non-empty tokens are passed as type and key to ObjectFactory.getFactoryObject, so parsing
 * triggers a lookup through the factory rather than building a plain key.
 */
package com.norvono.core.factory.parser;

import com.norvono.core.factory.ObjectFactory;
import com.norvono.core.text.TextUtilities;
import com.norvono.core.text.parser.AbstractObjectParser;

public class FactoryObjectParser extends AbstractObjectParser
{
    static Class factoryObjectClass;

    public FactoryObjectParser()
    {
        // The FactoryObject class is loaded once by name and stored in the static field for later
        // constructions.
        super( factoryObjectClass == null ? ( factoryObjectClass = loadClass( "com.norvono.core.factory.FactoryObject" ) ) : factoryObjectClass );
    }

    protected Object doParse( String specifier )
    {
        String[] tokens = TextUtilities.parseTokens( specifier, ':', '\\' );
        
        if( tokens.length != 2 )
        {
            throw new IllegalArgumentException( "There must be exactly two tokens parsed from the object specifier: length=" + tokens.length + ", specifier=" + specifier );
        }
        if( tokens[ 0 ].equals( "" ) )
        {
            throw new IllegalArgumentException( "The factory object type must not be empty: specifier=" + specifier );
        }
        if( tokens[ 1 ].equals( "" ) )
        {
            throw new IllegalArgumentException( "The factory object key must not be empty: specifier=" + specifier );
        }
        // Whatever ObjectFactory.getFactoryObject returns or throws for this type and key passes
        // straight back to the caller.
        return ObjectFactory.getFactoryObject( tokens[ 0 ], tokens[ 1 ] );
    }

    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException cnfe )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe );
        }
    }

}

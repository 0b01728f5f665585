/*
 * Parses a text specifier into a FactoryObjectKey. TextUtilities.parseTokens splits the specifier
 * using ':' and '\\', and the result must be exactly two non-empty tokens: the object type name
 * and the encoded key. The FactoryObjectKey class is handed to the superclass and loaded by name
 * once.
 */
package com.norvono.core.factory.parser;

import com.norvono.core.factory.spi.FactoryObjectKey;
import com.norvono.core.text.TextUtilities;
import com.norvono.core.text.parser.AbstractObjectParser;

public class FactoryObjectKeyParser extends AbstractObjectParser
{
    static Class factoryObjectKeyClass;

    public FactoryObjectKeyParser()
    {
        // On the first construction the class is loaded and cached in the static field; later
        // constructions reuse the cached value.
        super( factoryObjectKeyClass == null ? ( factoryObjectKeyClass = loadClass( "com.norvono.core.factory.spi.FactoryObjectKey" ) ) : factoryObjectKeyClass );
    }

    protected Object doParse( String specifier )
    {
        String[] tokens = TextUtilities.parseTokens( specifier, ':', '\\' );
        
        // The checks run in order: token count, then type, then key. A specifier that yields three
        // tokens fails on the count before either emptiness check.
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
        return new FactoryObjectKey( tokens[ 0 ], tokens[ 1 ] );
    }

    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException cnfe )
        {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError that
            // keeps it as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe );
        }
    }

}

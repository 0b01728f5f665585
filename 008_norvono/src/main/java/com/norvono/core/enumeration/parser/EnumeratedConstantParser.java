/*
 * Parses text into a constant by delegating to its provider's find(String). The parser's value
 * type is taken from the provider, and equality and hashing add the provider to whatever the
 * superclass compares.
 */
package com.norvono.core.enumeration.parser;

import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.text.parser.AbstractObjectParser;
import com.norvono.core.text.parser.ObjectParser;

public class EnumeratedConstantParser
    extends AbstractObjectParser
    implements ObjectParser
{
    private EnumerationProvider provider;
    
    public EnumeratedConstantParser( final EnumerationProvider provider )
        throws NullPointerException
    {
        // A null provider throws NullPointerException here, before the field is set.
        super( provider.getValueType() );
        
        this.provider = provider;
    }

    public EnumerationProvider getProvider()
    {
        return this.provider;
    }

    protected Object doParse( final String objectStr )
        throws IllegalArgumentException
    {
        // Unknown or invalid text is left to find, which declares IllegalArgumentException.
        return this.provider.find( objectStr );            
    }
    
    public boolean equals( final Object other )
    {
        if ( ! super.equals( other ) )
        {
            return false;
        }
        
        // This cast is reached only after super.equals returned true for other.
        final EnumeratedConstantParser otherParser =
            (EnumeratedConstantParser)other;
            
        final EnumerationProvider thisProvider = getProvider();
        final EnumerationProvider otherProvider =
            otherParser.getProvider();
            
        if ( thisProvider == null ?
                otherProvider != null :
                ! thisProvider.equals( otherProvider ) )
        {
            return false;
        }
        
        return true;
    }
    
    public int hashCode()
    {
        // XOR with the provider's hash keeps equal parsers, which have equal providers, hashing
        // alike.
        return (super.hashCode() ^ getProvider().hashCode());    
    }
    
    public String toString()
    {
        return super.toString() +
            ", provider=[ " + getProvider() + " ]";
    }
}

package com.norvono.core.text;

import java.io.Serializable;

/**
 * StringMessageArgument is used to provide an argument to java.text.MessageFormat.
 * Any StringMessageArgument may be an embedded 
 * variable, meaning it must be resolved using a ResourceContext prior to being 
 * used with MessageFormat.  
 *
 */
public class StringMessageArgument 
       implements Serializable
{
    
	// ---- Instance Variables ------------------------------------- //
    
    private String value;
    private boolean literal;
    

    // ---- Constructors ------------------------------------------- //
    
    /**
     * Creates a literal StringMessageArgument.
     * 
     * @param value    The literal text.
     */
    public StringMessageArgument(final String  value)
      throws NullPointerException
    {
    	this(value, true);
    }
    
    /**
     * Creates a StringMessageArgument with the flag indicating if it is a literal.
     * 
     * @param value The text
     * @param literal Flag indicating if it should be considered literal.
     */
    public StringMessageArgument(final String value, final boolean literal)
      throws NullPointerException
    {
        if ( value == null )
        {
            throw new NullPointerException("The specified text cannot be null.");
        }
        else
        {
        	this.value   = value;
        	this.literal = literal;
        }
    }
    
    
    // ---- Core Operations ---------------------------------------- //
    
    /**
     * Gets the raw value of this StringMessageArgument; this may be a literal value
     * (e.g. a String) which can be used with MessageFormat, or may 
     * be a resource key which is used to obtain a value from the 
     * ResourceContext. 
     * 
     * @return The raw value
     */
    public String getValue()
    {
        return this.value;
    }
    
    /**
     * Gets whether the value of this StringMessageArgument is a literal.
     * 
     * @return True if this is literal
     */
    public boolean isLiteral()
    {
        return this.literal;
    }

    
    // ---- Basic Object Methods ----------------------------------- //
    
    public boolean equals(Object obj)
    {
        if ( obj == null )
        {
            return false;
        }
        else
        if ( this == obj )
        {
            return true;
        }
        else
        if ( this.getClass() != obj.getClass() )
        {
            return false;
        }
        else
        {
            // Cast to a new object
            StringMessageArgument msgArg = (StringMessageArgument)obj;
            
            // Check the message keys
            final String value1 = this.getValue();
            final String value2 = msgArg.getValue();
            if ( value1 == null ? (value2 != null) : value1.equals(value2) == false )
            {
                return false;
            }
            
            // Check the variable value
            if ( this.isLiteral() != msgArg.isLiteral() )
            {
                return false;
            }
            
            // Made it here... equal
            return true;
        }
    }

    public int hashCode()
    {
        int hash = 0;
        
        // Check if the value is literal
        hash ^= ( this.isLiteral() ? 1 : 0 );
        
        // Check the message key
        final String value = getValue();
        if (value != null)
        {
            hash ^= ( value.hashCode() );
        }
        
        return hash;
    }
    
    public String toString()
    {
        if ( isLiteral() )
        {
            return getValue();
        }
        else
        {
            return ( "${" + getValue() + "}" );
        }
    }
    
    
    // ---- Static Operations -------------------------------------- //

    
    /**
     * Parses a string of tokens into an array of StringMessageArguments. The string is parsed
     * into tokens using the TextUtilities.parseTokens(String) method. Each token is 
     * used to create a StringMessageArgument.  If the number of tokens is 0, then an
     * empty array is returned.  The text parameter cannot be null. A token that begins with '$'
     * will create a StringMessageArgument that is non-literal, meaning the text must be replaced
     * using a resource context. A token that begins with '!' will create a StringMessageArgument
     * that is literal.  The leading character of the token is not in the resulting value.
     * These StringMessageArguments can then be used to perform a resolution.
     * 
     * @param text The string of tokens
     * @return A array of StringMessageArguments created from the string of tokens.
     * @throws NullPointerException If the parameter is null.
     * @throws IllegalArgumentException If a token is empty-string or does not begin with '$' or '!'.
     */
    public static StringMessageArgument[] parseArguments(final String text) 
    {
        // Parse the tokens
        final String[] tokens = TextUtilities.parseTokens(text);
        
        
        // Return the message arguments
        StringMessageArgument[] msgArgs = new StringMessageArgument[tokens.length];
        for (int i = 0; i < tokens.length; ++i)
        {
        	final String token = tokens[i];
        	if ( token.length() == 0 )
        	{
        		throw new IllegalArgumentException("None of the tokens can be empty-string.  index=[ " + i + " ], text=[ " + text + " ]");
        	}
        	else
        	{
                StringMessageArgument msgArg = null;

	    		final char ch = token.charAt(0);
	        	switch (ch)
	        	{
	        		case '!':
	        			msgArg = new StringMessageArgument(token.substring(1), true);
	        		    break;
	        			
	        		case '$':
	        			msgArg = new StringMessageArgument(token.substring(1), false);
	        			break;
	        			
	        		default:
	        			throw new IllegalArgumentException("At least one token does not begin with '$' or '!'.  index=[ " + i + " ], token=[ " + token + " ], text=[ " + text + " ]");

	        	}
	
        		msgArgs[i] = msgArg;
        	}
        }
        
        return msgArgs;
    }

}

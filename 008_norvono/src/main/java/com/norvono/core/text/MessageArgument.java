package com.norvono.core.text;

import com.norvono.core.resource.ResourceContext;
import com.norvono.core.time.TimeUtilities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.MissingResourceException;

/**
 * MessageArgument is used to provide an argument to java.text.MessageFormat.
 * Any MessageArgument may be an embedded 
 * variable, meaning it must be resolved using a ResourceContext prior to being 
 * used with MessageFormat.  
 *
 */
public class MessageArgument
       implements Serializable
{
    
    // ---- Instance Variables ------------------------------------- //
    
    private Object value = null;
    private boolean literal = false;
    

    // ---- Constructors ------------------------------------------- //
    
    /**
     * Creates a MessageArgument for literal values.
     * 
     * @param value    The value to be used with MessageFormat.
     */
    public MessageArgument(final Object value)
    {
        this.value   = value;
        this.literal = true;
    }
    
    /**
     * Creates a MessageArgument for embedded variables.
     * 
     * @param value    The resource key used to obtain the variable value.
     */
    public MessageArgument(final String  value)
      throws NullPointerException
    {
        if ( value == null )
        {
            throw new NullPointerException("The specifeid resource key cannot be null.");
        }
        
        this.value   = value;
        this.literal = false;
    }
    
    
    // ---- Core Operations ---------------------------------------- //
    
    /**
     * Gets the raw value of this MessageArgument; this may be a literal value
     * (e.g. a String) which can be used with MessageFormat, or may 
     * be a resource key which is used to obtain a value from the 
     * ResourceContext. 
     * 
     * @return The raw value
     */
    public Object getRawValue()
    {
        return this.value;
    }
    
    /**
     * Gets whether the value of this MessageArgument is a literal.
     * 
     * @return True if this is literal
     */
    public boolean isLiteral()
    {
        return this.literal;
    }
    
    /**
     * Resolves this MessageArgument using the specified ResourceContext, 
     * which results in the value used to create the dynamic message.  
     * Note that string literal values are also returned by this method.
     * 
     * @param context  The context used to resolve the message string.
     * @return The resolved message value.
     * @throws MissingResourceException    If this is a resolved value and the value cannot be resolved.
     */
    public Object resolveValue(final ResourceContext context)
      throws NullPointerException, MissingResourceException
    {
        if ( context == null )
        {
            throw new NullPointerException("The specified ResourceContext cannot be null.");
        }

        // Get the raw value
        final Object rawValue = getRawValue();
        
        // If it is literal value, just return it
        if ( isLiteral() )
        {
            return rawValue;
        }
        else
        {
            return context.getObject((String)rawValue);
        }
    }
    
    /**
     * Resolves this MessageArgument using the specified ResourceContext, 
     * which results in the value used to create the dynamic message. 
     * If this MessageArgument cannot be resolved using the ResourceContext, 
     * then the specified default value will be used.
     * 
     * @param context  The context used to resolve the message string.
     * @param defaultValue    The value to return if one cannot be resolved.
     * @return The resolved message value.
     */
    public Object resolveValue(final ResourceContext context, final Object defaultValue)
      throws NullPointerException
    {
        if ( context == null )
        {
            throw new NullPointerException("The specified ResourceContext cannot be null.");
        }
        
        // Get the raw value
        final Object rawValue = getRawValue();
        
        // If it is literal value, just return it
        if ( isLiteral() )
        {
            return rawValue;
        }
        else
        {
            return context.getObject((String)rawValue, defaultValue);
        }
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
            MessageArgument msgArg = (MessageArgument)obj;
            
            // Check the message keys
            final Object rawValue1 = this.getRawValue();
            final Object rawValue2 = msgArg.getRawValue();
            if ( rawValue1 == null ? rawValue2 != null : rawValue1.equals(rawValue2) == false )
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
        final Object rawValue = getRawValue();
        if (rawValue != null)
        {
            hash ^= ( rawValue.hashCode() );
        }
        
        return hash;
    }
    
    public String toString()
    {
        if ( isLiteral() )
        {
            return ( "" + getRawValue() );
        }
        else
        {
            return ( "${" + getRawValue() + "}" );
        }
    }
    
    
    // ---- Static Operations -------------------------------------- //
    
    /**
     * Resolves an array of MessageArguments using the specified ResourceContext.  
     * The resolved values are used to create an Object array used to substitute 
     * runtime values into message patterns. Note that string literal values
     * are also returned by this method.
     * 
     * @param msgArgs   The MessageArguments to resolve to values.
     * @param context  The context used to resolve values.
     * @param defaultRawValue    Flag indicating whether the default should be the raw value.
     * @return The resolved message value.
     * @throws MissingResourceException    If any value that cannot be resolved.
     * @throws NullPointerException   If msgArgs, or one of its elements, or context is specified as null.
     */
    public static Object[] resolveValues(final MessageArgument[] msgArgs, 
                                         final ResourceContext   context,
                                         final boolean           defaultRawValue) 
      throws NullPointerException, MissingResourceException
    {
        if ( msgArgs == null || context == null )
        {
            throw new NullPointerException("The specified parameters cannot be null.  msgArgs=[ " + msgArgs +
                                           " ], context=[ " + context + " ]");
        }
        else
        {
            // Create an array of values
            Object[] values = new Object[msgArgs.length];
            for (int i = 0; i < values.length; ++i)
            {
                MessageArgument msgArg = msgArgs[i];
                if ( msgArg == null )
                {
                    throw new NullPointerException("At least one of the message arguments in the specified array is null.  index=[ " + i + " ]"); 
                }
                else
                {
                    if ( defaultRawValue ) 
                    {
                        values[i] = msgArg.resolveValue(context, msgArg.getRawValue());
                    }
                    else
                    {
                        values[i] = msgArg.resolveValue(context);
                    }
                }
            }
            
            // Made it here... we are ok.
            return values;
        }
    }
    
    /**
     * Parses a string and returns a MessageArgument which represents that string.
     * The string must be empty or start with '$', '!', '@' or '#', otherwise an
     * IllegalArgumentException will be thrown. The body of the string is used as
     * the value of the MessageArgument, with its type derived from the starting
     * character ('$' means resource key, '!' means literal text, '@' means date,
     * '#' means number).  An empty string yields a literal null value.
     * 
     * @param str   The string representation of a message argument
     * @return The MessageArgument 
     */
    public static MessageArgument parse(final String str)
      throws NullPointerException
    {
        if ( str == null )
        {
            throw new NullPointerException("The specified text cannot be null.");
        }
        else
        if ( str.length() == 0 )
        {
            return new MessageArgument((Object)null);
        }
        else
        {
            // Check if it begins with '$', '@', '!', '#'
            char ch = str.charAt(0);
            String body = "";
            if ( str.length() > 1 )
            {
                body = str.substring(1);
            }
            
            switch (ch)
            {
                case '$':
                    return new MessageArgument(body);
                    
                case '!':
                    return new MessageArgument((Object)body);
                    
                case '@':
                    final java.util.Date data = TimeUtilities.parseDate(body);
                    return new MessageArgument((Object)data);
                    
                case '#':
                    final BigDecimal num = new BigDecimal(body);
                    return new MessageArgument((Object)num);

                default:
                    throw new IllegalArgumentException("The text must begin with one of: '$', '!', '@', or '#'.  text=[ " + str + " ]");
            }
        }
    }
    
    /**
     * Parses a string of tokens into an array of MessageArguments. The string is parsed
     * into tokens using the TextUtilities.parseTokens(String) method. Each token is 
     * used to create a MessageArgument.  If the number of tokens is 0, then an
     * empty array is returned.  The text parameter cannot be null. These MessageArguments 
     * can then be used to perform a resolution.
     * 
     * @param text The string of tokens
     * @return An array of MessageArguments created from the string of tokens.
     * @throws NullPointerException If the parameter is null.
     * @throws IllegalArgumentException If a token does not begin with a recognized character.
     * 
     * @see #parse(String)
     */
    public static MessageArgument[] parseArguments(final String text) 
      throws NullPointerException, IllegalArgumentException
    {
        // Parse the tokens
        final String[] tokens = TextUtilities.parseTokens(text);
        
        
        // Return the message arguments
        MessageArgument[] msgArgs = new MessageArgument[tokens.length];
        for (int i = 0; i < tokens.length; ++i)
        {
            msgArgs[i] = parse(tokens[i]);
        }
        
        return msgArgs;
    }
    
    
    
    
}

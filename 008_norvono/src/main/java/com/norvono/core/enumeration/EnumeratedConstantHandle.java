/*
 * Holds one enumerated constant, or null, together with the provider whose value set bounds it.
 * Every constructor funnels into the three-argument one, which checks the provider, the
 * nullability flag and membership before storing anything. Later changes arrive through
 * doSetValue, which accepts a constant, a Number, or any object whose string form is a key or an
 * integer key code, and resolves the last two through the provider. getValue, isNull and
 * getConstantValue all read the same value field.
 */
package com.norvono.core.enumeration;

import com.norvono.core.handle.AbstractHandle;
import com.norvono.core.handle.Handle;

import java.io.Serializable;

public class EnumeratedConstantHandle
    extends AbstractHandle
    implements Handle, Cloneable, Serializable
{
    /**
     * Current constant or null; each non-null value given to the constructor, or to doSetValue as
     * an EnumeratedConstant, is first checked against the provider's value set.
     */
    private EnumeratedConstant value;
    /**
     * Not changed after construction; it supplies the value type, the allowed set and the key and
     * code resolution used by doSetValue.
     */
    private EnumerationProvider provider;

    public EnumeratedConstantHandle( final Class type )
        throws IllegalArgumentException, NullPointerException
    {
        this( null, true, EnumeratedConstant.getProvider( type ) );
    }

    public EnumeratedConstantHandle( final EnumerationProvider provider )
        throws NullPointerException
    {
        this( null, true, provider );
    }

    public EnumeratedConstantHandle( final EnumeratedConstant value )
        throws NullPointerException
    {
        // A null value throws NullPointerException at value.getClass(), before the nullability
        // check, so this form always needs a constant.
        this( value, true, EnumeratedConstant.getProvider( value.getClass() ) );
    }

    public EnumeratedConstantHandle( final EnumeratedConstant value,
                                     final boolean nullable )
        throws NullPointerException
    {
        this( value, nullable, EnumeratedConstant.getProvider( value.getClass() ) );
    }

    public EnumeratedConstantHandle( final EnumeratedConstant value,
                                     final boolean nullable,
                                     final EnumerationProvider provider )
        throws NullPointerException, IllegalArgumentException
    {
        super( nullable );
        
        if ( provider == null )
        {
            throw new NullPointerException(
                "The specified EnumerationProvider cannot be null." );
        }
        
        if ( ! nullable && value == null )
        {
            throw new NullPointerException(
                "The specified initial value vannot be null if the " +
                "specified nullability flag is false." );
        }
        
        // Membership is tested against this provider's value set, so a constant of the right type
        // that this provider does not include is rejected.
        if ( value != null && ! provider.getValueSet().contains( value ) )
        {
            throw new IllegalArgumentException(
                "The specified value is not provided by the specified " +
                "provider.  value=[ " + value +
                " ], provider=[ " + provider + " ]" );
        }
        
        this.value    = value;
        this.provider = provider; 
    }
    
    public Object getValue()
    {
        return getConstantValue();
    }

    public Class getValueType()
    {
        return this.provider.getValueType();
    }
    
    public boolean isNull()
    {
        return getValue() == null;
    }
    
    public EnumeratedConstant getConstantValue()
    {
        return this.value;
    }

    public EnumerationProvider getProvider()
    {
        return this.provider;
    }

    protected void doSetValue( final Object value )
        throws NullPointerException, IllegalArgumentException
    {
        // Null clears the handle without consulting the provider.
        if ( value == null )
        {
            this.value = null;
            return;
        }
        
        final EnumerationProvider provider = getProvider();
        
        if ( value instanceof EnumeratedConstant )
        {
            final EnumeratedConstant enumeratedValue =
                (EnumeratedConstant)value;
            
            // Only constants in the value set are accepted; any other constant throws instead of
            // being converted.
            if ( ! provider.getValueSet().contains( enumeratedValue ) )
            {
                throw new IllegalArgumentException(
                    "The specified enumerated constant value is " +
                    "not allowed.  value=[ " + value +
                    " ], provider=[ " + provider + " ]" );
            }
            
            this.value = enumeratedValue;
            return;
        }
        
        if ( value instanceof Number )
        {
            // Numbers go through intValue, so 2.7 becomes key code 2 before provider.find resolves
            // it.
            this.value = provider.find( ( (Number)value ).intValue() );
            return;
        }
                    
        final String valueStr = value.toString();
        
        // Key lookup comes first, so a key that looks numeric, say "3", wins over code 3; only
        // when lookup yields null is the text parsed as a code.
        EnumeratedConstant enumeratedValue = provider.lookup( valueStr );
        if ( enumeratedValue == null )
        {
            // Not a known key string; try it as an integer key code.
            int keyCode = 0;
            try
            {
                keyCode = Integer.parseInt( valueStr );
            }
            catch ( NumberFormatException exc )
            {
                // Text that is neither a known key nor an integer, say "abc", ends here.
                throw new IllegalArgumentException(
                    "Could not interpret the specified object as an " +
                    "EnumeratedConstant.  object=[ " + value +
                    " ], enumType=[ " + getValueType() + " ]" );
            }
            
            enumeratedValue = provider.find( keyCode );
        }
        
        this.value = enumeratedValue;
    }
    
    public Object clone()
    {
        EnumeratedConstantHandle copy = null;
        try
        {
            copy = (EnumeratedConstantHandle)super.clone();
        }
        catch ( final CloneNotSupportedException exc ) {}
        
        return copy;
    }
    
    public String toString()
    {
        return super.toString() +
            ", provider=[ " + getProvider() + " ]";
    }
}

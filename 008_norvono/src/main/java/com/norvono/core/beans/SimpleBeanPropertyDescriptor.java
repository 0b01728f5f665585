/*
 * Mutable record of a property's name, type and readable and writable flags that stops accepting
 * changes once frozen, since each setter checks the frozen state. The validity rules live in
 * assertValid, which the setters do not call, so an invalid combination can be set and frozen
 * unless a caller checks. Equality holds only between two frozen instances of exactly this class,
 * or an instance and itself. Hash codes are identity-based until freezing and field-based after.
 */
package com.norvono.core.beans;

import com.norvono.core.util.AbstractViewFreezable;

import java.io.Serializable;

public class SimpleBeanPropertyDescriptor extends AbstractViewFreezable implements BeanPropertyDescriptor, Serializable
{
    private String name = null;
    private Class type = null;
    private boolean readable = false;
    private boolean writable = false;

    public SimpleBeanPropertyDescriptor()
    {
    }

    /**
     * Fails on a null name, a null type, or a property that is neither readable nor writable, in
     * that order.
     */
    public void assertValid() throws IllegalStateException
    {
            if (getName() == null)
            {
                throw new IllegalStateException("The property name cannot be null. this=[ " + this + " ]");
            }
            if (getType() == null)
            {
                throw new IllegalStateException("The property type cannot be null.  this=[ " + this + " ]");
            }
            if ((isReadable() == false) && (isWritable() == false))
            {
                throw new IllegalStateException("The property cannot be non-readable and non-writable or else it is useless.  this=[ " + this + " ]");
            }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name) throws IllegalStateException
    {
        assertNotFrozen();
        this.name = name;
    }

    public Class getType()
    {
        return type;
    }

    public void setType(Class type) throws IllegalStateException
    {
        assertNotFrozen();
        this.type = type;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public void setReadable(boolean readable) throws IllegalStateException
    {
        assertNotFrozen();
        this.readable = readable;
    }

    public boolean isWritable()
    {
        return writable;
    }

    public void setWritable(boolean writable) throws IllegalStateException
    {
        assertNotFrozen();
        this.writable = writable;
    }

    public BeanPropertyDescriptor getView()
    {
        return (BeanPropertyDescriptor) getViewProxy();
    }

    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SimpleBeanPropertyDescriptor who = (SimpleBeanPropertyDescriptor) obj;

        // This check comes after the identity check, so an unfrozen instance equals only itself;
        // two unfrozen instances with the same fields are unequal because their fields can still
        // change.
        if ((isFrozen() == false) || (who.isFrozen() == false))
        {
            return false;
        }

        // Null-safe name comparison: two null names count as equal.
        if (getName() != null ? (getName().equals(who.getName()) == false) : who.getName() != null)
        {
            return false;
        }

        // Types are compared by identity, so same-named classes from different class loaders
        // differ.
        if (getType() != who.getType())
        {
            return false;
        }

        if (isReadable() != who.isReadable())
        {
            return false;
        }
        if (isWritable() != who.isWritable())
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        if (isFrozen() == false)
        {
            // Identity hash fits equals here, since an unfrozen instance is equal only to itself.
            return System.identityHashCode(this);
        }
        // The flags map to distinct seeds: readable only gives 1^8 = 9, both gives 1^4 = 5,
        // writable only gives 2^4 = 6, and neither gives 2^8 = 10; the name and type hashes are
        // then XORed in.
        int hash = (isReadable() ? 1 : 2) ^ (isWritable() ? 4 : 8);
        if (getName() != null)
        {
            hash ^= getName().hashCode();
        }
        if (getType() != null)
        {
            hash ^= getType().hashCode();
        }

        return hash;
    }

    public String toString()
    {
        Class type = getType();

        return "class=[ " + getClass().getName() + " ], name=[ " + getName() + " ], type=[ " + (type == null ? "null" : type.getName()) + " ], readable=[ " + isReadable() + " ], writable=[ " + isWritable() + " ] }";
    }
}

/*
 * Builds a name-keyed map of property descriptors through addProperty calls made before freezing.
 * Each added property is copied field by field into a new SimpleBeanPropertyDescriptor, frozen,
 * and stored as its view, so later changes to the caller's object do not reach this map. Lookups
 * go through hasProperty and getDescriptor, which report a null name and an unknown name with
 * different exceptions. Equality and hash depend only on the property descriptor map.
 */
package com.norvono.core.beans;

import com.norvono.core.util.AbstractViewFreezable;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Descriptor whose property entries are frozen views; the map is always handed out wrapped as
 * read-only.
 */
public class SimpleBeanDescriptor extends AbstractViewFreezable implements DynamicBeanDescriptor, Serializable
{
    /**
     * Keyed by property name; adding a name that is already present replaces the earlier entry.
     */
    private Map propDescMap = new HashMap();

    public SimpleBeanDescriptor()
    {
    }

    public void addProperty(String propName, Class propType, boolean readable, boolean writable) throws NullPointerException, IllegalStateException
    {
        // The frozen check comes first, so a frozen descriptor reports IllegalStateException even
        // when the arguments are null.
        assertNotFrozen();

        if ((propName != null) && (propType != null))
        {
            if ((readable == false) && (writable == false))
            {
                // Only reached once both name and type are non-null; a property that is neither
                // readable nor writable is rejected.
                throw new IllegalArgumentException("The property cannot be non-readable and non-writable or else it is useless.  readable={ " + readable + " ], writable=[ " + writable + " ]");
            }

            SimpleBeanPropertyDescriptor desc = new SimpleBeanPropertyDescriptor();
            desc.setName(propName);
            desc.setType(propType);
            desc.setReadable(readable);
            desc.setWritable(writable);
            // Frozen before its view is taken, so the stored entry cannot be changed through this
            // object afterwards.
            desc.freeze();

            propDescMap.put(propName, desc.getView());
        }
        else
        {
            throw new NullPointerException("Neither the property name, nor the property type may be null.  propName=[ " + propName + " ], propType=[ " + propType + " ]");
        }
    }

    public void addProperty(BeanPropertyDescriptor desc)
    {
        assertNotFrozen();

        if (desc == null)
        {
            throw new NullPointerException("The specified property descriptor cannot be null.");
        }

        // Only name, type and the two flags are copied; the given descriptor's own class is not
        // kept.
        addProperty(desc.getName(), desc.getType(), desc.isReadable(), desc.isWritable());
    }

    public void addAllProperties(DynamicBeanDescriptor descriptor)
    {
        assertNotFrozen();
        if (descriptor == null)
        {
            throw new NullPointerException("The specified bean descriptor cannot be null.");
        }
        // Each entry goes through addProperty, so names already present here are overwritten by
        // the other descriptor's entries.
        for (Iterator i = descriptor.getPropertyDescriptors().values().iterator(); i.hasNext();)
        {
            addProperty(((BeanPropertyDescriptor) i.next()));
        }
    }

    public Set getPropertyNames()
    {
        // Frozen or not, callers only get a read-only wrapper.
        return Collections.unmodifiableMap(propDescMap).keySet();
    }

    public boolean hasProperty(String propName) throws NullPointerException
    {
        if (propName == null)
        {
            throw new NullPointerException("The specified property name cannot be null");
        }

        // Reads are allowed whether or not the descriptor is frozen.
        return propDescMap.containsKey(propName);
    }

    public Map getPropertyDescriptors()
    {
        return Collections.unmodifiableMap(propDescMap);
    }

    public BeanPropertyDescriptor getDescriptor(String propName) throws NullPointerException, UnknownPropertyException
    {
        // A null name fails inside hasProperty with NullPointerException before the unknown-name
        // check.
        if (hasProperty(propName) == false)
        {
            throw new UnknownPropertyException("The specified property name is not recognized.  propertyName=[ " + propName + " ]");
        }

        return (BeanPropertyDescriptor) propDescMap.get(propName);
    }

    public Class getPropertyType(String propName) throws NullPointerException, UnknownPropertyException
    {
        return getDescriptor(propName).getType();
    }

    public boolean isReadable(String propName) throws NullPointerException, UnknownPropertyException
    {
        return getDescriptor(propName).isReadable();
    }

    public boolean isWritable(String propName) throws NullPointerException, UnknownPropertyException
    {
        return getDescriptor(propName).isWritable();
    }

    public DynamicBeanDescriptor getView()
    {
        return (DynamicBeanDescriptor) getViewProxy();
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
        SimpleBeanDescriptor who = (SimpleBeanDescriptor) obj;

        // The exact class check means an instance of a subclass is never equal to this class, even
        // with the same properties.
        return getPropertyDescriptors().equals(who.getPropertyDescriptors());
    }

    public int hashCode()
    {
        // Built from the same map as equals, so equal descriptors give equal hashes.
        return getPropertyDescriptors().hashCode();
    }

    public String toString()
    {
        return "class=[ " + getClass().getName() + " ], propertyDescriptors=[ " + getPropertyDescriptors() + " ]";
    }
}

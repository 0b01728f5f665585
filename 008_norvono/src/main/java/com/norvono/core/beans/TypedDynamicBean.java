/*
 * Holds a dynamic bean tied to a DynamicBeanType. Its properties are filled once at construction
 * from the type's descriptor, then frozen in a read-only sorted map keyed by property name.
 * Equality and hashing combine the type with each property's value, taken in key order.
 */
package com.norvono.core.beans;

import com.norvono.core.security.SecurityToken;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TypedDynamicBean extends AbstractDynamicBean implements DynamicBean, Serializable
{
    private DynamicBeanType beanType;
    @SuppressWarnings("unchecked")
    private SortedMap         properties;

    /**
     * Package-private. A null type is rejected before any property work. Filling and checking the
     * supplied map is left to BeanUtilities, using the security token held by the superclass.
     */
    TypedDynamicBean(final DynamicBeanType beanType, final Map properties, final SecurityToken securityToken)
                                                                                                          throws NullPointerException,
                                                                                                          IllegalArgumentException
    {
        super(securityToken);

        if (beanType == null)
            throw new NullPointerException("The specified DynamicBeanType cannot be null.");

        this.beanType = beanType;

        // A mutable TreeMap is filled first and only wrapped read-only afterwards, so that the
        // populate call can write into it.
        this.properties = new TreeMap();

        BeanUtilities.populateProperties(this.properties, this.beanType.getDescriptor(), properties, this.securityToken);

        this.properties = (SortedMap) Collections.unmodifiableSortedMap(this.properties);
    }

    public DynamicBeanType getType()
    {
        return beanType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map beanProperties()
    {
        return properties;
    }

    @Override
    public DynamicBeanDescriptor beanDescriptor()
    {
        return beanType.getDescriptor();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(final Object obj)
    {
        if (obj == null)
            return false;

        if (this == obj)
            return true;

        if (this.getClass() != obj.getClass())
            return false;

        final TypedDynamicBean that = (TypedDynamicBean) obj;

        // Types are compared by reference, so beans whose types are distinct objects are never
        // equal, even if the names match.
        if (this.getType() != that.getType())
            return false;

        final SortedMap<String, BeanProperty> thisProperties = (SortedMap) this.beanProperties();
        final SortedMap<String, BeanProperty> thatProperties = (SortedMap) that.beanProperties();

        final Iterator<BeanProperty> thisIterator = thisProperties.values().iterator();
        final Iterator<BeanProperty> thatIterator = thatProperties.values().iterator();

        // Both maps are walked in key order and their properties are paired by position. Only this
        // bean's iterator is checked for further entries.
        while (thisIterator.hasNext())
        {
            final BeanProperty thisProp = thisIterator.next();
            final BeanProperty thatProp = thatIterator.next();

            if (!thisProp.propertyEquals(thatProp))
                return false;
        }

        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode()
    {
        int result = this.getType().getName().hashCode();

        final SortedMap<String, BeanProperty> thisProperties = (SortedMap) this.beanProperties();

        for (final BeanProperty currentProp : thisProperties.values())
            result ^= currentProp.valueHashCode();

        return result;
    }

}

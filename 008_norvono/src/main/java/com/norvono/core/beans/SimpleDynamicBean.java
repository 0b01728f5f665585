/*
 * A dynamic bean whose properties are fixed at construction from a descriptor.
 * BeanUtilities.populateProperties fills a TreeMap from the descriptor, any initial values and the
 * security token, and the map is then wrapped read-only. Equality first compares the descriptors'
 * property maps, skipping this when both beans share one descriptor, then walks both sorted
 * property maps in step, comparing names and then values through propertyEquals. The hash XORs
 * each name's hash with its property's value hash.
 */
package com.norvono.core.beans;

import com.norvono.core.security.SecurityToken;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SimpleDynamicBean extends AbstractDynamicBean implements DynamicBean, Serializable
{

    private DynamicBeanDescriptor beanDescriptor = null;

    /**
     * Sorted by property name; equals depends on this order to pair entries by position.
     */
    private SortedMap properties = null;

    public SimpleDynamicBean(DynamicBeanDescriptor beanDesc) throws NullPointerException
    {
        this(beanDesc, null, null);
    }

    public SimpleDynamicBean(DynamicBeanDescriptor beanDesc, SecurityToken token) throws NullPointerException, IllegalArgumentException
    {
        this(beanDesc, null, token);
    }

    public SimpleDynamicBean(DynamicBeanDescriptor beanDesc, Map initialValues) throws NullPointerException
    {
        this(beanDesc, initialValues, null);
    }

    public SimpleDynamicBean(DynamicBeanDescriptor beanDesc, Map initialValues, SecurityToken token) throws NullPointerException, IllegalArgumentException
    {
        super(token);

        // The descriptor is checked only after the superclass constructor has taken the token.
        if (beanDesc == null)
        {
            throw new NullPointerException("The specified DynamicBeanDescriptor cannot be null.");
        }

        this.beanDescriptor = beanDesc;

        properties = new TreeMap();

        BeanUtilities.populateProperties(properties, beanDescriptor, initialValues, securityToken);

        // Wrapped after population, so callers of beanProperties cannot add or remove properties.
        properties = Collections.unmodifiableSortedMap(properties);
    }

    public Map beanProperties()
    {
        return properties;
    }

    public DynamicBeanDescriptor beanDescriptor()
    {
        return beanDescriptor;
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
        SimpleDynamicBean who = (SimpleDynamicBean) obj;

        // Beans built from the same descriptor object skip the descriptor comparison; otherwise
        // their property descriptor maps must match.
        if (beanDescriptor() != who.beanDescriptor())
        {
            Map thisMap = beanDescriptor().getPropertyDescriptors();
            Map whoMap = who.beanDescriptor().getPropertyDescriptors();

            if (thisMap == null ? whoMap != null : (thisMap.equals(whoMap) == false))
            {
                return false;
            }
        }

        SortedMap thisProperties = (SortedMap) beanProperties();
        SortedMap whoProperties = (SortedMap)who.beanProperties();
        // The size check comes first, so the paired loop below never advances j past the end of
        // the other map.
        if (thisProperties.size() != whoProperties.size())
        {
            return false;
        }

        // Both maps are sorted by name, so when the name sets match, entries at the same position
        // hold the same name.
        for (Iterator i = thisProperties.entrySet().iterator(), j = whoProperties.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry thisSet = (Map.Entry) i.next();
            Map.Entry whoSet = (Map.Entry) j.next();

            if (((String) thisSet.getKey()).equals((String) whoSet.getKey()) == false)
            {
                return false;
            }
            if (((BeanProperty) thisSet.getValue()).propertyEquals(((BeanProperty) whoSet.getValue())) == false)
            {
                return false;
            }
        }

        return true;
    }

    public int hashCode()
    {
        int hash = 0;

        SortedMap props = (SortedMap) beanProperties();
        for (Iterator i = props.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry me = (Map.Entry) i.next();
            String key = (String) me.getKey();
            BeanProperty prop = (BeanProperty) me.getValue();

            // XOR makes the result independent of entry order; the descriptor does not enter the
            // hash, though equals compares it.
            hash = hash ^ (key.hashCode()) ^ (prop.valueHashCode());
        }

        return hash;
    }
}

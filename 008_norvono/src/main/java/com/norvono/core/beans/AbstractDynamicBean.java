package com.norvono.core.beans;

import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * An abstract implementation of a <code>DynamicBean</code> which provides
 * much of the default functionality for <code>DynamicBean</code>s.
 * Specialized <code>DynamicBean</code> classes should extended
 * <code>AbstractDynamicBean</code> to obtain their property collection
 * behavior.
 *
 * @see com.norvono.core.beans.DynamicBean
 */
public abstract class AbstractDynamicBean implements DynamicBean, Serializable {

    /**
     * Never null: it is either the perpetual owner token passed in or a fresh token created for
     * this bean.
     */
    protected final SecurityToken securityToken;


    /**
     * Constructor which initializes the new <code>AbstractDynamicBean</code>
     * instance.  A new <code>SecurityToken</code> will be created for the
     * new instance, making the new object the owner, by default.
     */
    protected AbstractDynamicBean()
    {
        this(null);
    }


    /**
     * Constructor which initializes the new <code>AbstractDynamicBean</code>
     * instance.  The optional <code>SecurityToken</code> parameter allows the
     * caller to specify an owner of the new object.  The specified
     * <code>SecurityToken</code>, if not null, will be used as the owner
     * authentication credentials.
     *
     * @param ownerToken The <code>SecurityToken</code> credentials to be used
     *      when specifying privileged access allowed to owners of this
     *      instance.
     *
     * @exception IllegalArgumentException If ownerToken is not perpetual.
     */
    protected AbstractDynamicBean(SecurityToken ownerToken)
    {

        if (ownerToken != null)
        {
            // Only perpetual tokens are accepted as owner credentials; a non-perpetual one is
            // rejected before any field is assigned.
            if (!ownerToken.isPerpetual())
            {
                throw new IllegalArgumentException(
                    "The specified SecurityToken must be perpetual.  " +
                    "ownerToken=[ " + ownerToken + " ]");
            }

            this.securityToken = ownerToken;
        }
        else
        {
            // A null owner token gives the bean its own new token, so by default only this bean
            // holds the owner credentials.
            this.securityToken = new SecurityToken();
        }
    }


    /** 
     * Return the <i>value</i> of the specified property.  There is no way
     * to guarantee that this method will return a value which is appropriate
     * for direct type casting, as it does not specify any additional
     * metadata about the nature of the property.
     *
     * @param propertyName The name of the property whose value will be
     *      retrieved.
     *
     * @return The value, requested by the property name, contained within
     *      this bean.
     *
     * @exception NullPointerException If propertyName is null.
     * @exception UnknownPropertyException If the property described by
     *      propertyName is not recognized.
     * @exception PropertyNotReadableException If the property's value cannot
     *      be read at this time.
     */
    public Object getValue(String propertyName)
        throws NullPointerException, UnknownPropertyException,
        PropertyNotReadableException
    {
        // The plain path checks only the descriptor's readable flag and never the required
        // credentials.
        return getBeanProperty(propertyName).getValue();
    }


    /**
     * Return the <i>value</i> of the specified property.  There is no way
     * to guarantee that this method will return a value which is appropriate
     * for direct type casting, as it does not specify any additional
     * metadata about the nature of the property.
     *
     * @param propertyName The name of the property whose value will be
     *      retrieved.
     *
     * @return The value, requested by the property name, contained within
     *      this bean.
     *
     * @exception NullPointerException If propertyName is null.
     * @exception UnknownPropertyException If the property described by
     *      propertyName is not recognized.
     * @exception UnauthorizedAccessException If the credentials presented are
     *      not found to be authorized for querying the property value.
     */
    public Object getValue(SecurityToken securityToken,
                           String propertyName)
        throws NullPointerException, UnknownPropertyException,
        UnauthorizedAccessException
    {
        // The credential path checks only the token and skips the readable flag, so an unreadable
        // property can still be read with the right token.
        return getBeanProperty(propertyName).getUnderlyingValue(securityToken);
    }


    /** 
     * Associate a new value to the specified property.
     *
     * @exception NullPointerException If the specified property name is null.
     * @exception UnknownPropertyException If the property described by
     *      propertyName is not recognized.
     * @exception PropertyNotWritableException If the property's value cannot
     *      be set at this time.
     */
    public void setValue(String propertyName, Object value)
        throws NullPointerException, IllegalArgumentException,
        ClassCastException, UnknownPropertyException, PropertyNotWritableException
    {
        getBeanProperty(propertyName).setValue(value);
    }


    /** 
     * Associate a new value to the specified property using the specified
     * credentials.
     *
     * @exception NullPointerException If the specified property name is null.
     * @exception IllegalArgumentException If the new value passed is
     *      incompatible with the property's type.
     * @exception ClassCastException If the property described by
     *      propertyName's type is not compatible with the new value type.
     * @exception UnknownPropertyException If the property described by
     *      propertyName is not recognized.
     * @exception UnauthorizedAccessException If the credentials presented are
     *      not found to be authorized for setting the property value.
     */
    public void setValue(SecurityToken securityToken, String propertyName,
                         Object value)
        throws NullPointerException, IllegalArgumentException,
        ClassCastException, UnknownPropertyException,
        UnauthorizedAccessException
    {
        // Skips the writable flag and checks only the token; a successful write marks the property
        // dirty.
        getBeanProperty(propertyName).setUnderlyingValue(securityToken, value);
    }


    /**
     * Check whether the specified <code>BeanProperty</code> has been modified
     * since its last persistent state.
     *
     * @param propertyName The name of the property to check.
     *
     * @exception UnknownPropertyException If the specified property is unknown.
     */
    public boolean isDirty(String propertyName)
        throws UnknownPropertyException
    {
        return getBeanProperty(propertyName).isDirty();
    }


    /**
     * Set whether the specified <code>BeanProperty</code> has been modified
     * since its last persistent state.
     *
     * @param propertyName The name of the property to check.  If null, then
     *      all properties within this bean will have their dirty attribute
     *      set to the specified value.
     * @param dirty A boolean value signifying whether or not the property has
     *      been modified.
     *
     * @exception UnknownPropertyException If the specified property is unknown.
     */
    public void setDirty(String propertyName, boolean dirty)
        throws UnknownPropertyException
    {

        // A null name means every property in the bean, so a null name never throws
        // UnknownPropertyException here.
        if (propertyName != null)
        {
            getBeanProperty(propertyName).setDirty(dirty);
        }
        else
        {
            // When the bean has no properties, the loop does nothing and no exception is thrown.
            Iterator beanPropertyIterator = beanProperties().values().iterator();
            while (beanPropertyIterator.hasNext())
            {
                BeanProperty beanProperty = (BeanProperty)beanPropertyIterator.next();
                beanProperty.setDirty(dirty);
            }
        }
    }


    /** 
     * Return the <code>BeanProperty</code> identified by propertyName.
     * If a property is not recognized, then an exception will be raised.
     *
     * @exception NullPointerException If the specified property name is null.
     * @exception UnknownPropertyException If the property described by
     *      propertyName is not recognized.
     */
    public BeanProperty getBeanProperty(String propertyName)
        throws NullPointerException, UnknownPropertyException
    {

        if (propertyName == null)
        {
            throw new NullPointerException(
                "The specified property name cannot be null.");
        }

        // beanProperties is expected to map property names to BeanProperty values; a missing name
        // and a null mapped value both end in UnknownPropertyException.
        BeanProperty property =
            (BeanProperty)beanProperties().get(propertyName);

        if (property == null)
        {
            throw new UnknownPropertyException(
                "The specified property name is not recognized.  " +
                "propertyName=[ " + propertyName + " ]");
        }

        return property;
    }


    /**
     * Return a string representation of this bean instance.
     *
     * @return A string representing the property name/value pairs contained
     *      within this bean instance.  Clients should not rely on this string
     *      being in any particular format.
     */
    public String toString()
    {

        // The initial capacity is only an estimate of the final length; for example, 4 properties
        // gives 300 + 100 * 4 = 700 characters, and the buffer grows if it needs more.
        StringBuffer buf = new StringBuffer(300 + 100 * beanProperties().size());
        buf.append("class=[ ");
        buf.append(this.getClass().getName());

        Map beanProperties = beanProperties();
        Iterator beanPropertyIterator = beanProperties.entrySet().iterator();
        while (beanPropertyIterator.hasNext())
        {
            Map.Entry beanPropertyEntry = (Map.Entry)beanPropertyIterator.next();
            // This closes the bracket opened by the class name or by the previous value, and the
            // final " ]" closes the last one, e.g. "class=[ X ], a=[ 1 ], b=[ 2 ]".
            buf.append(" ], ");
            buf.append(beanPropertyEntry.getKey());
            buf.append("=[ ");

            BeanProperty beanProperty = (BeanProperty)beanPropertyEntry.getValue();
            // Uses the bean's own token, so toString reads every property whose required
            // credentials accept that token; a property that rejects it makes toString throw
            // UnauthorizedAccessException.
            buf.append(beanProperty.getUnderlyingValue(securityToken));
        }

        buf.append(" ]");
        return buf.toString();
    }


}

package com.norvono.core.beans;

import com.norvono.core.handle.Handle;
import com.norvono.core.handle.HandleUtilities;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

import java.io.Serializable;

/**
 * The abstract class <code>AbstractBeanProperty</code> implements the
 * common functionality for <code>BeanProperty</code> instances.
 * <h3><a name="construction">Construction and Inheritance</a></h3>
 * Concrete implementations of <code>BeanProperty</code> should extend this
 * class to obtain very basic property functionality.  The specified
 * <code>BeanPropertyDescriptor</code> details the required initialization
 * parameters of the concrete <code>BeanProperty</code> implementation.
 *
 * @see com.norvono.core.beans.BeanProperty
 */
public abstract class AbstractBeanProperty implements BeanProperty, Serializable {

    /**
     * Never null once constructed, since the constructor rejects a null descriptor; every readable
     * and writable check below dereferences it without a guard.
     */
    private BeanPropertyDescriptor descriptor;
    private boolean dirty;
    /**
     * May be null, meaning the property has no required credentials; it is passed unchanged as the
     * first argument of SecurityToken.verify.
     */
    private SecurityToken requiredCredentials;


    /**
     * Constructor which initializes the new <code>AbstractBeanProperty</code>
     * instance, specifying the <code>BeanPropertyDescriptor</code> to associate
     * with the newly initialized instance.
     *
     * @param descriptor The <code>BeanPropertyDescriptor</code> associated with
     *      the new <code>AbstractBeanProperty</code> instance.
     *
     * @throws NullPointerException If the specified descriptor is null.
     */
    public AbstractBeanProperty(BeanPropertyDescriptor descriptor)
        throws NullPointerException
    {

        // Delegates with no required credentials, so the null descriptor check in the two-argument
        // constructor still applies.
        this(descriptor, null);
    }


    /**
     * Constructor which initializes the new <code>AbstractBeanProperty</code>
     * instance, specifying the <code>BeanPropertyDescriptor</code> to associate
     * with the newly initialized instance and specifying the security token
     * which will be required to access the value of the property.
     *
     * @param descriptor The <code>BeanPropertyDescriptor</code> associated with
     *      the new <code>AbstractBeanProperty</code> instance.
     * @param requiredCredentials The <code>SecurityToken</code> required to
     *      access the value of the property.
     *
     * @throws NullPointerException If the specified descriptor is null.
     */
    public AbstractBeanProperty(BeanPropertyDescriptor descriptor,
                                SecurityToken requiredCredentials)
        throws NullPointerException
    {

        if (descriptor == null)
        {
            throw new NullPointerException(
                "The specified descriptor may not be null.");
        }

        this.descriptor          = descriptor;
        // A new property starts clean; only setUnderlyingValue or an explicit setDirty call marks
        // it dirty.
        this.dirty               = false;
        this.requiredCredentials = requiredCredentials;
    }


    /**
     * Return the <code>BeanPropertyDescriptor</code> associated with this
     * <code>BeanProperty</code> instance.
     */
    public BeanPropertyDescriptor getDescriptor()
    {
        return this.descriptor;
    }


    /**
     * Return the credentials required to access the value of this
     * <code>BeanProperty</code> instance.  If this property instance does
     * not have any required credentials, then this method will return
     * <code>null</code>.
     */
    protected SecurityToken getRequiredCredentials()
    {
        return this.requiredCredentials;
    }


    /**
     * Return the value stored within this <code>BeanProperty</code> instance.
     *
     * @exception PropertyNotReadableException If the property is not readable.
     */
    public Object getValue()
        throws PropertyNotReadableException
    {

        // Only the readable flag of the descriptor is checked here; the required credentials are
        // not consulted on this path.
        if (!getDescriptor().isReadable())
        {
            throw new PropertyNotReadableException(
                "The property value is not readable.  descriptor=[ " + getDescriptor() + " ]");
        }

        // Reads through the protected method, so a subclass override of getUnderlyingValue also
        // changes what getValue returns.
        return getUnderlyingValue();
    }


    /**
     * Return the value stored within this <code>BeanProperty</code> instance
     * using the specified credentials.
     */
    public final Object getUnderlyingValue(SecurityToken credentials)
        throws UnauthorizedAccessException
    {

        // The verify call must come before the read so that a rejected token throws
        // UnauthorizedAccessException before any value is obtained.
        SecurityToken.verify(getRequiredCredentials(), credentials);
        // This path skips the readable check, so a property the descriptor marks unreadable can
        // still be read with matching credentials.
        return getUnderlyingValue();
    }


    /**
     * Return the value stored within this <code>BeanProperty</code> instance
     * without using any credentials.  It is assumed, in this method, that there
     * is no need to verify that there are not required credentials.  If this
     * method returns without a failed security exception, then the request
     * for value is assumed to be approved by a higher level method.
     */
    protected Object getUnderlyingValue()
    {
        // Every read in this class ends here, so the handle returned by the subclass must be
        // non-null whenever a value is requested.
        return getUnderlyingHandle().getValue();
    }


    /**
     * Set the value stored within this <code>BeanProperty</code> instance.
     *
     * @param value The value stored within this <code>BeanProperty</code>.
     *
     * @throws PropertyNotWritableException If the property is not writable.
     * @throws NullPointerException If the specified value is null and this
     *      <code>BeanProperty</code> does not permit <code>null</code>
     *      references to be stored.
     * @throws IllegalArgumentException If the <code>valueClass</code> is
     *      incompatible with the raw type of the property.
     * @throws ClassCastException If the specified class is not compatible
     *      with the underlying property value which this property wraps.
     */
    public void setValue(Object value)
        throws PropertyNotWritableException
    {

        // Only the writable flag is checked; the required credentials are not consulted on this
        // path.
        if (!getDescriptor().isWritable())
        {
            throw new PropertyNotWritableException(
                "The property value is not writable.  descriptor=[ " +
                    getDescriptor() + " ]");
        }

        setUnderlyingValue(value);
    }


    /**
     * Set the value stored within this <code>BeanProperty</code> instance
     * using the specified credentials.
     */
    public final void setUnderlyingValue(SecurityToken credentials, Object value)
        throws UnauthorizedAccessException, NullPointerException,
        IllegalArgumentException, ClassCastException
    {

        // Credentials are verified before the write, so a rejected token leaves both the handle
        // value and the dirty flag unchanged.
        SecurityToken.verify(getRequiredCredentials(), credentials);
        // This path skips the writable check, so credentials alone permit writing a property the
        // descriptor marks unwritable.
        setUnderlyingValue(value);
    }


    /**
     * Set the value stored within this <code>BeanProperty</code> instance
     * without checking credentials, and mark the property as dirty.
     */
    protected void setUnderlyingValue(Object value)
        throws NullPointerException, IllegalArgumentException,
        ClassCastException
    {

        // The handle is written first; if it throws, setDirty is never reached and the dirty flag
        // keeps its earlier value.
        getUnderlyingHandle().setValue(value);
        // Set on every successful write, even when the new value equals the old one.
        setDirty(true);
    }


    /**
     * Return the <code>ReadableHandle</code> which backs this
     * <code>ReadableBeanProperty</code>.
     *
     * @exception PropertyNotReadableException If the property is not readable.
     */
    public ReadableHandle getReadableHandle()
        throws PropertyNotReadableException
    {

        BeanPropertyDescriptor descriptor = getDescriptor();
        if (!descriptor.isReadable())
        {
            throw new PropertyNotReadableException("The property value is not readable. " +
                "descriptor=[ " + this.descriptor + " ]");
        }

        // A property that is also writable hands out the raw handle, so a caller holding a
        // ReadableHandle may still be able to write through it.
        if (descriptor.isWritable())
        {
            return getUnderlyingHandle();
        }

        // A read-only property gets a wrapped handle rather than the raw one.
        return HandleUtilities.readOnlyHandle(getUnderlyingHandle());
    }


    /**
     * Return the <code>WritableHandle</code> which backs this
     * <code>WritableBeanProperty</code>.
     *
     * @exception PropertyNotWritableException If the property is not writable.
     */
    public WritableHandle getWritableHandle()
        throws PropertyNotWritableException
    {

        BeanPropertyDescriptor descriptor = getDescriptor();
        if (!descriptor.isWritable())
        {
            throw new PropertyNotWritableException("The property value is not writable. " +
                "descriptor=[ " + this.descriptor + " ]");
        }

        // A property that is also readable hands out the raw handle, so a caller holding a
        // WritableHandle may still be able to read through it.
        if (descriptor.isReadable())
        {
            return getUnderlyingHandle();
        }

        // A write-only property gets a wrapped handle rather than the raw one.
        return HandleUtilities.writeOnlyHandle(getUnderlyingHandle());
    }


    /**
     * Return the <code>Handle</code> which backs this
     * <code>BeanProperty</code>.  The property must be both readable and
     * writable.
     *
     * @exception PropertyNotReadableException If the property is not readable.
     * @exception PropertyNotWritableException If the property is not writable.
     */
    public Handle getHandle()
        throws PropertyNotReadableException, PropertyNotWritableException
    {

        BeanPropertyDescriptor descriptor = getDescriptor();

        // The readable check comes first, so a property that is neither readable nor writable
        // reports PropertyNotReadableException.
        if (!descriptor.isReadable())
        {
            throw new PropertyNotReadableException("The property value is not readable. " +
                "descriptor=[ " + this.descriptor + " ]");
        }
        else if (!descriptor.isWritable())
        {
            throw new PropertyNotWritableException("The property value is not writable.  " +
                "descriptor=[ " + getDescriptor() + " ]");
        }

        return getUnderlyingHandle();
    }


    /**
     * Return the <code>Handle</code> which backs this <code>BeanProperty</code>.
     * If the <code>BeanProperty</code> is guarded by a security token, then
     * the specified <code>SecurityToken</code> will be checked for the proper
     * access permissions before a reference to the handle is obtained.
     *
     * @throws UnauthorizedAccessException If the required credentials were not
     *      provided for obtaining a reference to the property handle.
     */
    public Handle getUnderlyingHandle(SecurityToken credentials)
        throws UnauthorizedAccessException
    {

        // This is the only handle accessor that checks credentials; the descriptor flags are not
        // consulted here.
        SecurityToken.verify(getRequiredCredentials(), credentials);
        return getUnderlyingHandle();
    }


    /**
     * Return the <code>Handle</code> which backs this
     * <code>BeanProperty</code>.  If the underlying <code>Handle</code> is to
     * be guarded by a security token, then the credentials must be checked
     * here.
     */
    protected abstract Handle getUnderlyingHandle();


    /**
     * <code>BeanProperty</code>s may be considered "dirty" if they are in some
     * way different from their persisted state.  This method should be called
     * to determine whether or not this <code>BeanProperty</code> is currently
     * scheduled to be persisted.
     *
     * @return Indication of whether or not this property is "dirty".
     */
    public boolean isDirty()
    {
        return this.dirty;
    }


    /**
     * <code>BeanProperty</code>s may be considered "dirty" if they are in some
     * way different from their persisted state.  This method should be called
     * to signify whether or not this <code>BeanProperty</code> has been
     * modified from its persisted state.
     *
     * @param dirty Indication of whether or not this property is "dirty".
     */
    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }


    /**
     * Compare the specified <code>BeanProperty</code> to the one which this
     * instance wraps.
     *
     * @param property The <code>BeanProperty</code> to compare with the one
     *      which this instance wraps.
     *
     * @return An indication of whether or not this <code>Object</code> is
     *      equal to the one passed as the method argument.
     *
     * @throws NullPointerException If the specified property is null.
     */
    public boolean propertyEquals(BeanProperty property)
        throws NullPointerException
    {

        if (property == null) throw new NullPointerException(
            "The specified property cannot be null.");

        // Two AbstractBeanProperty instances are compared handle to handle; any other
        // implementation is asked to compare its value against this property's value.
        if (property instanceof AbstractBeanProperty)
        {
            AbstractBeanProperty otherProperty = (AbstractBeanProperty)property;
            return getUnderlyingHandle().handleEquals(otherProperty.getUnderlyingHandle());
        }

        // Reads the raw value without the readable or credential checks, so the comparison works
        // for guarded properties too.
        return property.valueEquals(getUnderlyingValue());
    }


    /**
     * Compare the specified object to the value in the property which this
     * instance wraps.
     *
     * @param object The <code>Object</code> to compare with the one which this
     *      instance wraps.
     *
     * @return An indication of whether or not this <code>Object</code> is
     *      equal to the one passed as the method argument.
     */
    public boolean valueEquals(Object object)
    {
        return getUnderlyingHandle().valueEquals(object);
    }


    /**
     * Retrieve an integer valued which represents this object.
     *
     * @return Hash code value for this object.
     *
     * @see java.lang.Object#hashCode
     */
    public int valueHashCode()
    {
        return getUnderlyingHandle().valueHashCode();
    }


    /**
     * Return a human-readable <code>String</code> representing the contents
     * of this <code>BeanProperty</code> instance.  Clients should not rely
     * on this string being in any particular format.
     *
     * @return Human-readable <code>String</code> of this instance's contents.
     */
    public String toString()
    {
        return "class=[ " + getClass().getName() + " ], " +
            "descriptor=[ " + this.getDescriptor() + " ], " +
            "dirty=[ " + this.isDirty() + " ], " +
            "value=[ " + this.getUnderlyingValue() + " ]";
    }


}

package com.norvono.core.handle;

/**
 * Allows data to be passed around by reference without herding them in
 * arrays or auxilliary instances.  This interface is provided to allow
 * a hierarchy of handle types to be used in common ways.
 *
 */
public interface Handle extends ReadableHandle, WritableHandle
{
    /**
     * Returns the actual object stored in this handle.  This may be null
     * if no value has been set.
     *
     * @return the value inside this handle
     */
    public Object getValue();

    /**
     * Get the type of value stored in this handle.
     *
     * @return the type of data this handle stores
     */
    public Class getValueType();

    /**
     * Sets the value of this handle.  The new value may be null, but not
     * naturally.  For primitive and object wrapper handles the wrapper.xxxValue()
     * methods will return the appropriate default value.
     *
     * @param newValue the actual value to store
     * @throws NullPointerException if the new value is null and null isn't allowed
     * @throws ClassCastException if the specified object is not of the correct type
     */
    public void setValue(Object newValue)
    throws NullPointerException, ClassCastException, IllegalArgumentException;

    /**
     * Accessor method to determine if this handle is allowed to be set to null.
     *
     * @return true if handle can be set to null
     */
    public boolean isNullable();

    /**
     * Determine whether this handle is null.
     *
     * @return true if the handle has not been set to anything (or set to null).
     */
    public boolean isNull();

    /**
     * Compare this handle with another handle.
     *
     * @param oh the other handle
     * @return <code>true</code> if the values held in each handle are equivalent
     * @throws NullPointerException if the specified other handle is <code>null</code>
     */
    public boolean handleEquals(Handle oh)
    throws NullPointerException;

    /**
     * Compare the specified object to the value of this handle.
     *
     * @param o the other object
     * @return <code>true</code> if the value of this handle is equivalent to the specified object
     */
    public boolean valueEquals(Object o);

    /**
     * Returns the hashcode of the value of this handle.
     *
     * @return the hashcode of this handles value
     */
    public int valueHashCode();

    /**
     * Compare the specified object to determine whether it is equal to this handle.
     *
     * @param o the object to be compared
     * @return <code>true</code> if this handle is equivalent to the specified object
     */
    public boolean equals(Object o);

    /**
     * Returns a hashcode representation of this handle.
     *
     * @return the hashcode of this Handle
     */
    public int hashCode();
};

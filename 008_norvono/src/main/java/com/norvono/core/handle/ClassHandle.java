package com.norvono.core.handle;

import java.io.Serializable;

/**
 * Simple ClassHandle holder class allows values to be passed around by reference without
 * herding them in arrays or auxilliary instances.  The value in this value is java.lang.Class.
 *
 */
public class ClassHandle    extends AbstractHandle
                        implements Handle, Cloneable, Serializable
{
    /**
     * Null means no value is held. When non-null, the value must be assignable to the ancestor, if
     * an ancestor is set.
     */
    private Class value;
    /**
     * A null ancestor means set values are not restricted to any class.
     */
    private Class ancestor;

    /**
     * Simple empty constructor.
     */
    public ClassHandle()
    {
        // A nullable handle with no value and no ancestor constraint.
        this(null, true, null);
    }

    /**
     * Simple constructor.
     *
     * @param initialValue the Class to be set as the initial value of this handle
     */
    public ClassHandle(Class initialValue)
    {
        this(initialValue, true, null);
    }

    /**
     * Constructor of constructors.
     *
     * @param initialValue the Class to be set as the initial value of this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for this handle
     * @throws NullPointerException if the specified initial value is <code>null</code> and the
     *                              nullability of this handle is set to false
     */
    public ClassHandle(Class initialValue, boolean nullok)
    throws NullPointerException
    {
        this(initialValue, nullok, null);
    }

    /**
     * Simple constructor.
     *
     * @param initialValue the Class to be set initially in this handle
     * @param ancestor a Class which is an ancestor of <code>initialValue</code>
     * @throws IllegalArgumentException if the initial value is not assignable to the specified
     *                                  ancestor class
     */
    public ClassHandle(Class initialValue, Class ancestor)
    throws IllegalArgumentException
    {
        this(initialValue, true, ancestor);
    }

    /**
     * Constructor of constructors.
     *
     * @param initialValue the Class to be set as the initial value of this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for this handle
     * @param ancestor a Class which is an ancestor of <code>initialValue</code>
     * @throws IllegalArgumentException if the initial value is not assignable to the specified
     *                                  ancestor class
     */
    public ClassHandle(Class initialValue, boolean nullok, Class ancestor)
    throws NullPointerException, IllegalArgumentException
    {
        super(nullok);

        // The null rule is checked before the ancestor rule, so a null initial value never reaches
        // the assignability check.
        if (!nullok && initialValue == null) {
            throw new NullPointerException("The specified initial value cannot be null if the " +
                                           "specified nullability is false.");
        }

        // A null initial value passes regardless of ancestor, so a nullable handle may start empty
        // under any ancestor.
        if (initialValue != null && ancestor != null) {
            // The test is ancestor-to-value. For example, ancestor Number accepts Integer.class,
            // but ancestor Integer rejects Number.class.
            if (!ancestor.isAssignableFrom(initialValue)) {
                throw new IllegalArgumentException("The specified Class value is not assignable " +
                                                   "to the specified ancestor.  classValue=[ " +
                                                   initialValue + " ], ancestor=[ " +
                                                   ancestor + " ]");
            }
        }

        // Both fields are assigned only after the checks pass, so a failed construction never
        // exposes a half-built handle.
        value = initialValue;
        this.ancestor = ancestor;
    }

    public Object getValue()
    {
        // Returns the same reference as getClassValue(), with no wrapping or copying.
        return getClassValue();
    }

    public final Class getValueType()
    {
        // The type reported is Class itself, not the held class or the ancestor.
        return Class.class;
    }

    public boolean isNull()
    {
        // The handle is null exactly when the stored Class reference is null.
        return getValue() == null;
    }

    /**
     * Convenience method to get the Class value of this handle.  <code>getValue()</code>
     * returns the same value as this method.
     *
     * @return this handle's value as a Class
     */
    public Class getClassValue()
    {
        return value;
    }

    /**
     * Returns the ancestor used as a constraint on Class values.
     *
     * @return the ancestor class or null if no ancestor is in use
     */
    public Class getAncestor()
    {
        return ancestor;
    }

    /**
     * Sets the Class value of this handle.  The new value is checked for ancestor
     * conformance.  An IllegalArgumentException is thrown if a legal ancestor is set and
     * the new value is not assignable to that ancestor.
     *
     * @param classValue the new Class value with which to set this handle
     * @throws NullPointerException if the specified value is null and the nullability of this
     *                              handle is set to false
     * @throws IllegalArgumentException if the ancestor is non-null and class value is not
     *                                  assignable to the ancestor class
     */
    protected void doSetValue(Object classValue)
    throws NullPointerException, IllegalArgumentException
    {
        // Null clears the value without consulting the ancestor or the nullability flag here. Any
        // nullability enforcement must happen in the caller before this point.
        if (classValue == null) {
            value = null;
            return;
        }

        // Conversion happens before the ancestor check, so a String naming a class is checked
        // exactly like a Class object.
        Class c = interpretValue(classValue);

        // The getter is used rather than the field, so a subclass overriding getAncestor() changes
        // the constraint applied here.
        Class ancestor = getAncestor();

        if (ancestor != null && !ancestor.isAssignableFrom(c)) {
            throw new IllegalArgumentException("The specified class is not assignable to the " +
                                               "ancestor class provided to this handle.  " +
                                               "ancestor=[ " + ancestor.getName() +
                                               " ], class=[ " + c.getName() + " ]");
        }

        // The value is stored only after the check, so a rejected value leaves the previous value
        // in place.
        value = c;
    }

    /**
     * Converts the specified object to a Class object.  The specified object may be
     * the Class itself or a String representation of the class name.
     *
     * @param o the object to be interpreted as a Class object
     * @return the converted Class
     * @throws NullPointerException if the specified object is null
     * @throws IllegalArgumentException if the specified object cannot be interpreted as
     *                                  a Class
     */
    public static Class interpretValue(Object o)
    throws NullPointerException, IllegalArgumentException
    {
        if (o == null) {
            throw new NullPointerException("The specified value cannot be null.");
        }

        // A Class argument is returned as is, with no name lookup.
        if (o instanceof Class) return(Class)o;

        // Any other object is read through toString() with surrounding whitespace removed. For
        // example, " java.lang.String " becomes "java.lang.String".
        String name = o.toString().trim();

        try {
            // Class.forName loads and initializes the named class through the caller's class
            // loader. Nested classes need the binary name with '$'.
            return Class.forName(name);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("The specified object could not be interpretted " +
                                               "as a Class object.  objectClass=[ " +
                                               o.getClass().getName() + " ], objectText=[ " +
                                               name + " ]");
        }
    }

    /**
     * Creates a copy of this ClassHandle.
     *
     * @return a bitwise clone of this ClassHandle
     */
    public Object clone()
    {
        ClassHandle h = null;

        try {
            // The clone shares the same Class and ancestor references. Class objects are
            // immutable, so sharing them is harmless.
            h = (ClassHandle)super.clone();
        }
        catch (CloneNotSupportedException e) {
        }

        return h;
    }

    public String toString()
    {
        StringBuffer sbuff = new StringBuffer(super.toString());
        // Appends the ancestor after the base description. A null ancestor prints as "null".
        sbuff.append(", ancestor=[ ").append(getAncestor()).append(" ]");
        return sbuff.toString();
    }
}

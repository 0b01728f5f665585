package com.norvono.core.handle;

import com.norvono.core.math.FloatRange;

import java.io.Serializable;

/**
 * Simple FloatHandle holder class allows values to be passed around by reference
 * without herding them in arrays or auxilliary instances.  
 * 
 */
public class FloatHandle    extends AbstractHandle
                            implements PrimitiveReadableHandle, Handle, Cloneable, Serializable
{
    /**
     * Meaningful only while nullValue is false. While null, readers get initialValue instead.
     */
    private float value;
    /**
     * Fixed at construction and used as the substitute whenever the handle is null.
     */
    private final float initialValue;
    /**
     * Never null after construction. A null range becomes FloatRange.ALL.
     */
    private FloatRange range;
    /**
     * The primitive cannot hold null, so emptiness is tracked in this separate flag.
     */
    private boolean nullValue;

    /**
     * Empty constructor.  This constructor requires that the handle not be set to null
     * and fixes the default value to 0.0.
     */
    public FloatHandle()
    {
        this(0.0f, false, null);
    }

    /**
     * Simple constructor.  This constructor is included to allow setting of the 
     * nullability of this handle.  The default value is set to 0.0. 
     * 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     */
    public FloatHandle(boolean nullok)
    {
        this(0.0f, nullok, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive float to be set as the initial value 
     */
    public FloatHandle(float initialValue)
    {
        // Delegates to the range constructor, so this handle is not nullable.
        this(initialValue, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive float to be set as the initial value 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     */
    public FloatHandle(float initialValue, boolean nullok)
    {
        this(initialValue, nullok, null);
    }
    
    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive float to be set as the initial value 
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public FloatHandle(float initialValue, FloatRange range)
    {
        // Passing a range makes the handle non-nullable, because nullok is fixed to false here.
        this(initialValue, false, range);
    }

    /**
     * Simple constructor.  Note that since this handle is <code>null</code> is a 
     * valid value.  Be careful with non-null FloatHandles and <code>setNull(true)</code>
     * 
     * @param initialValue the primitive float to be set as the initial value 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public FloatHandle(float initialValue, boolean nullok, FloatRange range)
    {
        super(nullok);
        
        // The initial value must satisfy the range because it is also the value reported while
        // null.
        if (range != null && !range.contains(initialValue)) {
            throw new IllegalArgumentException("The specified value does not fall within the " +
                                               "specified range.  value={ " + initialValue +
                                               " }, range={ " + range + " }");
        }

        this.value = initialValue;
        this.initialValue = initialValue;
        // A new handle always starts non-null, even when nullok is true.
        this.nullValue = false;
        this.range = range == null ? FloatRange.ALL : range;
    }

    public Object getValue()
    {
        return isNull() ? null : new Float(getFloatValue());
    }

    public final Class getValueType()
    {
        return Float.class;
    }

    public boolean isNull()
    {
        return nullValue;
    }

    protected void setNull(boolean nullok)
    {
        // The parameter sets the null flag, despite its name. It does not set nullability.
        nullValue = nullok;
    }

    public Object getNullSubstituteValue()
    {
        // A null handle reports its initial value, wrapped in a new Float.
        return new Float(getInitialValue());
    }

    /**
     * Returns the value originally specified at construction time.
     *
     * @return initial value
     */
    public float getInitialValue()
    {
        return initialValue;
    }

    public float getFloatValue()
    {
        // A null handle reads as the initial value rather than as a null marker.
        return isNull() ? getInitialValue() : value;
    }

    public boolean handleEquals(Handle oh)
    throws NullPointerException
    {
        if (oh instanceof FloatHandle) {
            FloatHandle odh = (FloatHandle)oh;
            // The comparison is a primitive ==, so NaN never equals NaN, and 0.0f equals -0.0f.
            return getFloatValue() == odh.getFloatValue();
        }

        return super.valueEquals(oh);
    }

    public boolean valueEquals(Object o)
    {
        if (o == null) return false;
        // Only Float matches. A Double with the same numeric value compares as unequal.
        if (!(o instanceof Float)) return false;

        Float f = (Float)o;

        return getFloatValue() == f.floatValue();
    }

    public int valueHashCode()
    {
        // The hash truncates toward zero. For example, 3.9f hashes to 3.
        return (int)getFloatValue();
    }

    /**
     * Returns the range used as a restriction on float values.
     * 
     * @return the non-null range in use
     */
    public FloatRange getRange()
    {
        return range;
    }

    /**
     * Sets the Float value of this handle. 
     * 
     * @param dval the new Float value with which to set this handle
     * @throws IllegalArgumentException if not within the current range
     */
    protected void doSetValue(Object dval)
    throws IllegalArgumentException
    {
        if (dval == null) {
            // The old value is left in the field, but it is hidden until setValue clears the flag.
            setNull(true);
            return;
        }
        
        setValue(interpretValue(dval));        
    }
    
    /**
     * Converts the specified object to a float primitive value.  The default case
     * of this method handles strings and objects.  This behavior can be overridden
     * by simply overriding this method and <code>doSetValue()</code>.   
     * 
     * @param o the object to be interpreted as a float value
     * @return the converted float
     * @throws NullPointerException if the specified object is null
     * @throws IllegalArgumentException if the specified object cannot be interpreted as
     *                                  a float value
     */
    public static float interpretValue(Object o)
    throws NullPointerException, IllegalArgumentException
    {
        if (o == null) {
            throw new NullPointerException("The specified value cannot be null.");
        }
        
        if (o instanceof Number) {
            // A Double is narrowed to float. For example, 0.1 becomes the nearest float, and
            // values beyond float range become infinity.
            return ((Number)o).floatValue();
        }

        String text = o.toString().trim();
        
        try {
            return Float.parseFloat(text);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("The specified object could not be interpretted " +
                                               "as a float.  objectClass=[ " + 
                                               o.getClass().getName() + " ], object=[ " +
                                               o + " ], exception=[ " + e + " ]");
        }
    }
    
    /**
     * Sets the primitive value of this handle.
     * 
     * @param newValue new float 
     */
    public void setValue(float newValue)
    throws IllegalArgumentException
    {
        // The range is checked before the flag is cleared, so a rejected value leaves the state
        // unchanged.
        if (!getRange().contains(newValue)) {
            throw new IllegalArgumentException("The specified value does not fall within the " +
                                               "valid range of allowed values.  value={ " +
                                               newValue + " }, range={ " + getRange() + " }");
        }
        
        // Any successful primitive set makes the handle non-null.
        setNull(false);
        
        this.value = newValue;
    }
    
    /**
     * Creates a copy of this FloatHandle.
     * 
     * @return a bitwise clone of this FloatHandle
     */
    public Object clone()
    {
        FloatHandle h = null;
        
        try {
            h = (FloatHandle)super.clone();
        }
        catch (CloneNotSupportedException e) {
        }
        
        return h;
    }
    
    public String toString()
    {
        StringBuffer sbuff = new StringBuffer(super.toString());
        sbuff.append(", range=[ ").append(getRange()).append(" ]");
        return sbuff.toString();
    }
}

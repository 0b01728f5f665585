package com.norvono.core.handle;

import com.norvono.core.math.DoubleRange;

import java.io.Serializable;

/**
 * Simple DoubleHandle holder class allows values to be passed around by reference
 * without herding them in arrays or auxilliary instances.  
 */
public class DoubleHandle   extends AbstractHandle
                            implements PrimitiveReadableHandle, Handle, Cloneable, Serializable
{
    /**
     * Meaningful only while nullValue is false. While null, readers get initialValue instead.
     */
    private double value;
    /**
     * Fixed at construction and used as the substitute whenever the handle is null.
     */
    private final double initialValue;
    /**
     * Never null after construction. A null range becomes DoubleRange.ALL.
     */
    private DoubleRange range;
    /**
     * The primitive cannot hold null, so emptiness is tracked in this separate flag.
     */
    private boolean nullValue;

    /**
     * Simple constructor.  This constructor requires that the handle not be set to null
     * and fixes the default value to 0.0.
     */
    public DoubleHandle()
    {
        // Not nullable, starts at 0.0, and is unrestricted.
        this(0.0, false, null);
    }

    /**
     * Simple constructor.  This constructor is included to allow setting of the 
     * nullability of this handle.  The default value is set to 0.0. 
     * 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     */
    public DoubleHandle(boolean nullok)
    {
        this(0.0, nullok, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive double to be set as the initial value 
     */
    public DoubleHandle(double initialValue)
    {
        // Delegates to the range constructor, so this handle is not nullable.
        this(initialValue, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive double to be set as the initial value 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     */
    public DoubleHandle(double initialValue, boolean nullok)
    {
        this(initialValue, nullok, null);
    }
    
    /**
     * Simple constructor.
     * 
     * @param initialValue the primitive double to be set as the initial value 
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public DoubleHandle(double initialValue, DoubleRange range)
    throws IllegalArgumentException
    {
        // Passing a range makes the handle non-nullable, because nullok is fixed to false here.
        this(initialValue, false, range);
    }

    /**
     * Simple constructor.  Note that since this handle is <code>null</code> is a 
     * valid value.  Be careful with non-null DoubleHandles and <code>setNull(true)</code>
     * 
     * @param initialValue the primitive double to be set as the initial value 
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public DoubleHandle(double initialValue, boolean nullok, DoubleRange range)
    {
        super(nullok);
        
        // The initial value must satisfy the range even though it is also the value reported while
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
        this.range = range == null ? DoubleRange.ALL : range;
    }

    public Object getValue()
    {
        // Null is returned only when the flag is set. Otherwise a new Double is created on each
        // call.
        return isNull() ? null : new Double(getDoubleValue());
    }

    public final Class getValueType()
    {
        return Double.class;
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
        // A null handle reports its initial value. For example, a handle built with 2.5 and later
        // set to null yields 2.5 here.
        return new Double(getInitialValue());
    }

    /**
     * Returns the value originally specified at construction time.
     *
     * @return initial value
     */
    public double getInitialValue()
    {
        return initialValue;
    }

    public double getDoubleValue()
    {
        // This never returns a null marker. A null handle reads as the initial value, so
        // handleEquals and valueEquals treat it as equal to that value.
        return isNull() ? getInitialValue() : value;
    }
    
    public boolean handleEquals(Handle oh)
    throws NullPointerException
    {
        if (oh instanceof DoubleHandle) {
            DoubleHandle odh = (DoubleHandle)oh;
            // The comparison is a primitive ==, so NaN never equals NaN, and 0.0 equals -0.0.
            return getDoubleValue() == odh.getDoubleValue();
        }

        return super.valueEquals(oh);
    }

    public boolean valueEquals(Object o)
    {
        if (o == null) return false;
        // Only Double matches. A Float or Integer with the same numeric value compares as unequal.
        if (!(o instanceof Double)) return false;
        Double d = (Double)o;
        return getDoubleValue() == d.doubleValue();
    }

    public int valueHashCode()
    {
        // The hash truncates toward zero. For example, 2.7 and 2.2 both hash to 2, and -0.5 hashes
        // to 0.
        return (int)getDoubleValue();
    }

    /**
     * Returns the range used as a restriction on double values.
     * 
     * @return the non-null range in use
     */
    public DoubleRange getRange()
    {
        return range;
    }

    /**
     * Sets the Double value of this handle. 
     * 
     * @param dval the new Double value with which to set this handle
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
        
        // The converted double goes through the same range check as a direct primitive set.
        setValue(interpretValue(dval));        
    }
    
    /**
     * Converts the specified object to a double primitive value.  The default case
     * of this method handles strings and objects.  This behavior can be overridden
     * by simply overriding this method and <code>doSetValue()</code>.   
     * 
     * @param o the object to be interpreted as a double value
     * @return the converted double
     * @throws NullPointerException if the specified object is null
     * @throws IllegalArgumentException if the specified object cannot be interpreted as
     *                                  a double value
     */
    public static double interpretValue(Object o)
    throws NullPointerException, IllegalArgumentException
    {
        if (o == null) {
            throw new NullPointerException("The specified value cannot be null.");
        }
        
        // Any Number is converted with doubleValue(). For example, a Long larger than 2^53 can
        // lose precision.
        if (o instanceof Number) return ((Number)o).doubleValue();

        String text = o.toString().trim();
        
        try {
            // Parsing accepts forms such as "NaN", "Infinity" and "1e3" after trimming.
            return Double.parseDouble(text);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("The specified object could not be interpretted " +
                                               "as a double.  objectClass=[ " + 
                                               o.getClass().getName() + " ], object=[ " +
                                               o + " ], exception=[ " + e + " ]");
        }
    }
    
    /**
     * Sets the primitive value of this handle.
     * 
     * @param newValue new double 
     */
    public void setValue(double newValue)
    throws IllegalArgumentException
    {
        // The range is checked before the flag is cleared, so a rejected value leaves both the
        // value and the null state unchanged.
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
     * Creates a copy of this DoubleHandle.
     * 
     * @return a bitwise clone of this DoubleHandle
     */
    public Object clone()
    {
        DoubleHandle h = null;
        
        try {
            // The clone shares the range reference and copies the primitive fields.
            h = (DoubleHandle)super.clone();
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

package com.norvono.core.handle;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.math.IntegerRange;

import java.io.Serializable;

/**
 * Simple IntegerHandle holder class allows int values to be passed around by reference
 * without herding them in arrays or auxilliary instances.
 *
 */
public class IntegerHandle  extends AbstractHandle
                            implements PrimitiveReadableHandle, Handle, Cloneable, Serializable
{
    /**
     * Meaningful only while nullValue is false. While null, readers get initialValue instead.
     */
    private int value;
    /**
     * Fixed at construction and used as the substitute whenever the handle is null.
     */
    private final int initialValue;
    /**
     * Never null after construction. A null range becomes IntegerRange.ALL.
     */
    private IntegerRange range;
    /**
     * The primitive cannot hold null, so emptiness is tracked in this separate flag.
     */
    private boolean nullValue;

    /**
     * Empty constructor
     */
    public IntegerHandle()
    {
        this(0, false, null);
    }

    /**
     * Simple constructor
     *
     * @param nullok specifies whether <code>null</code> is an acceptable value for
     *               this handle
     */
    public IntegerHandle(boolean nullok)
    {
        this(0, nullok, null);
    }

    /**
     * Simple constructor
     *
     * @param value the value with which to construct this handle
     */
    public IntegerHandle(int value)
    {
        // Delegates to the range constructor, so this handle is not nullable.
        this(value, null);
    }

    /**
     * Simple constructor.
     *
     * @param value the value with which to construct this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for
     *               this handle
     */
    public IntegerHandle(int value, boolean nullok)
    {
        this(value, nullok, null);
    }

    /**
     * Simple constructor.
     *
     * @param value the value with which to construct this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public IntegerHandle(int value, IntegerRange range)
    {
        // Passing a range makes the handle non-nullable, because nullok is fixed to false here.
        this(value, false, range);
    }

    /**
     * Simple constructor.
     *
     * @param value the value with which to construct this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for
     *               this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public IntegerHandle(int value, boolean nullok, IntegerRange range)
    {
        super(nullok);

        if (range != null && !range.contains(value)) {
            throw new IllegalArgumentException("The specified value does not fall within the " +
                                               "specified range.  value={ " + value +
                                               " }, range={ " + range + " }");
        }

        this.value = value;
        this.initialValue = value;
        // A new handle always starts non-null, even when nullok is true.
        this.nullValue = false;
        this.range = range == null ? IntegerRange.ALL : range;
    }

    public Object getValue()
    {
        return isNull() ? null : new Integer(getIntegerValue());
    }

    public final Class getValueType()
    {
        return Integer.class;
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
        return new Integer(getInitialValue());
    }

    /**
     * Returns the value originally specified at construction time.
     *
     * @return initial value
     */
    public int getInitialValue()
    {
        return initialValue;
    }

    public int getIntegerValue()
    {
        // A null handle reads as the initial value. For example, a handle built with 7 and set to
        // null reads as 7.
        return isNull() ? getInitialValue() : value;
    }

    public boolean handleEquals(Handle oh)
    throws NullPointerException
    {
        if (oh instanceof IntegerHandle) {
            IntegerHandle odh = (IntegerHandle)oh;
            return getIntegerValue() == odh.getIntegerValue();
        }

        return super.valueEquals(oh);
    }

    public boolean valueEquals(Object o)
    {
        if (o == null) return false;
        // Only Integer matches. A Long or Short with the same value compares as unequal.
        if (!(o instanceof Integer)) return false;
        Integer i = (Integer)o;
        return getIntegerValue() == i.intValue();
    }

    public int valueHashCode()
    {
        // The value itself is the hash, matching Integer.hashCode for the same int.
        return getIntegerValue();
    }

    /**
     * Returns the range used as a restriction on int values.
     *
     * @return the non-null range in use
     */
    public IntegerRange getRange()
    {
        return range;
    }

    /**
     * Sets the Integer value of this handle.
     *
     * @param newValue the new Integer value with which to set this handle
     * @throws IllegalArgumentException if not within the current range
     */
    protected void doSetValue(Object newValue)
    throws IllegalArgumentException
    {
        if (newValue == null) {
            // The old value is left in the field, but it is hidden until setValue clears the flag.
            setNull(true);
            return;
        }

        setValue(interpretValue(newValue));
    }

    /**
     * Converts the specified object to an int primitive value.  The default case
     * of this method handles strings and objects.  This behavior can be overridden
     * by simply overriding this method and <code>doSetValue()</code>.
     *
     * @param o the object to be interpreted as an int value
     * @return the converted int
     * @throws NullPointerException if the specified object is null
     * @throws IllegalArgumentException if the specified object cannot be interpreted as
     *                                  an int value
     */
    public static int interpretValue(Object o)
    throws NullPointerException, IllegalArgumentException
    {
        if (o == null) {
            throw new NullPointerException("The specified value cannot be null.");
        }

        // Any Number is converted with intValue(), which truncates and can wrap. For example, 2.9
        // becomes 2, and the long 2^32 + 5 becomes 5.
        if (o instanceof Number) return ((Number)o).intValue();

        // This is checked after Number, so a constant that is also a Number uses intValue() rather
        // than getNumericID().
        if (o instanceof EnumeratedConstant) {
            EnumeratedConstant ec = (EnumeratedConstant)o;
            return ec.getNumericID();
        }

        String text = o.toString().trim();

        try {
            // Only plain decimal integers parse. For example, "12" works, but "12.0" and "0x1F"
            // are rejected.
            return Integer.parseInt(text);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("The specified object could not be interpretted " +
                                               "as an int.  objectClass=[ " +
                                               o.getClass().getName() + " ], object=[ " +
                                               o + " ], exception=[ " + e + " ]");
        }
    }

    /**
     * Sets the primitive value of this handle.
     *
     * @param newValue new int
     */
    public void setValue(int newValue)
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
     * Creates a copy of this IntegerHandle.
     *
     * @return a bitwise clone of this IntegerHandle
     */
    public Object clone()
    {
        IntegerHandle h = null;

        try {
            h = (IntegerHandle)super.clone();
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

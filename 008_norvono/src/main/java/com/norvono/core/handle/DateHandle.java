package com.norvono.core.handle;

import com.norvono.core.time.TemporalRange;
import com.norvono.core.time.TimeUtilities;

import java.io.Serializable;
import java.util.Date;

/**
 * Simple DateHandle holder class allows values to be passed around by reference
 * without herding them in arrays or auxilliary instances.  
 */
public class DateHandle extends AbstractHandle
                        implements Handle, Cloneable, Serializable
{
    /**
     * Stored through TimeUtilities.unmodifiableBasicDate, so callers receive that form rather than
     * the instance they passed in.
     */
    private java.util.Date value;
    /**
     * Never null after construction. A null range passed to a constructor becomes
     * TemporalRange.ALL.
     */
    private TemporalRange range;
    
    /**
     * Simple constructor.
     */
    public DateHandle()
    {
        // The cast selects the Date overload. Without it, the call would be ambiguous with the
        // TemporalRange overload.
        this((java.util.Date)null, true, null);
    }

    /**
     * Simple constructor.
     * 
     * @param range the non-null range of values with which to restrict this handle
     */
    public DateHandle(TemporalRange range)
    {
        // A nullable handle that starts empty but restricts every later value to the given range.
        this((java.util.Date)null, true, range);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the Date to be set as the initial value of this handle
     */
    public DateHandle(Date initialValue)
    {
        this(initialValue, true, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the Date to be set as the initial value of this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     * @throws NullPointerException if the specified initial value is <code>null</code> 
     *                              and the nullability of this handle is set to false
     */
    public DateHandle(Date initialValue, boolean nullok)
    throws NullPointerException
    {
        this(initialValue, nullok, null);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the Date to be set as the initial value of this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public DateHandle(Date initialValue, TemporalRange range)
    throws IllegalArgumentException
    {
        this(initialValue, true, range);
    }

    /**
     * Simple constructor.
     * 
     * @param initialValue the Date to be set as the initial value of this handle
     * @param nullok specifies whether <code>null</code> is an acceptable value for 
     *               this handle
     * @param range the non-null range of values with which to restrict this handle
     * @throws IllegalArgumentException if the specified initial value is not within
     *                                  the specified range
     */
    public DateHandle(Date initialValue, boolean nullok, TemporalRange range)
    throws NullPointerException, IllegalArgumentException
    {
        super(nullok);
        
        if (!nullok && initialValue == null) {
            throw new NullPointerException("The specified initial value cannot be null if the " +
                                           "specified nullability is false.");
        }
        
        // A null initial value skips the range test, so an empty handle can be built with any
        // range.
        if (initialValue != null) {
            if (range != null && !range.contains(initialValue)) {
                throw new IllegalArgumentException("The specified value does not fall within the " +
                                                   "specified range.  value={ " + initialValue +
                                                   " }, range={ " + range + " }");
            }
        }

        // The initial value is converted the same way interpretValue converts Date input, so both
        // paths store the same form.
        value = TimeUtilities.unmodifiableBasicDate(initialValue);
        // Substituting ALL lets doSetValue call range.contains without a null check.
        this.range = (range == null) ? TemporalRange.ALL : range;
    }

    public Object getValue()
    {
        return getDateValue();
    }

    public final Class getValueType()
    {
        return Date.class;
    }

    public boolean isNull()
    {
        return getValue() == null;
    }
    
    /**
     * Returns the stored unmodifiable form, not the Date originally supplied.
     */
    public java.util.Date getDateValue()
    {
        return value;
    }
    
    /**
     * Returns the range used as a restriction on Date values.
     * 
     * @return the non-null range in use
     */
    public TemporalRange getRange()
    {
        return range;
    }

    /**
     * Sets the Date value of this handle. 
     * 
     * @param dateValue the new java.util.Date value with which to set this handle
     * @throws NullPointerException if the specified value is null and the nullability of
     *                              this handle is set to false
     * @throws IllegalArgumentException if not within the current range
     */
    protected void doSetValue(Object dateValue)
    throws IllegalArgumentException
    {
        // Null clears the value without a range check. The nullability flag is not consulted here.
        if (dateValue == null) {
            value = null;
            return;
        }
        
        // Conversion happens first, so strings and numbers are range-checked as Dates.
        Date d = interpretValue(dateValue);
        
        TemporalRange range = getRange();

        // The range can never be null here, because the constructor replaced null with ALL.
        if (!range.contains(d)) {
            throw new IllegalArgumentException("The specified Date is not within the legal " +
                                               "range of values for this handle.  value={ " +
                                               d + " }, range={ " + range + " }");
        }
        
        value = d;
    }
    
    /**
     * Converts the specified object to a Date object.  The specified object may be
     * a java.util.Date, another Date subclass, a long, or a string representation of
     * a long. 
     * 
     * @param o the object to be interpreted as a Date
     * @return the converted Date
     * @throws NullPointerException if the specified object is null
     * @throws IllegalArgumentException if the specified object cannot be interpreted as
     *                                  a Date
     */
    public static Date interpretValue(Object o)
    throws NullPointerException, IllegalArgumentException
    {
        if (o == null) {
            throw new NullPointerException("The specified value cannot be null.");
        }
        
        // Any Date subclass is normalized through unmodifiableBasicDate rather than stored
        // directly.
        if (o instanceof Date) return TimeUtilities.unmodifiableBasicDate((Date)o);

        // Non-Date input is read through its trimmed toString(), so a Long and the string "1000"
        // are handled the same way.
        String text = o.toString().trim();
        
        try {
        	// A date-formatted string is tried first. Any exception from parsing falls through to
        	// the numeric attempt.
        	return TimeUtilities.parseDate(text);
        }
        catch (Exception e) {
            // not a date string; fall back to milliseconds
        }
        
        try {
            // The text is then treated as epoch milliseconds. For example, "0" means the epoch and
            // "86400000" is one day later.
            return TimeUtilities.unmodifiableDate(Long.parseLong(text));
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("The specified object could not be interpretted " +
                                               "as a Date.  objectClass=[ " + 
                                               o.getClass().getName() + " ], object=[ " +
                                               o + " ], exception=[ " + e + " ]");
        }
    }
    
    /**
     * Creates a copy of this DateHandle.
     * 
     * @return a bitwise clone of this DateHandle
     */
    public Object clone()
    {
        DateHandle h = null;
        
        try {
            // The clone shares the same Date and range references.
            h = (DateHandle)super.clone();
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

/*
 * Holds a mutable short value confined to a ShortRange, plus an initial value fixed at
 * construction and a separate null flag. Constructors funnel into the three-argument form, which
 * rejects an initial value outside a given range and defaults a missing range to ShortRange.ALL.
 * Writes arrive either as a typed short through setValue, which checks the range and clears the
 * null flag, or as an Object through doSetValue, which maps null to the flag and otherwise
 * converts with interpretValue before calling setValue. While the flag is set, reads report null
 * as an object but the initial value as a short.
 */
package com.norvono.core.handle;

import com.norvono.core.math.ShortRange;

import java.io.Serializable;

public class ShortHandle extends AbstractHandle implements PrimitiveReadableHandle, Handle, Cloneable, Serializable {

    /**
     * Last value stored; it is left in place when the handle is made null, so it is hidden rather
     * than cleared.
     */
    private short value;

    /**
     * Fallback returned by getShortValue and getNullSubstituteValue while the handle is null.
     */
    private final short initialValue;

    private ShortRange range;

    /**
     * Starts false in every constructor, even a nullable one, so a new handle holds a value;
     * within this class only doSetValue(null) sets it true.
     */
    private boolean nullValue;

    public ShortHandle() {
        this((short) 0, false, null);
    }

    public ShortHandle(final boolean nullability) {
        this((short) 0, nullability, null);
    }

    public ShortHandle(final short initialValue) {
        this(initialValue, null);
    }

    public ShortHandle(final short initialValue, final boolean nullability) {
        this(initialValue, nullability, null);
    }

    public ShortHandle(final short initialValue, final ShortRange range) {
        this(initialValue, false, range);
    }

    public ShortHandle(final short initialValue, final boolean nullability, final ShortRange range) {
        super(nullability);
        // The range is checked before the null default is applied, so with no range any short is
        // accepted; an initial value of 5 with a range of 0 to 3 throws.
        if(range != null && (!range.contains(initialValue))) throw new IllegalArgumentException("The specified value does not fall within the specified range.  value={ " + initialValue + " }, range={ " + range + " }");
        value = initialValue;
        this.initialValue = initialValue;
        nullValue = false;
        this.range = range == null ? ShortRange.ALL : range;
    }

    public Object getValue() {
        // Boxes the current short, or gives null when the flag is set, so callers never see the
        // stored value behind a null.
        return isNull() ? null : new Short(getShortValue());
    }

    public final Class getValueType() {
        return Short.class;
    }

    public boolean isNull() {
        return nullValue;
    }

    protected void setNull(final boolean nullValue) {
        this.nullValue = nullValue;
    }

    public Object getNullSubstituteValue() {
        return new Short(getInitialValue());
    }

    public short getInitialValue() {
        return initialValue;
    }

    public short getShortValue() {
        // A null handle reads as its initial value: constructed with 7, set to 3, then nulled,
        // this returns 7.
        return isNull() ? getInitialValue() : value;
    }

    /**
     * Two ShortHandles compare by getShortValue, so a null handle equals a non-null one holding
     * its initial value; other handle types go to the superclass.
     */
    public boolean handleEquals(final Handle handle) {
        if(handle instanceof ShortHandle) {
            final ShortHandle longHandle = (ShortHandle) handle;
            return getShortValue() == longHandle.getShortValue();
        }
        else {
            return super.valueEquals(handle);
        }
    }

    public boolean valueEquals(final Object object) {
        if(object == null) return false;
        if(!(object instanceof Short)) return false;
        final Short theLong = (Short) object;
        return getShortValue() == theLong.shortValue();
    }

    public int valueHashCode() {
        // Widens the short to int, so handles equal under valueEquals hash the same.
        return getShortValue();
    }

    public ShortRange getRange() {
        return range;
    }

    protected void doSetValue(final Object object) throws IllegalArgumentException {
        // Null only raises the flag; the range is not consulted and value keeps its last content.
        if(object == null) { setNull(true); return; }
        setValue(interpretValue(object));
    }

    public static short interpretValue(final Object object) throws NullPointerException, IllegalArgumentException {
        if(object == null) throw new NullPointerException("The specified value cannot be null.");
        // Numbers are narrowed, not range-checked here: Integer 70000 becomes 4464 (70000 -
        // 65536), which must then still pass setValue's range check.
        if(object instanceof Number) {
            return ((Number) object).shortValue();
        }
        // Anything else is parsed from its trimmed text, so " 12 " gives 12 while "70000" or "abc"
        // ends in IllegalArgumentException.
        final String objectString = object.toString().trim();
        try {
            return Short.parseShort(objectString);
        }
        catch(final NumberFormatException e) {
            throw new IllegalArgumentException("The specified object could not be interpretted as a short.  objectClass=[ " + object.getClass().getName() + " ], object=[ " + object + " ], exception=[ " + e + " ]");
        }
    }

    public void setValue(final short value) throws IllegalArgumentException {
        if(!getRange().contains(value)) {
            throw new IllegalArgumentException("The specified value does not fall within the valid range of allowed values.  value={ " + value + " }, range={ " + getRange() + " }");
        }
        // The flag is cleared only after the range check, so a rejected write leaves the handle as
        // it was.
        setNull(false);
        this.value = value;
    }

    public Object clone() {
        ShortHandle copy = null;
        try {
            // The copy comes from the superclass clone; if that throws, null is returned.
            copy = (ShortHandle) super.clone();
        } catch (final CloneNotSupportedException e) {
            /* this shouldn't happen, since we are Cloneable */
        }
        return copy;
    }

    public String toString() {
        return super.toString() + ", range=[ " + getRange() + " ]";
    }

}

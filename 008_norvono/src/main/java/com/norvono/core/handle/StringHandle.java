/*
 * Holds a possibly null String whose length must fall in an IntegerRange. Constructors funnel into
 * the three-argument form, which rejects a null initial value when not nullable and an initial
 * value of the wrong length, and defaults a missing range to IntegerRange.NON_NEGATIVE; the int
 * overloads turn a maximum length into a zero-based inclusive range through getMaximumLengthRange.
 * Nullness is simply the stored value being null, with no separate flag. Writes go through
 * doSetValue, which stores an object's toString after the same length check.
 */
package com.norvono.core.handle;

import com.norvono.core.math.IntegerBound;
import com.norvono.core.math.IntegerRange;
import com.norvono.core.util.BoundType;

import java.io.Serializable;

public class StringHandle extends AbstractHandle implements Handle, Cloneable, Serializable {

	/**
	 * The only state behind nullness: isNull reads it back through getValue.
	 */
	private String value;

	private IntegerRange lengthRange;

	public StringHandle() {
		// The default handle is nullable and starts out null.
		this(null, true, null);
	}

	public StringHandle(final IntegerRange lengthRange) {
		this(null, true, lengthRange);
	}

	public StringHandle(final int maximumLength) {
		this(null, true, getMaximumLengthRange(maximumLength));
	}

	public StringHandle(final String initialValue) {
		this(initialValue, true, null);
	}

	public StringHandle(final String initialValue, final boolean nullability) throws NullPointerException {
		this(initialValue, nullability, (IntegerRange) null);
	}

	public StringHandle(final String initialValue, final IntegerRange lengthRange) throws IllegalArgumentException {
		this(initialValue, true, lengthRange);
	}

	public StringHandle(final String initialValue, final int maximumLength) throws IllegalArgumentException {
		this(initialValue, true, getMaximumLengthRange(maximumLength));
	}

	public StringHandle(final String initialValue, final boolean nullability, final int maximumLength) throws NullPointerException, IllegalArgumentException {
		this(initialValue, nullability, getMaximumLengthRange(maximumLength));
	}

	public StringHandle(final String initialValue, final boolean nullability, final IntegerRange lengthRange) throws NullPointerException, IllegalArgumentException {
		super(nullability);
		if((!nullability) && initialValue == null) throw new NullPointerException("The specified initial value cannot be null if the specified nullability is false.");
		// Length is String.length(), so with a maximum length of 3, "abcd" (4) is rejected; a null
		// initial value skips the check.
		if(initialValue != null && lengthRange != null && !lengthRange.contains(initialValue.length())) throw new IllegalArgumentException("The specified value has a length that does not fall within the specified length range.  valueLength={ " + initialValue.length() + " }, value={ " + initialValue + " }, lengthRange={ " + lengthRange + " }");
		value = initialValue;
		// The default is applied after the check, so a null argument means any non-negative length
		// is allowed.
		this.lengthRange = lengthRange == null ? IntegerRange.NON_NEGATIVE : lengthRange;
	}

	public static IntegerRange getMaximumLengthRange(final int maximumLength) throws IllegalArgumentException {
		// A maximum of 10 gives the inclusive range 0 to 10; a maximum of 0 allows only the empty
		// string.
		if(maximumLength < 0) throw new IllegalArgumentException("The specified maximum length cannot be negative.  maximumLength=[ " + maximumLength + " ]");
		final IntegerBound upperBound = new IntegerBound(maximumLength, BoundType.INCLUSIVE);
		return new IntegerRange(IntegerBound.ZERO_INCLUSIVE, upperBound);
	}

	public Object getValue() {
		return getStringValue();
	}

	public final Class getValueType() {
		return String.class;
	}

	public boolean isNull() {
		return getValue() == null;
	}

	public String getStringValue() {
		return value;
	}

	public IntegerRange getLengthRange() {
		return lengthRange;
	}

	protected void doSetValue(final Object object) throws NullPointerException, IllegalArgumentException {
		if(object == null) {
			// Null is stored directly, with no length or nullability check in this method.
			value = null;
			return;
		}
		// Any non-null object is accepted and converted by toString, so an Integer 42 is stored as
		// "42".
		final String objectString = object.toString();
		if(!isNullable() && objectString == null) throw new NullPointerException("The specified object converted to a null String and null values are not allowed.");
		final IntegerRange lengthRange = getLengthRange();
		// On rejection the old value stays, because the assignment comes only after this check.
		if(objectString != null && !lengthRange.contains(objectString.length())) {
			throw new IllegalArgumentException("The specified String is not of a legal length for this handle.  textLength={ " + objectString.length() + " }, lengthRange={ " + lengthRange + " }, text={ " + objectString + " }");
		}
		value = objectString;
	}

	public Object clone() {
		StringHandle copy = null;
		try {
			copy = (StringHandle) super.clone();
		} catch (final CloneNotSupportedException e) {
			/* this shouldn't happen, since we are Cloneable */
		}
		return copy;
	}

	public String toString() {
		return super.toString() + ", lengthRange=[ " + getLengthRange() + " ]";
	}

}

package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a range of float (single precision floating point) values. The
 * range can be finite, infinite, or empty. Range instances are immutable and
 * their internal state cannot be modified.
 *
 * @see com.norvono.core.math.FloatBound
 */

public final class FloatRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /**
     * These are the constants recognized by readResolve. Any new one must also be added to the map
     * below.
     */
    public static final FloatRange ALL            = new FloatRange();
    public static final FloatRange NEGATIVE       = new FloatRange(null, new FloatBound(0.0F, EXCLUSIVE));
    public static final FloatRange NON_NEGATIVE   = new FloatRange(new FloatBound(0.0F, INCLUSIVE), null);
    public static final FloatRange POSITIVE       = new FloatRange(new FloatBound(0.0F, EXCLUSIVE), null);
    public static final FloatRange NON_POSITIVE   = new FloatRange(null, new FloatBound(0.0F, INCLUSIVE));

    /**
     * The map is reassigned to an unmodifiable view in the static block. Only that block writes to
     * it.
     */
    private static Map knownInstanceMap = new HashMap();

    static
    {
        // Insert instances into the known instance map.
        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(NEGATIVE, NEGATIVE);
        knownInstanceMap.put(NON_NEGATIVE, NON_NEGATIVE);
        knownInstanceMap.put(POSITIVE, POSITIVE);
        knownInstanceMap.put(NON_POSITIVE, NON_POSITIVE);

        // Protect against later modification of the internal map.
        knownInstanceMap = Collections.unmodifiableMap(knownInstanceMap);
    }

    /**
     * The value for the lower bound.
     */
    private FloatBound lowerBound;

    /**
     * The value for the upper bound.
     */
    private FloatBound upperBound;

    /**
     * Instantiates this class and creates an infinite range. An infinite
     * range is one that has no upper and no lower bound. Very simply, an
     * infinite range includes all possible values.
     */
    public FloatRange ()
    {
        this(null, null);
    }

    /**
     * Instantiates this class to represent a range. A <b>null</b> value for
     * the lower or upper bound indicates that the range is unbounded (infinite)
     * in that direction.
     *
     * @param lowerBound The lower bound for the range.
     * @param upperBound The upper bound for the range.
     */
    public FloatRange (FloatBound lowerBound, FloatBound upperBound)
        throws InvalidNumericRangeException
    {
        // Bounds are only checked against each other when both are given, so a half-open range
        // never throws.
        if (lowerBound != null && upperBound != null)
        {
            // At this point, no value can be outside the specified lower bound or outside the
            // specified upper bound.  The only way that the lower bound and upper bound do not
            // contradict each other is for them to either have the same value or else for the
            // value of the lower bound to satisfy the upper bound and for the value of the
            // upper bound to also satisfy the lower bound.
            if (lowerBound.getValue() != upperBound.getValue() &&
                (!lowerBound.isLowerBoundFor(upperBound.getValue()) ||
                 !upperBound.isUpperBoundFor(lowerBound.getValue())))
            {
                // Reached only when the values differ and the bounds exclude each other. For
                // example, lower 2.0 inclusive with upper 1.0 exclusive throws. Equal values
                // always pass, so [1.0,1.0) is accepted and contains nothing.
                throw new InvalidNumericRangeException(
                    new StringBuffer()
                        .append("The specified lower bound and upper bound cannot be used ")
                        .append("together because they do not define a valid or empty range.  ")
                        .append("lowerBound=[ ")
                        .append(lowerBound)
                        .append(" ], upperBound=[ ")
                        .append(upperBound)
                        .append(" ]")
                        .toString()
                );
            }
        }

        // The stored bounds are never reassigned, which keeps the range immutable.
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Gets the lower bound, if one is defined.
     *
     * @result The lower bound, if one is defined; otherwise, a <i>null</i> value
     *         will be returned if this range is considered infinite in the
     *         negative direction.
     */
    public NumericBound getLowerNumericBound ()
    {
        return getLowerBound();
    }

    /**
     * Gets the upper bound, if one is defined.
     *
     * @result The upper bound, if one is defined; otherwise, a <i>null</i> value
     *         will be returned if this range is considered infinite in the
     *         positive direction.
     */
    public NumericBound getUpperNumericBound ()
    {
        return getUpperBound();
    }

    /**
     * Gets the lower bound, if one is defined.
     *
     * @result The lower bound, if one is defined; otherwise, a <i>null</i> value
     *         will be returned if this range is considered infinite in the
     *         negative direction.
     */
    public FloatBound getLowerBound ()
    {
        return this.lowerBound;
    }

    /**
     * Gets the upper bound, if one is defined.
     *
     * @result The upper bound, if one is defined; otherwise, a <i>null</i> value
     *         will be returned if this range is considered infinite in the
     *         positive direction.
     */
    public FloatBound getUpperBound ()
    {
        return this.upperBound;
    }

    /**
     * Determines whether or not the range contains the specified value.
     *
     * @param value The value to check.
     *
     * @result <b>true</b> if the specified value is in the range; <b>false</b> otherwise.
     */
    public boolean contains (float value)
    {
        // An open side accepts any value. NaN fails any present bound.
        if (getLowerBound() != null && !getLowerBound().isLowerBoundFor(value)) return false;
        if (getUpperBound() != null && !getUpperBound().isUpperBoundFor(value)) return false;
        return true;
    }

    /**
     * Checks to see if the specified value falls below, above, or is contained within this range.
     *
     * @param value The value to check.
     *
     * @result A value less than 0 if the value falls below this range; a value greater than 0
     *         if the value falls above this range; otherwise, 0 if the value is contained by
     *         this range.
     */
    public int checkValue (float value)
    {
        // The lower bound is tested first, so -1 wins when both bounds fail.
        if (getLowerBound() != null && !getLowerBound().isLowerBoundFor(value))
        {
            return -1;
        }
        else if (getUpperBound() != null && !getUpperBound().isUpperBoundFor(value))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Parses a float range from the specified text.
     *
     * @param text The text to parse.
     *
     * @result An instance representing the range parsed from the text.
     */
    public static FloatRange parse (String text)
        throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {
        // Parse the numeric range values.
        Object[] rangeValues = parseNumericRange(text);

        // Declare place-holders for the bounds.
        FloatBound lowerBound = null;
        FloatBound upperBound = null;

        // Create the lower bound, if it was defined.
        if (rangeValues[0] != null)
        {
            // The parsed array holds lower type, lower text, upper text and upper type at indexes
            // 0 to 3. A null type means that side is open.
            try
            {
                // Float.parseFloat rounds to float precision, so "0.1" is stored as the nearest
                // float.
                float value = Float.parseFloat(rangeValues[1].toString());
                BoundType type = (BoundType) rangeValues[0];
                lowerBound = new FloatBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                // The parse failure is rethrown as a format exception that carries the original
                // text.
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a FloatRange.  ")
                        .append("The numeric value of the lower bound cannot be parsed.  ")
                        .append("text=[ ")
                        .append(text)
                        .append(" ], reason=[ ")
                        .append(decodeException)
                        .append(" ]")
                        .toString()
                );
            }
        }

        // Create the upper bound, if it was defined.
        if (rangeValues[3] != null)
        {
            // Same as the lower bound, but reading the value from index 2 and the type from index
            // 3.
            try
            {
                float value = Float.parseFloat(rangeValues[2].toString());
                BoundType type = (BoundType) rangeValues[3];
                upperBound = new FloatBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a FloatRange.  ")
                        .append("The numeric value of the upper bound cannot be parsed.  ")
                        .append("text=[ ")
                        .append(text)
                        .append(" ], reason=[ ")
                        .append(decodeException)
                        .append(" ]")
                        .toString()
                );
            }
        }

        // Create and return the range.
        return new FloatRange(lowerBound, upperBound);
    }

    /**
     * Reads the object from a input stream and returns a known instance if the one
     * that was read represents something that is equivalent to a known instance.
     * It is not always meant to return the instance that was instantiated by default.
     * <P>
     * This readResolve method will check the current instance against known
     * instances for equivalency. If any are found, then a reference to the known
     * instance is returned in place of the new instance. Otherwise, the instance
     * that was serialized will be returned.
     *
     * @result An instance to return as a replacement for this instance.
     */
    private Object readResolve ()
        throws InvalidObjectException
    {
        // A deserialized range equal to a constant resolves to that constant, which preserves
        // identity comparisons.
        Object knownObject = knownInstanceMap.get(this);
        if (knownObject == null)
        {
            knownObject = this;
        }

        return knownObject;
    }

}

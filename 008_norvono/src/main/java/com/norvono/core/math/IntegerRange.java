package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a range of int (integer) values. The
 * range can be finite, infinite, or empty. Range instances are immutable and
 * their internal state cannot be modified.
 *
 * @see com.norvono.core.math.IntegerBound
 */

public final class IntegerRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /**
     * These are the constants recognized by readResolve. Register any new one in the map below.
     */
    public static final IntegerRange ALL            = new IntegerRange();
    public static final IntegerRange NEGATIVE       = new IntegerRange(null, new IntegerBound(0, EXCLUSIVE));
    public static final IntegerRange NON_NEGATIVE   = new IntegerRange(new IntegerBound(0, INCLUSIVE), null);
    public static final IntegerRange POSITIVE       = new IntegerRange(new IntegerBound(0, EXCLUSIVE), null);
    public static final IntegerRange NON_POSITIVE   = new IntegerRange(null, new IntegerBound(0, INCLUSIVE));

    /**
     * This map is filled and then frozen in the static block that follows.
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
    private IntegerBound lowerBound;

    /**
     * The value for the upper bound.
     */
    private IntegerBound upperBound;

    /**
     * Instantiates this class and creates an infinite range. An infinite
     * range is one that has no upper and no lower bound. Very simply, an
     * infinite range includes all possible values.
     */
    public IntegerRange ()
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
    public IntegerRange (IntegerBound lowerBound, IntegerBound upperBound)
        throws InvalidNumericRangeException
    {
        // Only the case with two bounds can contradict, so a null on either side skips the check.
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
                // For example, lower 5 inclusive with upper 3 inclusive throws. Lower 4 exclusive
                // with upper 5 exclusive is accepted even though no int lies between them. Equal
                // values are always accepted.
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

        // The bounds are never reassigned after construction.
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
    public IntegerBound getLowerBound ()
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
    public IntegerBound getUpperBound ()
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
    public boolean contains (int value)
    {
        // A missing bound leaves that side unlimited.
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
    public int checkValue (int value)
    {
        // The lower bound is checked first, so -1 takes precedence.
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
     * Parses an integer range from the specified text, using radix 10.
     *
     * @param text The text to parse.
     * @return An instance representing the range parsed from the text.
     */
    public static IntegerRange parse (String text)
        throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {
        // A radix of 10 means ordinary decimal text.
        return parse(text, 10);
    }

    /**
     * Parses an integer range from the specified text.
     *
     * @param text The text to parse.
     * @param radix The radix value for the parsing operation.
     *
     * @return An instance representing the range parsed from the text.
     */
    public static IntegerRange parse (String text, int radix)
        throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {
        // Parse the numeric range values.
        Object[] rangeValues = parseNumericRange(text);

        // Declare place-holders for the bounds.
        IntegerBound lowerBound = null;
        IntegerBound upperBound = null;

        // Create the lower bound, if it was defined.
        if (rangeValues[0] != null)
        {
            // The parsed array holds lower type, lower text, upper text and upper type at indexes
            // 0 to 3.
            try
            {
                // Integer.parseInt throws NumberFormatException for a radix outside 2 to 36 and
                // for values that overflow int. Both end up as the format exception below.
                int value = Integer.parseInt(rangeValues[1].toString(), radix);
                BoundType type = (BoundType) rangeValues[0];
                lowerBound = new IntegerBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                // The failure is reported together with the full input text.
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a IntegerRange.  ")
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
            // Same as the lower bound, but the value comes from index 2 and the type from index 3.
            try
            {
                int value = Integer.parseInt(rangeValues[2].toString(), radix);
                BoundType type = (BoundType) rangeValues[3];
                upperBound = new IntegerBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a IntegerRange.  ")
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
        return new IntegerRange(lowerBound, upperBound);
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
        // A deserialized range equal to a constant resolves to that shared instance.
        Object knownObject = knownInstanceMap.get(this);
        if (knownObject == null)
        {
            knownObject = this;
        }

        return knownObject;
    }

}

package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a range of double (double precision floating point) values. The
 * range can be finite, infinite, or empty. Range instances are immutable and
 * their internal state cannot be modified.
 *
 * @see com.norvono.core.math.DoubleBound
 */

public final class DoubleRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /**
     * These constants are the only instances that readResolve substitutes. Adding one here also
     * requires putting it into the known instance map.
     */
    public static final DoubleRange ALL            = new DoubleRange();
    public static final DoubleRange NEGATIVE       = new DoubleRange(null, new DoubleBound(0.0, EXCLUSIVE));
    public static final DoubleRange NON_NEGATIVE   = new DoubleRange(new DoubleBound(0.0, INCLUSIVE), null);
    public static final DoubleRange POSITIVE       = new DoubleRange(new DoubleBound(0.0, EXCLUSIVE), null);
    public static final DoubleRange NON_POSITIVE   = new DoubleRange(null, new DoubleBound(0.0, INCLUSIVE));

    /**
     * The constants above are created first because static fields initialize in textual order. The
     * static block can then register them, after which the map is wrapped so it cannot change.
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
    private DoubleBound lowerBound;

    /**
     * The value for the upper bound.
     */
    private DoubleBound upperBound;

    /**
     * Instantiates this class and creates an infinite range. An infinite
     * range is one that has no upper and no lower bound. Very simply, an
     * infinite range includes all possible values.
     */
    public DoubleRange ()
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
    public DoubleRange (DoubleBound lowerBound, DoubleBound upperBound)
        throws InvalidNumericRangeException
    {
        // Bounds are only checked against each other when both are given. A null bound leaves that
        // side open, so ALL, NEGATIVE and the other half-open ranges never throw.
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
                // example, lower 7 inclusive with upper 3 inclusive throws because 3 fails the
                // lower bound. Equal values are always accepted whatever their types, so lower 5
                // exclusive with upper 5 inclusive gives an empty range in which contains(5) is
                // false.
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

        // Both bounds are stored as given and never reassigned afterwards, which is what makes the
        // range immutable.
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
    public DoubleBound getLowerBound ()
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
    public DoubleBound getUpperBound ()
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
    public boolean contains (double value)
    {
        // An open side accepts any value. A NaN value fails every bound comparison, so it is only
        // contained when the range has no bounds at all.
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
    public int checkValue (double value)
    {
        // The lower bound is tested first, so a value that fails it reports -1 even if it would
        // also fail the upper bound.
        if (getLowerBound() != null && !getLowerBound().isLowerBoundFor(value))
        {
            return -1;
        }
        else if (getUpperBound() != null && !getUpperBound().isUpperBoundFor(value))
        {
            // Reached only once the lower bound is satisfied or absent.
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Parses a double range from the specified text.
     *
     * @param text The text to parse.
     *
     * @result An instance representing the range parsed from the text.
     */
    public static DoubleRange parse (String text)
        throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {
        // Parse the numeric range values.
        Object[] rangeValues = parseNumericRange(text);

        // Declare place-holders for the bounds.
        DoubleBound lowerBound = null;
        // Each bound stays null, meaning that side is open, unless the parsed text defines it.
        DoubleBound upperBound = null;

        // Create the lower bound, if it was defined.
        if (rangeValues[0] != null)
        {
            // The parsed array holds lower type, lower text, upper text and upper type at indexes
            // 0 to 3. A bound exists only when its type slot is non-null.
            try
            {
                // Double.parseDouble also accepts text such as "NaN" and "Infinity", so those
                // become bound values rather than format errors.
                double value = Double.parseDouble(rangeValues[1].toString());
                BoundType type = (BoundType) rangeValues[0];
                lowerBound = new DoubleBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                // The parser's NumberFormatException is turned into the range's own format
                // exception, with the whole input text included for context.
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a DoubleRange.  ")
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
            // This mirrors the lower bound but reads the value from index 2 and the type from
            // index 3.
            try
            {
                double value = Double.parseDouble(rangeValues[2].toString());
                BoundType type = (BoundType) rangeValues[3];
                upperBound = new DoubleBound(value, type);
            }
            catch (NumberFormatException decodeException)
            {
                throw new NumericRangeFormatException(
                    new StringBuffer()
                        .append("The specified text is not properly formatted for a DoubleRange.  ")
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
        return new DoubleRange(lowerBound, upperBound);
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
        // The lookup depends on the range's equals and hashCode. A deserialized copy that matches
        // a constant is replaced by that constant, so identity comparisons against ALL, POSITIVE
        // and the others still hold after serialization.
        Object knownObject = knownInstanceMap.get(this);
        if (knownObject == null)
        {
            // A range that matches none of the constants keeps the freshly read instance.
            knownObject = this;
        }

        return knownObject;
    }

}

package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

/**
 * Represents a bound for a long (long integer value)
 * that is either inclusive or exclusive in nature.
 */

public final class LongBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /**
     * These are shared, immutable bounds.
     */
    public static final LongBound ZERO_INCLUSIVE = new LongBound(0L, INCLUSIVE);
    public static final LongBound ZERO_EXCLUSIVE = new LongBound(0L, EXCLUSIVE);
    public static final LongBound ONE_INCLUSIVE  = new LongBound(1L, INCLUSIVE);
    public static final LongBound ONE_EXCLUSIVE  = new LongBound(1L, EXCLUSIVE);

    /**
     * The long (long integer value) for this bound.
     */
    private long value;

    /**
     * The boxed value is created once in the constructor.
     */
    private Long objectValue;

    /**
     * Instantiates this class to represent a bound with the specified value and
     * type.
     */
    public LongBound (long value, BoundType type)
        throws NullPointerException
    {
        // A null type can fail in the super constructor.
        super(type);
        this.value = value;
        this.objectValue = new Long(this.value);
    }

    /**
     * Gets the value for this bound.
     *
     * @result The value for this bound.
     */
    public long getValue ()
    {
        return this.value;
    }

    /**
     * Gets the value of this bound, encapsulated within an appropriate instance
     * of the {@link java.lang.Number} class.
     *
     * @result The encapsulated numeric value for this bound.
     */
    public Number getNumericValue ()
    {
        return this.objectValue;
    }

    /**
     * Determines whether or not the value for this bound qualifies as an upper
     * bound for the specified value. The value of this bound qualifies as an
     * upper bound for the specified value if the specified value is less than
     * this value or the specified value equals this value and this bound is
     * inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines an upper bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as an upper
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isUpperBoundFor (Number value)
        throws NullPointerException
    {
        // longValue truncates fractions and can lose precision for large doubles. For example, 2.9
        // becomes 2.
        return isUpperBoundFor(value.longValue());
    }

    /**
     * Determines whether or not the value for this bound qualifies as an upper
     * bound for the specified value. The value of this bound qualifies as an
     * upper bound for the specified value if the specified value is less than
     * this value or the specified value equals this value and this bound is
     * inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines an upper bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as an upper
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isUpperBoundFor (long value)
    {
        long thisValue = getValue();
        // Exclusive upper 10 accepts 9 but rejects 10.
        return ((value < thisValue) || (getType() == INCLUSIVE && value == thisValue));
    }

    /**
     * Determines whether or not the value for this bound qualifies as a lower
     * bound for the specified value. The value of this bound qualifies as a
     * lower bound for the specified value if the specified value is greater
     * than this value or the specified value equals this value and this bound
     * is inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines a lower bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as a lower
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isLowerBoundFor (Number value)
        throws NullPointerException
    {
        // Fractions are truncated before comparing, as in isUpperBoundFor.
        return isLowerBoundFor(value.longValue());
    }

    /**
     * Determines whether or not the value for this bound qualifies as a lower
     * bound for the specified value. The value of this bound qualifies as a
     * lower bound for the specified value if the specified value is greater
     * than this value or the specified value equals this value and this bound
     * is inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines a lower bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as a lower
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isLowerBoundFor (long value)
    {
        long thisValue = getValue();
        // Equality passes only for INCLUSIVE bounds.
        return ((value > thisValue) || (getType() == INCLUSIVE && value == thisValue));
    }

}

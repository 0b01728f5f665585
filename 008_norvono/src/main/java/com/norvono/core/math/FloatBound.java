package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

/**
 * Represents a bound for a float (single precision floating point) value
 * that is either inclusive or exclusive in nature.
 */

public final class FloatBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /**
     * These are shared bounds. The class has no setters, so reusing them is harmless.
     */
    public static final FloatBound ZERO_INCLUSIVE = new FloatBound(0.0F, INCLUSIVE);
    public static final FloatBound ZERO_EXCLUSIVE = new FloatBound(0.0F, EXCLUSIVE);
    public static final FloatBound ONE_INCLUSIVE  = new FloatBound(1.0F, INCLUSIVE);
    public static final FloatBound ONE_EXCLUSIVE  = new FloatBound(1.0F, EXCLUSIVE);

    /**
     * The float (single precision floating point) value for this bound.
     */
    private float value;

    /**
     * The boxed value is built once in the constructor, so getNumericValue returns the same
     * instance each time.
     */
    private Float objectValue;

    /**
     * Instantiates this class to represent a bound with the specified value and
     * type.
     */
    public FloatBound (float value, BoundType type)
        throws NullPointerException
    {
        // The super constructor receives the type before the value is set. It declares
        // NullPointerException, so a null type can fail here.
        super(type);
        this.value = value;
        // The Float is built from the stored field, so the primitive and boxed forms always agree.
        this.objectValue = new Float(this.value);
    }

    /**
     * Gets the value for this bound.
     *
     * @result The value for this bound.
     */
    public float getValue ()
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
        // floatValue rounds a wider number. A double just above a float bound can round to the
        // bound itself and then pass an inclusive test.
        return isUpperBoundFor(value.floatValue());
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
    public boolean isUpperBoundFor (float value)
    {
        float thisValue = getValue();
        // An exclusive bound rejects equality. NaN on either side makes both comparisons false, so
        // the result is false.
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
        // This shares the rounding caveat of the Number overload of isUpperBoundFor.
        return isLowerBoundFor(value.floatValue());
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
    public boolean isLowerBoundFor (float value)
    {
        float thisValue = getValue();
        // This mirrors isUpperBoundFor with the comparison reversed. Equality passes only for
        // INCLUSIVE.
        return ((value > thisValue) || (getType() == INCLUSIVE && value == thisValue));
    }

}

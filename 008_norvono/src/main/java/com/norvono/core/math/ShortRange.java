package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//-----------------------------------------------------------------------------


/**
 *  This class defines an efficient multi-purpose class for short
 *  range matching that is both extremely powerful and easy to use.  It
 *      works by means of specifying lower and upper bounds, where the
 *      lower bound is never greater than the upper bound.
 *
 *  @see
 *      BoundType
 *  @see
 *      ShortBound
 */
public final class ShortRange extends NumericRange
                              implements Serializable, BoundType.Constants, ConsistentHasher
{

    //-------------------------------------------------------------------------
    //
    //     Public Constants
    //
    //-------------------------------------------------------------------------

    public static final ShortRange ALL = new ShortRange();

    /**
     * Each constant below is also registered in knownInstanceMap, so deserialized copies resolve
     * to it.
     */
    public static final ShortRange NEGATIVE = new ShortRange(null, new ShortBound((short) 0, EXCLUSIVE));
    public static final ShortRange NON_NEGATIVE = new ShortRange(new ShortBound((short) 0, INCLUSIVE), null);

    public static final ShortRange POSITIVE = new ShortRange(new ShortBound((short) 0, EXCLUSIVE), null);
    public static final ShortRange NON_POSITIVE = new ShortRange(null, new ShortBound((short) 0, INCLUSIVE));


    //-------------------------------------------------------------------------
    //
    //     Private Static Data (begin)
    //
    //-------------------------------------------------------------------------

    /**
     *  For efficiency reasons, this field holds known instances of commonly created
     *      {@code ShortRange} objects and commonly used {@code ShortRange} objects
     *      with this class to prevent many instances.
     *
     *  @see
     *      #ALL
     *  @see
     *      #NEGATIVE
     *  @see
     *      #NON_NEGATIVE
     *  @see
     *      #POSITIVE
     *  @see
     *      #NON_POSITIVE
     */
    private static Map knownInstanceMap = new HashMap();

    /**
     * This block runs after the constants above in textual order, so the keys are already built.
     * Lookups use ShortRange equals and hashCode.
     */
    static
    {

        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(NEGATIVE, NEGATIVE);
        knownInstanceMap.put(NON_NEGATIVE, NON_NEGATIVE);
        knownInstanceMap.put(POSITIVE, POSITIVE);
        knownInstanceMap.put(NON_POSITIVE, NON_POSITIVE);

        // After wrapping, the set of known instances is fixed for readResolve.
        knownInstanceMap = Collections.unmodifiableMap(knownInstanceMap);
    }


    //-------------------------------------------------------------------------
    //
    //     Private Data (begin)
    //
    //-------------------------------------------------------------------------

    /**
     *  This field represents the lower bound for this {@code ShortRange}.
     */
    private ShortBound lowerBound;

    /**
     *  This field represents the upper bound for this {@code ShortRange}.
     */
    private ShortBound upperBound;

    //-------------------------------------------------------------------------
    //
    //     Private Data (end)
    //
    //-------------------------------------------------------------------------


    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    /**
     *  This constructor creates an instance of {@code ShortRange} with no lower
     *      and upper bound arguments.  By default, the lower and upper bounds
     *      for a created {@code ShortRange} with this constructor will span all
     *      {@code short} values.
     */
    public ShortRange()
    {

        this(null, null);
    }

    /**
     *  This constructor creates an instance of {@code ShortRange} with specified
     *      lower and upper bound arguments.
     *
     *  @param  lowerBound      A reference to the lower {@code ShortBound} for this {@code ShortRange}.  A null reference identifies no lower bound.
     *  @param  upperBound      A reference to the upper {@code ShortBound} for this {@code ShortRange}.  A null reference identifies no upper bound.
     *
     *  @throws InvalidNumericRangeException
     *      if the lower and upper bounds cannot be used together to define
     *      a valid or empty range.
     */
    public ShortRange(ShortBound lowerBound, ShortBound upperBound) throws InvalidNumericRangeException
    {

        /*
        **  Bounds with equal values always define a valid or empty range;
        **      otherwise each bound has to admit the other's value.
        */

        boolean validRange = true;

        if ((lowerBound != null) && (upperBound != null))
        {

            // Equal values skip the check, so (5, 5] is accepted as an empty range. Lower 10 with
            // upper 5 fails, because 5 is not above 10.
            if ((lowerBound.getValue() != upperBound.getValue()) &&
                (!lowerBound.isLowerBoundFor(upperBound.getValue()) || !upperBound.isUpperBoundFor(lowerBound.getValue())))
            {

                validRange = false;
            }
        }

        if (!validRange)
        {

            final StringBuffer errorBuffer = new StringBuffer();

            errorBuffer.append("The specified lower bound and upper bound cannot " +
                               "be used together because they do not define a " +
                               "valid or empty range.  lowerBound=[ ");

            // A missing bound is written as "null" in the message.
            errorBuffer.append(lowerBound);

            errorBuffer.append(" ], upperBound=[ ");

            errorBuffer.append(upperBound);

            errorBuffer.append(" ]");

            throw new InvalidNumericRangeException(errorBuffer.toString());
        }

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    //-------------------------------------------------------------------------
    //
    //     Public Methods
    //
    //-------------------------------------------------------------------------

    public NumericBound getLowerNumericBound()
    {

        return this.getLowerBound();
    }

    public NumericBound getUpperNumericBound()
    {

        return this.getUpperBound();
    }

    /**
     *  This method returns a reference to the lower {@code ShortBound}
     *      for this {@code ShortRange}.  A {@code null}
     *      return value identifies no lower {@code ShortBound}.
     *
     *  @return A reference to the lower {@code ShortBound} for this {@code ShortRange}.
     */
    public ShortBound getLowerBound()
    {

        return this.lowerBound;
    }

    /**
     *  This method returns a reference to the upper {@code ShortBound}
     *      for this {@code ShortRange}.  A {@code null}
     *      return value identifies no upper {@code ShortBound}.
     *
     *  @return A reference to the upper {@code ShortBound} for this {@code ShortRange}.
     */
    public ShortBound getUpperBound()
    {

        return this.upperBound;
    }

    /**
     *  This method tests the specified value against this {@code ShortRange}.
     *
     *  @param  value           The short value needing to be tested.
     *
     *  @return One of the following values:
     *
     *      <ul>
     *
     *          <li>  {@code true} if the specified value is within the range.  </li>
     *
     *          <li>  {@code false} if the specified value is not within the range.  </li>
     *
     *      </ul>
     */
    public boolean contains(short value)
    {

        // This primitive overload avoids boxing and cannot receive null, unlike contains(Number).
        if ((this.lowerBound != null) && !this.lowerBound.isLowerBoundFor(value))
        {

            return false;
        }

        if ((this.upperBound != null) && !this.upperBound.isUpperBoundFor(value))
        {

            return false;
        }

        return true;
    }


    /**
     *  This method tests the specified value against this {@code ShortRange}
     *      and determines whether the specified value is below, within, or above
     *      the bounds of this {@code ShortRange}.
     *
     *  @param  value           The short value needing to be tested.
     *
     *  @return One of the following {@code int} values:
     *
     *      <ul>
     *
     *          <li>  {@code -1} if the tested value is below the range.  </li>
     *
     *          <li>  {@code 0} if the tested value is within the range.  </li>
     *
     *          <li>  {@code 1} if the tested value is above the range.  </li>
     *
     *      </ul>
     */
    public int checkValue(short value)
    {

        if ((this.lowerBound != null) && !this.lowerBound.isLowerBoundFor(value))
        {

            return -1;
        }

        if ((this.upperBound != null) && !this.upperBound.isUpperBoundFor(value))
        {

            return 1;
        }

        return 0;
    }


    /**
     *  This method parses a {@code ShortRange} value from the provided string using radix 10.
     *
     *  @param  text            A non-null short {@code String} range to parse into a {@code ShortRange}.
     *
     *  @return  A {@code ShortRange} value parsed and created from this string.
     *
     *  @throws NullPointerException
     *      if the specified string is {@code null}.
     *  @throws NumericRangeFormatException
     *      if the specified string is improperly formatted and cannot be parsed.
     *  @throws InvalidNumericRangeException
     *      if the lower and upper bounds cannot be used together to define
     *      a valid or empty range.
     */
    public static ShortRange parse(String text) throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {

        return ShortRange.parse(text, 10);
    }

    /**
     *  This method parses a {@code ShortRange} value from the provided string using the specified radix.
     *
     *  @param  text            A non-null short {@code String} range to parse into a {@code ShortRange}.
     *  @param  radix           The radix used in parsing the string into the corresponding {@code ShortRange} value.
     *
     *  @return  A {@code ShortRange} value parsed and created from this string.
     *
     *  @throws NullPointerException
     *      if the specified string is {@code null}.
     *  @throws NumericRangeFormatException
     *      if the specified string is improperly formatted and cannot be parsed.
     *  @throws InvalidNumericRangeException
     *      if the lower and upper bounds cannot be used together to define
     *      a valid or empty range.
     */
    public static ShortRange parse(String text, int radix) throws NullPointerException, NumericRangeFormatException, InvalidNumericRangeException
    {

        final Object[] temporaryObject = NumericRange.parseNumericRange(text);

        ShortBound lowerBound = null;

        // A null entry at index 0 means "-INFINITY" was given, and index 1 is then null too.
        if (temporaryObject[0] != null)
        {

            try
            {

                // Text outside the short range for the radix, such as "40000" in radix 10, throws
                // NumberFormatException and is reported as a format error.
                final short lowerBoundValue = Short.parseShort(temporaryObject[1].toString(), radix);

                final BoundType lowerBoundType = (BoundType) temporaryObject[0];

                lowerBound = new ShortBound(lowerBoundValue, lowerBoundType);
            }
            catch (NumberFormatException exception)
            {

                final StringBuffer errorBuffer = new StringBuffer();

                errorBuffer.append("The specified text is not properly formatted for a " +
                                   "ShortRange.  The numeric value of the lower bound cannot " +
                                   "be parsed.  text=[ ");

                errorBuffer.append(text);

                errorBuffer.append(" ], reason=[ ");

                errorBuffer.append(exception);

                errorBuffer.append(" ]");

                throw new NumericRangeFormatException(errorBuffer.toString());
            }
        }

        ShortBound upperBound = null;

        if (temporaryObject[3] != null)
        {

            try
            {

                final short upperBoundValue = Short.parseShort(temporaryObject[2].toString(), radix);

                final BoundType upperBoundType = (BoundType) temporaryObject[3];

                upperBound = new ShortBound(upperBoundValue, upperBoundType);
            }
            catch (NumberFormatException exception)
            {

                final StringBuffer errorBuffer = new StringBuffer();

                errorBuffer.append("The specified text is not properly formatted for a " +
                                   "ShortRange.  The numeric value of the upper bound cannot " +
                                   "be parsed.  text=[ ");

                errorBuffer.append(text);

                errorBuffer.append(" ], reason=[ ");

                errorBuffer.append(exception);

                errorBuffer.append(" ]");

                throw new NumericRangeFormatException(errorBuffer.toString());
            }
        }

        // The constructor checks that the parsed bounds fit together and may throw
        // InvalidNumericRangeException.
        return new ShortRange(lowerBound, upperBound);
    }

    //-------------------------------------------------------------------------
    //
    //     Private Methods
    //
    //-------------------------------------------------------------------------

    private Object readResolve() throws InvalidObjectException
    {

        // A deserialized copy equal to a constant is replaced by that constant, so identity
        // comparisons with ALL and the others still hold.
        final Object cachedInstance = knownInstanceMap.get(this);

        return (cachedInstance == null) ? this : cachedInstance;
    }
}

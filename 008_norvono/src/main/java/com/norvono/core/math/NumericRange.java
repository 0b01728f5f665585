package com.norvono.core.math;

import com.norvono.core.util.BoundType;

import java.io.Serializable;
import java.util.StringTokenizer;

//-----------------------------------------------------------------------------


/**
 *  This numericRange is a 'generic' base class containing all the common functionality
 *      regarding ranges of different primitive classes.
 */
public abstract class NumericRange implements Serializable, BoundType.Constants
{

    //-------------------------------------------------------------------------
    //
    //     Protected Static Constants
    //
    //-------------------------------------------------------------------------

    /**
     *  This constant represents the positive infinity value to be used with
     *      the string representation of this numericRange.
     */
    protected static final String INFINITY = "INFINITY";

    /**
     *  This constant represents the negative infinity value to be used with
     *      the string representation of this numericRange.
     */
    protected static final String NEGATIVE_INFINITY = "-INFINITY";


    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    /**
     *  This constructor creates an instance of {@code NumericRange}.
     */
    protected NumericRange()
    {

        super();
    }

    //-------------------------------------------------------------------------
    //
    //     Public Methods
    //
    //-------------------------------------------------------------------------

    /**
     *  This method returns a reference to the lower {@code NumericBound}
     *      for this {@code NumericRange}.  A {@code null}
     *      return value identifies no lower {@code NumericBound}.
     *
     *  @return A reference to the lower {@code NumericBound} for this {@code NumericRange}.
     */
    public abstract NumericBound getLowerNumericBound();

    /**
     *  This method returns a reference to the upper {@code NumericBound}
     *      for this {@code NumericRange}.  A {@code null}
     *      return value identifies no upper {@code NumericBound}.
     *
     *  @return A reference to the upper {@code NumericBound} for this {@code NumericRange}.
     */
    public abstract NumericBound getUpperNumericBound();

    /**
     *  This method tests the specified value against this {@code NumericRange}.
     *
     *  @param  value           The {@code Number} value needing to be tested.
     *
     *  @return {@code true} if the specified value is within bounds defined by this
     *      {@code NumericRange}; otherwise, {@code false} if it is not.
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public boolean contains(Number value) throws NullPointerException
    {

        // Null is rejected up front, even when both bounds are null and any value would pass.
        if (value == null)
        {

            throw new NullPointerException("The specified value cannot be null");
        }

        final NumericBound lowerBound = getLowerNumericBound();
        final NumericBound upperBound = getUpperNumericBound();

        // A null bound means the range is unbounded on that side, so that side never rejects a
        // value.
        if ((lowerBound != null) && !lowerBound.isLowerBoundFor(value))
        {

            return false;
        }

        if ((upperBound != null) && !upperBound.isUpperBoundFor(value))
        {

            return false;
        }

        return true;
    }


    /**
     *  This method tests the specified value against this {@code NumericRange}
     *      and determines whether the specified value is below, within, or above
     *      the bounds of this {@code NumericRange}.
     *
     *  @param  value           The {@code Number} value needing to be tested.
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
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public int checkValue(Number value)
    {

        if (value == null)
        {

            throw new NullPointerException("The specified value cannot be null");
        }

        final NumericBound lowerBound = getLowerNumericBound();
        final NumericBound upperBound = getUpperNumericBound();

        // The lower bound is tested first, so a value failing an empty range such as (5, 5)
        // reports -1 rather than 1.
        if ((lowerBound != null) && !lowerBound.isLowerBoundFor(value))
        {

            return -1;
        }

        if ((upperBound != null) && !upperBound.isUpperBoundFor(value))
        {

            return 1;
        }

        return 0;
    }


    /**
     *  This method tests the specified reference for equality with this {@code NumericRange}.
     *      This method returns true if and only if the other {@code Object} is not
     *      {@code null}, it is of the same {@code Class}, and its lower and
     *      upper bounds are equal.
     *
     *  @param  other           The reference to test for equality with this {@code NumericRange}.
     *
     *  @return {@code true} if this {@code NumericRange} is equal to the other Object; otherwise, {@code false} if it is not.
     */
    public boolean equals(Object other)
    {

        if (this == other)
        {

            return true;
        }

        if (other == null)
        {

            return false;
        }

        // An exact class match is required, so ranges of different subclasses never compare equal
        // even with matching bounds.
        if (this.getClass() != other.getClass())
        {

            return false;
        }

        final NumericRange that = (NumericRange) other;

        final NumericBound thisLowerBound = this.getLowerNumericBound();
        final NumericBound thisUpperBound = this.getUpperNumericBound();
        final NumericBound thatLowerBound = that.getLowerNumericBound();
        final NumericBound thatUpperBound = that.getUpperNumericBound();

        // A missing bound is equal only to another missing bound.
        return ((thisLowerBound == null) ? (thatLowerBound == null) : thisLowerBound.equals(thatLowerBound)) &&
               ((thisUpperBound == null) ? (thatUpperBound == null) : thisUpperBound.equals(thatUpperBound));
    }

    /**
     *  This method computes and returns a hash-code value for this {@code NumericRange}.
     *
     *  @return A hash-code value for this {@code NumericRange}.
     */
    public int hashCode()
    {

        final NumericBound lowerBound = getLowerNumericBound();
        final NumericBound upperBound = getUpperNumericBound();

        // The bound hashes are combined with XOR, so a range with neither bound hashes to 0.
        int hashCode = 0;

        if (lowerBound != null)
        {

            hashCode ^= lowerBound.hashCode();
        }

        if (upperBound != null)
        {

            hashCode ^= upperBound.hashCode();
        }

        return hashCode;
    }

    /**
     *  This method returns a string representing the state of this {@code NumericRange}.  All information
     *      included in this {@code NumericRange} is represented in the returned {@code String} instance.
     *
     *  @return A string representing the state of this {@code NumericRange}
     */
    public String toString()
    {

        // Lower 0 inclusive with no upper bound prints "[0, INFINITY)". An infinite side always
        // uses a round bracket.
        final StringBuffer temporaryBuffer = new StringBuffer(100);

        final NumericBound lowerBound = getLowerNumericBound();
        final NumericBound upperBound = getUpperNumericBound();

        /*
         *    Handle the lower bound of the range
         */

        if (lowerBound == null)
        {

            temporaryBuffer.append("(" + NumericRange.NEGATIVE_INFINITY);
        }
        else
        {

            temporaryBuffer.append((lowerBound.getType() == EXCLUSIVE) ? "(" : "[");

            /*
             *      Use the provided string representation of this lower bound
             */

            temporaryBuffer.append(lowerBound.getNumericValue());
        }

        temporaryBuffer.append(", ");

        /*
         *    Handle the upper bound of the range
         */

        if (upperBound == null)
        {

            temporaryBuffer.append(NumericRange.INFINITY + ")");
        }
        else
        {

            /*
             *      Use the provided string representation of this upper bound
             */

            temporaryBuffer.append(upperBound.getNumericValue());

            temporaryBuffer.append((upperBound.getType() == EXCLUSIVE) ? ")" : "]");
        }

        return temporaryBuffer.toString();
    }

    //-------------------------------------------------------------------------
    //
    //     Protected Methods
    //
    //-------------------------------------------------------------------------

    /*
    **  Splits the range text into { lower type, lower text, upper text, upper type };
    **      the entries of an infinite bound are null.
    */
    protected static Object[] parseNumericRange(String range) throws NullPointerException, NumericRangeFormatException
    {

        if (range == null)
        {

            throw new NullPointerException("The specified text cannot be null.");
        }

        // StringTokenizer skips empty tokens, so "[,5]" yields "[" and "5]", and the first of
        // these then fails the length check.
        final StringTokenizer tokenizer = new StringTokenizer(range, ",");

        // Exactly one comma is allowed, so text such as "[1,2,3]" is rejected.
        if (tokenizer.countTokens() != 2)
        {

            throw new NumericRangeFormatException("The specified text is not properly " +
                                                  "formatted.  text=[ " +
                                                  range +
                                                  " ]");
        }

        // The layout is index 0 lower type, 1 lower text, 2 upper text, 3 upper type.
        final Object[] temporaryObject = new Object[4];

        final String lowerBoundText = tokenizer.nextToken().trim();

        // At least a bracket plus one character is needed before the value can be cut out.
        if (lowerBoundText.length() < 2)
        {

            throw new NumericRangeFormatException("The specified text is not properly " +
                                                  "formatted.  text=[ " +
                                                  range +
                                                  " ]");
        }

        switch (lowerBoundText.charAt(0))
        {

            case '(':
            {

                temporaryObject[0] = EXCLUSIVE;

                break;
            }

            case '[':
            {

                temporaryObject[0] = INCLUSIVE;

                break;
            }

            default:
            {

                throw new NumericRangeFormatException("The specified text is not properly " +
                                                      "formatted.  text=[ " +
                                                      range +
                                                      " ]");
            }
        }

        // For example, "[ 10" leaves "10".
        temporaryObject[1] = lowerBoundText.substring(1).trim();

        // The match ignores case. Index 0 is cleared as well, so callers can test index 0 alone
        // for a lower bound.
        if (temporaryObject[1].toString().toUpperCase().equals("-INFINITY"))
        {

            temporaryObject[0] = null;
            temporaryObject[1] = null;
        }

        final String upperBoundText = tokenizer.nextToken().trim();

        if (upperBoundText.length() < 2)
        {

            throw new NumericRangeFormatException("The specified text is not properly " +
                                                  "formatted.  text=[ " +
                                                  range +
                                                  " ]");
        }

        // The closing bracket is taken from the last character of the second token.
        switch (upperBoundText.charAt(upperBoundText.length() - 1))
        {

            case ')':
            {

                temporaryObject[3] = EXCLUSIVE;

                break;
            }

            case ']':
            {

                temporaryObject[3] = INCLUSIVE;

                break;
            }

            default:
            {

                throw new NumericRangeFormatException("The specified text is not properly " +
                                                      "formatted.  text=[ " +
                                                      range +
                                                      " ]");
            }
        }

        // For example, "20 )" leaves "20".
        temporaryObject[2] = upperBoundText.substring(0, upperBoundText.length() - 1).trim();

        // Both upper entries become null, so callers can test index 3 alone for an upper bound.
        if (temporaryObject[2].toString().toUpperCase().equals("INFINITY"))
        {

            temporaryObject[2] = null;
            temporaryObject[3] = null;
        }

        return temporaryObject;
    }

}

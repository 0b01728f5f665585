package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which defines ranges of arbitrary precision integer values.
 * These values may be positive, zero, or negative.  These ranges allow for
 * open and closed upper and lower bounds.  The values of BigIntegerRanges
 * are immutable.
 */
public final class BigIntegerRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /*
     * Known instances
     */

    public final static BigIntegerRange ALL
        = new BigIntegerRange();

    /**
     * BigInteger.ZERO is a library constant, so these initializers do not depend on declaration
     * order within this class.
     */
    public final static BigIntegerRange NEGATIVE
        = new BigIntegerRange
          (null, new BigIntegerBound(BigInteger.ZERO, EXCLUSIVE));

    public final static BigIntegerRange NON_NEGATIVE
        = new BigIntegerRange
          (new BigIntegerBound(BigInteger.ZERO, INCLUSIVE), null);

    public final static BigIntegerRange POSITIVE
        = new BigIntegerRange
          (new BigIntegerBound(BigInteger.ZERO, EXCLUSIVE), null);

    public final static BigIntegerRange NON_POSITIVE
        = new BigIntegerRange
          (null, new BigIntegerBound(BigInteger.ZERO, INCLUSIVE));

    /**
     * This is the map containing the set of known instances of
     * BigIntegerRange.  Please note that this map is unmodifiable so it
     * is safe to assume that its contents will not change.
     */
    private static Map knownInstanceMap;

    /**
     * This block must follow the constants it stores, or it would capture nulls.
     */
    static
    {
        knownInstanceMap = new HashMap();
        // Each constant maps to itself so that readResolve returns the shared instance for an
        // equal deserialized copy.
        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(NEGATIVE, NEGATIVE);
        knownInstanceMap.put(NON_NEGATIVE, NON_NEGATIVE);
        knownInstanceMap.put(POSITIVE, POSITIVE);
        knownInstanceMap.put(NON_POSITIVE, NON_POSITIVE);

        // The map is made read-only once all the entries are in.
        knownInstanceMap = Collections.unmodifiableMap(knownInstanceMap);
    }

    /*
     * Range data
     */

    /**
     * The lower bound for this range.  The value of this bound is a
     * BigInteger value which indicates the beginning of the range of
     * acceptable values.  The lower bound value can be null.
     */
    private BigIntegerBound lowerBound;

    /**
     * The upper bound for this range.  The value of this bound is a
     * BigInteger value which indicates the end of the range of acceptable
     * values.  The upper bound value can be null.
     */
    private BigIntegerBound upperBound;

    /*
     * Constructors
     */

    /**
     * Constructs a new, unbounded BigIntegerRange.
     */
    public BigIntegerRange()
    {
        // Both bounds are null, so the range is unbounded on both sides.
        this(null, null);
    }

    /**
     * Constructs a new BigIntegerRange which has the specified lower and
     * upper bounds.
     *
     * @param lowerBound The lower bound for this range.  It can be a
     *  BigIntegerBound defining an inclusive or exclusive lower bound.  It
     *  can be null to indicate a range which is unbounded on the negative
     *  end of the number line.
     *
     * @param upperBound The upper bound for this range.  It can be a
     *  BigIntegerBound defining an inclusive or exclusive upper bound.  It
     *  can be null to indicate a range which is unbounded on the positive
     *  end of the number line.
     *
     * @throws InvalidNumericRangeException if lowerBound and upperBound
     *  are both specified and don't define a valid numeric range or
     *  the degenerate empty range.  This exception only occurs when both
     *  bounds are non-null.
     */
    public BigIntegerRange(BigIntegerBound lowerBound, BigIntegerBound upperBound)
        throws InvalidNumericRangeException
    {
        // If both bounds are specified, validate that their value, when
        // used simultaneously, defines a valid BigIntegerRange.
        if( (lowerBound != null) && (upperBound != null) )
        {
            // Neither value can be null, because the BigIntegerBound constructor refuses null.
            BigInteger lbValue = lowerBound.getValue();
            BigInteger ubValue = upperBound.getValue();
            
            // Bounds with equivalent values are accepted without further
            // checks.
            if( lbValue.compareTo(ubValue) != 0 )
            {
                // The bounds have different values, so they must define a
                // proper numeric range, otherwise this is an invalid range.
                if(!lowerBound.isLowerBoundFor(ubValue) ||
                   !upperBound.isUpperBoundFor(lbValue))
                {
                    // This is reached only for differing values in the wrong order, such as lower
                    // 7 and upper 2. Equal values like (3 exclusive, 3 inclusive) pass and form an
                    // empty range.
                    throw new InvalidNumericRangeException
                        ("The specified lower bound and upper bound cannot be used together "
                            + "because they do not define a valid or empty range."
                            + "  lowerBound=[ " + lowerBound + " ]"
                            + ", upperBound=[ " + upperBound + " ]" );
                }
            }
        }

        // The bound objects are kept as passed in, not copied.
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /*
     * BigIntegerRange methods
     */

    /**
     * Returns the lower bound for this range.  This bound may be an inclusive
     * or exclusive value.  In either case, the value of this bound is the
     * bound which defines the range, not some value in the bound that lies
     * within the specified range.  If this value is null it indicates that
     * this range is unbounded on the negative numeric line (all values in
     * the negative numbers are included).
     *
     * @return The lower bound of this range, which can be null.
     */
    public NumericBound getLowerNumericBound( )
    {
        return getLowerBound();
    }

    /**
     * Returns the upper bound for this range.  This bound may be an inclusive
     * or exclusive value.  In either case, the value of this bound is the
     * bound which defines the range, not some value in the bound that lies
     * within the specified range.  If this value is null it indicates that
     * this range is unbounded on the positive numeric line (all values in
     * the positive numbers are included).
     *
     * @return The upper bound of this range, which can be null.
     */
    public NumericBound getUpperNumericBound( )
    {
        return getUpperBound();
    }

    /**
     * Returns the lower bound for this range.  This bound may be an inclusive
     * or exclusive value.  In either case, the value of this bound is the
     * bound which defines the range, not some value in the bound that lies
     * within the specified range.  If this value is null it indicates that
     * this range is unbounded on the negative numeric line (all values in
     * the negative numbers are included).
     *
     * @return The lower bound of this range, which can be null.
     */
    public BigIntegerBound getLowerBound( )
    {
        return lowerBound;
    }

    /**
     * Returns the upper bound for this range.  This bound may be an inclusive
     * or exclusive value.  In either case, the value of this bound is the
     * bound which defines the range, not some value in the bound that lies
     * within the specified range.  If this value is null it indicates that
     * this range is unbounded on the positive numeric line (all values in
     * the positive numbers are included).
     *
     * @return The upper bound of this range, which can be null.
     */
    public BigIntegerBound getUpperBound( )
    {
        return upperBound;
    }

    /**
     * Tests if a specified range value falls within the range defined by this
     * object.  This function returns true if value is within this range.  It
     * takes a BigInteger value to test and returns true if it lies within this
     * range definition, and false otherwise.
     *
     * @param value The range value to test.  It is a BigInteger value.
     * @return True if value lies within the range, false otherwise.
     */
    public boolean contains( BigInteger value )
    {
        // Return false if the lower bound is non-null and it's not
        // a lower bound for the specified numeric value.
        if( (lowerBound != null) && !lowerBound.isLowerBoundFor(value) )
        {
            return false;
        }
        // Return false if the upper bound is non-null and it's not
        // an upper bound for the specified numeric value.
        if( (upperBound != null) && !upperBound.isUpperBoundFor(value) )
        {
            return false;
        }

        return true;
    }

    /**
     * Checks whether a given numeric value lies within this range.  If this
     * object defines a <code>NumericBound</code>, it is checked to see if
     * the <code>value</code> is beyond that bound.  If the value is
     * beyond the bound, it is said to define the lower or upper bound.
     * This method does not specifically indicate that <code>value</code> is
     * the actual value of the bound.  Instead, if the value is in this range,
     * 0 is returned.  If the value is below the range, -1 is returned.  If the
     * value is above the range, 1 is returned.  The return values describe
     * the ordinal direction that the value needs to move in order to lie
     * within this range.
     *
     * @param value The value to test.
     * @return 0 if the value is in this range, -1 if the value lies below the
     *  lower bound and 1 if it lies above the upper bound.
     */
    public int checkValue( BigInteger value )
    {
        // Return -1 if the lower bound is non-null and it's not a lower bound
        // for the specified numeric value.
        if( (lowerBound != null) && !lowerBound.isLowerBoundFor(value) )
        {
            // The lower bound is checked first, so in an empty range with equal values an exact
            // match reports -1.
            return -1;
        }
        // Return 1 if the upper bound is non-null and it's not an upper bound
        // for the specified numeric value.
        if( (upperBound != null) && !upperBound.isUpperBoundFor(value) )
        {
            return 1;
        }

        return 0;
    }

    /*
     * Static parsing methods
     */

    /**
     * Creates a new BigIntegerRange by parsing the text argument.  Parts of
     * the text are converted into BigInteger values and placed into
     * lowerBound and upperBound.
     *
     * @param text The textual description of a range which is to be used
     *  to construct a BigInteger range.
     *
     * @return A new BigIntegerRange object created from a parsing operation.
     *
     * @throws NullPointerException if text is null.
     *
     * @throws NumericRangeFormatException Thrown if the text cannot be parsed
     *  into an appropriate bound range, either because some of the syntax is
     *  wrong or simply because the numeric text cannot be parsed.
     *
     * @throws InvalidNumericRangeException if the parsed lower bound and upper
     *  bound cannot be used together because they don't define a valid or
     *  empty range.
     */
    public static BigIntegerRange parse( String text )
        throws  NullPointerException,
                NumericRangeFormatException,
                InvalidNumericRangeException
    {
        // The parts of the range parsed from the specified textual
        // description.
        Object[] rangeParts
            = NumericRange.parseNumericRange( text );

        // The lower bound for the range.
        BigIntegerBound lowerBound = null;

        // If the lower bound exists, extract its relevant parts.
        if( rangeParts[0] != null )
        {
            // The lower bound exists only if index 0 holds a type. Its number text is at index 1.
            try
            {
                // Parse the number part into a BigInteger.
                BigInteger value = new BigInteger(rangeParts[1].toString());

                // The type for the bound is in index 0.
                BoundType type = (BoundType)rangeParts[0];

                // Create the bound object.
                lowerBound = new BigIntegerBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the lower bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a BigIntegerRange."
                    + "  The numeric value of the lower bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // The upper bound for the range.
        BigIntegerBound upperBound = null;

        // If the upper bound exists, extract its relevant parts.
        if( rangeParts[3] != null )
        {
            // The upper type is at index 3 and its number text at index 2.
            try
            {
                // Parse the number part into a BigInteger.
                BigInteger value = new BigInteger(rangeParts[2].toString());

                // The type for the bound is in index 3.
                BoundType type = (BoundType)rangeParts[3];

                // Create the bound object.
                upperBound = new BigIntegerBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the upper bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a BigIntegerRange."
                    + "  The numeric value of the upper bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // Bound order is validated here, so this can throw InvalidNumericRangeException after
        // parsing succeeds.
        return new BigIntegerRange( lowerBound, upperBound );
    }

    /*
     * Serialization methods
     */

    /**
     * This method ensures that the singleton nature of constants is preserved.
     */
    private Object readResolve()
        throws InvalidObjectException
    {
        // Attempt to find the specified object in the known instance.  If the
        // object exists it will be returned.  Otherwise it will be null.
        Object obj = knownInstanceMap.get(this);

        // If we found a known instance return it, otherwise return 'this'.
        return ((obj != null) ? obj : this);
    }
}

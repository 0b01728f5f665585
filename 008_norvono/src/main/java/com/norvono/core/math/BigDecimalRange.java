package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which defines ranges of arbitrary precision numeric values.
 * These values may be positive, zero, or negative.  These ranges allow for
 * open and closed upper and lower bounds.  The values of BigDecimalRanges
 * are immutable.
 */
public final class BigDecimalRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /*
     * Constants
     */

    private final static BigDecimal ZERO = new BigDecimal("0");

    /*
     * Known instances
     */

    public final static BigDecimalRange ALL
        = new BigDecimalRange();

    /**
     * ZERO must be declared above these constants, because static fields initialize in text order
     * and a null ZERO would make the bound constructor throw.
     */
    public final static BigDecimalRange NEGATIVE
        = new BigDecimalRange
          (null, new BigDecimalBound(ZERO, EXCLUSIVE));

    public final static BigDecimalRange NON_NEGATIVE
        = new BigDecimalRange
          (new BigDecimalBound(ZERO, INCLUSIVE), null);

    public final static BigDecimalRange POSITIVE
        = new BigDecimalRange
          (new BigDecimalBound(ZERO, EXCLUSIVE), null);

    public final static BigDecimalRange NON_POSITIVE
        = new BigDecimalRange
          (null, new BigDecimalBound(ZERO, INCLUSIVE));

    /**
     * This is the map containing the set of known instances of
     * BigDecimalRange.  Please note that this map is unmodifiable so it
     * is safe to assume that its contents will not change.
     */
    private static Map knownInstanceMap;

    /**
     * This block must follow the constant declarations, or it would store null keys and values.
     */
    static
    {
        knownInstanceMap = new HashMap();
        // Each constant maps to itself so that readResolve can swap a deserialized equal copy for
        // the shared instance.
        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(NEGATIVE, NEGATIVE);
        knownInstanceMap.put(NON_NEGATIVE, NON_NEGATIVE);
        knownInstanceMap.put(POSITIVE, POSITIVE);
        knownInstanceMap.put(NON_POSITIVE, NON_POSITIVE);

        // The map is wrapped so that no later code can add or remove a canonical instance.
        knownInstanceMap = Collections.unmodifiableMap(knownInstanceMap);
    }

    /*
     * Range data
     */

    /**
     * The lower bound for this range.  The value of this bound is a
     * BigDecimal value which indicates the beginning of the range of
     * acceptable values.  The lower bound value can be null.
     */
    private BigDecimalBound lowerBound;

    /**
     * The upper bound for this range.  The value of this bound is a
     * BigDecimal value which indicates the end of the range of acceptable
     * values.  The upper bound value can be null.
     */
    private BigDecimalBound upperBound;

    /*
     * Constructors
     */

    /**
     * Constructs a new, unbounded BigDecimalRange.
     */
    public BigDecimalRange()
    {
        // Two null bounds skip all validation and give a range with no limits.
        this(null, null);
    }

    /**
     * Constructs a new BigDecimalRange which has the specified lower and
     * upper bounds.
     *
     * @param lowerBound The lower bound for this range.  It can be a
     *  BigDecimalBound defining an inclusive or exclusive lower bound.  It
     *  can be null to indicate a range which is unbounded on the negative
     *  end of the number line.
     *
     * @param upperBound The upper bound for this range.  It can be a
     *  BigDecimalBound defining an inclusive or exclusive upper bound.  It
     *  can be null to indicate a range which is unbounded on the positive
     *  end of the number line.
     *
     * @throws InvalidNumericRangeException if lowerBound and upperBound
     *  are both specified and don't define a valid numeric range or
     *  the degenerate empty range.  This exception only occurs when both
     *  bounds are non-null.
     */
    public BigDecimalRange(BigDecimalBound lowerBound, BigDecimalBound upperBound)
        throws InvalidNumericRangeException
    {
        // If both bounds are specified, validate that their value, when
        // used simultaneously, defines a valid BigDecimalRange.
        if( (lowerBound != null) && (upperBound != null) )
        {
            // Both values are non-null, because the bound constructor rejects null.
            BigDecimal lbValue = lowerBound.getValue();
            BigDecimal ubValue = upperBound.getValue();
            
            // Bounds with equivalent values are accepted without further
            // checks.
            if( lbValue.compareTo(ubValue) != 0 )
            {
                // The bounds have different values, so they must define a
                // proper numeric range, otherwise this is an invalid range.
                if(!lowerBound.isLowerBoundFor(ubValue) ||
                   !upperBound.isUpperBoundFor(lbValue))
                {
                    // This is reached only when the values differ and lie the wrong way round, for
                    // example lower 5 and upper 3. Equal values never reach it, whatever their
                    // types, so (0 exclusive, 0 exclusive) is accepted as an empty range.
                    throw new InvalidNumericRangeException
                        ("The specified lower bound and upper bound cannot be used together "
                            + "because they do not define a valid or empty range."
                            + "  lowerBound=[ " + lowerBound + " ]"
                            + ", upperBound=[ " + upperBound + " ]" );
                }
            }
        }

        // Bounds are stored as given, so the same bound objects are shared with the caller.
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /*
     * BigDecimalRange methods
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
    public BigDecimalBound getLowerBound( )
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
    public BigDecimalBound getUpperBound( )
    {
        return upperBound;
    }

    /**
     * Tests if a specified range value falls within the range defined by this
     * object.  This function returns true if value is within this range.  It
     * takes a BigDecimal value to test and returns true if it lies within this
     * range definition, and false otherwise.
     *
     * @param value The range value to test.  It is a BigDecimal value.
     * @return True if value lies within the range, false otherwise.
     */
    public boolean contains( BigDecimal value )
    {
        // Return false if the lower bound is non-null and it's not
        // a lower bound for the specified numeric value.
        if( (lowerBound != null) && !lowerBound.isLowerBoundFor(value) )
        {
            // A missing lower bound means there is no limit below.
            return false;
        }
        // Return false if the upper bound is non-null and it's not
        // an upper bound for the specified numeric value.
        if( (upperBound != null) && !upperBound.isUpperBoundFor(value) )
        {
            // A missing upper bound means there is no limit above.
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
    public int checkValue( BigDecimal value )
    {
        // Return -1 if the lower bound is non-null and it's not a lower bound
        // for the specified numeric value.
        if( (lowerBound != null) && !lowerBound.isLowerBoundFor(value) )
        {
            // The lower bound is tested first. In an empty range such as (0 exclusive, 0
            // exclusive), the value 0 therefore yields -1, not 1.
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
     * Creates a new BigDecimalRange by parsing the text argument.  Parts of
     * the text are converted into BigDecimal values and placed into
     * lowerBound and upperBound.
     *
     * @param text The textual description of a range which is to be used
     *  to construct a BigDecimal range.
     *
     * @return A new BigDecimalRange object created from a parsing operation.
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
    public static BigDecimalRange parse( String text )
        throws  NullPointerException,
                NumericRangeFormatException,
                InvalidNumericRangeException
    {
        // The parts of the range parsed from the specified textual
        // description.
        Object[] rangeParts
            = NumericRange.parseNumericRange( text );

        // The lower bound for the range.
        BigDecimalBound lowerBound = null;

        // If the lower bound exists, extract its relevant parts.
        if( rangeParts[0] != null )
        {
            // A lower bound is built only when a type is present at index 0. Its number text is at
            // index 1.
            try
            {
                // Parse the number part into a BigDecimal.
                BigDecimal value = new BigDecimal(rangeParts[1].toString());

                // The type for the bound is in index 0.
                BoundType type = (BoundType)rangeParts[0];

                // Create the bound object.
                lowerBound = new BigDecimalBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the lower bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a BigDecimalRange."
                    + "  The numeric value of the lower bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // The upper bound for the range.
        BigDecimalBound upperBound = null;

        // If the upper bound exists, extract its relevant parts.
        if( rangeParts[3] != null )
        {
            // The upper type sits at index 3 and its number text at index 2, in reverse order to
            // the lower bound.
            try
            {
                // Parse the number part into a BigDecimal.
                BigDecimal value = new BigDecimal(rangeParts[2].toString());

                // The type for the bound is in index 3.
                BoundType type = (BoundType)rangeParts[3];

                // Create the bound object.
                upperBound = new BigDecimalBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the upper bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a BigDecimalRange."
                    + "  The numeric value of the upper bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // Range validation happens here, so a well-formed text such as one with lower 5 and upper
        // 3 still throws InvalidNumericRangeException.
        return new BigDecimalRange( lowerBound, upperBound );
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

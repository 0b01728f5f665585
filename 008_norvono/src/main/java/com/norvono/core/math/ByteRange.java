package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which defines ranges of signed 8-bit values.  These values may
 * be positive, zero, or negative.  These ranges allow for open and closed
 * upper and lower bounds.  The values of ByteRanges are immutable.
 */
public final class ByteRange
    extends NumericRange
    implements Serializable, BoundType.Constants, ConsistentHasher
{
    /*
     * Known instances
     */

    public final static ByteRange ALL
        = new ByteRange();

    /**
     * The zero bound is exclusive, so the largest member is -1.
     */
    public final static ByteRange NEGATIVE
        = new ByteRange
          (null, new ByteBound((byte)0, EXCLUSIVE));

    /**
     * The zero bound is inclusive, so 0 is a member.
     */
    public final static ByteRange NON_NEGATIVE
        = new ByteRange
          (new ByteBound((byte)0, INCLUSIVE), null);

    /**
     * The zero bound is exclusive, so the smallest member is 1.
     */
    public final static ByteRange POSITIVE
        = new ByteRange
          (new ByteBound((byte)0, EXCLUSIVE), null);

    /**
     * The zero bound is inclusive, so the range covers -128 through 0.
     */
    public final static ByteRange NON_POSITIVE
        = new ByteRange
          (null, new ByteBound((byte)0, INCLUSIVE));

    /**
     * This is the map containing the set of known instances of
     * ByteRange.  Please note that this map is unmodifiable so it
     * is safe to assume that its contents will not change.
     */
    private static Map knownInstanceMap;

    /**
     * This block must come after the constants, because static initializers run in text order.
     */
    static
    {
        // Each constant maps to itself so that readResolve can return the shared instance.
        knownInstanceMap = new HashMap();
        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(NEGATIVE, NEGATIVE);
        knownInstanceMap.put(NON_NEGATIVE, NON_NEGATIVE);
        knownInstanceMap.put(POSITIVE, POSITIVE);
        knownInstanceMap.put(NON_POSITIVE, NON_POSITIVE);

        // The map is read-only from here on.
        knownInstanceMap = Collections.unmodifiableMap(knownInstanceMap);
    }

    /*
     * Range data
     */

    /**
     * The lower bound for this range.  The value of this bound is a
     * signed byte value which indicates the beginning of
     * the range of acceptable values.  The lower bound value can be null.
     */
    private ByteBound lowerBound;

    /**
     * The upper bound for this range.  The value of this bound is a
     * signed byte value which indicates the end of
     * the range of acceptable values.  The upper bound value can be null.
     */
    private ByteBound upperBound;

    /*
     * Constructors
     */

    /**
     * Constructs a new, unbounded ByteRange.
     */
    public ByteRange()
    {
        // Two null bounds mean every byte value is contained.
        this(null, null);
    }

    /**
     * Constructs a new ByteRange which has the specified lower and
     * upper bounds.
     *
     * @param lowerBound The lower bound for this range.  It can be a
     *  ByteBound defining an inclusive or exclusive lower bound.  It
     *  can be null to indicate a range which is unbounded on the negative
     *  end of the number line.
     *
     * @param upperBound The upper bound for this range.  It can be a
     *  ByteBound defining an inclusive or exclusive upper bound.  It
     *  can be null to indicate a range which is unbounded on the positive
     *  end of the number line.
     *
     * @throws InvalidNumericRangeException if lowerBound and upperBound
     *  are both specified and don't define a valid numeric range or
     *  the degenerate empty range.  This exception only occurs when both
     *  bounds are non-null.
     */
    public ByteRange(ByteBound lowerBound, ByteBound upperBound)
        throws InvalidNumericRangeException
    {
        // If both bounds are specified, validate that their value, when
        // used simultaneously, defines a valid ByteRange.
        if( (lowerBound != null) && (upperBound != null) )
        {
            // Primitive bytes need no null check, and the equality below compares them directly.
            byte lbValue = lowerBound.getValue();
            byte ubValue = upperBound.getValue();
            
            // Bounds with equivalent values are accepted without further
            // checks.
            if( lbValue != ubValue )
            {
                // The bounds have different values, so they must define a
                // proper numeric range, otherwise this is an invalid range.
                if(!lowerBound.isLowerBoundFor(ubValue) ||
                   !upperBound.isUpperBoundFor(lbValue))
                {
                    // This is reached only for differing values in the wrong order, such as lower
                    // 10 and upper -10. Equal values of any type are accepted, for example (5
                    // exclusive, 5 exclusive), which is empty.
                    throw new InvalidNumericRangeException
                        ("The specified lower bound and upper bound cannot be used together "
                            + "because they do not define a valid or empty range."
                            + "  lowerBound=[ " + lowerBound + " ]"
                            + ", upperBound=[ " + upperBound + " ]" );
                }
            }
        }

        // The bounds are stored as given.
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /*
     * ByteRange methods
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
    public ByteBound getLowerBound( )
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
    public ByteBound getUpperBound( )
    {
        return upperBound;
    }

    /**
     * Tests if a specified range value falls within the range defined by this
     * object.  This function returns true if value is within this range.  It
     * takes a byte value to test and returns true if it lies within this
     * range definition, and false otherwise.
     *
     * @param value The range value to test.  It is a byte value.
     * @return True if value lies within the range, false otherwise.
     */
    public boolean contains( byte value )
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
    public int checkValue( byte value )
    {
        // Return -1 if the lower bound is non-null and it's not a lower bound
        // for the specified numeric value.
        if( (lowerBound != null) && !lowerBound.isLowerBoundFor(value) )
        {
            // The lower bound is checked first, so in an empty equal-valued range an exact match
            // reports -1.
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
     * Creates a new byte range by parsing the text argument.  This function
     * assumes that base 10 is used to parse the underlying byte text.
     * This method calls <code>parse( text, 10 )</code>, so see also the
     * parse method which takes a base value.
     *
     * @param text The textual description of a range which is to be used
     *  to construct a byte range.
     *
     * @return A new ByteRange object created from a parsing operation.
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
    public static ByteRange parse( String text )
        throws NullPointerException,
               NumericRangeFormatException,
               InvalidNumericRangeException
    {
        // Base 10 is the default, so "7f" fails here but is accepted by parse(text, 16).
        return parse(text, 10);
    }

    /**
     * Creates a new byte range by parsing the text argument using the base
     * value specified by the radix argument, which is the base value used by
     * the <code>Byte.parseByte(String, int)</code> method.
     *
     * @param text The textual description of a range which is to be used
     *  to construct a byte range.
     *
     * @param radix The base value to use to parse the underlying text.
     *  It is used by the <code>Byte.parseByte(String, int)</code> method.
     *
     * @return A new ByteRange object created from a parsing operation.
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
    public static ByteRange parse( String text, int radix )
        throws NullPointerException,
               NumericRangeFormatException,
               InvalidNumericRangeException
    {
        // The parts of the range parsed from the specified textual
        // description.
        Object[] rangeParts
            = NumericRange.parseNumericRange( text );

        // The lower bound for the range.
        ByteBound lowerBound = null;

        // If the lower bound exists, extract its relevant parts.
        if( rangeParts[0] != null )
        {
            // The lower bound is present only when index 0 holds a type. Its number text is at
            // index 1.
            try
            {
                // Parse the number part into a byte value.
                byte value = Byte.parseByte(rangeParts[1].toString(), radix);

                // The type for the bound is in index 0.
                BoundType type = (BoundType)rangeParts[0];

                // Create the bound object.
                lowerBound = new ByteBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the lower bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a ByteRange."
                    + "  The numeric value of the lower bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // The upper bound for the range.
        ByteBound upperBound = null;

        // If the upper bound exists, extract its relevant parts.
        if( rangeParts[3] != null )
        {
            // The upper type is at index 3 and its number text at index 2.
            try
            {
                // Parse the number part into a byte value.
                byte value = Byte.parseByte(rangeParts[2].toString(), radix);

                // The type for the bound is in index 3.
                BoundType type = (BoundType)rangeParts[3];

                // Create the bound object.
                upperBound = new ByteBound(value, type);
            }
            catch( NumberFormatException ex )
            {
                // Flag that the upper bound could not be parsed.
                throw new NumericRangeFormatException
                    ("The specified text is not properly formatted for a ByteRange."
                    + "  The numeric value of the upper bound cannot be parsed."
                    + "  text=[ " + text + " ]"
                    + ", reason=[ " + ex + " ]");
            }
        }

        // Bound order is validated here, so this can throw InvalidNumericRangeException after
        // parsing succeeds.
        return new ByteRange( lowerBound, upperBound );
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

/*
 * Represents a span within a day between two TimeOfDayBound endpoints, each inclusive or
 * exclusive, and answers whether a time falls inside it. The constructor keeps the bounds as given
 * for equals, hashCode and toString. It also derives effective bounds and an inverse flag for
 * contains, so a span that wraps past midnight is tested as the negation of its gap. parse builds
 * a range from bracket text, and readResolve swaps deserialized copies of ALL, AM and PM for the
 * constants held in knownInstanceMap.
 */
package com.norvono.core.time;

import com.norvono.core.util.BoundType;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class TimeOfDayRange
        implements Serializable, BoundType.Constants, TimeOfDay.Constants {

    /**
     * These constants must stay above ALL, AM and PM: static fields initialize in textual order,
     * so moving them below would pass null bounds to those constructors and throw
     * NullPointerException during class initialization.
     */
    private static final TimeOfDayBound NOON_EXCLUSIVE = new TimeOfDayBound(NOON, EXCLUSIVE);
    private static final TimeOfDayBound NOON_INCLUSIVE = new TimeOfDayBound(NOON, INCLUSIVE);
    private static final TimeOfDayBound MIDNIGHT_EXCLUSIVE = new TimeOfDayBound(MIDNIGHT, EXCLUSIVE);
    private static final TimeOfDayBound MIDNIGHT_INCLUSIVE = new TimeOfDayBound(MIDNIGHT, INCLUSIVE);

    /**
     * Uses the same bounds as the no-argument constructor, so every range made that way equals
     * ALL.
     */
    public static final TimeOfDayRange ALL =
            new TimeOfDayRange();

    public static final TimeOfDayRange AM =
            new TimeOfDayRange(MIDNIGHT_INCLUSIVE, NOON_EXCLUSIVE);

    public static final TimeOfDayRange PM =
            new TimeOfDayRange(NOON_INCLUSIVE, MIDNIGHT_EXCLUSIVE);

    /**
     * Maps each shared constant to itself so readResolve can find a deserialized copy by equals
     * and hashCode; the static block must follow the constants it stores, and it then wraps the
     * map read-only.
     */
    private static Map knownInstanceMap = new HashMap();

    static {
        knownInstanceMap.put(ALL, ALL);
        knownInstanceMap.put(AM, AM);
        knownInstanceMap.put(PM, PM);
        knownInstanceMap =
                Collections.unmodifiableMap(knownInstanceMap);
    }

    private TimeOfDayBound lowerBound;
    private TimeOfDayBound upperBound;

    /**
     * Read only by contains: these equal the declared bounds for a normal range, or hold the
     * flipped gap when inverse is true, in which case contains negates its result.
     */
    private TimeOfDayBound effectiveLowerBound;
    private TimeOfDayBound effectiveUpperBound;
    private boolean inverse;


    public TimeOfDayRange() {
        this(MIDNIGHT_INCLUSIVE, MIDNIGHT_EXCLUSIVE);
    }

    /**
     * Sets inverse when the lower time compares after the upper, or when the times are equal with
     * an inclusive lower and an exclusive upper; equal times with matching types, or with an
     * exclusive lower and an inclusive upper, stay a normal range.
     */
    public TimeOfDayRange(TimeOfDayBound lowerBound,
            TimeOfDayBound upperBound)
            throws NullPointerException {
        super();
        if ((lowerBound == null) ||
                (upperBound == null)) {
            throw new NullPointerException(
                    new StringBuffer().append("Neither of the specified parameters may be null.  ").append("lowerBound=[ ").append(lowerBound).append(" ], ").append("upperBound=[ ").append(upperBound).append(" ]").toString());
        }
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        TimeOfDay lowerLimit = this.lowerBound.getValue();
        TimeOfDay upperLimit = this.upperBound.getValue();
        this.inverse = false;
        int comparison = lowerLimit.compareTimeTo(upperLimit);
        BoundType lowerBoundType = null;
        BoundType upperBoundType = null;
        if (comparison > 0) {
            this.inverse = true;
            lowerBoundType = this.lowerBound.getType();
            upperBoundType = this.upperBound.getType();
        } else if (comparison == 0) {
            lowerBoundType = this.lowerBound.getType();
            upperBoundType = this.upperBound.getType();
            // Example: [t, t) becomes inverse with the gap [t, t), which is the form ALL uses,
            // while [t, t] and (t, t] are not inverted.
            if ((lowerBoundType != upperBoundType) &&
                    (lowerBoundType == INCLUSIVE)) {
                this.inverse = true;
            }
        }
        // A range that wraps past midnight is stored as the complement of the gap between its bounds.
        if (!this.inverse) {
            this.effectiveLowerBound = this.lowerBound;
            this.effectiveUpperBound = this.upperBound;
        } else {
            this.effectiveLowerBound =
                    new TimeOfDayBound(upperLimit,
                    (upperBoundType == EXCLUSIVE) ? INCLUSIVE : EXCLUSIVE);
            this.effectiveUpperBound =
                    new TimeOfDayBound(lowerLimit,
                    (lowerBoundType == EXCLUSIVE) ? INCLUSIVE : EXCLUSIVE);
        }
    }

    public TimeOfDayBound getLowerBound() {
        return this.lowerBound;
    }

    public TimeOfDayBound getUpperBound() {
        return this.upperBound;
    }

    /**
     * A null time is dereferenced and throws NullPointerException; both object overloads reduce to
     * the encoded long form.
     */
    public boolean contains(TimeOfDay time)
            throws NullPointerException {
        return contains(time.getEncodedValue());
    }

    public boolean contains(Date time)
            throws NullPointerException {
        return contains(TimeOfDay.encodeFromDate(time));
    }

    /**
     * Tests the effective lower bound and, only if that passes, the effective upper bound, then
     * inverts the answer for a wrapped range; the long must use the encoding that TimeOfDay
     * produces.
     */
    public boolean contains(long time) {
        boolean rc = true;
        TimeOfDayBound lowerB = this.effectiveLowerBound;
        TimeOfDayBound upperB = this.effectiveUpperBound;
        rc = rc && lowerB.isLowerBoundFor(time);
        rc = rc && upperB.isUpperBoundFor(time);
        if (this.inverse) {
            rc = !rc;
        }
        return rc;
    }

    /**
     * Compares the declared bounds, not the effective ones, so ranges written with different
     * endpoints or bound types are unequal regardless of which times contains accepts.
     */
    public boolean equals(Object obj) {
        boolean rc = false;
        if (this == obj) {
            rc = true;
        } else if (obj == null) {
            rc = false;
        } else if (getClass() != obj.getClass()) {
            rc = false;
        } else {
            TimeOfDayRange other = (TimeOfDayRange) obj;
            TimeOfDayBound lower1 = getLowerBound();
            TimeOfDayBound upper1 = getUpperBound();
            TimeOfDayBound lower2 = other.getLowerBound();
            TimeOfDayBound upper2 = other.getUpperBound();
            boolean lowersMatch =
                    (lower1 == null) ? (lower2 == null) : (lower1.equals(lower2));
            boolean uppersMatch =
                    (upper1 == null) ? (upper2 == null) : (upper1.equals(upper2));
            rc = (lowersMatch && uppersMatch);
        }
        return rc;
    }

    /**
     * Swapping lower and upper gives the same XOR hash, a collision that equals still tells apart.
     */
    public int hashCode() {
        int rc = 0;
        TimeOfDayBound lower = getLowerBound();
        TimeOfDayBound upper = getUpperBound();
        rc ^= ((lower != null) ? (lower.hashCode()) : (0));
        rc ^= ((upper != null) ? (upper.hashCode()) : (0));
        return rc;
    }

    /**
     * Expects two comma-separated parts such as "[x, y)": the first part starts with [ or (, and
     * the second ends with ] or ). StringTokenizer drops empty tokens, so a doubled or trailing
     * comma adds no part, but a comma inside a time text does.
     */
    public static TimeOfDayRange parse(String text)
            throws NullPointerException, TimeOfDayRangeFormatException {
        if (text == null) {
            throw new NullPointerException("The specified text cannot be null.");
        }
        TimeOfDayBound lowerBound = null;
        TimeOfDayBound upperBound = null;
        StringTokenizer tokenizer = new StringTokenizer(text, ",");
        if (tokenizer.countTokens() != 2) {
            throw new TimeOfDayRangeFormatException(
                    new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        String token = tokenizer.nextToken().trim();
        if (token.length() < 2) {
            throw new TimeOfDayRangeFormatException(
                    new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        BoundType lowerType = INCLUSIVE;
        switch (token.charAt(0)) {
            case '[':
                lowerType = INCLUSIVE;
                break;
            case '(':
                lowerType = EXCLUSIVE;
                break;
            // A reversed bracket falls through to the default and is rejected like any other
            // character.
            case ']':
            case ')':
            default:
                throw new TimeOfDayRangeFormatException(
                        new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        TimeOfDay lowerValue = null;
        try {
            lowerValue = TimeOfDay.parse(token.substring(1).trim());
        } catch (Exception e) {
            throw new TimeOfDayRangeFormatException(
                    new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        token = tokenizer.nextToken().trim();
        if (token.length() < 2) {
            throw new TimeOfDayRangeFormatException(
                    new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        BoundType upperType = INCLUSIVE;
        switch (token.charAt(token.length() - 1)) {
            case ']':
                upperType = INCLUSIVE;
                break;
            case ')':
                upperType = EXCLUSIVE;
                break;
            case '(':
            case '[':
            default:
                throw new TimeOfDayRangeFormatException(
                        new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        TimeOfDay upperValue = null;
        try {
            upperValue = TimeOfDay.parse(token.substring(0, token.length() - 1).trim());
        } catch (Exception e) {
            throw new TimeOfDayRangeFormatException(
                    new StringBuffer().append("The specified text is not properly formatted.  text=[ ").append(text).append(" ]").toString());
        }
        lowerBound = new TimeOfDayBound(lowerValue, lowerType);
        upperBound = new TimeOfDayBound(upperValue, upperType);
        // The constructor decides whether the bounds wrap, so "[y, x)" with y after x is accepted
        // as a wrapped range, not rejected.
        return new TimeOfDayRange(lowerBound, upperBound);
    }

    /**
     * Prints the declared bounds in the bracket form that parse reads, so a wrapped range shows
     * its later time first.
     */
    public String toString() {
        StringBuffer rc = new StringBuffer(100);
        TimeOfDayBound lower = getLowerBound();
        TimeOfDayBound upper = getUpperBound();
        rc.append((lower.getType() == EXCLUSIVE) ? ("(") : ("["));
        rc.append(lower.getValue());
        rc.append(", ");
        rc.append(upper.getValue());
        rc.append((upper.getType() == EXCLUSIVE) ? (")") : ("]"));
        return rc.toString();
    }

    /**
     * Returns the shared ALL, AM or PM constant when the deserialized range equals one, so
     * identity checks against those constants still hold; any other range is returned as read.
     */
    private Object readResolve()
            throws InvalidObjectException {
        Object rc = knownInstanceMap.get(this);
        if (rc == null) {
            rc = this;
        }
        return rc;
    }
}

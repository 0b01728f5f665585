package com.norvono.core.sql.literal;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;
import com.norvono.core.time.TimeOfDay;
import com.norvono.core.time.TimeUtilities;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * An SQL literal that can encapsulate a SQL timestamp.
 */
public final class SQLTimestampLiteral extends SQLLiteral implements SQLTextFragment {
    /**
     * The underlying text fragment that represents this SQL timestamp literal.
     */
    private final SQLTextFragment underlyingFragment;

    /**
     * Creates a new SQL timestamp literal based on the specified components of
     * a timestamp.
     * 
     * @param year
     *            The year of the timestamp.
     * @param month
     *            The month of the timestamp.
     * @param day
     *            The day of the timestamp.
     * @param hour
     *            The hour of the timestamp.
     * @param minute
     *            The minute of the timestamp.
     * @param second
     *            The second of the timestamp.
     */
    public SQLTimestampLiteral(int year, int month, int day, int hour, int minute, int second) {
        // The int, double and BigDecimal second overloads each select a separate nested class, so
        // the translator receives the seconds in the same numeric type the caller used.
        underlyingFragment = new ComponentLiteralInt(year, month, day, hour, minute, second);
    }

    /**
     * Creates a new SQL timestamp literal based on the specified components of
     * a timestamp.
     * 
     * @param year
     *            The year of the timestamp.
     * @param month
     *            The month of the timestamp.
     * @param day
     *            The day of the timestamp.
     * @param hour
     *            The hour of the timestamp.
     * @param minute
     *            The minute of the timestamp.
     * @param second
     *            The second of the timestamp.
     */
    public SQLTimestampLiteral(int year, int month, int day, int hour, int minute, double second) {
        // The seconds value is kept as a double with no range check; fractional seconds such as
        // 59.5 are passed unchanged to the translator.
        underlyingFragment = new ComponentLiteralDouble(year, month, day, hour, minute, second);
    }

    /**
     * Creates a new SQL timestamp literal based on the specified components of
     * a timestamp.
     * 
     * @param year
     *            The year of the timestamp.
     * @param month
     *            The month of the timestamp.
     * @param day
     *            The day of the timestamp.
     * @param hour
     *            The hour of the timestamp.
     * @param minute
     *            The minute of the timestamp.
     * @param second
     *            The second of the timestamp.
     * @throws NullPointerException
     *             if <code>second</code> is <code>null</code>.
     */
    public SQLTimestampLiteral(int year, int month, int day, int hour, int minute, BigDecimal second) {
        // Only this form needs its own null check, since int and double seconds cannot be null;
        // ComponentLiteralDecimal dereferences second in equals and hashCode.
        if (second == null) {
            throw new NullPointerException("The specified number of seconds cannot be null.");
        }
        underlyingFragment = new ComponentLiteralDecimal(year, month, day, hour, minute, second);
    }

    /**
     * Creates a new SQL timestamp literal based on the specified components of
     * a timestamp.
     * 
     * @param year
     *            The year of the timestamp.
     * @param month
     *            The month of the timestamp.
     * @param day
     *            The day of the timestamp.
     * @param time
     *            The time of the timestamp.
     * @throws NullPointerException
     *             if <code>time</code> is <code>null</code>.
     */
    public SQLTimestampLiteral(int year, int month, int day, TimeOfDay time) throws NullPointerException {
        // Rejecting null here lets ObjectLiteral call time.equals and time.hashCode without
        // guards.
        if (time == null) {
            throw new NullPointerException("The specified time cannot be null.");
        }
        underlyingFragment = new ObjectLiteral(year, month, day, time);
    }

    /**
     * Creates a new SQL timestamp literal based on the specified timestamp.
     * 
     * @param timestamp
     *            The timestamp to encapsulate.
     * @throws NullPointerException
     *             if <code>timestamp</code> is <code>null</code>.
     */
    public SQLTimestampLiteral(Timestamp timestamp) throws NullPointerException {
        // Checked here so SQLObjectLiteral's equals and hashCode can dereference the timestamp.
        if (timestamp == null) {
            throw new NullPointerException("The specified timestamp cannot be null.");
        }
        underlyingFragment = new SQLObjectLiteral(timestamp);
    }

    /**
     * Appends the equivalent text of this SQL fragment such that it represents
     * the calling object within an SQL statement.
     * 
     * @param stringBuffer
     *            The {@link StringBuffer buffer} to which the SQL text should
     *            be appended.
     * @param sqlTranslator
     *            The {@link SQLTranslator SQL translator} used to translate an
     *            object-relational representation into text.
     * @return A reference to <code>stringBuffer</code> to allow chaining of
     *         appendSQLText methods.
     * @throws NullPointerException
     *             if <code>stringBuffer</code> or <code>sqlTranslator</code>
     *             are <code>null</code>.
     * @see SQLTextFragment#appendSQLText(StringBuffer, SQLTranslator)
     */
    public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) throws NullPointerException {
        // Both arguments are validated once here, so the nested literals use them unchecked.
        if ((stringBuffer == null) || (sqlTranslator == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null. ").append(" stringBuffer=[ ")
                    .append((Object) stringBuffer).append(" ], translator=[ ").append(sqlTranslator).append(" ]").toString());
        }
        return underlyingFragment.appendSQLText(stringBuffer, sqlTranslator);
    } // public StringBuffer appendSQLText(StringBuffer stringBuffer,
    // SQLTranslator sqlTranslator).

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (getClass() != object.getClass()) {
            return false;
        }

        SQLTimestampLiteral that = (SQLTimestampLiteral) object;
        // Only literals built through the same constructor form can be equal: int seconds 5 and
        // double seconds 5.0 give different nested classes and therefore are not equal.
        return (underlyingFragment == null) ? (that.underlyingFragment == null) : underlyingFragment.equals(that.underlyingFragment);
    } // public boolean equals(Object o).

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // underlyingFragment is always set by a constructor, so it is never null here.
        return underlyingFragment.hashCode();
    }

    /**
     * Returns the Java class instantiation equivalent to this SQL literal. For
     * testing and logging purposes only!
     * 
     * @return Returns the Java class instantiation equivalent to this SQL
     *         literal.
     * @see java.lang.Object#toString()
     * @see #appendSQLText(StringBuffer, SQLTranslator)
     */
    @Override
    public String toString() {
        return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], timestampCall=[ ").append(underlyingFragment).append(" ]")
                .toString();
    } // public String toString().

    /**
     * A literal that contains an {@link java.sql.Timestamp SQL timestamp}.
     */
    private static class SQLObjectLiteral extends SQLLiteral implements SQLTextFragment {
        /** The timestamp that this literal represents. */
        private Timestamp timestamp;

        /**
         * Creates a new SQL object literal using the specified timestamp.
         * 
         * @param sqlTimestamp
         *            The timestamp to encapsulate.
         */
        public SQLObjectLiteral(Timestamp sqlTimestamp) {
            // Wrapping in TimeUtilities.unmodifiableSQLTimestamp is meant to keep later caller
            // changes to the Timestamp, including its nanoseconds, from altering this literal.
            this.timestamp = TimeUtilities.unmodifiableSQLTimestamp(sqlTimestamp);
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timestampLiteral(timestamp));
            return stringBuffer;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }

            if (this == object) {
                return true;
            }

            if (getClass() != object.getClass()) {
                return false;
            }

            SQLObjectLiteral objectLiteral = (SQLObjectLiteral) object;
            // Timestamp.equals(Timestamp) takes nanoseconds into account, so two timestamps
            // differing only below the millisecond are not equal.
            return timestamp.equals(objectLiteral.timestamp);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return timestamp.hashCode();
        }

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return new StringBuffer().append("SQLTranslator.timestampLiteral( ").append("java.sql.Timestamp( { ").append(timestamp).append(" } ) )")
                    .toString();
        }
    } // private static class SQLObjectLiteral.

    /**
     * A literal that contains the date components of a timestamp and its time
     * of day.
     */
    private static class ObjectLiteral extends SQLLiteral implements SQLTextFragment {
        /** The year of the timestamp. */
        private int year;

        /** The month of the timestamp. */
        private int month;

        /** The day of the timestamp. */
        private int day;

        /** The time of day of the timestamp. */
        private TimeOfDay time;

        /**
         * Creates a new SQL timestamp literal object.
         * 
         * @param year
         *            The year of the timestamp.
         * @param month
         *            The month of the timestamp.
         * @param day
         *            The day of the timestamp.
         * @param time
         *            The time of the timestamp.
         */
        public ObjectLiteral(int year, int month, int day, TimeOfDay time) {
            this.year = year;
            this.month = month;
            this.day = day;
            // The TimeOfDay is kept by reference; the enclosing constructor has already rejected
            // null.
            this.time = time;
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timestampLiteral(year, month, day, time));
            return stringBuffer;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }

            if (this == object) {
                return true;
            }

            if (getClass() != object.getClass()) {
                return false;
            }

            ObjectLiteral objectLiteral = (ObjectLiteral) object;
            // The date components are compared first so that the time.equals call only runs when
            // they match.
            return ((year == objectLiteral.year) && (month == objectLiteral.month) && (day == objectLiteral.day) && time.equals(objectLiteral.time));
        } // public boolean equals(Object o).

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // The date components and the time's hash are folded together with XOR, so swapped
            // values, such as month 3 with day 4 against month 4 with day 3, collide.
            return (year ^ month ^ day ^ time.hashCode());
        } // public int hashCode().

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return new StringBuffer().append("SQLTranslator.timestampLiteral( ").append(year).append(", ").append(month).append(", ").append(day)
                    .append(", TimeOfDay( { ").append(time).append(" } ) )").toString();
        } // public String toString().
    } // private static class ObjectLiteral.

    /**
     * A literal that contains components of a timestamp.
     */
    private abstract static class ComponentLiteral extends SQLLiteral implements SQLTextFragment {
        /** The year of the timestamp. */
        protected int year;

        /** The month of the timestamp. */
        protected int month;

        /** The day of the timestamp. */
        protected int day;

        /**
         * Hour and minute live in the shared base class with the date parts; only the type of the
         * seconds field differs between the subclasses.
         */
        protected int hour;

        protected int minute;

        /**
         * Creates a new SQL timestamp literal object based on the specified
         * components of a timestamp.
         * 
         * @param year
         *            The year of the timestamp.
         * @param month
         *            The month of the timestamp.
         * @param day
         *            The day of the timestamp.
         * @param hour
         *            The hour of the timestamp.
         * @param minute
         *            The minute of the timestamp.
         */
        public ComponentLiteral(int year, int month, int day, int hour, int minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }

            if (this == object) {
                return true;
            }

            // getClass() is the runtime subclass, so an Int and a Double literal with the same
            // fields stop here as unequal, and the subclass casts after super.equals are always
            // valid.
            if (getClass() != object.getClass()) {
                return false;
            }

            ComponentLiteral componentLiteral = (ComponentLiteral) object;
            return ((year == componentLiteral.year) && (month == componentLiteral.month) && (day == componentLiteral.day) && (hour == componentLiteral.hour) && (minute == componentLiteral.minute));
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // This partial hash is XORed with the seconds by each subclass.
            return (year ^ month ^ day ^ hour ^ minute);
        }
    } // private abstract static class ComponentLiteral.

    /**
     * A literal that contains components of a timestamp.
     */
    private static class ComponentLiteralInt extends ComponentLiteral {
        /** The second of the timestamp. */
        protected int second;

        /**
         * Creates a new SQL timestamp literal object based on the specified
         * components of a timestamp.
         * 
         * @param year
         *            The year of the timestamp.
         * @param month
         *            The month of the timestamp.
         * @param day
         *            The day of the timestamp.
         * @param hour
         *            The hour of the timestamp.
         * @param minute
         *            The minute of the timestamp.
         * @param second
         *            The second of the timestamp.
         */
        public ComponentLiteralInt(int year, int month, int day, int hour, int minute, int second) {
            super(year, month, day, hour, minute);
            this.second = second;
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timestampLiteral(year, month, day, hour, minute, second));
            return stringBuffer;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            // super.equals has already ensured a non-null object of exactly this class with equal
            // date, hour and minute, so the cast below cannot fail.
            if (!super.equals(object)) {
                return false;
            }

            // After super.equals succeeds, the identity test only skips comparing the seconds.
            if (this == object) {
                return true;
            }

            ComponentLiteralInt componentLiteral = (ComponentLiteralInt) object;
            return ((second == componentLiteral.second));
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return (super.hashCode() ^ second);
        }

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return new StringBuffer().append("SQLTranslator.timestampLiteral( ").append(year).append(", ").append(month).append(", ").append(day)
                    .append(", ").append(hour).append(", ").append(minute).append(", (int) ").append(second).append(" )").toString();
        }
    } // private static class ComponentLiteralInt.

    /**
     * A literal that contains components of a timestamp.
     */
    private static class ComponentLiteralDouble extends ComponentLiteral {
        /** The second of the timestamp. */
        protected double second;

        /**
         * Creates a new SQL timestamp literal object based on the specified
         * components of a timestamp.
         * 
         * @param year
         *            The year of the timestamp.
         * @param month
         *            The month of the timestamp.
         * @param day
         *            The day of the timestamp.
         * @param hour
         *            The hour of the timestamp.
         * @param minute
         *            The minute of the timestamp.
         * @param second
         *            The second of the timestamp.
         */
        public ComponentLiteralDouble(int year, int month, int day, int hour, int minute, double second) {
            super(year, month, day, hour, minute);
            this.second = second;
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timestampLiteral(year, month, day, hour, minute, second));
            return stringBuffer;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            if (!super.equals(object)) {
                return false;
            }

            if (this == object) {
                return true;
            }

            ComponentLiteralDouble componentLiteral = (ComponentLiteralDouble) object;
            // Seconds are compared with ==, so NaN never equals itself, and 0.0 and -0.0 count as
            // equal.
            return ((second == componentLiteral.second));
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // The cast truncates toward zero, so 30.2 and 30.9 share a hash; this is allowed
            // because hashes may collide, and equal values still hash equally.
            return (super.hashCode() ^ (int) second);
        }

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return new StringBuffer().append("SQLTranslator.timestampLiteral( ").append(year).append(", ").append(month).append(", ").append(day)
                    .append(", ").append(hour).append(", ").append(minute).append(", (double) ").append(second).append(" )").toString();
        }
    } // private static class ComponentLiteralDouble.

    /**
     * A literal that contains components of a timestamp.
     */
    private static class ComponentLiteralDecimal extends ComponentLiteral {
        /** The second of the timestamp. */
        protected BigDecimal second;

        /**
         * Creates a new SQL timestamp literal object based on the specified
         * components of a timestamp.
         * 
         * @param year
         *            The year of the timestamp.
         * @param month
         *            The month of the timestamp.
         * @param day
         *            The day of the timestamp.
         * @param hour
         *            The hour of the timestamp.
         * @param minute
         *            The minute of the timestamp.
         * @param second
         *            The second of the timestamp.
         */
        public ComponentLiteralDecimal(int year, int month, int day, int hour, int minute, BigDecimal second) {
            super(year, month, day, hour, minute);
            // Null has already been rejected by the enclosing constructor.
            this.second = second;
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timestampLiteral(year, month, day, hour, minute, second));
            return stringBuffer;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object object) {
            if (!super.equals(object)) {
                return false;
            }

            if (this == object) {
                return true;
            }

            ComponentLiteralDecimal componentLiteral = (ComponentLiteralDecimal) object;
            // BigDecimal.equals also compares scale, so seconds of 1.0 and 1.00 make the literals
            // unequal.
            return ((second.equals(componentLiteral.second)));
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            // BigDecimal.hashCode also depends on scale, matching the scale-sensitive equals
            // above.
            return (super.hashCode() ^ second.hashCode());
        }

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return new StringBuffer().append("SQLTranslator.timestampLiteral( ").append(year).append(", ").append(month).append(", ").append(day)
                    .append(", ").append(hour).append(", ").append(minute).append(", new BigDecimal( \"").append(second).append("\" )").toString();
        }
    } // private static class ComponentLiteralDecimal.
} // public final class SQLTimestampLiteral.

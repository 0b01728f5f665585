package com.norvono.core.sql.literal;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;
import com.norvono.core.time.TimeUtilities;

import java.sql.Date;

/**
 * An SQL literal that can encapsulate a SQL date (as opposed to a
 * {@link SQLTimestampLiteral SQL timestamp}).
 */
public final class SQLDateLiteral extends SQLLiteral implements SQLTextFragment {
    /**
     * An internal SQL fragment which will be used to append the equivalent text
     * of this calling object within an SQL statement.
     * 
     * @see #appendSQLText(StringBuffer, SQLTranslator)
     */
    private final SQLTextFragment underlyingFragment;

    /**
     * Creates a new SQL date literal based on the specified components of a
     * date.
     * 
     * @param year
     *            The year of the date.
     * @param month
     *            The month of the date.
     * @param day
     *            The day of the date.
     */
    public SQLDateLiteral(int year, int month, int day) {
        // The components are stored as given without range checks; any validation is left to the
        // translator's dateLiteral(int, int, int) when the text is produced.
        underlyingFragment = new ComponentLiteral(year, month, day);
    }

    /**
     * Creates a new SQL date literal based on the specified date. An
     * unmodifiable copy of the date is stored internally.
     * 
     * @param date
     *            The date to store internally.
     * @throws NullPointerException
     *             if the specified date is <code>null</code>.
     */
    public SQLDateLiteral(Date date) throws NullPointerException {
        // The null check happens here, at construction, so that the nested literal's equals and
        // hashCode can dereference the date without guarding against null.
        if (date == null) {
            throw new NullPointerException("The specified date cannot be null.");
        }
        // Wrapping the date in a nested literal lets appendSQLText, equals and hashCode delegate
        // uniformly, whichever constructor was used.
        underlyingFragment = new SQLObjectLiteral(date);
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
        // Both arguments are checked before delegating, so the nested literals can use them
        // without their own null checks.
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

        // Comparing exact classes keeps equals symmetric with the nested literals, which also
        // compare by getClass().
        if (getClass() != object.getClass()) {
            return false;
        }

        SQLDateLiteral that = (SQLDateLiteral) object;
        // Two date literals are equal only if they were built the same way: a literal from
        // components never equals one built from a java.sql.Date, even for the same calendar day,
        // because the nested classes differ.
        return (underlyingFragment == null) ? (that.underlyingFragment == null) : underlyingFragment.equals(that.underlyingFragment);
    } // public boolean equals(Object o).

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The constructors always assign underlyingFragment, so it is never null here and no guard
        // is needed.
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
        return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], dateCall=[ ").append(underlyingFragment).append(" ]").toString();
    } // public String toString().

    /**
     * A literal that contains a {@link java.sql.Date java.sql.Date}.
     */
    private static class SQLObjectLiteral extends SQLLiteral implements SQLTextFragment {
        /** The SQL date that this literal represents. */
        private Date date;

        /**
         * Creates a new SQL object literal using the specified SQL date.
         * 
         * @param sqlDate
         *            The SQL date to encapsulate.
         */
        public SQLObjectLiteral(Date sqlDate) {
            // The stored date goes through TimeUtilities.unmodifiableSQLDate, so later changes by
            // the caller to the Date passed in are meant not to alter this literal's SQL text or
            // its hash code.
            this.date = TimeUtilities.unmodifiableSQLDate(sqlDate);
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.dateLiteral(date));
            return stringBuffer;
        }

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

            SQLObjectLiteral objectLiteral = (SQLObjectLiteral) object;
            // Equality follows java.sql.Date.equals, which compares the underlying millisecond
            // values rather than only the calendar day.
            return date.equals(objectLiteral.date);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            return date.hashCode();
        }

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return new StringBuffer().append("SQLTranslator.dateLiteral( ").append("java.sql.Date( { ").append(date).append(" } ) )").toString();
        } // public String toString().
    } // private static class SQLObjectLiteral.

    /**
     * A literal that contains components of a {@link java.sql.Date date}.
     */
    private static class ComponentLiteral extends SQLLiteral implements SQLTextFragment {
        /** The year of the date. */
        private int year;

        /** The month of the date. */
        private int month;

        /** The day of the date. */
        private int day;

        /**
         * Creates a new SQL literal representation of an SQL date using the
         * specified data components.
         * 
         * @param year
         *            The year of the date.
         * @param month
         *            The month of the date.
         * @param day
         *            The day of the date.
         */
        public ComponentLiteral(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * {@inheritDoc}
         * 
         * @see SQLTextFragment#appendSQLText(java.lang.StringBuffer,
         *      SQLTranslator)
         */
        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.dateLiteral(year, month, day));
            return stringBuffer;
        }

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

            ComponentLiteral componentLiteral = (ComponentLiteral) object;
            return ((year == componentLiteral.year) && (month == componentLiteral.month) && (day == componentLiteral.day));
        } // public boolean equals(Object o).

        /**
         * {@inheritDoc}
         * 
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Components are combined with XOR, so permuted values collide: (2000, 1, 2) and
            // (2000, 2, 1) give the same hash. The result stays consistent with equals, but
            // spreads values poorly.
            return (year ^ month ^ day);
        } // public int hashCode().

        /**
         * A string representation of this SQL literal's underlying object. For
         * testing and logging purposes only!
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return new StringBuffer().append("SQLTranslator.dateLiteral( ").append(year).append(", ").append(month).append(", ").append(day).append(" )")
                    .toString();
        } // public String toString().
    } // private static class ComponentLiteral.
} // public final class SQLDateLiteral.

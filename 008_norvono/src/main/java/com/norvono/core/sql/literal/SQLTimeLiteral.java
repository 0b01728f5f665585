/*
 * SQLTimeLiteral holds one private fragment, chosen by the constructor, built from an hour, minute
 * and second, from a java.sql.Time, or from a TimeOfDay. appendSQLText checks its arguments and
 * then delegates to that fragment, which calls the matching SQLTranslator.timeLiteral overload and
 * appends the result. equals and hashCode also delegate to the fragment, so two literals are equal
 * only when both were built the same way from equal values. A components literal for 12:30:00 and
 * a Time literal for the same moment are therefore not equal.
 */
package com.norvono.core.sql.literal;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;
import com.norvono.core.time.TimeOfDay;
import com.norvono.core.time.TimeUtilities;

import java.sql.Time;

public final class SQLTimeLiteral extends SQLLiteral implements SQLTextFragment {
    /**
     * Set exactly once by whichever constructor runs, always to a newly created fragment, so it is
     * never null after construction.
     */
    private final SQLTextFragment underlyingFragment;

    public SQLTimeLiteral(int hour, int minute, int second) {
        underlyingFragment = new ComponentLiteral(hour, minute, second);
    }

    /**
     * The null check is made here because the nested fragments do not check, and their equals and
     * hashCode dereference the stored value.
     */
    public SQLTimeLiteral(Time time) throws NullPointerException {
        if (time == null) {
            throw new NullPointerException("The specified time cannot be null.");
        }
        underlyingFragment = new SQLObjectLiteral(time);
    }

    public SQLTimeLiteral(TimeOfDay time) throws NullPointerException {
        if (time == null) {
            throw new NullPointerException("The specified time cannot be null.");
        }
        // The TimeOfDay reference is kept as given, whereas the Time constructor stores whatever
        // TimeUtilities.unmodifiableSQLTime returns.
        underlyingFragment = new ObjectLiteral(time);
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) throws NullPointerException {
        // Both arguments are checked before delegating, because the fragments' appendSQLText
        // methods do no checks of their own.
        if ((stringBuffer == null) || (sqlTranslator == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null. ").append(" stringBuffer=[ ")
                    .append((Object) stringBuffer).append(" ], translator=[ ").append(sqlTranslator).append(" ]").toString());
        }
        return underlyingFragment.appendSQLText(stringBuffer, sqlTranslator);
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        // Exact class comparison. The fragments compare their own classes the same way, which is
        // what keeps literals of different construction kinds unequal.
        if (getClass() != object.getClass()) {
            return false;
        }

        SQLTimeLiteral that = (SQLTimeLiteral) object;
        return (underlyingFragment == null) ? (that.underlyingFragment == null) : underlyingFragment.equals(that.underlyingFragment);
    }

    public int hashCode() {
        return underlyingFragment.hashCode();
    }

    /**
     * Embeds the fragment's toString, for example "class=[ ...SQLTimeLiteral ], timeCall=[
     * SQLTranslator.timeLiteral( 12, 30, 0 ) ]".
     */
    public String toString() {
        return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], timeCall=[ ").append(underlyingFragment).append(" ]").toString();
    }

    private static class ObjectLiteral extends SQLLiteral implements SQLTextFragment {
        private TimeOfDay time;

        public ObjectLiteral(TimeOfDay time) {
            this.time = time;
        }

        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timeLiteral(time));
            return stringBuffer;
        }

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
            return time.equals(objectLiteral.time);
        }

        public int hashCode() {
            return time.hashCode();
        }

        public String toString() {
            return new StringBuffer().append("SQLTranslator.timeLiteral( ").append("new TimeOfDay( { ").append(time).append(" } ) )").toString();
        }
    }

    private static class SQLObjectLiteral extends SQLLiteral implements SQLTextFragment {
        private Time time;

        public SQLObjectLiteral(Time time) {
            // equals, hashCode and the translator call all use the value returned by
            // unmodifiableSQLTime, not the caller's argument.
            this.time = TimeUtilities.unmodifiableSQLTime(time);
        }

        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            stringBuffer.append(sqlTranslator.timeLiteral(time));
            return stringBuffer;
        }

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
            return time.equals(objectLiteral.time);
        }

        public int hashCode() {
            return time.hashCode();
        }

        public String toString() {
            return new StringBuffer().append("SQLTranslator.timeLiteral( ").append("java.sql.Time( { ").append(time).append(" } ) )").toString();
        }
    }

    private static class ComponentLiteral extends SQLLiteral implements SQLTextFragment {
        private int hour;

        private int minute;

        private int second;

        public ComponentLiteral(int hour, int minute, int second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) {
            // The components are not range-checked here; an hour of 25, for instance, reaches the
            // translator unchanged.
            stringBuffer.append(sqlTranslator.timeLiteral(hour, minute, second));
            return stringBuffer;
        }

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
            return ((hour == componentLiteral.hour) && (minute == componentLiteral.minute) && (second == componentLiteral.second));
        }

        public int hashCode() {
            // The XOR of the three fields: 12:30:00 gives 12 ^ 30 ^ 0 = 18. Different times can
            // collide, for example 1:02:03 and 0:00:00 both give 0, so equals still compares every
            // field.
            return (hour ^ minute ^ second);
        }

        public String toString() {
            return new StringBuffer().append("SQLTranslator.timeLiteral( ").append(hour).append(", ").append(minute).append(", ").append(second).append(" )")
                    .toString();
        }
    }
}

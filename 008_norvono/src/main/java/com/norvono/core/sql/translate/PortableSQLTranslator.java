/*
 * Builds SQL fragments as escapes that the JDBC or ODBC driver rewrites, so this class never picks
 * dialect-specific syntax itself. Scalar functions become {fn NAME(...)} with arguments spliced in
 * verbatim, and literals become {d '...'}, {t '...'} or {ts '...'}. No state is kept: INSTANCE is
 * a shared instance, and equality is decided by exact class. nowUTC is the only method that
 * refuses and throws UnsupportedOperationException. The double and BigDecimal timestamp overloads
 * keep nanosecond precision and round finer digits instead of truncating them.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.time.TimeOfDay;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Translator that uses ODBC and JDBC escape syntax where
 * possible.
 */
public class PortableSQLTranslator extends AbstractSQLTranslator
  implements SQLTranslator {

    /**
     * A shared instance; because equals compares only the class, a freshly constructed instance
     * behaves the same in comparisons.
     */
    public static final PortableSQLTranslator INSTANCE
      = new PortableSQLTranslator();

    /**
     * Any two instances of exactly this class are equal, while an instance of a subclass never is;
     * hashCode hashes the class name to stay consistent with this.
     */
    public boolean equals(Object x) {
        if (x == null) {
            return false;
        } else if (this == x) {
            return true;
        } else {
            return getClass() == x.getClass();
        }
    }


    public int hashCode() {
        return getClass().getName().hashCode();
    }


    /**
     * Every builder splices its arguments in without quoting or checking, so each must be a ready
     * SQL expression; ucase("name") yields {fn UCASE(name)}, which the driver rewrites into its
     * own upper-case call.
     */
    public String ucase(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn UCASE(")
                .append(expression)
                .append(")}")
                .toString();
    }


    public String lcase(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LCASE(")
                .append(expression)
                .append(")}")
                .toString();
    }


    /**
     * The int and String overloads differ only in how the count is supplied; the String form
     * accepts a column or an expression such as n.
     */
    public String left(String expression, int characters)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LEFT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")}")
                .toString();
    }


    public String left(String expression, String characters)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LEFT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")}")
                .toString();
    }


    public String right(String expression, int characters)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn RIGHT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")}")
                .toString();
    }


    public String right(String expression, String characters)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn RIGHT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")}")
                .toString();
    }


    public String ltrim(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LTRIM(")
                .append(expression)
                .append(")}")
                .toString();
    }


    public String rtrim(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn RTRIM(")
                .append(expression)
                .append(")}")
                .toString();
    }


    /**
     * The CONCAT escape takes exactly two arguments, so joining three strings needs nested calls,
     * such as concat(concat("a","b"),"c").
     */
    public String concat(String text1, String text2)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn CONCAT(")
                .append(text1)
                .append(",")
                .append(text2)
                .append(")}")
                .toString();
    }


    public String length(String text)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LENGTH(")
                .append(text)
                .append(")}")
                .toString();
    }


    public String replace(String target, String match, String replacement)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn REPLACE(")
                .append(target)
                .append(",")
                .append(match)
                .append(",")
                .append(replacement)
                .append(")}")
                .toString();
    }


    public String abs(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ABS(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String acos(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ACOS(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String asin(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ASIN(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String atan(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ATAN(")
                .append(expr)
                .append(")}")
                .toString();
    }


    /**
     * The escape keeps the portable name ATAN2, whereas the SQL Server translator spells the same
     * function ATN2.
     */
    public String atan2(String expr1, String expr2)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ATAN2(")
                .append(expr1)
                .append(",")
                .append(expr2)
                .append(")}")
                .toString();
    }


    public String cos(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn COS(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String cot(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn COT(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String exp(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn EXP(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String floor(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn FLOOR(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String log(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LOG(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String log10(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn LOG10(")
                .append(expr)
                .append(")}")
                .toString();
    }


    /**
     * The escape's argument list already separates the operands, so no extra parentheses are
     * added: mod("a+b",3) gives {fn MOD(a+b,3)}.
     */
    public String mod(String expr, int divisor)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn MOD(")
                .append(expr)
                .append(",")
                .append(divisor)
                .append(")}")
                .toString();
    }


    public String mod(String expr, String divisor)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn MOD(")
                .append(expr)
                .append(",")
                .append(divisor)
                .append(")}")
                .toString();
    }


    public String pi()
    throws UnsupportedOperationException {
        return "{fn PI()}";
    }


    public String power(String base, int exponent)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn POWER(")
                .append(base)
                .append(",")
                .append(exponent)
                .append(")}")
                .toString();
    }


    public String power(String base, String exponent)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn POWER(")
                .append(base)
                .append(",")
                .append(exponent)
                .append(")}")
                .toString();
    }


    public String round(String expr, int decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")}")
                .toString();
    }


    public String round(String expr, String decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")}")
                .toString();
    }


    public String sin(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn SIN(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String sqrt(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn SQRT(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String tan(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn TAN(")
                .append(expr)
                .append(")}")
                .toString();
    }


    /**
     * TRUNCATE drops the digits past the given decimal place without rounding, so 1.239 at 2
     * places gives 1.23.
     */
    public String truncate(String expr, int decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn TRUNCATE(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")}")
                .toString();
    }


    public String truncate(String expr, String decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn TRUNCATE(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")}")
                .toString();
    }


    /**
     * The driver maps {fn NOW()} to its own current date-and-time function on the server.
     */
    public String now()
    throws UnsupportedOperationException {
        return "{fn NOW()}";
    }


    /**
     * This method always throws, so callers that need UTC must catch UnsupportedOperationException
     * or use a translator that supplies a native function, as the SQL Server one does with
     * GETUTCDATE.
     */
    public String nowUTC()
    throws UnsupportedOperationException {
        throw new UnsupportedOperationException
          ("No portable SQL or ODBC/JDBC escape sequence is known "
          + "that can produce the database server's current "
          + "timestamp in GMT/UTC.");
    }


    public String dayOfMonth(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn DAYOFMONTH(")
                .append(date)
                .append(")}")
                .toString();
    }


    /**
     * The DAYOFWEEK escape numbers the days from 1 to 7, starting with Sunday as 1.
     */
    public String dayOfWeek(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn DAYOFWEEK(")
                .append(date)
                .append(")}")
                .toString();
    }


    public String dayOfYear(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn DAYOFYEAR(")
                .append(date)
                .append(")}")
                .toString();
    }


    public String hour(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn HOUR(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String minute(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn MINUTE(")
                .append(expr)
                .append(")}")
                .toString();
    }


    public String month(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn MONTH(")
                .append(date)
                .append(")}")
                .toString();
    }


    /**
     * QUARTER yields 1 to 4, where 1 covers January through March.
     */
    public String quarter(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn QUARTER(")
                .append(date)
                .append(")}")
                .toString();
    }


    public String second(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn SECOND(")
                .append(date)
                .append(")}")
                .toString();
    }


    public String week(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn WEEK(")
                .append(date)
                .append(")}")
                .toString();
    }


    public String year(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn YEAR(")
                .append(date)
                .append(")}")
                .toString();
    }


    /**
     * IFNULL returns fallback when expr is null, and otherwise returns expr.
     */
    public String ifNull(String expr, String fallback)
    throws UnsupportedOperationException {
        return new StringBuffer("{fn IFNULL(")
                .append(expr)
                .append(",")
                .append(fallback)
                .append(")}")
                .toString();
    }


    /**
     * The escape form needs parentheses even though there are no arguments.
     */
    public String user()
    throws UnsupportedOperationException {
        return "{fn USER()}";
    }


    /**
     * The numbers are written unpadded, so (9,5,3) gives {t '9:5:3'}.
     */
    public String timeLiteral(int hours, int minutes, int seconds)
    throws UnsupportedOperationException {
        return new StringBuffer("{t '")
                .append(hours)
                .append(":")
                .append(minutes)
                .append(":")
                .append(seconds)
                .append("'}")
                .toString();
    }


    /**
     * Time.toString already gives a zero-padded hh:mm:ss, so 9:05:03 is written as 09:05:03; a
     * null time throws NullPointerException.
     */
    public String timeLiteral(Time time)
    throws UnsupportedOperationException, NullPointerException {
        return new StringBuffer("{t '")
                .append(time.toString())
                .append("'}")
                .toString();
    }


    /**
     * This delegates to the int overload, so any fraction of a second in the TimeOfDay is left out
     * of the literal.
     */
    public String timeLiteral(TimeOfDay time)
    throws UnsupportedOperationException, NullPointerException {
        return timeLiteral(time.getHours(),
          time.getMinutes(),
          time.getSeconds());
    }


    /**
     * The parts are unpadded, so month 3 and day 7 appear as -3-7 inside {d '...'}.
     */
    public String dateLiteral(int year, int month, int day)
    throws UnsupportedOperationException {
        return new StringBuffer("{d '")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append("'}")
                .toString();
    }


    /**
     * Date.toString supplies the zero-padded year-month-day form directly.
     */
    public String dateLiteral(Date date)
    throws UnsupportedOperationException, NullPointerException {
        return new StringBuffer("{d '")
                .append(date.toString())
                .append("'}")
                .toString();
    }


    /**
     * Each part is appended as a plain integer, so hour 8, minute 5 and second 0 give 8:5:0.
     */
    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, int second)
    throws UnsupportedOperationException {
        return new StringBuffer("{ts '")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append(" ")
                .append(hour)
                .append(":")
                .append(minute)
                .append(":")
                .append(second)
                .append("'}")
                .toString();
    }


    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, double second)
    throws UnsupportedOperationException {
        // The seconds are scaled to the nearest whole number of nanoseconds and then split into
        // whole seconds and a nine-digit fraction, e.g. 0.5 gives 500000000.
        long totalNanos = Math.round(second * 1000000000d);
        int wholeSeconds = (int)(totalNanos / 1000000000L);
        // Adding 1000000000 before converting to text and then dropping the leading 1 pads the
        // remainder to nine digits, so a remainder of 1 becomes 1000000001 and then 000000001.
        // Because rounding happens at the nanosecond, 59.9999999999 gives 60000000000 nanoseconds,
        // which is 60 whole seconds and a fraction of 000000000.
        return new StringBuffer("{ts '")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append(" ")
                .append(hour)
                .append(":")
                .append(minute)
                .append(":")
                .append(wholeSeconds)
                .append(".")
                .append(String.valueOf(1000000000L + totalNanos % 1000000000L).substring(1))
                .append("'}")
                .toString();
    }


    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, BigDecimal second)
    throws UnsupportedOperationException {
        // Only scales above nine are changed, rounding half up, so 1.0000000005 becomes
        // 1.000000001, while 1.5 stays 1.5 and is printed that way.
        if (second.scale() > 9) {
            second = second.setScale(9, BigDecimal.ROUND_HALF_UP);
        }

        // The BigDecimal is appended in its own text form, so the seconds part shows exactly the
        // scale it carries after the step above.
        return new StringBuffer("{ts '")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append(" ")
                .append(hour)
                .append(":")
                .append(minute)
                .append(":")
                .append(second)
                .append("'}")
                .toString();
    }


    public String timestampLiteral(int year, int month, int day, TimeOfDay t)
    throws UnsupportedOperationException, NullPointerException {
        // getNanoseconds is padded to nine digits by the same add-and-strip step, so 5000 gives
        // 1000005000 and then 000005000. This expects a value below one billion.
        return new StringBuffer("{ts '")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append(" ")
                .append(t.getHours())
                .append(":")
                .append(t.getMinutes())
                .append(":")
                .append(t.getSeconds())
                .append(".")
                .append(String.valueOf(1000000000L + t.getNanoseconds()).substring(1))
                .append("'}")
                .toString();
    }


    /**
     * Timestamp.toString already produces the zero-padded form with one to nine fraction digits,
     * so its text goes straight into the escape; a null ts throws NullPointerException.
     */
    public String timestampLiteral(Timestamp ts)
    throws UnsupportedOperationException, NullPointerException {
        return new StringBuffer("{ts '")
                .append(ts.toString())
                .append("'}")
                .toString();
    }
}

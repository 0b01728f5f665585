/*
 * Turns SQL fragments supplied by the caller into SQL Server syntax. Each builder wraps its
 * arguments, inserted verbatim, in a native function call, an operator, or a DATEPART form, and
 * each literal is written as a CONVERT(DATETIME,'...') cast. No state is kept: INSTANCE is a
 * shared instance, and equality is decided by exact class. Date, time and timestamp literals all
 * become DATETIME values, with time-only values placed on a fixed date and date-only values set at
 * midnight. Fractional seconds are written to millisecond precision at most, and the double,
 * BigDecimal and Timestamp overloads drop finer digits instead of rounding them.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.time.TimeOfDay;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Translator for Microsoft SQL Server databases
 */
public class NativeSQLServerTranslator extends AbstractSQLTranslator
  implements SQLTranslator {

    /**
     * Singleton instance of this class
     */
    public static final NativeSQLServerTranslator INSTANCE
      = new NativeSQLServerTranslator();

    /**
     * Equality is by exact runtime class, so any two instances of exactly this class are equal,
     * while an instance of a subclass never equals one of this class.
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


    /**
     * The hash comes from the class name, so all instances of one class, which equals treats as
     * equal, share a hash code.
     */
    public int hashCode() {
        return getClass().getName().hashCode();
    }


    /**
     * Both alias checks return a constant false that depends on no input or state.
     */
    public boolean isUpdateTableAliasAllowed() {
        return false;
    }


    public boolean isDeleteTableAliasAllowed() {
        return false;
    }


    /**
     * Every builder below splices its arguments in unchanged, with no quoting or checking, so each
     * must already be a complete SQL expression; for example, ucase("name") yields UPPER(name).
     */
    public String ucase(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("UPPER(")
                .append(expression)
                .append(")")
                .toString();
    }


    public String lcase(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("LOWER(")
                .append(expression)
                .append(")")
                .toString();
    }


    /**
     * The int and String overloads emit the same shape; the String form lets the count be a column
     * or an expression, so left("code","n") gives LEFT(code,n).
     */
    public String left(String expression, int characters)
    throws UnsupportedOperationException {
        return new StringBuffer("LEFT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")")
                .toString();
    }


    public String left(String expression, String characters)
    throws UnsupportedOperationException {
        return new StringBuffer("LEFT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")")
                .toString();
    }


    public String right(String expression, int characters)
    throws UnsupportedOperationException {
        return new StringBuffer("RIGHT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")")
                .toString();
    }


    public String right(String expression, String characters)
    throws UnsupportedOperationException {
        return new StringBuffer("RIGHT(")
                .append(expression)
                .append(",")
                .append(characters)
                .append(")")
                .toString();
    }


    public String ltrim(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("LTRIM(")
                .append(expression)
                .append(")")
                .toString();
    }


    public String rtrim(String expression)
    throws UnsupportedOperationException {
        return new StringBuffer("RTRIM(")
                .append(expression)
                .append(")")
                .toString();
    }


    /**
     * SQL Server joins strings with the + operator, so each operand is wrapped in parentheses to
     * keep its own operators grouped; concat("x","y") gives ((x) + (y)).
     */
    public String concat(String text1, String text2)
    throws UnsupportedOperationException {
        return new StringBuffer("((")
                .append(text1)
                .append(") + (")
                .append(text2)
                .append("))")
                .toString();
    }


    /**
     * LEN is SQL Server's length function, and it does not count trailing spaces, so a value of
     * 'ab' followed by two spaces has length 2.
     */
    public String length(String text)
    throws UnsupportedOperationException {
        return new StringBuffer("LEN(")
                .append(text)
                .append(")")
                .toString();
    }


    public String replace(String target, String match, String replacement)
    throws UnsupportedOperationException {
        return new StringBuffer("REPLACE(")
                .append(target)
                .append(",")
                .append(match)
                .append(",")
                .append(replacement)
                .append(")")
                .toString();
    }


    public String abs(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("ABS(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String acos(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("ACOS(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String asin(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("ASIN(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String atan(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("ATAN(")
                .append(expr)
                .append(")")
                .toString();
    }


    /**
     * SQL Server spells the two-argument arctangent ATN2; the two arguments keep the order in
     * which they were passed.
     */
    public String atan2(String expr1, String expr2)
    throws UnsupportedOperationException {
        return new StringBuffer("ATN2(")
                .append(expr1)
                .append(",")
                .append(expr2)
                .append(")")
                .toString();
    }


    public String cos(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("COS(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String cot(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("COT(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String exp(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("EXP(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String floor(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("FLOOR(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String log(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("LOG(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String log10(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("LOG10(")
                .append(expr)
                .append(")")
                .toString();
    }


    /**
     * Modulo uses the % operator, and the expression is parenthesised so that operators inside it
     * bind before %: mod("a+b",3) gives ((a+b)%3), not a+b%3. An int divisor needs no parentheses,
     * but the String overload below adds them.
     */
    public String mod(String expr, int divisor)
    throws UnsupportedOperationException {
        return new StringBuffer("((")
                .append(expr)
                .append(")%")
                .append(divisor)
                .append(")")
                .toString();
    }


    public String mod(String expr, String divisor)
    throws UnsupportedOperationException {
        return new StringBuffer("((")
                .append(expr)
                .append(")%(")
                .append(divisor)
                .append("))")
                .toString();
    }


    public String pi()
    throws UnsupportedOperationException {
        return "PI()";
    }


    public String power(String base, int exponent)
    throws UnsupportedOperationException {
        return new StringBuffer("POWER(")
                .append(base)
                .append(",")
                .append(exponent)
                .append(")")
                .toString();
    }


    public String power(String base, String exponent)
    throws UnsupportedOperationException {
        return new StringBuffer("POWER(")
                .append(base)
                .append(",")
                .append(exponent)
                .append(")")
                .toString();
    }


    /**
     * Both round overloads pass the decimals argument straight to ROUND; truncate below reuses
     * ROUND with an extra argument.
     */
    public String round(String expr, int decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")")
                .toString();
    }


    public String round(String expr, String decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(")")
                .toString();
    }


    public String sin(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("SIN(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String sqrt(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("SQRT(")
                .append(expr)
                .append(")")
                .toString();
    }


    public String tan(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("TAN(")
                .append(expr)
                .append(")")
                .toString();
    }


    /**
     * SQL Server's ROUND accepts a third argument, and any nonzero value there truncates instead
     * of rounding. So truncate("x",2) yields ROUND(x,2,1), which turns 1.239 into 1.23 in value.
     */
    public String truncate(String expr, int decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(",1)")
                .toString();
    }


    public String truncate(String expr, String decimals)
    throws UnsupportedOperationException {
        return new StringBuffer("ROUND(")
                .append(expr)
                .append(",")
                .append(decimals)
                .append(",1)")
                .toString();
    }


    /**
     * GETDATE returns the server's local current time, while nowUTC below uses GETUTCDATE to get
     * the UTC equivalent.
     */
    public String now()
    throws UnsupportedOperationException {
        return "GETDATE()";
    }


    public String nowUTC()
    throws UnsupportedOperationException {
        return "GETUTCDATE()";
    }


    public String dayOfMonth(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(DAY,")
                .append(date)
                .append(")")
                .toString();
    }


    /**
     * The weekday number that DATEPART returns depends on the server's DATEFIRST setting, so the
     * same date can map to different numbers on different servers.
     */
    public String dayOfWeek(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(WEEKDAY,")
                .append(date)
                .append(")")
                .toString();
    }


    public String dayOfYear(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(DAYOFYEAR,")
                .append(date)
                .append(")")
                .toString();
    }


    public String hour(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(HOUR,")
                .append(expr)
                .append(")")
                .toString();
    }


    public String minute(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(MINUTE,")
                .append(expr)
                .append(")")
                .toString();
    }


    public String month(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(MONTH,")
                .append(date)
                .append(")")
                .toString();
    }


    public String quarter(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(QUARTER,")
                .append(date)
                .append(")")
                .toString();
    }


    public String second(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(SECOND,")
                .append(date)
                .append(")")
                .toString();
    }


    public String week(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(WEEK,")
                .append(date)
                .append(")")
                .toString();
    }


    public String year(String date)
    throws UnsupportedOperationException {
        return new StringBuffer("DATEPART(YEAR,")
                .append(date)
                .append(")")
                .toString();
    }


    /**
     * COALESCE returns its first non-null argument, so the result is expr unless expr is null, in
     * which case it is fallback.
     */
    public String ifNull(String expr, String fallback)
    throws UnsupportedOperationException {
        return new StringBuffer("COALESCE(")
                .append(expr)
                .append(",")
                .append(fallback)
                .append(")")
                .toString();
    }


    /**
     * USER is a SQL Server function written without parentheses; the surrounding pair makes it a
     * single grouped term wherever it is embedded.
     */
    public String user()
    throws UnsupportedOperationException {
        return "(USER)";
    }


    /**
     * Time-only values become a DATETIME on a fixed date. The numbers are not zero-padded, so
     * (9,5,3) produces the time text 9:5:3.
     */
    public String timeLiteral(int hours, int minutes, int seconds)
    throws UnsupportedOperationException {
        return new StringBuffer("CONVERT(DATETIME,'1970-01-01 ")
                .append(hours)
                .append(":")
                .append(minutes)
                .append(":")
                .append(seconds)
                .append("')")
                .toString();
    }


    /**
     * Time.toString supplies a zero-padded hh:mm:ss, so 9:05:03 is written as 09:05:03; a null
     * time throws NullPointerException when toString is called.
     */
    public String timeLiteral(Time time)
    throws UnsupportedOperationException {
        return new StringBuffer("CONVERT(DATETIME,'1970-01-01 ")
                .append(time.toString())
                .append("')")
                .toString();
    }


    /**
     * This delegates to the int overload, so any sub-second part of the TimeOfDay is not written;
     * a null argument throws NullPointerException at the first getter.
     */
    public String timeLiteral(TimeOfDay time)
    throws UnsupportedOperationException, NullPointerException {
        return timeLiteral(time.getHours(),
          time.getMinutes(),
          time.getSeconds());
    }


    /**
     * Date-only values are written as a DATETIME at midnight. The parts are not padded, so month 3
     * and day 7 appear as -3-7.
     */
    public String dateLiteral(int year, int month, int day)
    throws UnsupportedOperationException {
        return new StringBuffer("CONVERT(DATETIME,'")
                .append(year)
                .append("-")
                .append(month)
                .append("-")
                .append(day)
                .append(" 00:00:00')")
                .toString();
    }


    /**
     * Date.toString gives the zero-padded year-month-day form, and midnight is appended after it.
     */
    public String dateLiteral(Date date)
    throws UnsupportedOperationException {
        return new StringBuffer("CONVERT(DATETIME,'")
                .append(date.toString())
                .append(" 00:00:00')")
                .toString();
    }


    /**
     * Each part is appended as a plain decimal integer with no padding, so hour 8, minute 5 and
     * second 0 give 8:5:0.
     */
    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, int second)
    throws UnsupportedOperationException {
        return new StringBuffer("CONVERT(DATETIME,'")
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
                .append("')")
                .toString();
    }


    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, double second)
    throws UnsupportedOperationException {
        // The double is read in its shortest decimal form and truncated toward zero, so 12.75
        // splits into 12 whole seconds and a remainder of 0.75.
        BigDecimal exact = BigDecimal.valueOf(second);
        int wholeSeconds = exact.intValue();
        // The fraction is shifted three places and truncated to whole milliseconds, then 1000 is
        // added and the leading 1 removed, which pads it to three digits. For example, 0.75 gives
        // 750, then 1750, then 750, and 0.05 gives 50, then 1050, then 050. Digits beyond the
        // third, as in 0.0009, are lost and produce 000.
        return new StringBuffer("CONVERT(DATETIME,'")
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
                .append(String.valueOf(1000 + exact.subtract(BigDecimal.valueOf(wholeSeconds)).movePointRight(3).intValue()).substring(1))
                .append("')")
                .toString();
    }


    public String timestampLiteral
      (int year, int month, int day, int hour, int minute, BigDecimal second)
    throws UnsupportedOperationException {
        // Only fractions finer than a millisecond are cut, toward zero, so 5.12345 becomes 5.123.
        // Values such as 5 or 5.1 keep their own scale and are written as 5 or 5.1; a null second
        // throws NullPointerException here.
        if (second.scale() > 3) {
            second = second.setScale(3, BigDecimal.ROUND_DOWN);
        }

        return new StringBuffer("CONVERT(DATETIME,'")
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
                .append("')")
                .toString();
    }


    public String timestampLiteral(int year, int month, int day, TimeOfDay t)
    throws UnsupportedOperationException, NullPointerException {
        // getMilliseconds is padded to three digits by adding 1000 and dropping the leading digit,
        // so 7 gives 1007 and then 007. This expects a value from 0 to 999.
        return new StringBuffer("CONVERT(DATETIME,'")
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
                .append(String.valueOf(1000 + t.getMilliseconds()).substring(1))
                .append("')")
                .toString();
    }


    public String timestampLiteral(Timestamp ts)
    throws UnsupportedOperationException {

        // Timestamp.toString produces hh:mm:ss followed by a dot and one to nine fraction digits,
        // with trailing zeros removed.
        String s = ts.toString();
        int dotIndex = s.indexOf('.');

        // Only text that contains a dot is rebuilt; any other text goes into the literal
        // unchanged.
        if (dotIndex >= 0) {
            // The last colon separates hours and minutes from the seconds, so body holds
            // everything before the seconds and tail holds the seconds plus their fraction.
            int colonIndex = s.lastIndexOf(':');
            String body = s.substring(0, colonIndex);
            String tail = s.substring(colonIndex + 1);
            String seconds = s.substring((colonIndex + 1), dotIndex);

            // The substring includes the dot, so this branch runs when there are three or more
            // fraction digits, and with exactly three, setScale changes nothing. A tail of
            // 05.123456789 becomes 5.123, and the leading zero of the seconds disappears in the
            // BigDecimal text.
            if (s.substring(dotIndex).length() > 3) {
                // cut the seconds down to at most three fractional digits
                BigDecimal d = new BigDecimal(tail);
                d = d.setScale(3, BigDecimal.ROUND_DOWN);
                tail = d.toString();
            }

            // This rejoins body and tail; when the branch above was skipped, the result is the
            // same text as before.
            s = new StringBuffer(body)
                    .append(":")
                    .append(tail)
                    .toString();
        }

        return new StringBuffer("CONVERT(DATETIME,'")
                .append(s)
                .append("')")
                .toString();
    }
}

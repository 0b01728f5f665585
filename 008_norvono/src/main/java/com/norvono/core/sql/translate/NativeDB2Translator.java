/*
 * Builds DB2 SQL text for portable scalar functions, interval units, time-part extractions and
 * literals. Each method takes SQL expression fragments or Java values and returns a new string.
 * Fragments are pasted verbatim inside the DB2 function call, so callers pass ready SQL
 * expressions and can nest the result in further calls. The class declares no instance fields of
 * its own, so the shared INSTANCE can be reused, and no method depends on an earlier call. The
 * literal builders turn numeric parts or java.sql values into quoted DATE, TIME and TIMESTAMP
 * expressions, cutting fractional seconds to the precision each overload allows.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.time.TimeOfDay;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class NativeDB2Translator extends AbstractSQLTranslator implements SQLTranslator {

  /**
   * Shared instance. Because equals compares only the runtime class, it is equal to any other
   * NativeDB2Translator created elsewhere.
   */
  public static final NativeDB2Translator INSTANCE = new NativeDB2Translator();

  /**
   * Two translators are equal exactly when their runtime classes match. A subclass instance is
   * therefore never equal to a plain NativeDB2Translator, in either direction.
   */
  public boolean equals( Object obj ) {

    if( obj == null )  return false;
    if( this == obj )  return true;

    return ( getClass() == obj.getClass() );
  }

  /**
   * Hashes the class name, so objects that equals treats as equal, which always share a class,
   * also share a hash code.
   */
  public int hashCode() {
    return getClass().getName().hashCode();
  }

  /**
   * Every single-argument method here has the same shape: the argument text goes unchanged between
   * the function name and a closing parenthesis. For example, an argument of name gives
   * UCASE(name).
   */
  public String ucase( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "UCASE(" )
               .append( arg )
               .append( ")" )
               .toString();
  }

  public String lcase( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LCASE(" )
               .append( arg )
               .append( ")" )
               .toString();
  }

  /**
   * Both left overloads produce the same shape. The int form writes the length as a decimal
   * number, so 3 gives LEFT(col,3), while the String form embeds a length expression as given.
   */
  public String left( String str, int intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "LEFT(" )
                      .append( str )
                      .append( "," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  public String left( String str, String intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "LEFT(" )
                      .append( str )
                      .append( "," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  /**
   * Returns the trailing characters as RIGHT(str,n). The String overload takes the count as an SQL
   * expression instead of a number.
   */
  public String right( String str, int intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "RIGHT(" )
                      .append( str )
                      .append( "," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  public String right( String str, String intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "RIGHT(" )
                      .append( str )
                      .append( "," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  public String ltrim( String str ) throws UnsupportedOperationException {
    return new StringBuffer( "LTRIM(" )
                      .append( str )
                      .append( ")" )
                      .toString();
  }

  public String rtrim( String str ) throws UnsupportedOperationException {
    return new StringBuffer( "RTRIM(" )
                      .append( str )
                      .append( ")" )
                      .toString();
  }

  /**
   * Each operand gets its own parentheses and the whole result gets another pair. An operand with
   * its own operators therefore cannot regroup with the infix CONCAT or with text placed around
   * the result.
   */
  public String concat( String str1, String str2 ) throws UnsupportedOperationException {
    return new StringBuffer( "((" )
                      .append( str1 )
                      .append( ") CONCAT (" )
                      .append( str2 )
                      .append( "))" )
                      .toString();
  }

  /**
   * Trailing blanks are stripped before counting, so a value of 'ab  ' yields 2. Leading blanks
   * still count.
   */
  public String length( String str ) throws UnsupportedOperationException {
    return new StringBuffer( "LENGTH(RTRIM(" )
                      .append( str )
                      .append( "))" )
                      .toString();
  }

  /**
   * The arguments stay in the order source, search text, replacement text, as REPLACE expects
   * them.
   */
  public String replace( String str, String toReplace, String replacement ) throws UnsupportedOperationException {
    return new StringBuffer( "REPLACE(" )
                      .append( str )
                      .append( "," )
                      .append( toReplace )
                      .append( "," )
                      .append( replacement )
                      .append( ")" )
                      .toString();
  }

  public String abs( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "ABS(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String acos( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "ACOS(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String asin( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "ASIN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String atan( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "ATAN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * Arguments are written in the order given, ATAN2(arg1,arg2), with no swapping.
   */
  public String atan2( String arg1, String arg2 ) throws UnsupportedOperationException {
    return new StringBuffer( "ATAN2(" )
                      .append( arg1 )
                      .append( "," )
                      .append( arg2 )
                      .append( ")" )
                      .toString();
  }

  public String cos( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "COS(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String cot( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "COT(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String exp( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "EXP(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String floor( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "FLOOR(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * The natural logarithm maps to LN, while log10 below uses DB2's LOG10.
   */
  public String log( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String log10( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LOG10(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * The int modulus is written as a plain number, so mod("x",7) gives MOD(x,7). A negative int
   * keeps its minus sign.
   */
  public String mod( String val, int modulus ) throws UnsupportedOperationException {
    return new StringBuffer( "MOD(" )
                      .append( val )
                      .append( "," )
                      .append( modulus )
                      .append( ")" )
                      .toString();
  }

  public String mod( String val, String modulus ) throws UnsupportedOperationException {
    return new StringBuffer( "MOD(" )
                      .append( val )
                      .append( "," )
                      .append( modulus )
                      .append( ")" )
                      .toString();
  }

  /**
   * Returns pi as a parenthesised numeric literal with the same digits as Java's Math.PI, so it
   * can stand in arithmetic like a function result.
   */
  public String pi() throws UnsupportedOperationException {
    return "(3.141592653589793)";
  }

  public String power( String arg, int intPower ) throws UnsupportedOperationException {
    return new StringBuffer( "POWER(" )
                      .append( arg )
                      .append( "," )
                      .append( intPower )
                      .append( ")" )
                      .toString();
  }

  public String power( String arg, String intPower ) throws UnsupportedOperationException {
    return new StringBuffer( "POWER(" )
                      .append( arg )
                      .append( "," )
                      .append( intPower )
                      .append( ")" )
                      .toString();
  }

  /**
   * The int place count is written literally, so 2 gives ROUND(x,2). The String overload below
   * takes the count as an expression.
   */
  public String round( String arg, int intDecimals ) throws UnsupportedOperationException {
    return new StringBuffer( "ROUND(" )
                      .append( arg )
                      .append( "," )
                      .append( intDecimals )
                      .append( ")" )
                      .toString();
  }

  public String round( String arg, String decimals ) throws UnsupportedOperationException {
    return new StringBuffer( "ROUND(" )
                      .append( arg )
                      .append( "," )
                      .append( decimals )
                      .append( ")" )
                      .toString();
  }

  public String sin( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "SIN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String sqrt( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "SQRT(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String tan( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TAN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * TRUNCATE cuts toward zero at the given number of places instead of rounding as round above
   * does.
   */
  public String truncate( String val, int places ) throws UnsupportedOperationException {
    return new StringBuffer( "TRUNCATE(" )
                      .append( val )
                      .append( "," )
                      .append( places )
                      .append( ")" )
                      .toString();
  }

  public String truncate( String val, String places ) throws UnsupportedOperationException {
    return new StringBuffer( "TRUNCATE(" )
                      .append( val )
                      .append( "," )
                      .append( places )
                      .append( ")" )
                      .toString();
  }

  /**
   * Parenthesised so it can be followed directly by interval arithmetic such as + ( 5 DAYS ).
   */
  public String now() throws UnsupportedOperationException {
    return "(CURRENT TIMESTAMP)";
  }

  /**
   * Subtracts DB2's CURRENT TIMEZONE duration from the local current timestamp to give UTC.
   */
  public String nowUTC() throws UnsupportedOperationException {
    return "(CURRENT TIMESTAMP - CURRENT TIMEZONE)";
  }

  /**
   * The int interval forms produce a labelled duration, so 30 gives ( 30 SECONDS ). The result is
   * meant to be added to or subtracted from a date or timestamp expression.
   */
  public String secondInterval( int intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( " )
                      .append( intervals )
                      .append( " SECONDS )" )
                      .toString();
  }

  /**
   * The String forms wrap the count in its own parentheses. An expression such as a+1 becomes (
   * (a+1) SECONDS ), so it is evaluated before the unit applies.
   */
  public String secondInterval( String intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (" )
                      .append( intervals )
                      .append( ") SECONDS )" )
                      .toString();
  }

  public String minuteInterval( int intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( " )
                      .append( intervals )
                      .append( " MINUTES )" )
                      .toString();
  }

  public String minuteInterval( String intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (" )
                      .append( intervals )
                      .append( ") MINUTES )" )
                      .toString();
  }

  public String hourInterval( int intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( " )
                      .append( intervals )
                      .append( " HOURS )" )
                      .toString();
  }

  public String hourInterval( String intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (" )
                      .append( intervals )
                      .append( ") HOURS )" )
                      .toString();
  }

  public String dayInterval( int intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( " )
                      .append( intervals )
                      .append( " DAYS )" )
                      .toString();
  }

  public String dayInterval( String intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (" )
                      .append( intervals )
                      .append( ") DAYS )" )
                      .toString();
  }

  /**
   * Weeks are expressed as seven days each, so 2 gives ( (7*2) DAYS ).
   */
  public String weekInterval( int intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (7*" )
                      .append( intervals )
                      .append( ") DAYS )" )
                      .toString();
  }

  /**
   * The expression is parenthesised before the multiplication, so a+1 gives ( (7*(a+1)) DAYS ) and
   * not 7*a+1 days.
   */
  public String weekInterval( String intervals ) throws UnsupportedOperationException {
    return new StringBuffer( "( (7*(" )
                      .append( intervals )
                      .append( ")) DAYS )" )
                      .toString();
  }

  /**
   * DB2's DAY function returns the day of the month.
   */
  public String dayOfMonth( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "DAY(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String dayOfWeek( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "DAYOFWEEK(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String dayOfYear( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "DAYOFYEAR(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String hour( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "HOUR(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String minute( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "MINUTE(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String month( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "MONTH(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String quarter( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "QUARTER(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String second( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "SECOND(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String week( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "WEEK(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  public String year( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "YEAR(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * Maps to a two-argument COALESCE, which yields arg unless it is null and the replacement
   * otherwise.
   */
  public String ifNull( String arg, String nullReplacement ) throws UnsupportedOperationException {
    return new StringBuffer( "COALESCE(" )
                      .append( arg )
                      .append( "," )
                      .append( nullReplacement )
                      .append( ")" )
                      .toString();
  }

  /**
   * Returns the special register without surrounding parentheses, unlike now() and nowUTC().
   */
  public String user() throws UnsupportedOperationException {
    return "CURRENT_USER";
  }

  /**
   * The parts are written as plain decimal numbers with no zero padding, so 9, 5, 0 gives
   * TIME('9:5:0').
   */
  public String timeLiteral( int hour, int minute, int second ) throws UnsupportedOperationException {
    return new StringBuffer( "TIME('" )
                      .append( hour )
                      .append( ":" )
                      .append( minute )
                      .append( ":" )
                      .append( second )
                      .append( "')" )
                      .toString();
  }

  /**
   * java.sql.Time.toString yields hh:mm:ss with two digits per field, so this form is zero padded,
   * unlike the int overload.
   */
  public String timeLiteral( Time time ) throws UnsupportedOperationException {
    return new StringBuffer( "TIME('" )
                      .append( time.toString() )
                      .append( "')" )
                      .toString();
  }

  /**
   * Delegates to the int overload with only hours, minutes and seconds, so any sub-second part of
   * the TimeOfDay is dropped. A null time fails on the first getter with NullPointerException.
   */
  public String timeLiteral( TimeOfDay time ) throws UnsupportedOperationException,
                                                     NullPointerException {
    return timeLiteral( time.getHours(), time.getMinutes(), time.getSeconds() );
  }

  /**
   * Writes year-month-day with each part as a plain number, so month 3 and day 7 appear as -3-7
   * with no padding.
   */
  public String dateLiteral( int year, int month, int day ) throws UnsupportedOperationException {
    return new StringBuffer( "DATE('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day  )
                      .append( "')" )
                      .toString();
  }

  /**
   * java.sql.Date.toString gives yyyy-mm-dd with padded fields, so the quoted text is fixed width.
   */
  public String dateLiteral( Date date ) throws UnsupportedOperationException {
    return new StringBuffer( "DATE('" )
                      .append( date.toString() )
                      .append( "')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, int second )
                throws UnsupportedOperationException {

    // This is the whole-second form, and no fraction is written. The layout is year-month-day
    // hour:minute:second with unpadded numbers.
    return new StringBuffer( "TIMESTAMP('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day )
                      .append( " " )
                      .append( hour )
                      .append( ":" )
                      .append( minute )
                      .append( ":" )
                      .append( second )
                      .append( "')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, double second)
                          throws UnsupportedOperationException {
    // The double is read in its shortest decimal form and truncated toward zero to get the whole
    // seconds. The remainder is scaled to microseconds and also truncated. For example, 12.25 gives
    // whole 12 and decimal 250000, and so "12.250000".
    BigDecimal exact = BigDecimal.valueOf( second );
    // intValue drops the fraction toward zero, so 59.999 gives 59 and never rounds up to 60.
    int whole = exact.intValue();
    // The subtraction leaves only the fraction, and shifting it six places gives microseconds. Any
    // digits beyond the sixth decimal are dropped by intValue, so 12.3456789 shifts to 345678.9
    // and ends as 345678.
    int decimal = exact.subtract( BigDecimal.valueOf( whole ) ).movePointRight( 6 ).intValue();
    // Adding one million and then cutting the first character left-pads the microseconds to six
    // digits. For example, 42 becomes 1000042 and then 000042.
    return new StringBuffer( "TIMESTAMP('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day )
                      .append( " " )
                      .append( hour )
                      .append( ":" )
                      .append( minute )
                      .append( ":" )
                      .append( whole )
                      .append( "." )
                      .append( String.valueOf( 1000000 + decimal ).substring( 1 ) )
                      .append( "')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, BigDecimal second )
                          throws UnsupportedOperationException {
    // Only a scale above six is cut, using ROUND_DOWN toward zero, so 7.1234567 becomes 7.123456.
    // A smaller scale is kept as it is: 7.5 prints as 7.5, and a scale of zero prints no dot at
    // all.
    if( second.scale() > 6 ) {
      second = second.setScale( 6, BigDecimal.ROUND_DOWN );
    }
    return new StringBuffer( "TIMESTAMP('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day )
                      .append( " " )
                      .append( hour )
                      .append( ":" )
                      .append( minute )
                      .append( ":" )
                      .append( second )
                      .append( "')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month, int day,
                                  TimeOfDay time ) throws UnsupportedOperationException,
                                                          NullPointerException {
    // Hours, minutes and seconds come from the TimeOfDay unpadded. The microseconds are
    // left-padded to six digits by the same add-and-cut step when below one million, so 7 becomes
    // 000007. A null time throws NullPointerException at getHours.
    return new StringBuffer( "TIMESTAMP('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day )
                      .append( " " )
                      .append( time.getHours() )
                      .append( ":" )
                      .append( time.getMinutes() )
                      .append( ":" )
                      .append( time.getSeconds() )
                      .append( "." )
                      .append( String.valueOf( 1000000 + time.getMicroseconds() ).substring( 1 ) )
                      .append( "')" )
                      .toString();
  }

  public String timestampLiteral( Timestamp stamp )
                             throws UnsupportedOperationException {
    // Timestamp.toString gives the date, the time and a fraction of at least one digit with
    // trailing zeros dropped, so its output contains a dot.
    String str = stamp.toString();
    int index = str.indexOf( '.' );
    if( index >= 0 ) {
      // The last colon separates hours and minutes from the seconds. hms takes everything up to
      // the minutes, and second takes ss plus its fraction.
      int colon = str.lastIndexOf( ':' );
      String hms = str.substring( 0, colon );
      String second = str.substring( colon+1 );
      str.substring( colon+1, index );
      // tmp holds the fraction including its dot, so a length above three means more than two
      // fractional digits.
      String tmp = str.substring( index );
      // Limit fractional seconds to three decimal places.
      if( tmp.length() > 3 ) {
        // Parsing through BigDecimal drops the leading zero of the seconds, so 05.123456 becomes
        // 5.123 after the cut toward zero. Shorter fractions such as 05.5 skip this branch and
        // keep their original text.
        BigDecimal big = new BigDecimal( second );
        big = big.setScale( 3, BigDecimal.ROUND_DOWN );
        second = big.toString();
      }
      // Reassembles the stamp with the possibly shortened seconds, so the minutes are followed by
      // :5.123 in the example above.
      str = new StringBuffer( hms )
                      .append( ":" )
                      .append( second )
                      .toString();
    }
    // When no dot is found, the toString text is used unchanged.
    return new StringBuffer( "TIMESTAMP('" )
                      .append( str )
                      .append( "')" )
                      .toString();
  }
}

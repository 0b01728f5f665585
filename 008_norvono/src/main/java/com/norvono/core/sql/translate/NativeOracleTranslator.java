/*
 * Builds Oracle SQL text for the same portable functions, literals and time-part extractions,
 * returning new strings with the caller's expression text pasted verbatim. Where Oracle has no
 * direct equivalent, the methods compose other functions. LEFT and RIGHT become SUBSTR with a
 * positive or negative start, COT becomes the reciprocal of TAN, and each date part becomes
 * TO_CHAR with a format mask wrapped in TO_NUMBER. Literals go through TO_DATE or TO_TIMESTAMP
 * with an explicit format mask, and fractional seconds are carried to nine digits. The class
 * declares no instance fields of its own, so the shared INSTANCE can be reused.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.time.TimeOfDay;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class NativeOracleTranslator extends AbstractSQLTranslator implements SQLTranslator {

  /**
   * Shared instance. It is equal to any other NativeOracleTranslator because equals compares only
   * the runtime class.
   */
  public static final NativeOracleTranslator INSTANCE = new NativeOracleTranslator();

  /**
   * Instances are equal only when their runtime classes are identical, so a subclass never matches
   * this class.
   */
  public boolean equals( Object obj ) {

    if( obj == null ) return false;
    if( this == obj ) return true;

    return ( getClass() == obj.getClass() );
  }

  /**
   * Hashing the class name keeps hash codes consistent with the class-only equals.
   */
  public int hashCode() {
    return getClass().getName().hashCode();
  }

  /**
   * Oracle spells upper-casing as UPPER, so ucase("name") gives UPPER(name).
   */
  public String ucase( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "UPPER(" )
               .append( arg )
               .append( ")" )
               .toString();
  }

  /**
   * Lower-casing likewise maps to Oracle's LOWER.
   */
  public String lcase( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LOWER(" )
               .append( arg )
               .append( ")" )
               .toString();
  }

  /**
   * SUBSTR starting at position 1 with the given length yields the leftmost characters, so 3 gives
   * SUBSTR(s,1,3).
   */
  public String left( String str, int intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "SUBSTR(" )
                      .append( str )
                      .append( ",1," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  public String left( String str, String intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "SUBSTR(" )
                      .append( str )
                      .append( ",1," )
                      .append( intLen )
                      .append( ")" )
                      .toString();
  }

  /**
   * A negative start makes SUBSTR count from the end of the string. The count is negated in Java,
   * so 3 gives SUBSTR(s,-3), the last three characters.
   */
  public String right( String str, int intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "SUBSTR(" )
                      .append( str )
                      .append( "," )
                      .append( -1*intLen )
                      .append( ")" )
                      .toString();
  }

  /**
   * For an expression count the negation is done in SQL instead, so len gives
   * SUBSTR(s,((-1)*len)).
   */
  public String right( String str, String intLen ) throws UnsupportedOperationException {
    return new StringBuffer( "SUBSTR(" )
                      .append( str )
                      .append( ",((-1)*" )
                      .append( intLen )
                      .append( "))" )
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
   * Oracle's CONCAT takes exactly two arguments, matching the two operands here.
   */
  public String concat( String str1, String str2 ) throws UnsupportedOperationException {
    return new StringBuffer( "CONCAT(" )
                      .append( str1 )
                      .append( "," )
                      .append( str2 )
                      .append( ")" )
                      .toString();
  }

  /**
   * Trailing blanks are removed before counting, so 'ab  ' gives 2.
   */
  public String length( String str ) throws UnsupportedOperationException {
    return new StringBuffer( "LENGTH(RTRIM(" )
                      .append( str )
                      .append( "))" )
                      .toString();
  }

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

  /**
   * Built as the reciprocal of TAN, so x gives (1/TAN(x)). The outer parentheses keep it a single
   * operand.
   */
  public String cot( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "(1/TAN(" )
                      .append( arg )
                      .append( "))" )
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
   * The natural logarithm is LN, while log10 below uses LOG with an explicit base.
   */
  public String log( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LN(" )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

  /**
   * Oracle's LOG takes the base first, so log10("x") gives LOG(10,x).
   */
  public String log10( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "LOG(10," )
                      .append( arg )
                      .append( ")" )
                      .toString();
  }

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
   * Returns the same parenthesised literal as Java's Math.PI digits, since the result is used as a
   * plain numeric operand.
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
   * Oracle's TRUNC with a place count cuts toward zero, playing the role of TRUNCATE.
   */
  public String truncate( String val, int places ) throws UnsupportedOperationException {
    return new StringBuffer( "TRUNC(" )
                      .append( val )
                      .append( "," )
                      .append( places )
                      .append( ")" )
                      .toString();
  }

  public String truncate( String val, String places ) throws UnsupportedOperationException {
    return new StringBuffer( "TRUNC(" )
                      .append( val )
                      .append( "," )
                      .append( places )
                      .append( ")" )
                      .toString();
  }

  /**
   * SYSTIMESTAMP carries fractional seconds and the database's time zone, and the parentheses keep
   * it one operand.
   */
  public String now() throws UnsupportedOperationException {
    return "(SYSTIMESTAMP)";
  }

  /**
   * SYS_EXTRACT_UTC converts the zoned SYSTIMESTAMP to UTC.
   */
  public String nowUTC() throws UnsupportedOperationException {
    return "(SYS_EXTRACT_UTC(SYSTIMESTAMP))";
  }

  /**
   * Each date-part method formats the value with TO_CHAR and a mask, then turns the digits back
   * into a number with TO_NUMBER. DD is the day of the month, so x gives
   * TO_NUMBER(TO_CHAR(x,'DD')).
   */
  public String dayOfMonth( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'DD'))" )
                      .toString();
  }

  public String dayOfWeek( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'D'))" )
                      .toString();
  }

  /**
   * DDD is the day of the year, 1 to 366.
   */
  public String dayOfYear( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'DDD'))" )
                      .toString();
  }

  /**
   * HH24 is the hour on a 24-hour clock, 0 to 23.
   */
  public String hour( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'HH24'))" )
                      .toString();
  }

  public String minute( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'MI'))" )
                      .toString();
  }

  public String month( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'MM'))" )
                      .toString();
  }

  /**
   * Q is the quarter of the year, 1 to 4.
   */
  public String quarter( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'Q'))" )
                      .toString();
  }

  public String second( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'SS'))" )
                      .toString();
  }

  /**
   * IW is the ISO week number of the year.
   */
  public String week( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'IW'))" )
                      .toString();
  }

  /**
   * SYYYY is the signed four-digit year, so years before the common era come out negative.
   */
  public String year( String arg ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_NUMBER(TO_CHAR(" )
                      .append( arg )
                      .append( ",'SYYYY'))" )
                      .toString();
  }

  /**
   * NVL returns the first argument unless it is null, and the replacement otherwise.
   */
  public String ifNull( String arg, String nullReplacement ) throws UnsupportedOperationException {
    return new StringBuffer( "NVL(" )
                      .append( arg )
                      .append( "," )
                      .append( nullReplacement )
                      .append( ")" )
                      .toString();
  }

  /**
   * Oracle's USER pseudo-column, parenthesised so it stays a single operand.
   */
  public String user() throws UnsupportedOperationException {
    return "(USER)";
  }

  /**
   * Oracle has no time-only type, so the time is placed on a fixed day inside a TO_DATE call. The
   * parts are written without padding.
   */
  public String timeLiteral( int hour, int minute, int second ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_DATE('1970-01-01 " )
                      .append( hour )
                      .append( ":" )
                      .append( minute )
                      .append( ":" )
                      .append( second )
                      .append( "', 'YYYY-MM-DD HH24:MI;SS')" )
                      .toString();
  }

  /**
   * java.sql.Time.toString supplies hh:mm:ss with two-digit fields after the fixed day.
   */
  public String timeLiteral( Time time ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_DATE('1970-01-01 " )
                      .append( time.toString() )
                      .append( "', 'YYYY-MM-DD HH24:MI;SS')" )
                      .toString();
  }

  /**
   * Delegates with only hours, minutes and seconds, so any sub-second part is dropped. A null time
   * throws NullPointerException at getHours.
   */
  public String timeLiteral( TimeOfDay time ) throws UnsupportedOperationException,
                                                     NullPointerException {
    return timeLiteral( time.getHours(), time.getMinutes(), time.getSeconds() );
  }

  /**
   * Appends midnight so the text matches the full date-and-time mask. The parts are unpadded, so
   * month 3 appears as -3-.
   */
  public String dateLiteral( int year, int month, int day ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_DATE('" )
                      .append( year )
                      .append( "-" )
                      .append( month )
                      .append( "-" )
                      .append( day )
                      .append( " 00:00:00', 'YYYY-MM-DD HH24:MI:SS')" )
                      .toString();
  }

  /**
   * java.sql.Date.toString gives padded yyyy-mm-dd, followed here by midnight.
   */
  public String dateLiteral( Date date ) throws UnsupportedOperationException {
    return new StringBuffer( "TO_DATE('" )
                      .append( date.toString() )
                      .append( " 00:00:00', 'YYYY-MM-DD HH24:MI:SS')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, int second )
                          throws UnsupportedOperationException {

    // This is the whole-second form, so the mask has no fractional field.
    return new StringBuffer( "TO_TIMESTAMP('" )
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
                      .append( "', 'YYYY-MM-DD HH24:MI:SS')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, double second)
                          throws UnsupportedOperationException {
    // The double is read in its shortest decimal form and truncated toward zero to get the whole
    // seconds. The remainder is scaled to nanoseconds and truncated. For example, 12.25 gives 12
    // and 250000000. The XFF mask then reads the fraction after the dot.
    BigDecimal exact = BigDecimal.valueOf( second );
    // Truncates toward zero, so 59.999 gives 59 and not 60.
    int whole = exact.intValue();
    // Any digits beyond the ninth decimal are dropped by longValue.
    long nano = exact.subtract( BigDecimal.valueOf( whole ) ).movePointRight( 9 ).longValue();
    // Adding 1000000000 and cutting the first digit pads the nanoseconds to nine digits, so 5
    // becomes 000000005.
    return new StringBuffer( "TO_TIMESTAMP('" )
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
                      .append( String.valueOf( 1000000000L + nano ).substring( 1 ) )
                      .append( "', 'YYYY-MM-DD HH24:MI:SSXFF')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month,  int day,
                                  int hour, int minute, BigDecimal second )
                          throws UnsupportedOperationException {
    // Only a scale above nine is cut toward zero. Smaller scales print as they are, so 7.5 stays
    // 7.5 and a whole value prints without a dot.
    if( second.scale() > 9 ) {
      second = second.setScale( 9, BigDecimal.ROUND_DOWN );
    }
    return new StringBuffer( "TO_TIMESTAMP('" )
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
                      .append( "', 'YYYY-MM-DD HH24:MI:SSXFF')" )
                      .toString();
  }

  public String timestampLiteral( int year, int month, int day,
                                  TimeOfDay time ) throws UnsupportedOperationException,
                                                          NullPointerException {
    // The nanoseconds from the TimeOfDay are padded to nine digits by the same add-and-cut step
    // when below one billion. A null time throws NullPointerException at getHours.
    return new StringBuffer( "TO_TIMESTAMP( '" )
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
                      .append( String.valueOf( 1000000000L + time.getNanoseconds() ).substring( 1 ) )
                      .append( "', 'YYYY-MM-DD HH24:MI:SSXFF')" )
                      .toString();
  }

  public String timestampLiteral( Timestamp stamp )
                             throws UnsupportedOperationException {
  // The Timestamp.toString text is passed unchanged, and its fraction of one to nine digits is
  // read by the XFF part of the mask.
  return new StringBuffer( "TO_TIMESTAMP('" )
                    .append( stamp.toString() )
                    .append( "', 'YYYY-MM-DD HH24:MI:SSXFF')" )
                    .toString();
  }
}

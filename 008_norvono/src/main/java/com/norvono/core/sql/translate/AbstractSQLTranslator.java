/*
 * Supplies default SQL text for translator operations by string concatenation: CASE expressions,
 * aggregates, time intervals as fractions of a day, and join keywords. The table-alias flags allow
 * aliases for select, update and delete but not for insert. Each method builds its text from its
 * arguments alone, since the class keeps no state. Caller text is appended as given, without
 * quoting.
 */
package com.norvono.core.sql.translate;

import com.norvono.core.sql.SQLJoinType;

import java.io.Serializable;

public abstract class AbstractSQLTranslator
                implements SQLTranslator,Serializable
{
  protected AbstractSQLTranslator() {}
 
  public boolean isSelectTableAliasAllowed() 	{ return true; }
  public boolean isInsertTableAliasAllowed()	{ return false; }
  public boolean isUpdateTableAliasAllowed()	{ return true; }
  public boolean isDeleteTableAliasAllowed()	{ return true; }

  /**
   * Each part is parenthesised, so ifThenElse("a > 1", "x", "y") yields "( CASE WHEN (a > 1) THEN
   * (x) ELSE (y) END )". A null argument appears as the text null.
   */
  public String ifThenElse(String ifStatement
                          ,String thenExpression
                          ,String elseExpression
                          ) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("( CASE WHEN (");
    sb.append(ifStatement);
    sb.append(") THEN (");
    sb.append(thenExpression);
    sb.append(") ELSE (");
    sb.append(elseExpression);
    sb.append(") END )");

    return sb.toString();
  }

  public String sum(String numeric) throws UnsupportedOperationException
  {
    return sum(false,numeric);
  }

  /**
   * distinct inserts DISTINCT before the argument, so sum(true, "amt") gives "SUM( DISTINCT amt
   * )". count, avg, min and max follow the same pattern.
   */
  public String sum(boolean distinct,String numeric) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("SUM( ");

    if (distinct)
    {
      sb.append("DISTINCT ");
    }
    
    sb.append(numeric);

    sb.append(" )");

    return sb.toString();
  }
  
  /**
   * With no argument it counts rows, giving "COUNT( * )".
   */
  public String count() throws UnsupportedOperationException
  {
    return count(false,"*");
  }
  
  public String count(String anything) throws UnsupportedOperationException
  {
    return count(false,anything);
  }
  
  public String count(boolean distinct,String anything) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("COUNT( ");

    if (distinct)
    {
      sb.append("DISTINCT ");
    }

    sb.append(anything);

    sb.append(" )");

    return sb.toString();
  }


  public String avg(String comparable) throws UnsupportedOperationException
  {
    return avg(false,comparable);
  }

  public String avg(boolean distinct,String comparable) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("AVG( ");

    if (distinct)
    {
      sb.append("DISTINCT ");
    }

    sb.append(comparable);

    sb.append(" )");

    return sb.toString();
  }

  public String min(String comparable) throws UnsupportedOperationException
  {
    return min(false,comparable);
  }

  public String min(boolean distinct,String comparable) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("MIN( ");

    if (distinct)
    {
      sb.append("DISTINCT ");
    }

    sb.append(comparable);

    sb.append(" )");

    return sb.toString();
  }
  
  public String max(String comparable) throws UnsupportedOperationException
  {
    return max(false,comparable);
  }

  public String max(boolean distinct,String comparable) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("MAX( ");

    if (distinct)
    {
      sb.append("DISTINCT ");
    }

    sb.append(comparable);

    sb.append(" )");

    return sb.toString();
  }

  // intervals are expressed as fractions of a day
  public String secondInterval(int quantity) throws UnsupportedOperationException
  {
    // The count is followed by ".0": secondInterval(30) gives "( 30.0 * ( 1.0 / 86400.00 ) )",
    // 86400 being the seconds in a day, and -5 gives "-5.0".
    StringBuffer sb=new StringBuffer();

    sb.append("( ");
    sb.append(quantity);
    sb.append(".0 * ( 1.0 / 86400.00 ) )");

    return sb.toString();
  }

  public String secondInterval(String quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    // The expression is bracketed before the multiplication, so an input such as "a + b" is scaled
    // as a whole; the other String overloads do the same.
    sb.append("( (");
    sb.append(quantity);
    sb.append(") * ( 1.0 / 86400.00 ) )");
  
    return sb.toString();
  }

  public String minuteInterval(int quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("( ");
    // A day has 1440 minutes, so minuteInterval(90) gives "( 90.0 * ( 1.0 / 1440.00 ) )".
    sb.append(quantity);
    sb.append(".0 * ( 1.0 / 1440.00 ) )");

    return sb.toString();
  }

  public String minuteInterval(String quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("( (");
    sb.append(quantity);
    sb.append(") * ( 1.0 / 1440.00 ) )");

    return sb.toString();
  }

  public String hourInterval(int quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("( ");
    sb.append(quantity);
    // A day has 24 hours, so hourInterval(6) stands for a quarter of a day.
    sb.append(".0 * ( 1.0 / 24.00 ) )");

    return sb.toString();
  }

  public String hourInterval(String quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("( (");
    sb.append(quantity);
    sb.append(") * ( 1.0 / 24.00 ) )");

    return sb.toString();
  }

  public String dayInterval(int quantity) throws UnsupportedOperationException
  {
    // Days are the unit, so the number is used unscaled: dayInterval(3) is just "3".
    return String.valueOf(quantity);
  }

  public String dayInterval(String quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("(");
    sb.append(quantity);
    sb.append(")");

    return sb.toString();
  }

  public String weekInterval(int quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    // weekInterval(2) gives "(7.0 * 2)", which is fourteen days.
    sb.append("(7.0 * ");
    sb.append(quantity);
    sb.append(")");

    return sb.toString();
  }

  public String weekInterval(String quantity) throws UnsupportedOperationException
  {
    StringBuffer sb=new StringBuffer();

    sb.append("(7.0 * (");
    sb.append(quantity);
    sb.append("))");

    return sb.toString();
  }

  public String join(SQLJoinType type) 
          throws UnsupportedOperationException,NullPointerException
  {
    // Defers to the join type's own text; a null type throws NullPointerException here.
    return type.getStandardSQLText();
  }
}

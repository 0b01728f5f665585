/*
 * Defines four join kinds as fixed constants, each carrying a key, a numeric id and its standard
 * SQL text, and registers them through EnumeratedConstant sealing so they can be looked up by key
 * or id. Rendering goes through a SQLTranslator, which chooses the text for a join, while toString
 * always gives the standard text.
 */
package com.norvono.core.sql;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.sql.translate.SQLTranslator;

public final class SQLJoinType
  extends EnumeratedConstant
  implements SQLTextFragment
{
  /**
   * The key and id passed here must match INNER_JOIN_KEY and INNER_JOIN_ID below and in Constants,
   * because those repeat the same literals rather than reading them from the object.
   */
  public static final SQLJoinType INNER_JOIN = new SQLJoinType("INNER_JOIN", 0, "INNER JOIN");

  public static final String INNER_JOIN_KEY = "INNER_JOIN";

  public static final int INNER_JOIN_ID = 0;
  public static final SQLJoinType LEFT_OUTER_JOIN = new SQLJoinType("LEFT_OUTER_JOIN", 1, "LEFT OUTER JOIN");

  public static final String LEFT_OUTER_JOIN_KEY = "LEFT_OUTER_JOIN";

  public static final int LEFT_OUTER_JOIN_ID = 1;
  public static final SQLJoinType RIGHT_OUTER_JOIN = new SQLJoinType("RIGHT_OUTER_JOIN", 2, "RIGHT OUTER JOIN");

  public static final String RIGHT_OUTER_JOIN_KEY = "RIGHT_OUTER_JOIN";

  public static final int RIGHT_OUTER_JOIN_ID = 2;
  public static final SQLJoinType FULL_OUTER_JOIN = new SQLJoinType("FULL_OUTER_JOIN", 3, "FULL OUTER JOIN");

  public static final String FULL_OUTER_JOIN_KEY = "FULL_OUTER_JOIN";

  public static final int FULL_OUTER_JOIN_ID = 3;
  // Sealed after all constants above have been created.
  private static final EnumerationProvider PROVIDER = EnumeratedConstant.sealEnumeration(SQLJoinType.class);
  private String standardSQLText = null;

  /**
   * The constructor is private, so no other class can create join types. A null SQL text is
   * rejected with NullPointerException only after super has received the key and id.
   */
  private SQLJoinType(String key, int id, String standardSQLText)
  {
    super(key, id);
    if (standardSQLText == null) {
      throw new NullPointerException("The specified SQL text cannot be null.");
    }
    this.standardSQLText = standardSQLText;
  }

  public static EnumerationProvider getProvider() {
    return PROVIDER;
  }

  public static SQLJoinType lookup(String key)
  {
    return (SQLJoinType)PROVIDER.lookup(key);
  }

  public static SQLJoinType lookup(int id)
  {
    return (SQLJoinType)PROVIDER.lookup(id);
  }

  /**
   * Unlike lookup, find declares NullPointerException and IllegalArgumentException; both forms
   * cast the provider's result to SQLJoinType.
   */
  public static SQLJoinType find(String key)
    throws NullPointerException, IllegalArgumentException
  {
    return (SQLJoinType)PROVIDER.find(key);
  }

  public static SQLJoinType find(int id)
    throws IllegalArgumentException
  {
    return (SQLJoinType)PROVIDER.find(id);
  }

  public String getStandardSQLText()
  {
    return this.standardSQLText;
  }

  /**
   * Delegates to translator.join(this), so the returned text depends on the translator, and a null
   * translator throws NullPointerException.
   */
  public String getSQLText(SQLTranslator translator)
    throws NullPointerException
  {
    return translator.join(this);
  }

  /**
   * Appends to the given buffer and returns that same buffer, so calls can be chained.
   */
  public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator)
    throws NullPointerException
  {
    buffer.append(getSQLText(translator));
    return buffer;
  }

  public String toString()
  {
    return getStandardSQLText();
  }

  /**
   * Mirrors the constants for classes that implement Constants; the object fields refer to the
   * same instances as the outer class.
   */
  public static abstract interface Constants
  {
    public static final SQLJoinType INNER_JOIN = SQLJoinType.INNER_JOIN;

    public static final String INNER_JOIN_KEY = "INNER_JOIN";

    public static final int INNER_JOIN_ID = 0;
    public static final SQLJoinType LEFT_OUTER_JOIN = SQLJoinType.LEFT_OUTER_JOIN;

    public static final String LEFT_OUTER_JOIN_KEY = "LEFT_OUTER_JOIN";

    public static final int LEFT_OUTER_JOIN_ID = 1;
    public static final SQLJoinType RIGHT_OUTER_JOIN = SQLJoinType.RIGHT_OUTER_JOIN;

    public static final String RIGHT_OUTER_JOIN_KEY = "RIGHT_OUTER_JOIN";

    public static final int RIGHT_OUTER_JOIN_ID = 2;
    public static final SQLJoinType FULL_OUTER_JOIN = SQLJoinType.FULL_OUTER_JOIN;

    public static final String FULL_OUTER_JOIN_KEY = "FULL_OUTER_JOIN";

    public static final int FULL_OUTER_JOIN_ID = 3;
  }
}

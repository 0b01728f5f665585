package com.norvono.core.sql.metadata;

/**
 *  <p>
 *    Provides meta-data pertaining to a table column.
 *  </p>
 */
public interface SQLColumnMetaData {

  /**
   *  <p>
   *    Gets the name of the column.
   *  </p>
   *
   *  @return  The name of the column.
   */
  public String getName();

  /**
   *  <p>
   *    Gets the data type of the column, using the same values
   *      defined as constants in {@link java.sql.Types
   *      java.sql.Types}.
   *  </p>
   *
   *  @return  The data type of the column.
   */
  public int getDataType();

  /**
   *  <p>
   *    Gets the scheme defining how to
   *      convert column values to and from
   *      string representations.
   *  </p>
   *
   *  @return  The scheme to use for this column.
   */
  public SQLColumnScheme getScheme();

  /**
   *  <p>
   *    Gets the precision for the column when it
   *      is used for numeric data.
   *  </p>
   *
   *  @return  The precision for this column.
   */
  public int getPrecision();

  /**
   *  <p>
   *    Gets the scale for the column when it
   *      is used for numeric data.
   *  </p>
   *
   *  @return  The scale for this column.
   */
  public int getScale();

  /**
   *  <p>
   *    Gets the default value used when creating
   *      the column, if any.
   *  </p>
   *
   *  @return  The default value for this column,
   *             or <code>null</code> if none.
   */
  public String getDefaultValue();

  /**
   *  <p>
   *    Indicates whether the column is nullable.
   *  </p>
   *
   *  @return  <code>true</code> if the column is nullable,
   *             <code>false</code> if not.
   */
  public boolean isNullable();
}

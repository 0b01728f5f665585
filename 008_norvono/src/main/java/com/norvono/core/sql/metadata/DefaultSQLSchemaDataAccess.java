package com.norvono.core.sql.metadata;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.dataaccess.AbstractDataAccess;
import com.norvono.core.sql.dataaccess.DataAccessFactory;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  <p>
 *    The default implementation of the {@link SQLSchemaDataAccess
 *      SQLSchemaDataAccess} interface.
 *  </p>
 */
public class DefaultSQLSchemaDataAccess
  extends AbstractDataAccess
  implements SQLSchemaDataAccess,
             SQLColumnScheme.Constants {

  /**
   *  <p>
   *    The key of a value in the connection environment containing
   *      the name of the "current schema".
   *  </p>
   */
  protected static final String CURRENT_SCHEMA_KEY = "currentSchema";

  /**
   *  <p>
   *    The static map containing the weight rankings of table types.
   *  </p>
   */
  private static final Map TABLE_TYPE_RANK_SCORE_MAP;

  /**
   *  <p>
   *    The internal logger.
   *  </p>
   */
  private static final Logger LOGGER =
      CoreUtilities.getLogger( DefaultSQLSchemaDataAccess.class );

  /**
   *  <p>
   *    Static initialization.
   *  </p>
   */
  static {
    Map rankScoreMap = null;
    try {
      rankScoreMap = new HashMap();
      rankScoreMap.put( "TABLE",            new Integer( 900 ) );
      rankScoreMap.put( "VIEW",             new Integer( 800 ) );
      rankScoreMap.put( "SYNONYM",          new Integer( 700 ) );
      rankScoreMap.put( "ALIAS",            new Integer( 600 ) );
      rankScoreMap.put( "SYSTEM TABLE",     new Integer( 500 ) );
      rankScoreMap.put( "LOCAL TEMPORARY",  new Integer( 400 ) );
      rankScoreMap.put( "GLOBAL TEMPORARY", new Integer( 300 ) );
    } finally {
      TABLE_TYPE_RANK_SCORE_MAP = Collections.unmodifiableMap( rankScoreMap );
    }
  }

  /**
   *  <p>
   *    Creates a new instance of this class.
   *  </p>
   */
  public DefaultSQLSchemaDataAccess() {
    return;
  }

  /**
   *  <p>
   *    Creates a new instance of this class using the given translator.
   *  </p>
   *
   *  @param  translator  The SQL translator to use.
   *
   *  @throws  NullPointerException  If <code>translator</code>
   *             is <code>null</code>.
   */
  public DefaultSQLSchemaDataAccess( SQLTranslator translator )
           throws NullPointerException {
    super( translator );
    return;
  }

  /**
   *  <p>
   *    Gets the names of columns that are excluded by default.
   *  </p>
   *
   *  <p>
   *    This implementation returns an empty set.
   *  </p>
   *
   *  @return  The names of columns that are excluded by default.
   */
  public Set getDefaultExcludedColumns() {
    return Collections.EMPTY_SET;
  }

  /**
   *  <p>
   *    Gets the meta-data for the table with the given name.
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  name        The name of the table to get the
   *                        meta-data for.
   *
   *  @return  The meta-data for the table with the given name,
   *             or <code>null</code> if the table was not found.
   *
   *  @throws  SQLException       If an SQL error occurs.
   *  @throws  NullPointerException  If <code>connection</code>
   *                                   is <code>null</code>.
   */
  public SQLTableMetaData getTable( Connection connection,
                                    String     name )
         throws SQLException,
                NullPointerException {
    return getTable( connection, name, null );
  }

  /**
   *  <p>
   *    Gets the meta-data for the table with the given name.
   *  </p>
   *
   *  @param  connection       The connection to use.
   *  @param  name             The name of the table to get the
   *                             meta-data for.
   *  @param  excludedColumns  The set of names of columns to exclude
   *                             from the table meta-data, or
   *                             <code>null</code> if no columns
   *                             are to be excluded.
   *
   *  @return  The meta-data for the table with the given name,
   *             or <code>null</code> if the table was not found.
   *
   *  @throws  SQLException       If an SQL error occurs.
   *  @throws  NullPointerException  If <code>connection</code>
   *                                   is <code>null</code>.
   */
  public SQLTableMetaData getTable( Connection connection,
                                    String     name,
                                    Set        excludedColumns )
         throws SQLException,
                NullPointerException {
    if ( connection == null ) {
      throw new NullPointerException( "The connection " +
        "cannot be null." );
    }
    if ( excludedColumns == null ) {
      excludedColumns = Collections.EMPTY_SET;
    }
    ResultSet results = null;
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      LOGGER.fine( "GETTING TABLE: " + name );
      Properties environment = this.getConnectionEnvironment(
        connection,
        metaData
      );
      if ( LOGGER.isLoggable( Level.FINEST ) ) {
        LOGGER.finest( "CONNECTION ENVIRONMENT: " + environment );
      }
      results = metaData.getTables(
        null,
        null,
        name,
        null
      );
      // getTables treats the name as a pattern and returns no row when it is not found, so the
      // name is retried in upper case and then in lower case before giving up. A null name would
      // fail at toUpperCase here once the exact search misses.
      if ( !results.next() ) {
        LOGGER.finer( "TABLE NOT FOUND WITH EXACT NAME: " + name );
        results.close();
        results = null;
        String upperName = name.toUpperCase();
        LOGGER.finer(
          "GETTING TABLE USING UPPER-CASE NAME: " + upperName
        );
        results = metaData.getTables(
          null,
          null,
          upperName,
          null
        );
        if ( !results.next() ) {
          LOGGER.finer(
            "TABLE NOT FOUND WITH UPPER-CASE SEARCH: " + upperName
          );
          results.close();
          results = null;
          String lowerName = name.toLowerCase();
          LOGGER.finer(
            "GETTING TABLE USING LOWER-CASE NAME: " + lowerName
          );
          results = metaData.getTables(
            null,
            null,
            lowerName,
            null
          );
          if ( !results.next() ) {
            LOGGER.finer(
              "TABLE NOT FOUND WITH LOWER-CASE SEARCH: " + lowerName
            );
            // Returning here still closes the open result set through the finally block.
            return null;
          }
        }
      }
      // Set only when the identity column comes from a matching sequence rather than from the
      // driver or a subclass.
      boolean hasGenericIdentity = false;
      ResultSetMetaData resultMetaData = results.getMetaData();
      int columnCount = resultMetaData.getColumnCount();
      String catalog = results.getString( 1 );
      String schema = results.getString( 2 );
      String tableName = results.getString( 3 );
      String tableType = results.getString( 4 );
      String identityColumnName = null;
      // Column 9 of the getTables result is read as the identity column name only when the driver
      // returns at least nine columns; with fewer, a subclass lookup is tried later instead.
      if ( columnCount >= 9 ) {
        identityColumnName = results.getString( 9 );
      }
      int tableRankScore = this.getTableRankScore(
        environment,
        catalog,
        schema,
        tableName,
        tableType
      );
      if ( LOGGER.isLoggable( Level.FINEST ) ) {
        LOGGER.finest(
          "INITIAL TABLE DATA: " +
          "catalog=[ " + catalog + " ], " +
          "schema=[ " + schema + " ], " +
          "tableName=[ " + tableName + " ], " +
          "tableType=[ " + tableType + " ], " +
          "identityColumnName=[ " + identityColumnName + " ], " +
          "tableRankScore=[ " + tableRankScore + " ]"
        );
      }
      while ( results.next() ) {
        String newCatalog = results.getString( 1 );
        String newSchema = results.getString( 2 );
        String newTableName = results.getString( 3 );
        String newTableType = results.getString( 4 );
        String newIdentityColumnName = null;
        if ( columnCount >= 9 ) {
          newIdentityColumnName = results.getString( 9 );
        }
        int newTableRankScore = this.getTableRankScore(
          environment,
          newCatalog,
          newSchema,
          newTableName,
          newTableType
        );
        if ( LOGGER.isLoggable( Level.FINEST ) ) {
          LOGGER.finest(
            "ADDITIONAL TABLE DATA: " +
            "catalog=[ " + newCatalog + " ], " +
            "schema=[ " + newSchema + " ], " +
            "tableName=[ " + newTableName + " ], " +
            "tableType=[ " + newTableType + " ], " +
            "identityColumnName=[ " + newIdentityColumnName + " ], " +
            "tableRankScore=[ " + newTableRankScore + " ]"
          );
        }
        // Strictly greater: on a tie the earlier row is kept, so with equal scores the first row
        // the driver returned wins.
        if ( newTableRankScore > tableRankScore ) {
          catalog = newCatalog;
          schema = newSchema;
          tableName = newTableName;
          tableType = newTableType;
          identityColumnName = newIdentityColumnName;
          tableRankScore = newTableRankScore;
        }
      }
      if ( LOGGER.isLoggable( Level.FINER ) ) {
        LOGGER.finer(
          "FINAL TABLE DATA: " +
          "catalog=[ " + catalog + " ], " +
          "schema=[ " + schema + " ], " +
          "tableName=[ " + tableName + " ], " +
          "tableType=[ " + tableType + " ], " +
          "identityColumnName=[ " + identityColumnName + " ], " +
          "tableRankScore=[ " + tableRankScore + " ]"
        );
      }
      // Closed before the next metadata query, since some drivers allow only one open result set
      // per connection; nulling it keeps the finally block from closing it twice.
      results.close();
      results = null;
      boolean isView = this.isView(
        connection,
        environment,
        catalog,
        schema,
        tableName,
        tableType
      );
      // Views never carry an identity column, whatever column 9 held.
      if ( isView ) {
        identityColumnName = null;
      }
      SimpleSQLTableMetaData tableMetaData =
          new SimpleSQLTableMetaData( tableName, !isView );
      // The subclass lookup runs only when the driver gave no column 9 and the object is not a
      // view; the default lookup returns null.
      if ( (columnCount < 9) && (!isView) ) {
        LOGGER.finest( "Getting identity column...." );
        identityColumnName = this.getIdentityColumnName(
          connection,
          environment,
          catalog,
          schema,
          tableName
        );
        LOGGER.finest( "Identity Column: " + identityColumnName );
      }
      LOGGER.fine(
        "catalog=[ " + catalog + ", " +
        "schema=[ " + schema + " ], " +
        "tabName=[ " + tableName + " ]"
      );
      results = this.getColumnsMetaData(
        connection,
        metaData,
        environment,
        catalog,
        schema,
        tableName,
        tableType
      );
      while ( results.next() ) {
        String colName = results.getString( 4 );
        int dataType = results.getInt( 5 );
        String typeName = results.getString( 6 );
        int precision = results.getInt( 7 );
        int scale = results.getInt( 9 );
        String defValue = results.getString( 13 );
        // getInt yields 0 for SQL NULL, so wasNull distinguishes "unknown" from "not nullable";
        // the fallback reads IS_NULLABLE and treats anything except "NO" as nullable.
        boolean isNullable = results.getInt( 11 ) == 1;
        if ( results.wasNull() ) {
          isNullable = !( "NO".equals( results.getString( 18 ) ) );
        }
        // Exclusion and the stored column name both use lower case, so excludedColumns must hold
        // lower-case names to match.
        String lowerColName = colName.toLowerCase();
        if ( !excludedColumns.contains( lowerColName ) ) {
          SQLColumnScheme scheme = this.getColumnScheme(
            environment,
            name,
            lowerColName,
            dataType,
            typeName,
            precision,
            scale
          );
          tableMetaData.addColumn(
            lowerColName.toLowerCase(),
            dataType,
            scheme,
            precision,
            scale,
            defValue,
            isNullable
          );
        }
      }
      results.close();
      results = null;
      // Views get no primary key or identity column; the metadata is frozen and returned as it
      // stands.
      if ( isView ) {
        tableMetaData.freeze();
        return tableMetaData.getView();
      }
      results = metaData.getPrimaryKeys(
        catalog,
        schema,
        tableName
      );
      // Key columns are sorted by KEY_SEQ, so the key keeps its declared column order whatever
      // order the driver returns rows in.
      SortedMap pkConstraint = new TreeMap();
      String pkName = null;
      while ( results.next() ) {
        String colName = results.getString( 4 );
        int keySeq = results.getInt( 5 );
        // Only the first row's PK_NAME is kept; it may be null if the driver reports none.
        if ( pkName == null ) {
          pkName = results.getString( 6 );
        }
        pkConstraint.put( new Integer( keySeq ), colName );
      }
      if ( pkConstraint.size() > 0 ) {
        tableMetaData.setPrimaryKey( pkName, pkConstraint.values() );
      }
      results.close();
      results = null;
      // Each named index keeps its columns in ORDINAL_POSITION order. The statistic rows have no
      // index name, and an index on an excluded column is left out.
      results = metaData.getIndexInfo(
        catalog,
        schema,
        tableName,
        false,
        true
      );
      Map indexColumns = new LinkedHashMap();
      Set uniqueIndexes = new HashSet();
      while ( results.next() ) {
        String indexName = results.getString( 6 );
        if ( indexName == null ) {
          continue;
        }
        SortedMap columns = ( SortedMap ) indexColumns.get( indexName );
        if ( columns == null ) {
          columns = new TreeMap();
          indexColumns.put( indexName, columns );
        }
        columns.put(
          new Integer( results.getInt( 8 ) ),
          results.getString( 9 ).toLowerCase()
        );
        if ( !results.getBoolean( 4 ) ) {
          uniqueIndexes.add( indexName );
        }
      }
      results.close();
      results = null;
      Iterator indexes = indexColumns.entrySet().iterator();
      while ( indexes.hasNext() ) {
        Map.Entry index = ( Map.Entry ) indexes.next();
        Collection columns = ( ( SortedMap ) index.getValue() ).values();
        if ( Collections.disjoint( columns, excludedColumns ) ) {
          tableMetaData.addIndex(
            ( String ) index.getKey(),
            columns,
            uniqueIndexes.contains( index.getKey() )
          );
        }
      }
      // Inference is tried only for a single-column key and only when no identity column is known
      // yet.
      if ( (identityColumnName == null) &&
           (pkConstraint.size() == 1) ) {
        String pkCol = ( String ) pkConstraint.values().iterator().next();
        // Columns are stored under lower-case names, and getColumn lower-cases the name it is
        // given, so the lookup finds the key column whatever case the driver reports it in.
        SQLColumnMetaData column = tableMetaData.getColumn( pkCol );
        if ( column.getScheme() == INTEGER ) {
          LOGGER.finer(
            "INFERING IDENTITY COLUMN FROM POSSIBLE: " +
            column.getName()
          );
          identityColumnName = this.inferIdentityColumn(
            connection,
            environment,
            catalog,
            schema,
            name,
            pkCol
          );
          LOGGER.finer(
            "INFERRED IDENTITY COLUMN: " + identityColumnName
          );
          if ( identityColumnName == null ) {
            LOGGER.finer(
              "INFERING GENERIC IDENTITY COLUMN FROM POSSIBLE: " +
              column.getName()
            );
            identityColumnName = this.inferGenericIdentityColumn(
              connection,
              environment,
              catalog,
              schema,
              name,
              pkCol
            );
            hasGenericIdentity = identityColumnName != null;
            LOGGER.finer(
              "INFERRED GENERIC IDENTITY COLUMN: " + identityColumnName
            );
          }
        }
      }
      // An excluded identity column is not recorded, since it has no column entry in the metadata.
      if ( (identityColumnName != null) &&
           (!excludedColumns.contains(identityColumnName)) ) {
        tableMetaData.setIdentityColumnName(
          identityColumnName,
          hasGenericIdentity
        );
      }
      tableMetaData.freeze();
      return tableMetaData.getView();
    } finally {
      SQLUtilities.close( results );
    }
  }

  /**
   *  <p>
   *    Gets the names of tables that exist in the database.
   *  </p>
   *
   *  @param  connection  The database connection.
   *
   *  @return  The names of tables contained in the database.
   *
   *  @throws  SQLException       If an SQL error occurs.
   *  @throws  NullPointerException  If <code>connection</code> is
   *                                   <code>null</code>.
   */
  public Set getTableNames( Connection connection )
         throws NullPointerException,
                SQLException {
    if ( connection == null ) {
      throw new NullPointerException( "The connection " +
        "cannot be null." );
    }
    ResultSet results = null;
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      results = metaData.getTables( null, null, null, null );
      Set result = new HashSet();
      while ( results.next() ) {
        String tableName = results.getString( 3 );
        // Names are compared case-insensitively, so two tables differing only in case, or in
        // different schemas, make this throw rather than be merged.
        if ( !result.add( tableName.toLowerCase() ) ) {
          throw new SQLException(
            "Got multiple tables with the same name.  " +
            "tableName=[ " + tableName + " ]"
          );
        }
      }
      results.close();
      results = null;
      return result;
    } finally {
      SQLUtilities.close( results );
    }
  }

  /**
   *  <p>
   *    Gets an environment containing database-specific
   *      client-side state information
   *      gleaned from the data at the configured SQL
   *      server.
   *  </p>
   *
   *  <p>
   *    This implementation returns properties containing
   *      the current user/schema name, as returned by
   *      {@link java.sql.DatabaseMetaData
   *      DatabaseMetaData#getUserName()}.
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  metaData    The meta-data for the connection
   *                        to use.
   *
   *  @return  A mapping of environment variable names and
   *             values.
   *
   *  @throws  SQLException  If an SQL error occurs.
   */
  protected Properties getConnectionEnvironment( Connection connection,
                                                 DatabaseMetaData metaData )
            throws SQLException {
    // The current schema is taken to be the user name; if the driver returns null, setProperty
    // throws NullPointerException.
    Properties result = new Properties();
    result.setProperty(
      CURRENT_SCHEMA_KEY,
      metaData.getUserName()
    );
    return result;
  }

  /**
   *  <p>
   *    Gets the {@link SQLColumnScheme SQL column scheme} to use for
   *      the given table and column.
   *  </p>
   *
   *  @param  environment  The environment that is in effect.
   *  @param  tableName    The name of the parent table.
   *  @param  name         The name of the column to get a
   *                         scheme for.
   *  @param  sqlDataType  The SQL data type.
   *  @param  typeName     The type name.
   *  @param  precision    The precision.
   *  @param  scale        The scale.
   *
   *  @return  The scheme to use for the given column.
   */
  protected SQLColumnScheme getColumnScheme( Properties environment,
                                             String     tableName,
                                             String     name,
                                             int        sqlDataType,
                                             String     typeName,
                                             int        precision,
                                             int        scale ) {
    SQLColumnScheme result = null;
    switch ( sqlDataType ) {
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.TINYINT: {
        result = INTEGER;
        break;
      }
      // BIGINT maps to the same scheme as the smaller integer types.
      case Types.BIGINT: {
        result = INTEGER;
        break;
      }
      case Types.NUMERIC:
      case Types.DECIMAL: {
        // A NUMERIC or DECIMAL with no fractional digits is handled as an integer; for example
        // NUMERIC(10,0) maps to INTEGER and NUMERIC(10,2) to DECIMAL.
        result = ( scale == 0 ) ? INTEGER : DECIMAL;
        break;
      }
      case Types.BIT:
      case Types.BOOLEAN: {
        result = BOOLEAN;
        break;
      }
      case Types.BLOB: {
        result = BINARY;
        break;
      }
      case Types.CHAR: {
        // Single-character "_flag" columns hold boolean values.
        if ( name.endsWith( "_flag" ) && ( precision == 1 ) ) {
          result = BOOLEAN;
        } else {
          result = TEXT;
        }
        break;
      }
      case Types.CLOB:
      case Types.VARCHAR:
      case Types.LONGVARCHAR: {
        result = TEXT;
        break;
      }
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE: {
        result = FLOATING_POINT;
        break;
      }
      case Types.DATE: {
        result = DATE;
        break;
      }
      case Types.TIME: {
        result = TIME;
        break;
      }
      case Types.TIMESTAMP: {
        result = TIMESTAMP;
        break;
      }
      case Types.LONGVARBINARY: {
        result = BINARY;
        break;
      }
      case Types.VARBINARY: {
        result = BINARY;
        break;
      }
      case Types.BINARY: {
        result = BINARY;
        break;
      }
    }
    // Types not listed, such as OTHER or ARRAY, yield null, and that null is stored as the
    // column's scheme.
    return result;
  }

  /**
   *  <p>
   *    Gets the name of an identity column contained
   *      in the named table, if any.
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  environment  The environment that is in effect.
   *  @param  catalog      The name of the table's catalog.
   *  @param  schema       The name of the table's schema.
   *  @param  tableName    The name of the table to get
   *                             the identity column for.
   *
   *  @return  The name of the table's identity column, or
   *             <code>null</code> if the table has no
   *             identity column.
   *
   *  @throws  SQLException       If an SQL error occurs.
   *  @throws  NullPointerException  If <code>connection</code>
   *                                   or <code>tableName</code>
   *                                   is <code>null</code>.
   */
  protected String getIdentityColumnName( Connection connection,
                                          Properties environment,
                                          String     catalog,
                                          String     schema,
                                          String     tableName )
            throws SQLException,
                   NullPointerException {
    return null;
  }

  /**
   *  <p>
   *    Determines whether an identity column for
   *      the named table can be inferred from the table's
   *      unique integer primary key column, and, if so,
   *      gets the name of the inferred identity column.
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  environment  The environment that is in effect.
   *  @param  catalog      The name of the table's catalog.
   *  @param  schema       The name of the table's schema.
   *  @param  tableName    The name of the table to check.
   *  @param  columnName   The name of the table's primary
   *                         key column.
   *
   *  @return  An inferred identity column for
   *             the named table, or <code>null</code>
   *             if none is to be inferred.
   *
   *  @throws  SQLException  If an SQL error occurs.
   *
   *  @see  #inferGenericIdentityColumn
   */
  protected String inferIdentityColumn( Connection connection,
                                        Properties environment,
                                        String     catalog,
                                        String     schema,
                                        String     tableName,
                                        String     columnName )
            throws SQLException {
    return null;
  }

  /**
   *  <p>
   *    Determines whether an identity column for
   *      the named table can be inferred from the table's
   *      unique integer primary key column, and, if so,
   *      gets the name of the inferred identity column.
   *  </p>
   *
   *  <p>
   *    Unlike the version of this method that performs
   *      inference on tables with known identity columns,
   *      this method attempts to match the primary key
   *      column name with the name of a sequence generator
   *      that is "likely" to be associated with the primary
   *      key column on an <b>INSERT</b>.
   *  </p>
   *
   *  <p>
   *    Assumes that the identified sequence generator yields
   *      values of an integral data type (strictly).
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  environment  The environment that is in effect.
   *  @param  catalog      The name of the table's catalog.
   *  @param  schema       The name of the table's schema.
   *  @param  tableName    The name of the table to check.
   *  @param  columnName   The name of the table's primary
   *                         key column.
   *
   *  @return  An inferred identity column for
   *             the named table, or <code>null</code>
   *             if none is to be inferred.
   *
   *  @throws  SQLException  If an SQL error occurs.
   */
  protected String inferGenericIdentityColumn( Connection connection,
                                               Properties environment,
                                               String     catalog,
                                               String     schema,
                                               String     tableName,
                                               String     columnName )
            throws SQLException {
    String result = null;
    PreparedStatement statement = null;
    ResultSet results = null;
    try {
      // Look for a sequence named "<TABLE>_ID" in the "system_sequence" table.
      statement = connection.prepareStatement(
        "SELECT COUNT(*) FROM system_sequence WHERE sequence_name = ?"
      );
      // Sequence names are expected in upper case with an "_ID" suffix; table "order" checks for
      // "ORDER_ID".
      String sequenceName = tableName.toUpperCase() + "_ID";
      statement.setString(
        1,
        sequenceName
      );
      LOGGER.fine(
        "POTENTIAL SEQUENCE NAME: " + sequenceName
      );
      results = statement.executeQuery();
      // COUNT(*) always returns exactly one row, so the return value of next is not checked.
      results.next();
      int sequenceCount = results.getInt( 1 );
      LOGGER.fine(
        "SEQUENCE COUNT: " + sequenceCount
      );
      // Any matching sequence makes the key column count as the identity column; no check ties the
      // sequence to that column.
      if ( sequenceCount != 0 ) {
        result = columnName;
      }
    } catch ( SQLException e ) {
      // Any SQL error, such as a missing system_sequence table, is treated as "no sequence found"
      // rather than passed to the caller.
      result = null;
    } finally {
      SQLUtilities.close( results );
      SQLUtilities.close( statement );
    }
    return result;
  }

  /**
   *  <p>
   *    Determines whether the named table represents a view.
   *  </p>
   *
   *  @param  connection  The connection to use.
   *  @param  environment  The environment that is in effect.
   *  @param  catalog     The catalog in which the table is
   *                        located.
   *  @param  schema      The schema in which the table is
   *                        located.
   *  @param  tableName   The name of the table.
   *  @param  tableType   The type of the table, as returned
   *                        by {@link java.sql.DatabaseMetaData
   *                        DatabaseMetaData.getTables(...)}.
   *
   *  @return  <code>true</code> if the table is a view,
   *             <code>false</code> if not.
   */
  protected boolean isView( Connection connection,
                            Properties environment,
                            String     catalog,
                            String     schema,
                            String     tableName,
                            String     tableType ) {
    // Only the type string decides; other view-like types such as SYNONYM or ALIAS are handled as
    // tables.
    return "VIEW".equalsIgnoreCase( tableType );
  }

  /**
   *  <p>
   *    Gets the name of the current schema in use.
   *  </p>
   *
   *  @param  environment  The environment for the current connection.
   *
   *  @return  The name of the current schema in use.
   */
  protected String getCurrentSchema( Properties environment ) {
    String result = null;
    // A null environment gives a null schema, which makes the schema bonus zero in
    // getTableRankScore.
    if ( environment != null ) {
      result = environment.getProperty( CURRENT_SCHEMA_KEY );
    }
    return result;
  }

  /**
   *  <p>
   *    Gets the rank score for a table, based on the specified information.
   *  </p>
   *
   *  @param  environment  The environment for the current connection.
   *  @param  catalog      The catalog in which the table is located.
   *  @param  schema       The schema in which the table is located.
   *  @param  tableName    The name of the table.
   *  @param  tableType    The type of the table.
   *
   *  @return  The table rank score.
   */
  protected int getTableRankScore( Properties environment,
                                   String     catalog,
                                   String     schema,
                                   String     tableName,
                                   String     tableType ) {
    int result = 0;
    String currentSchema = this.getCurrentSchema( environment );
    if ( ( schema != null ) &&
         ( currentSchema != null) ) {
      // The tiers run from exact match down to trimmed, case-insensitive match; only the first
      // tier that matches adds a bonus. Example: schema "APP " against current "app" misses the
      // first three and scores 100000, plus 900 if it is a TABLE, giving 100900.
      if ( schema.equals( currentSchema ) ) {
        // Schema match outweighs any table type: the smallest schema bonus (100000) exceeds the
        // largest type score (900), so a matching schema always beats a non-matching one.
        result += 250000;
      } else if ( schema.trim().equals( currentSchema.trim() ) ) {
        result += 200000;
      } else if ( schema.equalsIgnoreCase( currentSchema ) ) {
        result += 150000;
      } else if ( schema.trim().equalsIgnoreCase( currentSchema.trim() ) ) {
        result += 100000;
      }
    }
    // Types not in the map, including a null type, add nothing, so such rows rank only by schema.
    Integer rankScore = ( Integer ) TABLE_TYPE_RANK_SCORE_MAP.get( tableType );
    if ( rankScore != null ) {
      result += rankScore.intValue();
    }
    return result;
  }

  /**
   *  <p>
   *    Gets a result set containing meta-data for each column in the
   *      named table.
   *  </p>
   *
   *  @param  connection   The connection to use.
   *  @param  metaData     The meta-data from the connection.
   *  @param  environment  The environment for the connection.
   *  @param  catalog      The catalog in which the table is located.
   *  @param  schema       The schema in which the table is located.
   *  @param  tableName    The name of the table.
   *  @param  tableType    The type of the table.
   *
   *  @return  The result set containing meta-data for each column in the
   *             named table.
   *
   *  @throws  SQLException  If an SQL error occurs.
   */
  protected ResultSet getColumnsMetaData( Connection connection,
                                          DatabaseMetaData metaData,
                                          Properties environment,
                                          String     catalog,
                                          String     schema,
                                          String     tableName,
                                          String     tableType )
            throws SQLException {
    // Uses the catalog, schema and table name picked by ranking, so columns come from that one
    // table only; the null column pattern returns every column.
    return metaData.getColumns( catalog, schema, tableName, null );
  }

  /**
   *  <p>
   *    The main entry point for testing of this class.
   *  </p>
   *
   *  @param  args  The command-line arguments.  The first argument
   *                  must identify the database name, and all
   *                  remaining arguments identify table names.
   */
  public static void main( String args[] ) {
    try {
      if ( args.length == 0 ) {
        System.err.println(
          "Must specify database name " +
          "and zero or more table names."
        );
        return;
      }
      String dbName = args[ 0 ];
      Connection connection = null;
      SQLSchemaDataAccess schemaAccess =
          ( SQLSchemaDataAccess ) DataAccessFactory.getDataAccess(
              SQLSchemaDataAccess.class
          );
      try {
        connection = ConnectionFactory.getConnection( dbName );
        // Index 0 is the database name; with only that argument a connection is opened and no
        // tables are printed.
        for ( int i = 1; i < args.length; ++i ) {
          String tableName = args[ i ];
          SQLTableMetaData table = schemaAccess.getTable(
            connection,
            tableName
          );
          System.out.println();
          System.out.println();
          System.out.println( "--------------------------------------------------" );
          if ( table == null ) {
            System.out.println( "NOT FOUND: " + tableName );
          } else {
            System.out.println( "CREATE TABLE " + table.getName() );
            Iterator columns = table.getColumns().values().iterator();
            while ( columns.hasNext() ) {
              SQLColumnMetaData column = ( SQLColumnMetaData ) columns.next();
              System.out.println(
                "COLUMN: " +
                column.getName() +
                " " +
                SQLUtilities.getSQLTypeName( column.getDataType() ) +
                "( " +
                column.getPrecision() +
                ", " +
                column.getScale() +
                ") " +
                ( column.isNullable() ? "" : "NOT " ) +
                "NULL" +
                ( ( column.getDefaultValue() != null ) ?
                    " DEFAULT " + column.getDefaultValue() :
                    ""
                )
              );
            }
            System.out.println();
            SQLPrimaryKeyMetaData primaryKey = table.getPrimaryKey();
            if ( primaryKey != null ) {
              System.out.println(
                "PRIMARY KEY: " +
                primaryKey.getName() +
                " " +
                primaryKey.getColumnNames()
              );
            }
            System.out.println();
            System.out.println(
              "IDENTITY COLUMN: " +
              table.getIdentityColumnName()
            );
            System.out.println();
            Iterator indexes = table.getIndexes().values().iterator();
            while ( indexes.hasNext() ) {
              SQLIndexMetaData index = ( SQLIndexMetaData ) indexes.next();
              System.out.println(
                "INDEX : " +
                index.getName() + " " +
                ( index.isUnique() ? "UNIQUE " : "" ) +
                index.getColumnNames()
              );
            }
          }
        }
      } finally {
        // Closes the connection even when a lookup throws; the exception is then printed by the
        // outer handler.
        SQLUtilities.close( connection );
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }
    return;
  }
}

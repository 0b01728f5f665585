package com.norvono.core.sql.metadata;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.dataaccess.AbstractDataAccess;
import com.norvono.core.sql.dataaccess.DataAccessFactory;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default mapping of an SQL query's data accessing results
 * to an SQLTableMetaData with column mappings as best as can be
 * inferred by the JDBC ResultSetMetaData.
 * 
 * @see SQLTableMetaData
 * @see SQLQueryDataAccess
 */
public class DefaultSQLQueryDataAccess
	extends AbstractDataAccess
	implements
        SQLQueryDataAccess,
        SQLColumnScheme.Constants {
	
	/**
	 * The class literal is cached in defaultQueryDataAccessClass the same way as in the provider.
	 */
	private static final Logger LOGGER = CoreUtilities.getLogger(
		(DefaultSQLQueryDataAccess.defaultQueryDataAccessClass == null) ? (DefaultSQLQueryDataAccess.defaultQueryDataAccessClass = loadClass(
					"com.norvono.core.sql.metadata.DefaultSQLQueryDataAccess"
				)
			) : DefaultSQLQueryDataAccess.defaultQueryDataAccessClass
		);
		
	/**
	 * Create an instance.
	 */
	public DefaultSQLQueryDataAccess() {
		super();
	}
	
	/**
	 * Create an instance with the given SQLTranslator.
	 */
	public DefaultSQLQueryDataAccess(SQLTranslator translator)
		throws NullPointerException {
		
		super(translator);
	}
		
	/**
	 * Get an SQLTableMetaData object for the table with the given
	 * default name and executing the given SQL Query statement.
	 *
	 * @param conn A non-<code>null</code> Connection.
	 * @param defaultTableName The default name for the returned table.
	 * @param query The SQL query.
	 * @return A frozen view of the <code>SQLTableMetaData</code> built
	 *   from the query's result columns.
	 * @throws SQLException If a database access error occurs.
	 * @throws NullPointerException If <code>conn</code> is <code>null</code>.
	 */
	public SQLTableMetaData getTable(Connection conn, String defaultTableName, String query)
		throws SQLException, NullPointerException {
		
		// Checked up front so a null connection gives this message and not a failure deep inside
		// JDBC.
		if (conn == null) 
        {
			throw new NullPointerException("The connection cannot be null.");
		}
		
		if (LOGGER.isLoggable(Level.FINEST)) 
        {
			LOGGER.finest("conn: " + conn);
			LOGGER.finest("tableName: " + defaultTableName);
			LOGGER.finest("sqlQuery: " + query);
		}
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try 
        {
			// Create a PreparedStatement with the given query.
			stmt = conn.prepareStatement(query);
			// Execute the query against the DBMS.
			rs = stmt.executeQuery();
			// Obtain meta-data about the result set from the DBMS.
			ResultSetMetaData resultMeta = rs.getMetaData();
			
			int count = resultMeta.getColumnCount();
			
			SimpleSQLTableMetaData table = new SimpleSQLTableMetaData(defaultTableName, false);
			
			// JDBC column indexes start at 1, so the loop runs from 1 to count inclusive; a query
			// with no result columns yields a table with no columns.
			for (int i = 1; i <= count; i++)
            {
				String colName = resultMeta.getColumnName(i);
				// Get SQL type code from JDBC.
				int dataType = resultMeta.getColumnType(i);
				// Get SQL type name from JDBC.
				String typeName = resultMeta.getColumnTypeName(i);
				int precision = resultMeta.getPrecision(i);
				int scale = resultMeta.getScale(i);
				// Only columnNullable counts as nullable; columnNullableUnknown is treated as NOT
				// NULL.
				boolean isNullable = (resultMeta.isNullable(i) == ResultSetMetaData.columnNullable);
				
				if (LOGGER.isLoggable(Level.FINEST)) 
                {
					LOGGER.finest("colName: " + colName);
					LOGGER.finest("dataType: " + dataType);
					LOGGER.finest("typeName: " + typeName);
					LOGGER.finest("precision: " + precision);
					LOGGER.finest("scale: " + scale);
					LOGGER.finest("nullable: " + isNullable);
				}
				
				// Lower-cased once so the "_flag" check in getColumnScheme matches regardless of
				// the case the driver reports.
				String key = colName.toLowerCase();
				
				// Determine the SQLColumnScheme these values most likely reference.
				SQLColumnScheme columnScheme = 
					getColumnScheme(key, dataType, typeName, precision, scale);
					
				// The default value is always null, since a result set carries no column defaults.
				table.addColumn(key.toLowerCase(), dataType, columnScheme, precision, scale, null, isNullable);
			}
			
			// Close the ResultSet.
			rs.close();
            // Nulling the variables after an explicit close keeps the finally block from closing
            // the same objects twice.
            rs = null;
			// Close the preparedStatement
			stmt.close();
            stmt = null;
			
			// Mark the column list as complete and the meta-data as frozen
            // to prevent modifications.
			table.freeze();		
            
			// Freezing first ensures that callers receive a view that can no longer be changed.
			return table.getView();
		}
		finally 
        {
			SQLUtilities.close(rs);
			SQLUtilities.close(stmt);
		}
	}
	
	/**
	 * Get the SQLColumnScheme for the datatype used by
	 * a column whose JDBC java.sql.Types data type and
	 * JDBC-determined type name does not indicate the scheme
	 * adequately.
	 *
	 * <p>The default implementation returns the following based
	 * on the <code>dataType</code>:
	 *
	 * <ul>
	 *   <li><em>BIT</em> - <code>BOOLEAN</code>.</li>
	 *   <li><em>BOOLEAN</em> - <code>BOOLEAN</code>.</li>
	 *   <li><em>TINYINT</em> - <code>INTEGER</code>.</li>
	 *   <li><em>SMALLINT</em> - <code>INTEGER</code>.</li>
	 *   <li><em>INTEGER</em> - <code>INTEGER</code>.</li>
	 *   <li><em>BIGINT</em> - <code>INTEGER</code>.</li>
	 *   <li><em>FLOAT</em> - <code>FLOATING_POINT</code>.</li>
	 *   <li><em>REAL</em> - <code>FLOATING_POINT</code>.</li>
	 *   <li><em>DOUBLE</em> - <code>FLOATING_POINT</code>.</li>
	 *   <li><em>NUMERIC</em> - 
	 *     <code>INTEGER</code> if <code>scale == 0</code>, otherwise 
	 *     <code>DECIMAL</code>.</li>
	 *   <li><em>DECIMAL</em> - 
	 *     <code>INTEGER</code> if <code>scale == 0</code>, otherwise 
	 *     <code>DECIMAL</code>.</li>
	 *   <li><em>CHAR</em> - <code>BOOLEAN</code> if the column name ends
	 *     with <code>_flag</code> and <code>precision == 1</code>, otherwise
	 *     <code>TEXT</code>.</li>
	 *   <li><em>VARCHAR</em> - <code>TEXT</code>.</li>
	 *   <li><em>LONGVARCHAR</em> - <code>TEXT</code>.</li>
	 *   <li><em>DATE</em> - <code>DATE</code>.</li>
	 *   <li><em>TIME</em> - <code>TIME</code></li>
	 *   <li><em>TIMESTAMP</em> - <code>TIMESTAMP</code></li>
	 *   <li><em>BINARY</em> - <code>BINARY</code></li>
	 *   <li><em>VARBINARY</em> - <code>BINARY</code></li>
	 *   <li><em>LONGVARBINARY</em> - <code>BINARY</code></li>
	 *   <li><em>BLOB</em> - <code>BINARY</code></li>
	 *   <li><em>CLOB</em> - <code>TEXT</code>.</li>
	 *   <li><em>otherwise</em> - The return value is <code>null</code>.</li>
	 * </ul>
	 *
	 * <p>A sub-class may override this method to provide alternate mappings 
	 * of SQLColumnSchemes based on other criteria.  For example, a sub-class
	 * may consider the name of the column and return an 
	 * <code>SQLColumnScheme</code> based on the name.
	 *
	 * @param columnName The column name.
	 * @param dataType The data type code from JDBC java.sql.Types.
	 * @param typeName The JDBC-determined type name.
	 * @param precision The precision size.
	 * @param scale The scale size.
	 * @return An <code>SQLColumnScheme</code> enumeration member, or <code>null</code>
	 *   if it cannot be determined.
	 * @see SQLColumnScheme
	 */
	protected SQLColumnScheme getColumnScheme(
		final String columnName, final int dataType, final String typeName, final int precision, final int scale) {
		
		// A subclass overriding this method receives the lower-cased column name from getTable.
		switch (dataType) {
			
		case Types.BIT:
        case Types.BOOLEAN:
			return BOOLEAN;
			
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return INTEGER;
			
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return FLOATING_POINT;
			
		case Types.NUMERIC:
		case Types.DECIMAL:
			// Scale 0 means no fractional digits, so NUMERIC(10,0) maps to INTEGER and
			// NUMERIC(10,2) maps to DECIMAL.
			if (scale == 0) {
				return INTEGER;
			}
			return DECIMAL;
			
		case Types.CHAR:
			// Check for special boolean column names.
			if (columnName.endsWith("_flag") && (precision == 1)) {
				return BOOLEAN;
			}
			return TEXT;
			
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return TEXT;
			
		case Types.DATE:
			return DATE;
			
		case Types.TIME:
			return TIME;
		
		case Types.TIMESTAMP:
			return TIMESTAMP;
			
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return BINARY;
			
		case Types.CLOB:
			return TEXT;
		
		// Any other type, for example ARRAY or OTHER, gets no scheme, and null is stored on the
		// column.
		default:
			return null;
		}
	}
	
	/**
	 * Command-line check: it takes a database name, a table name and a query, in that order, and
	 * prints the resulting metadata. Any error is printed, never thrown.
	 */
	public static void main(String[] args) {
		try {
			if (args.length < 3) {
				System.err.println(
					"Must specify database name, table name, and SQL query.");
					
				return;
			}
			
			String databaseName = args[0];
			String tableName = args[1];
			String query = args[2];
			Connection conn = null;
			SQLQueryDataAccess queryDA = (SQLQueryDataAccess) DataAccessFactory.getDataAccess(
				(queryDataAccessClass == null) ? (queryDataAccessClass = loadClass(
					"com.norvono.core.sql.metadata.SQLQueryDataAccess"
				)
			) : queryDataAccessClass);
			
			try {
                conn = ConnectionFactory.getConnection(databaseName);
				final SQLTableMetaData table = queryDA.getTable(conn, tableName, query);
										
				System.out.println();
				System.out.println();
				System.out.println("--------------------------------------------------");
				
				// getTable in this class never returns null, but another SQLQueryDataAccess from
				// the factory might.
				if (table == null) {
					System.out.println("NOT FOUND: " + tableName);
					
					return;
				}
				
				System.out.println("CREATE TABLE " + table.getName());
				
				for (final Iterator i = table.getColumns().values().iterator(); i.hasNext();) {
					final SQLColumnMetaData cm = (SQLColumnMetaData) i.next();
					
					System.out.println("COLUMN: " + cm.getName() + " "
						+ SQLUtilities.getSQLTypeName(cm.getDataType())
						+ "( " + cm.getPrecision() + ", " + cm.getScale() + ") "
						+ (cm.isNullable() ? "" : "NOT ") + "NULL"
						+ ((cm.getDefaultValue() != null) ? (" DEFAULT " + cm.getDefaultValue()) : ""));
				}
				
				System.out.println();
				
				final SQLPrimaryKeyMetaData pk = table.getPrimaryKey();
				
				if (pk != null) {
					System.out.println("PRIMARY KEY: " 
						+ pk.getName() + " " + pk.getColumnNames());
				}
				
				System.out.println();
				System.out.println("IDENTITY COLUMN: " + table.getIdentityColumnName());
				System.out.println();
				
				for (final Iterator i = table.getIndexes().values().iterator(); i.hasNext();) {
					final SQLIndexMetaData im = (SQLIndexMetaData) i.next();
					
					System.out.println("INDEX : " 
						+ im.getName() + " " + (im.isUnique() ? "UNIQUE " : "") + im.getColumnNames());
				}			
			}			
			finally {
                // Closes the connection even after the early NOT FOUND return.
                SQLUtilities.close(conn);
			}		
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * These fields are filled lazily by the ternaries above; an unsynchronized race only repeats
	 * the lookup.
	 */
	static Class defaultQueryDataAccessClass;
	static Class queryDataAccessClass;

    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}

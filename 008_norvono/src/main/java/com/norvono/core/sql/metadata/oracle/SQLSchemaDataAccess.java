package com.norvono.core.sql.metadata.oracle;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.metadata.DefaultSQLSchemaDataAccess;
import com.norvono.core.sql.metadata.SQLColumnScheme;
import com.norvono.core.sql.translate.NativeOracleTranslator;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * 
 * Implements <code>SQLSchemaDataAccess</code> for Oracle.
 */
public class SQLSchemaDataAccess extends DefaultSQLSchemaDataAccess {
	
	private static final Logger LOGGER = CoreUtilities.getLogger(SQLSchemaDataAccess.class);

	/**
	 * Creates an instance of <code>SQLSchemaDataAccess</code>.
	 */
	public SQLSchemaDataAccess() {
		super(NativeOracleTranslator.INSTANCE);
	}

	/**
	 * Creates an instance of <code>SQLSchemaDataAccess</code> with the specified
	 * <code>SQLTranslator</code>.
	 * 
	 * @param sqlTranslator The translator to be applied.
	 */
	protected SQLSchemaDataAccess(SQLTranslator sqlTranslator) {
		super(sqlTranslator);
	}
	
	/**
	 * Same mapping as the Oracle query access: FLOAT by name first, then DATE and TIME widened to
	 * TIMESTAMP, anything else left to the parent.
	 */
	protected SQLColumnScheme getColumnScheme(Properties environment, String catalog, String schema, int dataType, String dataTypeName, int size, int digits) {
		if(dataTypeName != null && dataTypeName.equalsIgnoreCase("FLOAT")) {
			return FLOATING_POINT;
		}
		
		// Oracle DATE and TIME values carry both date and time parts
		switch(dataType) {
			case Types.DATE:
			case Types.TIME:
				return TIMESTAMP;
			default:
				break;
		}
		
		return super.getColumnScheme(environment, catalog, schema, dataType, dataTypeName, size, digits);
	}

	protected String inferIdentityColumn(Connection conn, Properties environment, String catalog, String schema, String table, String column)
	throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT COUNT(*) FROM user_sequences WHERE sequence_name = ?");

			// The name is upper-cased to match the sequence name, e.g. table "orders" gives
			// "SEQ_ORDERS_ID"; only sequences of the connected user are searched.
			String seqName = "SEQ_".concat(table.toUpperCase()).concat("_ID");
			ps.setString(1, seqName);
			
			LOGGER.fine("POTENTIAL SEQUENCE NAME: "+seqName);
			
			rs = ps.executeQuery();
			rs.next();
			int x = rs.getInt(1);
			LOGGER.fine("SEQUENCE COUNT: "+x);
			// A count of zero means no sequence, so null is returned and no identity is inferred.
			return ((x != 0) ? column : null);
		} finally {
			SQLUtilities.close(rs);
			SQLUtilities.close(ps);
		}
	}

	protected ResultSet getColumnsMetaData(Connection conn, DatabaseMetaData meta, Properties environment,
			String catalog, String schema, String table, String tableType)
			throws SQLException {
		// Anything other than a synonym goes straight to the parent; a null tableType throws
		// NullPointerException.
		if(!tableType.equalsIgnoreCase("SYNONYM")) {
			return super.getColumnsMetaData(conn, meta, environment, catalog, schema, table, tableType);
		}

		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			// XXX what about DB_LINKs ?
			ps = conn.prepareStatement("SELECT table_owner, table_name FROM all_synonyms WHERE owner=? AND synonym_name=?");

			// start assuming what was passed in is accurate information
			String type = tableType.toUpperCase();
			// Upper-cased so the lookup matches all_synonyms entries; a null schema or table
			// throws NullPointerException.
			String sch = schema.toUpperCase();
			String tbl = table.toUpperCase();

			// loop until we get down to something that isn't a synonym
			while(type.equals("SYNONYM")) {
				// The same prepared statement is reused for each hop of a synonym chain; a chain
				// that loops back on itself never ends.
				ps.setString(1, sch);
				ps.setString(2, tbl);

				// find the backing table for the synonym
				rs = ps.executeQuery();
				if(!rs.next()) {
					throw new IllegalArgumentException( "Failed to find specified synonym."
							+"  schema=[ "+ sch+" ]"
							+", table=[ "+ tbl+" ]"
							+", tableType=[ "+ type+" ]"
							+", startSchema=[ "+ schema+" ]"
							+", startTable=[ "+ table+" ]"
							+", startType=[ "+ tableType+" ]"
					);
				}

				// save off the schema and table info for the synonym
				sch = rs.getString(1);
				// From here the next hop uses the owner and name as stored in all_synonyms,
				// without upper-casing.
				tbl = rs.getString(2);

				// More than one match is ambiguous and is rejected rather than picking one.
				if(rs.next()) {
					throw new IllegalArgumentException( "Found more then one synonym for table/schema."
							+"  schema=[ "+ sch+" ]"
							+", table=[ "+ tbl+" ]"
							+", tableType=[ "+ type+" ]"
							+", startSchema=[ "+ schema+" ]"
							+", startTable=[ "+ table+" ]"
							+", startType=[ "+ tableType+" ]"
					);
				}
				// Closed before reuse so the metadata result set below does not leak the synonym
				// query result.
				rs.close();
				rs = null;

				// now lookup the backing table info for the synonym
				rs = meta.getTables(catalog, sch, tbl, null);
				// Column 4 of getTables is TABLE_TYPE; if it is SYNONYM again the loop resolves
				// the next link.
				if(!rs.next()) {
					throw new IllegalArgumentException( "Failed to find referenced table for synonym."
							+"  schema=[ "+ sch+" ]"
							+", table=[ "+ tbl+" ]"
							+", startSchema=[ "+ schema+" ]"
							+", startTable=[ "+ table+" ]"
							+", startType=[ "+ tableType+" ]"
					);
				}
				// save off the table type
				type = rs.getString(4);

				if(rs.next()) {
					throw new IllegalArgumentException( "Found more than one referenced table for synonym."
							+"  schema=[ "+ sch+" ]"
							+", table=[ "+ tbl+" ]"
							+", startSchema=[ "+ schema+" ]"
							+", startTable=[ "+ table+" ]"
							+", startType=[ "+ tableType+" ]"
					);
				}
				rs.close();
				rs = null;
			}

			// Closed early and nulled so the finally block does not close it twice while the
			// parent runs.
			ps.close();
			ps = null;

			// now that we found the backing table, pass that info to our parent
			// to finish the metadata lookup
			return super.getColumnsMetaData(conn, meta, environment, catalog, sch, tbl, type);
		} finally {
			// Closes whatever is still open when an exception leaves the loop midway.
			SQLUtilities.close(ps);
			SQLUtilities.close(rs);
		}
	}
}

/*
 * Adds DB2-specific behaviour to the default schema access: a fixed set of column names to
 * exclude, the session's current schema recorded in the connection environment, and
 * identity-column detection from the catalog's identity flag or from a sequence named after the
 * table. Each method prepares one query, reads its result and closes the result set and then the
 * statement in a finally block.
 */
package com.norvono.core.sql.metadata.db2;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.metadata.DefaultSQLSchemaDataAccess;
import com.norvono.core.sql.translate.NativeDB2Translator;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>SQLSchemaDataAccess</code> is used to retrieve information about
 * a DB2 database.
 */
public class SQLSchemaDataAccess extends DefaultSQLSchemaDataAccess {

	/**
	 * This is the default column names to exclude.
	 */
	public static final Set DEFAULT_EXCLUDE_COLUMN_SET;
	static {
		// The set is filled and then wrapped as unmodifiable, so callers of
		// DEFAULT_EXCLUDE_COLUMN_SET or getDefaultExcludedColumns share one read-only instance.
		Set tmpSet = new HashSet();
		try {
			tmpSet.add("ibmqrepVERTIME");
			tmpSet.add("ibmqrepVERNODE");
		} finally {
			// Assigning in finally gives the static final field its value on every path through
			// the block.
			DEFAULT_EXCLUDE_COLUMN_SET = Collections.unmodifiableSet(tmpSet);
		}
	}

	private static final Logger LOGGER = CoreUtilities.getLogger(SQLSchemaDataAccess.class);

	/**
	 * Default constructor.
	 */
	public SQLSchemaDataAccess() {
		super(NativeDB2Translator.INSTANCE);
	}

	protected SQLSchemaDataAccess(SQLTranslator translator) {
		super(translator);
	}

	public Set getDefaultExcludedColumns() {
		return DEFAULT_EXCLUDE_COLUMN_SET;
	}

	protected Properties getConnectionEnvironment(Connection conn, DatabaseMetaData meta)
	throws SQLException {
		// The parent's environment is extended rather than replaced, so its properties stay
		// alongside the schema entry added below.
		Properties env = super.getConnectionEnvironment(conn, meta);

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT current schema FROM sysibm.sysdummy1");
			rs = ps.executeQuery();
			rs.next();
			String schema = rs.getString(1);

			if(LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer(new StringBuffer().append("CURRENT SCHEMA: [").append(schema).append(']').toString());
			}

			// Later callers read the session schema from the environment under the key
			// "currentSchema".
			env.setProperty("currentSchema", schema);
		} finally {
			SQLUtilities.close(rs);
			SQLUtilities.close(ps);
		}

		return env;
	}

	protected String getIdentityColumnName(Connection conn, Properties environment,
			String catalog, String schema, String table)
	throws SQLException, NullPointerException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Filters by schema and table name; the first matching column name is returned, or
			// null when the table has no identity column.
			ps = conn.prepareStatement("SELECT colname FROM syscat.columns WHERE identity='Y' AND tabschema=? AND tabname=?");
			ps.setString(1, schema);
			ps.setString(2, table);
			rs = ps.executeQuery();
			if(!rs.next()){return null;}
			return rs.getString(1);
		} finally {
			SQLUtilities.close(rs);
			SQLUtilities.close(ps);
		}
	}

	protected String inferIdentityColumn(Connection conn, Properties environment,
			String catalog, String schema, String table, String column)
			throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT COUNT(*) FROM syscat.sequences WHERE seqschema=? AND seqname=?");
			ps.setString(1, schema);
			// The sequence name is built from the upper-cased table, so table "orders" is looked
			// up as "SEQ_ORDERS_ID".
			ps.setString(2, "SEQ_".concat(table.toUpperCase()).concat("_ID"));
			rs = ps.executeQuery();

			rs.next();
			// A non-zero count means such a sequence exists, and the caller's column name is
			// returned unchanged as the identity column.
			return ((rs.getInt(1) != 0) ? column : null);
		} finally {
			SQLUtilities.close(rs);
			SQLUtilities.close(ps);
		}
	}
}

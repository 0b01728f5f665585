/*
 * Finds SQL Server identity columns through the system catalog tables; all other schema lookups
 * come from the default implementation, configured with a SQL Server translator unless a subclass
 * supplies another.
 */
package com.norvono.core.sql.metadata.mssql;

import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.metadata.DefaultSQLSchemaDataAccess;
import com.norvono.core.sql.translate.NativeSQLServerTranslator;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Implements <code>SQLSchemaDataAccess</code> for Microsoft SQL Server.
 */
public class SQLSchemaDataAccess extends DefaultSQLSchemaDataAccess {

	/**
	 * Creates an instance of <code>SQLSchemaDataAccess</code>.
	 */
	public SQLSchemaDataAccess() {
		super(NativeSQLServerTranslator.INSTANCE);
	}

	/**
	 * Creates an instance of <code>SQLSchemaDataAccess</code> with the
	 * specified <code>SQLTranslator</code>.
	 *
	 * @param sqlTranslator The translator to be used.
	 */
	protected SQLSchemaDataAccess(SQLTranslator sqlTranslator) {
		super(sqlTranslator);
	}

	protected String getIdentityColumnName(Connection conn,
			Properties environment, String catalog, String schema, String table)
			throws SQLException, NullPointerException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Only the table name is bound, so catalog and schema do not narrow the match; rows
			// qualify when the column's status value is at least 128.
			ps = conn.prepareStatement("SELECT t1.name FROM syscolumns t1, sysobjects t2 WHERE t1.id = t2.id AND t2.name = ? AND t1.status >= 128");
			ps.setString(1, table);
			rs = ps.executeQuery();
			// With no matching row the result is null; otherwise the first row's column name is
			// returned.
			if(!rs.next()){return null;}
			return rs.getString(1);
		}finally {
			SQLUtilities.close(rs);
			SQLUtilities.close(ps);
		}
	}

}

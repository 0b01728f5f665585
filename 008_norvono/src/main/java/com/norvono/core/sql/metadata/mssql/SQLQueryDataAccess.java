package com.norvono.core.sql.metadata.mssql;

import com.norvono.core.sql.metadata.DefaultSQLQueryDataAccess;
import com.norvono.core.sql.translate.NativeSQLServerTranslator;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Implements <code>SQLQueryDataAccess</code> for a native connection to
 * Microsoft SQL Server.
 */
public class SQLQueryDataAccess extends DefaultSQLQueryDataAccess {

	/**
	 * Creates an instance of <code>SQLQueryDataAccess</code>.
	 */
	public SQLQueryDataAccess() {
		// Every instance made this way shares NativeSQLServerTranslator.INSTANCE; subclasses can
		// supply another translator.
		super(NativeSQLServerTranslator.INSTANCE);
	}

	/**
	 * Creates an instance of <code>SQLQueryDataAccess</code> with the specified
	 * <code>SQLTranslator</code>.
	 *
	 * @param sqlTranslator The translator to be used.
	 */
	protected SQLQueryDataAccess(SQLTranslator sqlTranslator) {
		super(sqlTranslator);
	}
}

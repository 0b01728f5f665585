package com.norvono.core.sql.metadata.db2;

import com.norvono.core.sql.metadata.DefaultSQLQueryDataAccess;
import com.norvono.core.sql.translate.NativeDB2Translator;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Implements <code>SQLQueryDataAccess</code> for a native connection DB2.
 */
public class SQLQueryDataAccess extends DefaultSQLQueryDataAccess {

	/**
	 * Creates an instance of <code>SQLQueryDataAccess</code>.
	 */
	public SQLQueryDataAccess() {
		// Every instance made this way shares the single NativeDB2Translator.INSTANCE; subclasses
		// pick another translator through the protected constructor.
		super(NativeDB2Translator.INSTANCE);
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

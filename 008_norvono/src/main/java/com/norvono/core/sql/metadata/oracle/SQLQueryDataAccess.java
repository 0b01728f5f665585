package com.norvono.core.sql.metadata.oracle;

import com.norvono.core.sql.metadata.DefaultSQLQueryDataAccess;
import com.norvono.core.sql.metadata.SQLColumnScheme;
import com.norvono.core.sql.translate.NativeOracleTranslator;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Types;

/**
 * Implements <code>SQLQueryDataAccess</code> for Oracle.
 */
public class SQLQueryDataAccess extends DefaultSQLQueryDataAccess {

	/**
	 * Creates an instance of <code>SQLQueryDataAccess</code>.
	 */
	public SQLQueryDataAccess() {
		// Defaults to the shared NativeOracleTranslator.INSTANCE; the protected constructor lets
		// subclasses change it.
		super(NativeOracleTranslator.INSTANCE);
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

	protected SQLColumnScheme getColumnScheme(String columnName, int dataType, String dataTypeName, int size, int decimalDigits) {
		// Checked before the JDBC type code, so a column named FLOAT maps to FLOATING_POINT
		// whatever type code the driver reports.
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

		return super.getColumnScheme(columnName, dataType, dataTypeName, size, decimalDigits);
	}

}

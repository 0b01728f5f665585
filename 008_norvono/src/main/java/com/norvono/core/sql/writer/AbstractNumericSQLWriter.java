/*
 * Base for single-column numeric writers: the java.sql.Types code is checked once with
 * SQLUtilities.checkSQLType, failing with IllegalArgumentException, then reported for column 0,
 * with NUMERIC as the no-argument default.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.sql.SQLUtilities;

import java.sql.Types;

public abstract class AbstractNumericSQLWriter extends AbstractSQLWriter implements SQLWriter {
	private int sqlTypeForColumn;

	public AbstractNumericSQLWriter()
		{ this(Types.NUMERIC); }
	public AbstractNumericSQLWriter(int sqlType) throws IllegalArgumentException {
		if (!SQLUtilities.checkSQLType(sqlType))
			throw new IllegalArgumentException(new StringBuffer().append("The specified SQL type is not valid.")
					.append("  sqlType=[ ").append(sqlType)
					.append(" ]").toString());

		this.sqlTypeForColumn = sqlType;
	}

	protected int doGetSQLTypeForColumn(int columnIndex)
		{ return sqlTypeForColumn; }
}

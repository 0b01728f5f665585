/*
 * Writes one value as a BigDecimal parameter, declaring the SQL type chosen at construction; the
 * constants give one shared writer per common numeric java.sql.Types code, and DEFAULT_INSTANCE
 * gets NUMERIC through the base no-argument constructor. A null handle becomes setNull with that
 * type, and any other handle goes through obtainValue.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.BigDecimalHandle;
import com.norvono.core.handle.ReadableHandle;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLBigDecimalWriter extends AbstractNumericSQLWriter implements SQLWriter {
	public static final SQLBigDecimalWriter DEFAULT_INSTANCE = new SQLBigDecimalWriter();
	public static final SQLBigDecimalWriter BIGINT_INSTANCE = new SQLBigDecimalWriter(Types.BIGINT);
	public static final SQLBigDecimalWriter DECIMAL_INSTANCE = new SQLBigDecimalWriter(Types.DECIMAL);
	public static final SQLBigDecimalWriter DOUBLE_INSTANCE = new SQLBigDecimalWriter(Types.DOUBLE);
	public static final SQLBigDecimalWriter FLOAT_INSTANCE = new SQLBigDecimalWriter(Types.FLOAT);
	public static final SQLBigDecimalWriter INTEGER_INSTANCE = new SQLBigDecimalWriter(Types.INTEGER);
	public static final SQLBigDecimalWriter NUMERIC_INSTANCE = new SQLBigDecimalWriter(Types.NUMERIC);
	public static final SQLBigDecimalWriter REAL_INSTANCE = new SQLBigDecimalWriter(Types.REAL);
	public static final SQLBigDecimalWriter SMALLINT_INSTANCE = new SQLBigDecimalWriter(Types.SMALLINT);
	public static final SQLBigDecimalWriter TINYINT_INSTANCE = new SQLBigDecimalWriter(Types.TINYINT);

	public SQLBigDecimalWriter()
		{ }
	public SQLBigDecimalWriter(int sqlType) throws IllegalArgumentException
		{ super(sqlType); }

	/**
	 * A BigDecimalHandle supplies its value directly; any other handle is checked for null, then
	 * its raw value is converted by BigDecimalHandle.interpretValue. Being protected, the
	 * conversion can be overridden by a subclass without touching sqlWrite.
	 */
	protected BigDecimal obtainValue(ReadableHandle valueHandle) throws NullPointerException, IllegalArgumentException {
		if (valueHandle instanceof BigDecimalHandle)
			return ((BigDecimalHandle)valueHandle).getBigDecimalValue();
		else {
			if (valueHandle.isNull())
				return null;
			return BigDecimalHandle.interpretValue(valueHandle.getValue());
		}
	}

	public int sqlWrite(ReadableHandle valueHandle, int startIndex, PreparedStatement stmt) throws SQLException, NullPointerException, IllegalArgumentException {
		int nextIndex = startIndex;
		if (valueHandle.isNull()) {
			// The null type is this writer's own code, so INTEGER_INSTANCE sends setNull(index,
			// Types.INTEGER); either branch uses exactly one position, so startIndex 3 returns 4.
			stmt.setNull(nextIndex++, getSQLTypeForColumn(0));
		} else {
			BigDecimal value = obtainValue(valueHandle);
			stmt.setBigDecimal(nextIndex++, value);
		}

		return nextIndex;
	}
}

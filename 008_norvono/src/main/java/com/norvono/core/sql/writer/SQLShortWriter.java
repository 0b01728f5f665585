/*
 * Binds a handle's value as a JDBC short parameter, converting values from non-short handles
 * through ShortHandle.interpretValue. The SQL type chosen at construction is used only when
 * writing NULL.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.ShortHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLShortWriter extends AbstractNumericSQLWriter implements SQLWriter
	{
	public static final SQLShortWriter DEFAULT_INSTANCE = new SQLShortWriter();
	public static final SQLShortWriter BIGINT_INSTANCE = new SQLShortWriter(Types.BIGINT);
	public static final SQLShortWriter DECIMAL_INSTANCE = new SQLShortWriter(Types.DECIMAL);
	public static final SQLShortWriter DOUBLE_INSTANCE = new SQLShortWriter(Types.DOUBLE);
	public static final SQLShortWriter FLOAT_INSTANCE = new SQLShortWriter(Types.FLOAT);
	public static final SQLShortWriter INTEGER_INSTANCE = new SQLShortWriter(Types.INTEGER);
	public static final SQLShortWriter NUMERIC_INSTANCE = new SQLShortWriter(Types.NUMERIC);
	public static final SQLShortWriter REAL_INSTANCE = new SQLShortWriter(Types.REAL);
	public static final SQLShortWriter SMALLINT_INSTANCE = new SQLShortWriter(Types.SMALLINT);
	public static final SQLShortWriter TINYINT_INSTANCE = new SQLShortWriter(Types.TINYINT);

	public SQLShortWriter()
		{
		super();
		}

	public SQLShortWriter(int sqlTypeForColumn) throws IllegalArgumentException
		{
		super(sqlTypeForColumn);
		}

	/**
	 * Reads a ShortHandle directly, maps any other null handle to 0, and converts any other value
	 * with ShortHandle.interpretValue. The ShortHandle branch is checked first, so a null
	 * ShortHandle reaches getShortValue rather than the 0 branch.
	 */
	protected short obtainValue(ReadableHandle handle) throws NullPointerException, IllegalArgumentException
		{
		short value;
		if (handle instanceof ShortHandle)
			{
			value = ((ShortHandle) handle).getShortValue();
			}
		else if (handle.isNull())
			{
			value = (short) 0;
			}
		else
			{
			value = ShortHandle.interpretValue(handle.getValue());
			}
		return (value);
		}

	public int sqlWrite(ReadableHandle handle, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException
		{
		if (handle.isNull())
			{
			preparedStatement.setNull(index++, getSQLTypeForColumn(0));
			}
		else
			{
			// Reached only for non-null handles, so the 0 fallback in obtainValue is not used
			// here. setShort does not take the configured type, which affects only the setNull
			// branch.
			short value = obtainValue(handle);
			preparedStatement.setShort(index++, value);
			}
		return (index);
		}
	}

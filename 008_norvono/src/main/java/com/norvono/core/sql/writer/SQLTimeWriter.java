/*
 * Binds a handle's value as a java.sql.Time parameter declared as Types.TIME. Null handles become
 * a NULL of that type, and other values are converted with SQLTimeHandle.interpretValue.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.SQLTimeHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;

public class SQLTimeWriter extends AbstractSQLWriter implements SQLWriter
	{
	public static final SQLTimeWriter DEFAULT_INSTANCE = new SQLTimeWriter();

	public SQLTimeWriter()
		{
		super();
		}

	protected int doGetSQLTypeForColumn(int columnIndex)
		{
		return (Types.TIME);
		}

	protected Time obtainValue(ReadableHandle handle) throws NullPointerException, IllegalArgumentException
		{
		Time value;
		if (handle.isNull())
			{
			value = null;
			}
		else
			{
			value = SQLTimeHandle.interpretValue(handle.getValue());
			}
		return (value);
		}

	/**
	 * Binds exactly one parameter and returns index + 1. Any exception from interpretValue is
	 * thrown inside obtainValue, before setTime runs.
	 */
	public int sqlWrite(ReadableHandle handle, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException
		{
		if (handle.isNull())
			{
			preparedStatement.setNull(index++, getSQLTypeForColumn(0));
			}
		else
			{
			Time value = obtainValue(handle);
			preparedStatement.setTime(index++, value);
			}
		return (index);
		}
	}

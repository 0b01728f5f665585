/*
 * Binds a handle's value as a java.sql.Timestamp parameter declared as Types.TIMESTAMP. Null
 * handles become a NULL of that type, and other values are converted with
 * SQLTimestampHandle.interpretValue.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.SQLTimestampHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class SQLTimestampWriter extends AbstractSQLWriter implements SQLWriter
	{
	public static final SQLTimestampWriter DEFAULT_INSTANCE = new SQLTimestampWriter();

	public SQLTimestampWriter()
		{
		super();
		}

	protected int doGetSQLTypeForColumn(int columnIndex)
		{
		return (Types.TIMESTAMP);
		}

	/**
	 * Returns null for a null handle. sqlWrite never calls this with one, because it binds NULL
	 * itself first.
	 */
	protected Timestamp obtainValue(ReadableHandle handle) throws NullPointerException, IllegalArgumentException
		{
		Timestamp value;
		if (handle.isNull())
			{
			value = null;
			}
		else
			{
			value = SQLTimestampHandle.interpretValue(handle.getValue());
			}
		return (value);
		}

	/**
	 * Binds exactly one parameter and returns index + 1, the position for the next writer.
	 */
	public int sqlWrite(ReadableHandle handle, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException
		{
		if (handle.isNull())
			{
			preparedStatement.setNull(index++, getSQLTypeForColumn(0));
			}
		else
			{
			Timestamp value = obtainValue(handle);
			preparedStatement.setTimestamp(index++, value);
			}
		return (index);
		}
	}

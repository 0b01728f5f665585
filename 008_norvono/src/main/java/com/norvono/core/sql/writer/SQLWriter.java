package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A <code>SQLWriter</code> is responsible for
 * encapsulating a strategy for writing a value into
 * a <code>PreparedStatement</code> based on information
 * provided by a <code>ReadableHandle</code>.
 *
 * @see com.norvono.core.handle.ReadableHandle
 */
public interface SQLWriter extends Serializable
	{
	/**
	 * This method provides the number of columns associated
	 * with this <code>SQLWriter</code>.
	 */
	public int getColumnCount();

	/**
	 * This method provides the SQL type associated with
	 * the specified column.  In most cases, the specified
	 * column index will be ignored.
	 *
	 * @param columnIndex The zero-relative index indicating the column.
	 */
	public int getSQLTypeForColumn(int columnIndex) throws IllegalArgumentException;

	/**
	 * This method writes the specified value into the specified
	 * column of the specified <code>PreparedStatement</code>.
	 *
	 * @param value The <code>ReadableHandle</code> representing the value to be written.
	 * @param index The 1-relative index indicating the current column of the <code>PreparedStatement</code>.
	 * @param preparedStatement The <code>PreparedStatement</code> to be written.
	 * @return The 1-relative index representing the next column after the use of this <code>SQLWriter</code>.
	 */
	public int sqlWrite(ReadableHandle value, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException;
	}

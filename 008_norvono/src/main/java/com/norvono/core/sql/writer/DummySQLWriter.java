/*
 * Writer that takes no parameter positions: zero columns, nothing written, startIndex returned
 * unchanged, so in a chain it shifts no later writer. With zero columns the base check rejects
 * every index before this class's own throw is reached.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class DummySQLWriter extends AbstractSQLWriter implements SQLWriter {
	public static final DummySQLWriter DEFAULT_INSTANCE = new DummySQLWriter();

	public int getColumnCount()
		{ return 0; }
	protected int doGetSQLTypeForColumn(int columnIndex) {
		throw new IllegalArgumentException(new StringBuffer()
			.append("Invalid column index.")
			.append("  columnIndex=[ ").append(columnIndex)
			.append(" ]").toString());
	}

	public int sqlWrite(ReadableHandle valueHandle, int startIndex, PreparedStatement stmt) throws SQLException, NullPointerException, IllegalArgumentException
		{ return startIndex; }
}

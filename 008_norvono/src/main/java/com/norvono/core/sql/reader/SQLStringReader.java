/*
 * Reads one string column of a JDBC ResultSet, or one string out-parameter of a CallableStatement,
 * into a WritableHandle and returns the next index. It can turn SQL NULL into an empty string, and
 * then passes the value through the interpretValue hook.
 */
package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQLStringReader extends AbstractSQLReader {

	
	public static final SQLStringReader DEFAULT_INSTANCE = new SQLStringReader();
	/**
	 * Shared reader with null conversion on, so a NULL column arrives as an empty string.
	 */
	public static final SQLStringReader NULL_CONVERTING_INSTANCE = new SQLStringReader(true);

	
	private boolean convertNull;

	
	public SQLStringReader() {
		this(false);
	}
	
	public SQLStringReader(boolean convertNull) {
		super();
		this.convertNull = convertNull;
	}

	/**
	 * Hook run on every value after null conversion; with conversion off it can receive null.
	 */
	protected String interpretValue(String value) {
		return value;
	}
	
	protected boolean isConvertingNull() {
		return convertNull;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>ResultSet</code> method
	 * <code>getString()</code> to read the requested value.</p>
	 */
	public int sqlRead(WritableHandle result, int column, ResultSet resultSet)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		// The post-increment reads the given column and returns the one after it (reading 3
		// returns 4), so readers can be chained across consecutive columns.
		String value = resultSet.getString(column++);
		if ((value == null) && isConvertingNull()) {
			value = "";
		}
		result.setValue(interpretValue(value));
		return column;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>CallableStatement</code> method
	 * <code>getString()</code> to read the requested value.</p>
	 */
	public int sqlRead(WritableHandle result, int parameter, CallableStatement statement)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		String value = statement.getString(parameter++);
		if ((value == null) && isConvertingNull()) {
			value = "";
		}
		result.setValue(interpretValue(value));
		return parameter;
	}

}

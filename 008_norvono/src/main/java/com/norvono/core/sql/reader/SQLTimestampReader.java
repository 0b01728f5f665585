package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Reads a single java.sql.Timestamp value from a result set column or a callable statement out
 * parameter.
 */
public class SQLTimestampReader extends AbstractSQLReader {

	
	public static final SQLTimestampReader DEFAULT_INSTANCE = new SQLTimestampReader();

	
	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>ResultSet</code> methods
	 * <code>getTimestamp()</code> to read the requested value.  This method will call
	 * the <code>ResultSet</code> method <code>getTimestamp(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int column, ResultSet resultSet)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		// The calendar is fetched once per read so the null check and the call use the same value.
		Calendar calendar = getCalendar();
		if (calendar == null) {
			// Without a calendar the driver applies its default time zone to the timestamp.
			result.setValue(resultSet.getTimestamp(column++));
		}
		else {
			result.setValue(resultSet.getTimestamp(column++, calendar));
		}
		// Returns the index after the one just read, so a caller can move straight to the next
		// column.
		return column;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>CallableStatement</code> methods
	 * <code>getTimestamp()</code> to read the requested value.  This method will call
	 * the <code>CallableStatement</code> method <code>getTimestamp(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int parameter, CallableStatement statement)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		Calendar calendar = getCalendar();
		if (calendar == null) {
			result.setValue(statement.getTimestamp(parameter++));
		}
		else {
			result.setValue(statement.getTimestamp(parameter++, calendar));
		}
		return parameter;
	}
	
	// No calendar by default; subclasses may supply one.
	public Calendar getCalendar() {
		// Returning null selects the plain getTimestamp call in both read methods.
		return null;
	}

}

package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Reads a single java.sql.Date value from a result set column or a callable statement out
 * parameter.
 */
public class SQLDateReader extends AbstractSQLReader {

	
	/**
	 * Shared instance with no calendar, so dates are built in the JVM default time zone.
	 */
	public static final SQLDateReader DEFAULT_INSTANCE = new SQLDateReader();

	
	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>ResultSet</code> methods
	 * <code>getDate()</code> to read the requested value.  This method will call
	 * the <code>ResultSet</code> method <code>getDate(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int column, ResultSet resultSet)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		// Asked on every read, so a sub-class may answer a different calendar on each call.
		Calendar calendar = getCalendar();
		if (calendar == null) {
			result.setValue(resultSet.getDate(column++));
		}
		else {
			// The calendar only sets the time zone used to build the date; the value still comes
			// from the same column.
			result.setValue(resultSet.getDate(column++, calendar));
		}
		return column;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>CallableStatement</code> methods
	 * <code>getDate()</code> to read the requested value.  This method will call
	 * the <code>CallableStatement</code> method <code>getDate(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int parameter, CallableStatement statement)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		Calendar calendar = getCalendar();
		if (calendar == null) {
			result.setValue(statement.getDate(parameter++));
		}
		else {
			result.setValue(statement.getDate(parameter++, calendar));
		}
		// One past the parameter read, so the next reader continues from there.
		return parameter;
	}
	
	// No calendar by default; subclasses may supply one.
	public Calendar getCalendar() {
		return null;
	}

}

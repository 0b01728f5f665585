package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Reads a single java.sql.Time value from a result set column or a callable statement out
 * parameter.
 */
public class SQLTimeReader extends AbstractSQLReader {

	
	public static final SQLTimeReader DEFAULT_INSTANCE = new SQLTimeReader();

	
	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>ResultSet</code> methods
	 * <code>getTime()</code> to read the requested value.  This method will call
	 * the <code>ResultSet</code> method <code>getTime(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int column, ResultSet resultSet)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		// The calendar is fetched once per read so the null check and the call use the same value.
		Calendar calendar = getCalendar();
		if (calendar == null) {
			// Without a calendar the driver applies its default time zone to the value.
			result.setValue(resultSet.getTime(column++));
		}
		else {
			result.setValue(resultSet.getTime(column++, calendar));
		}
		// Returns the index after the one just read, so readers can be chained across consecutive
		// columns.
		return column;
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>This implementation uses the <code>CallableStatement</code> methods
	 * <code>getTime()</code> to read the requested value.  This method will call
	 * the <code>CallableStatement</code> method <code>getTime(int, java.util.Calendar)</code>
	 * if this reader's <code>getCalendar()</code> method has
	 * a non-null return value.</p>
	 */
	public int sqlRead(WritableHandle result, int parameter, CallableStatement statement)
		throws SQLException, NullPointerException, IllegalArgumentException, ClassCastException {
		Calendar calendar = getCalendar();
		if (calendar == null) {
			result.setValue(statement.getTime(parameter++));
		}
		else {
			result.setValue(statement.getTime(parameter++, calendar));
		}
		return parameter;
	}
	
	// No calendar by default; subclasses may supply one.
	public Calendar getCalendar() {
		// Returning null selects the plain getTime call in both read methods.
		return null;
	}

}

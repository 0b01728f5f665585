/*
 * Describes the outcome of running an SQLScript: a count of result rows, a count of updated rows,
 * the set of result keys, and a cursor whose positioning methods share the names of those on
 * java.sql.ResultSet. Values are read by key through typed getters modelled on the ResultSet
 * column-label getters, or all at once as a map. wasNull follows the ResultSet method of that
 * name, and close releases the result.
 */
package com.norvono.core.sql.script;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

public interface SQLScriptResult {

	
	/**
	 * Two separate counts are kept: rows returned as results and rows changed by updates.
	 */
	public int getResultRowCount()
		throws SQLException;
	
	public int getUpdateRowCount()
		throws SQLException;

	public Set getResultKeys()
		throws SQLException;

	public int getRow()
		throws SQLException;

	public boolean isFirst()
		throws SQLException;
	
	public boolean isLast()
		throws SQLException;

	public boolean isBeforeFirst()
		throws SQLException;

	public boolean isAfterLast()
		throws SQLException;

	/**
	 * Cursor moves return a boolean in the manner of ResultSet, telling whether the cursor now
	 * rests on a row.
	 */
	public boolean absolute(int position)
		throws SQLException;
	
	public boolean relative(int offset)
		throws SQLException;
	
	public void afterLast()
		throws SQLException;

	public void beforeFirst()
		throws SQLException;

	public boolean first()
		throws SQLException;

	public boolean last()
		throws SQLException;

	public boolean next()
		throws SQLException;

	public boolean previous()
		throws SQLException;

	/**
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String)
	 */
	public BigDecimal getBigDecimal(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getBoolean(java.lang.String)
	 */
	public boolean getBoolean(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getByte(java.lang.String)
	 */
	public byte getByte(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getDate(java.lang.String)
	 */
	public Date getDate(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getDouble(java.lang.String)
	 */
	public double getDouble(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getFloat(java.lang.String)
	 */
	public float getFloat(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getInt(java.lang.String)
	 */
	public int getInt(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getLong(java.lang.String)
	 */
	public long getLong(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getObject(java.lang.String)
	 */
	public Object getObject(String key)
		throws SQLException;

	/**
	 * Unlike the typed getters, gathers values into a single Map instead of reading one key.
	 */
	public Map getAllObjects()
		throws SQLException;

	/**
	 * @see java.sql.ResultSet#getShort(java.lang.String)
	 */
	public short getShort(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getString(java.lang.String)
	 */
	public String getString(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getTime(java.lang.String)
	 */
	public Time getTime(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String)
	 */
	public Timestamp getTimestamp(String key)
		throws SQLException;
	
	/**
	 * @see java.sql.ResultSet#wasNull()
	 */
	public boolean wasNull()
		throws SQLException;

	/**
	 * Lets callers check whether close has already been called.
	 */
	public boolean isClosed();

	public void close()
		throws SQLException;

}

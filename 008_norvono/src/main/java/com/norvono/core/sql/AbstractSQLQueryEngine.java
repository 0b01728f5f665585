/*
 * Turns a table's property-to-column mapping into SQL fragments and JDBC bindings. Each append
 * method walks a set of property names, asks getSQLTable for each property's columns, and writes a
 * comma-separated list into the caller's buffer, returning how many entries it wrote. bindColumns
 * and the two readColumns overloads walk a map of property name to handle, hand each handle to
 * that property's writer or reader, and carry the JDBC position from one property to the next.
 * Properties the table does not map are skipped everywhere. Implied-property expansion grows a set
 * of names until it stops changing.
 */
package com.norvono.core.sql;

import com.norvono.core.CoreUtilities;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.statement.SQLPropertyKey;
import com.norvono.core.sql.translate.SQLTranslator;
import com.norvono.core.sql.writer.SQLWriter;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractSQLQueryEngine implements SQLQueryEngine, Serializable
{
	private static final Logger LOGGER = CoreUtilities.getLogger(AbstractSQLQueryEngine.class);

	protected AbstractSQLQueryEngine()
	{
	}

/* ------------------------------ SQL for Loader ------------------------------ */

	public int appendReadColumns(
		StringBuffer stringBuffer, String tableAlias,
		Set propNames, SQLTranslator sqlTranslator)
	throws NullPointerException
	{
		// Only the buffer and the set are checked; a null translator or alias is passed straight
		// through to each column.
		if ((stringBuffer == null) || (propNames == null))
		{
			throw new NullPointerException(
				"Neither of the specified parameters may be null."
				+ "  stringBuffer=[ " + stringBuffer + " ]"
				+ ", properties=[ " + propNames + " ]");
		}

		int columnCount = 0;
		{
			SQLTable sqlTable = getSQLTable();

			// The delimiter starts empty and becomes a comma after the first column written, so no
			// leading or trailing comma appears even when some properties map to nothing; e.g.
			// property a with two columns and an unmapped property b give 'col1, col2' and a count
			// of 2.
			String delimiter = "";
			for (Iterator propNameIterator = propNames.iterator(); propNameIterator.hasNext();)
			{
				Object propNameObject = (Object) null;

				String propName;
				{
					Object propertyObject = propNameIterator.next();
					// The read set may hold plain String names or SQLPropertyKey objects; anything
					// else fails the cast with ClassCastException.
					if (propertyObject instanceof String)
					{
						propName = (String) propertyObject;
					}
					else
					{
						SQLPropertyKey sqlPropertyKey = (SQLPropertyKey) propertyObject;
						propName = sqlPropertyKey.getPropertyName();
					}
				}

				List sqlTableColumns = sqlTable.getSQLReadColumns(propName);
				// A null column list means the property has no read mapping, so it adds nothing
				// and leaves the delimiter unchanged.
				if (sqlTableColumns == null)
				{
					continue;
				}

				for (Iterator sqlTableColumnIterator = sqlTableColumns.iterator(); sqlTableColumnIterator.hasNext();)
				{
					SQLReadColumn sqlReadColumn = (SQLReadColumn) sqlTableColumnIterator.next();
					stringBuffer.append(delimiter);
					sqlReadColumn.appendColumnNameText(stringBuffer, sqlTranslator, tableAlias);
					delimiter = ", ";
					++columnCount;
				}
			}
		}
		// The count is the number of column entries written, which can exceed the number of
		// properties when one property spans several columns.
		return columnCount;
	}

	public int appendWriteColumns(
		StringBuffer stringBuffer, String tableAlias,
		Set propNames, SQLTranslator sqlTranslator)
		throws NullPointerException
	{
		if ((stringBuffer == null) || (propNames == null))
		{
			throw new NullPointerException(
				"Neither of the specified parameters may be null."
				+ "  stringBuffer=[ " + stringBuffer + " ]"
				+ ", propNames=[ " + propNames + " ]");
		}

		// Lists the same write columns, in the same order, as appendWriteInserters, so a column
		// list and its VALUES list line up when both are given the same set, unchanged between the
		// calls.
		int columnCount = 0;
		{
			SQLTable sqlTable = getSQLTable();

			String delimiter = "";
			for (Iterator propNameIterator = propNames.iterator(); propNameIterator.hasNext();)
			{
				// Unlike the read variant, write sets must contain String names only.
				String propName = (String) propNameIterator.next();

				List sqlTableColumns = sqlTable.getSQLWriteColumns(propName);
				if (sqlTableColumns == null)
				{
					continue;
				}

				for (Iterator sqlTableColumnIterator = sqlTableColumns.iterator(); sqlTableColumnIterator.hasNext();)
				{
					SQLWriteColumn sqlWriteColumn = (SQLWriteColumn) sqlTableColumnIterator.next();
					stringBuffer.append(delimiter);
					sqlWriteColumn.appendColumnNameText(stringBuffer, sqlTranslator, tableAlias);
					delimiter = ", ";
					++columnCount;
				}
			}
		}
		return columnCount;
	}

/* ------------------------------ SQL for Inserter ------------------------------ */

	public int appendWriteInserters(
		StringBuffer stringBuffer, String tableAlias,
		Set propNames, SQLTranslator sqlTranslator)
	throws NullPointerException
	{
		if ((stringBuffer == null) || (propNames == null))
		{
			throw new NullPointerException(
				"Neither of the specified parameters may be null."
				+ "  stringBuffer=[ " + stringBuffer + " ]"
				+ ", propNames=[ " + propNames + " ]");
		}

		int inserterCount = 0;
		{
			SQLTable sqlTable = getSQLTable();

			String delimiter = "";
			for (Iterator propNameIterator = propNames.iterator(); propNameIterator.hasNext();)
			{
				String propName = (String) propNameIterator.next();

				List sqlTableColumns = sqlTable.getSQLWriteColumns(propName);
				if (sqlTableColumns == null)
				{
					continue;
				}

				for (Iterator sqlTableColumnIterator = sqlTableColumns.iterator(); sqlTableColumnIterator.hasNext();)
				{
					SQLWriteColumn sqlWriteColumn = (SQLWriteColumn) sqlTableColumnIterator.next();
					stringBuffer.append(delimiter);
					// Writes each column's insert value expression instead of its name; for the
					// same set, the count equals the one from appendWriteColumns.
					sqlWriteColumn.appendInsertValueText(stringBuffer, sqlTranslator, tableAlias);
					delimiter = ", ";
					++inserterCount;
				}
			}
		}
		return inserterCount;
	}

/* ------------------------------ SQL for Updater ------------------------------ */

	public int appendWriteUpdaters(
		StringBuffer stringBuffer, String tableAlias,
		Set propNames, SQLTranslator sqlTranslator)
	throws NullPointerException
	{
		if ((stringBuffer == null) || (propNames == null))
		{
			throw new NullPointerException(
				"Neither of the specified parameters may be null."
				+ "  stringBuffer=[ " + stringBuffer + " ]"
				+ ", propNames=[ " + propNames + " ]");
		}

		int updaterCount = 0;
		{
			SQLTable sqlTable = getSQLTable();

			String delimiter = "";
			for (Iterator propNameIterator = propNames.iterator(); propNameIterator.hasNext();)
			{
				String propName = (String) propNameIterator.next();

				List sqlTableColumns = sqlTable.getSQLWriteColumns(propName);
				if (sqlTableColumns == null)
				{
					continue;
				}

				for (Iterator sqlTableColumnIterator = sqlTableColumns.iterator(); sqlTableColumnIterator.hasNext();)
				{
					SQLWriteColumn sqlWriteColumn = (SQLWriteColumn) sqlTableColumnIterator.next();
					stringBuffer.append(delimiter);
					// Each entry has the form name = update-value text, with the alias applied to
					// both parts.
					sqlWriteColumn.appendColumnNameText(stringBuffer, sqlTranslator, tableAlias);
					stringBuffer.append(" = ");
					sqlWriteColumn.appendUpdateValueText(stringBuffer, sqlTranslator, tableAlias);
					delimiter = ", ";
					++updaterCount;
				}
			}
		}
		return updaterCount;
	}

/* ------------------------------ Values for PreparedStatement ------------------------------ */

	public int bindColumns(PreparedStatement preparedStatement, int index, Map propHandleMap)
		throws SQLException, IllegalArgumentException, NullPointerException
	{
		if ((preparedStatement == null) || (propHandleMap == null))
		{
			throw new NullPointerException(
				"The specified PreparedStatement and the specified Map may not be null."
				+ "  preparedStatement=[ " + preparedStatement + " ]"
				+ ", propHandleMap=[ " + propHandleMap + " ]");
		}
		// JDBC parameter indexes start at 1, so the start index must be at least 1.
		if (index <= 0)
		{
			throw new IllegalArgumentException(
				"The specified starting index must be greater than zero."
				+ "  startIndex=[ " + index + " ]");
		}

		{
			SQLTable sqlTable = getSQLTable();

			int position = index;
			LOGGER.fine("START INDEX = " + index);
			if (LOGGER.isLoggable(Level.FINEST))
			{
				LOGGER.finest("BINDING PROPERTY VALUES: " + propHandleMap);
			}
			
			// Binding follows the map's iteration order, so that order must agree with the column
			// order in the statement's SQL, or values land on the wrong placeholders.
			for (Iterator propNameIterator = propHandleMap.entrySet().iterator(); propNameIterator.hasNext();)
			{
				Entry entry = (Entry) propNameIterator.next();
				String propName = (String) entry.getKey();
				ReadableHandle propHandle = (ReadableHandle) entry.getValue();

				SQLWriter sqlWriter = sqlTable.getSQLWriter(propName);
				// A property without a writer is skipped and uses up no position.
				if (sqlWriter == null)
				{
					continue;
				}

				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine(
						"WRITING PROPERTY: " + propName + " / " + position + " / " + propHandle.getValue());
				}
				// The writer returns the next free position, e.g. a property bound to two
				// parameters starting at 3 returns 5 for the next property.
				position = sqlWriter.sqlWrite(propHandle, position, preparedStatement);
				if (LOGGER.isLoggable(Level.FINE))
				{
					LOGGER.fine(
						"WROTE PROPERTY: " + propName + " / " + position + " / " + propHandle.getValue());
				}
			}
			index = position;
		}
		// Returns the position after the last bound parameter, or the start index unchanged when
		// nothing was bound, so callers can keep binding from it.
		return index;
	}

/* ------------------------------ Values from ResultSet ------------------------------ */

	public int readColumns(ResultSet resultSet, int index, Map propHandleMap)
		throws SQLException, IllegalArgumentException, NullPointerException
	{
		if ((resultSet == null) || (propHandleMap == null))
		{
			throw new NullPointerException(
				"The specified ResultSet and the specified Map may not be null."
				+ "  resultSet=[ " + resultSet + " ]"
				+ ", propHandleMap=[ " + propHandleMap + " ]");
		}
		if (index <= 0)
		{
			throw new IllegalArgumentException(
				"The specified starting index must be greater than zero."
				+ "  startIndex=[ " + index + " ]");
		}

		{
			SQLTable sqlTable = getSQLTable();

			int position = index;
			// Uses the same position threading as bindColumns: each reader reads from the current
			// position and returns where the next property's columns begin in the row.
			for (Iterator propNameIterator = propHandleMap.entrySet().iterator(); propNameIterator.hasNext();)
			{
				Entry entry = (Entry) propNameIterator.next();
				String propName = (String) entry.getKey();
				WritableHandle propHandle = (WritableHandle) entry.getValue();

				SQLReader sqlReader = sqlTable.getSQLReader(propName);
				if (sqlReader == null)
				{
					continue;
				}

				position = sqlReader.sqlRead(propHandle, position, resultSet);
			}
			index = position;
		}
		return index;
	}

/* ------------------------------ Values from CallableStatement ------------------------------ */

	public int readColumns(CallableStatement callableStatement, int index, Map propHandleMap)
		throws SQLException, IllegalArgumentException, NullPointerException
	{
		if ((callableStatement == null) || (propHandleMap == null))
		{
			throw new NullPointerException(
				"The specified CallableStatement and the specified Map may not be null.  callableStatement=[ "
				+ callableStatement + " ], propHandleMap=[ " + propHandleMap + " ]");
		}
		if (index <= 0)
		{
			throw new IllegalArgumentException(
				"The specified starting index must be greater than zero.  startIndex=[ "
				+ index + " ]");
		}

		{
			SQLTable sqlTable = getSQLTable();

			int position = index;
			// Reads a callable statement's parameters by index, with the same skipping and
			// position rules as the ResultSet overload.
			for (Iterator propNameIterator = propHandleMap.entrySet().iterator(); propNameIterator.hasNext();)
			{
				Entry entry = (Entry) propNameIterator.next();
				String propName = (String) entry.getKey();
				WritableHandle propHandle = (WritableHandle) entry.getValue();

				SQLReader sqlReader = sqlTable.getSQLReader(propName);
				if (sqlReader == null)
				{
					continue;
				}

				position = sqlReader.sqlRead(propHandle, position, callableStatement);
			}
			index = position;
		}
		return index;
	}

/* ------------------------------ Implied Properties ------------------------------ */

	public void populateImpliedInsertProperties(Set propertyNames)
		throws NullPointerException
	{
		// Adds to the set passed in the names that the table's insert implications require.
		populateImpliedProperties(propertyNames, getSQLTable().getImpliedInsertMap());
	}

	public void populateImpliedUpdateProperties(Set propertyNames)
		throws NullPointerException
	{
		populateImpliedProperties(propertyNames, getSQLTable().getImpliedUpdateMap());
	}

	public void populateImpliedProperties(Set propertyNames, SortedMap impliedPropertyMap)
		throws NullPointerException
	{
		// Copies the map so that satisfied conditions can be removed without changing the table's
		// own map, which means each condition fires at most once; a null map or set throws
		// NullPointerException.
		SortedMap tempImpliedPropertyMap = new TreeMap(impliedPropertyMap);
		int initialSize = propertyNames.size();
		int delta = initialSize;
		// Repeat until no further implications add new properties
		do
		{
			int previousSize = propertyNames.size();
			for (Iterator entryIterator = tempImpliedPropertyMap.entrySet().iterator(); entryIterator.hasNext();)
			{
				Entry entry = (Entry) entryIterator.next();
				ImplicationCondition implicationCondition = (ImplicationCondition) entry.getKey();
				Set propertySet = (Set) entry.getValue();
				// Adding a condition's properties can satisfy a condition already passed in this
				// sweep, so the outer loop reruns. E.g. with 'B present implies C' sorted before
				// 'A present implies B', the set {A} misses the first condition, then gains B;
				// since the size grew, a second sweep adds C, and a third adds nothing and stops
				// with {A, B, C}.
				if (implicationCondition.isSatisfiedBy(propertyNames))
				{
					propertyNames.addAll(propertySet);
					entryIterator.remove();
				}
			}
			int finalSize = propertyNames.size();
			// The loop stops after a sweep that adds no new names, even if that sweep removed
			// conditions whose properties were already present.
			delta = finalSize - previousSize;
		} while (delta > 0);
	}
}

package com.norvono.core.sql.sequence;

import com.norvono.core.sql.SQLFunctors;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.reader.SQLReaders;
import com.norvono.core.sql.statement.SQLSelect;
import com.norvono.core.sql.statement.SQLSelectResult;
import com.norvono.core.sql.statement.SQLSelector;
import com.norvono.core.sql.statement.clause.SQLFrom;
import com.norvono.core.sql.statement.clause.SQLSelectColumns;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is a generic SQL sequencer object.  It implements a way to
 * obtain the next sequence value from a table using the maximum value based
 * approach.  It can be used with any RDBMS.
 */
public class MaxValueSequencer
implements SQLSequencer, SQLFunctors, SQLReaders
	{
	/**
	 * Column alias under which both selects expose MAX(column) plus the increment, and the key
	 * used to read it back from the result.
	 */
	protected static final String NEXT_VALUE_KEY = "nextValue";

	/**
	 * Needed to obtain the next value as an Integer
	 */
	private SQLSelect intSelect;

	/**
	 * Needed to obtain the next value as a Long.
	 */
	private SQLSelect longSelect;

	/**
	 * The value returned if the table yields no maximum value.
	 */
	private int initialValue;

	/**
	 * Constructor that accepts a <code>String</code> that is used as the name
	 * of the sequence that will be used to generate sequence values.
	 *
	 * @param table the SQL table object at which this sequencer is attached.
	 * @param propName the column name of the column at which the max value is
	 * to be obtained.
	 * @throws NullPointerException if a required parameter is null.
	 */
	public MaxValueSequencer (SQLTable table,
						 	  String propName)
		throws
			NullPointerException
		{
		// Defaults give 0 for an empty table and a step of 1 over the current maximum.
		this (table, propName, 0, 1);
		}

	/**
	 * Constructor that accepts an initial value and an increment value.
	 *
	 * @param table the SQL table object at which this sequencer is attached.
	 * @param propName the column name of the column at which the max value is
	 * to be obtained.
	 * @param iValue the initial value to use if the table parameter contains
	 * no rows from which to determine a maximum value.
	 * @param increment the amount by which to increment the max value.
	 * @throws NullPointerException if a required parameter is null.
	 */
	public MaxValueSequencer (SQLTable table,
						 	  String propName,
						 	  int iValue,
						 	  int increment)
		throws
			NullPointerException,
			IllegalArgumentException
		{
		super();

		// Ensure that a non-null table and property name were given.

		if ((table == null) || (propName == null))
			throw new NullPointerException
				("The specified SQL table and property name cannot be null." +
				 "  propName=[ " + propName + " ], table=[ " + table  + " ]");

		// Zero is accepted despite the message, and it makes every call return the current maximum
		// itself.
		if (increment < 0) {
			throw new IllegalArgumentException
				("The specified increment value must be a positive number." +
				 "  increment=[ " + increment + " ]");
		}

		// The increment is spliced into the SQL as literal text, so a step of 5 on a maximum of 40
		// yields 45; the same expression is built twice, differing only in the reader that
		// converts the result.
		intSelect =
			new SQLSelect
				(new SQLSelectColumns
					(NEXT_VALUE_KEY,
					 (MAX.of(0, propName)).plus(String.valueOf(increment)),
					 INTEGER_READER),
				 new SQLFrom (table));

		longSelect =
			new SQLSelect
				(new SQLSelectColumns
					(NEXT_VALUE_KEY,
					 (MAX.of(0, propName)).plus(String.valueOf(increment)),
					 LONG_READER),
				 new SQLFrom (table));
		// Any int is stored, including negative ones; it is returned as is, without the increment
		// added.
		this.initialValue = iValue;
		}

	/**
	 * Determines whether obtaining the subsequent ID is supported or not.
	 * This method always returns true indicating that calls to
	 * <code>getNextID</code> are supported.
	 *
	 * @return true indicating that calls to <code>getNextID</code> are supported.
	 * @see #getNextID
	 */
	public boolean isNextSupported ()
		{
		return (true);
		}

	/**
	 * Determines whether obtaining the last ID that was generated is supported
	 * or not.  This method always returns false indicating that calls to
	 * <code>getLastID</code> are not supported.
	 *
	 * @return false indicating that calls to <code>getLastID</code> are not
	 * supported.
	 * @see #getLastID
	 */
	public boolean isLastSupported ()
		{
		return (false);
		}

	/**
	 * Returns the initial value if no other value is found in the parameter
	 * table.
	 */
	protected int getInitialValue()
		{
		return (initialValue);
		}

	/**
	 * Returns an SQL statement for obtaining the maximum value plus the
	 * increment as an Integer.
	 */
	protected SQLSelect getSelect()
		{
		return (intSelect);
		}

	/**
	 * Returns an SQL statement for obtaining the maximum value plus the
	 * increment as a Long.
	 */
	protected SQLSelect getLongSelect()
		{
		return (longSelect);
		}

	/**
	 * Returns the next available sequence ID obtained from the table to which
	 * the given connection is connected.  If there was a error obtaining
	 * the next ID, a <code>SQLException</code> is thrown.  If obtaining the
	 * next ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the next ID.
	 * @param translator the translate appropriate for the access to the database
	 * to be performed.
	 * @return the next sequence ID obtained from the database using the given
	 * connection.  This method will never return null.
	 * @throws NullPointerException if a required parameter is null.
	 * @throws SQLException if there was an error obtaining the next sequence
	 * ID.
	 * @throws UnsupportedOperationException if this implementation does not
	 * support this operation.
	 */
	public Integer getNextID (Connection connection,
						  	  SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException
		{
		// Both arguments are checked here because the translator is needed to prepare the select.
		if ((connection == null) || (translator == null)) {
			throw new NullPointerException
				("The specified parameters may not be null." +
				 "  connection=[ " + connection + " ]" +
				 ", translator=[ " + translator + " ]" );
		}

		SQLSelectResult result = null;
		SQLSelector statement = null;
		Integer returnValue = null;

		try {
			// The value is computed from the table at call time and nothing is reserved, so two
			// callers that run before either inserts receive the same value.
			statement = getSelect().prepare (connection, translator);
			result = statement.execute();

			// If there were no rows in the table, it is indicated
			// by a null value.

			if (result.next() == false) {
				// An aggregate normally returns one row even for an empty table, so this branch is
				// a fallback; the usual empty case is the null handled below.
				return (new Integer(getInitialValue()));
			}

			returnValue =
				(Integer) result.read (NEXT_VALUE_KEY);

			// MAX over no rows yields SQL NULL, so an empty table gives the initial value here,
			// not the initial value plus the increment.
			if (returnValue == null)
				returnValue = new Integer(getInitialValue());

			return (returnValue);
		}
		finally {
			SQLUtilities.close (result);
			SQLUtilities.close (statement);
		}
	}

	/**
	 * Returns the next available sequence ID obtained from the table to which
	 * the given connection is connected.  If there was a error obtaining
	 * the next ID, a <code>SQLException</code> is thrown.  If obtaining the
	 * next ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the next ID.
	 * @param translator the translate appropriate for the access to the database
	 * to be performed.
	 * @return the next sequence ID obtained from the database using the given
	 * connection.  This method will never return null.
	 * @throws NullPointerException if a required parameter is null.
	 * @throws SQLException if there was an error obtaining the next sequence
	 * ID.
	 * @throws UnsupportedOperationException if this implementation does not
	 * support this operation.
	 */
	public Long getNextLongID(Connection connection,
							  SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException
		{
		if ((connection == null) || (translator == null)) {
			throw new NullPointerException
				("The specified parameters may not be null." +
				 "  connection=[ " + connection + " ]" +
				 ", translator=[ " + translator + " ]" );
		}

		SQLSelectResult result = null;
		SQLSelector statement = null;
		Long returnValue = null;

		try {
			// Same flow as getNextID, using the select built with LONG_READER so the cast below
			// holds.
			statement = getLongSelect().prepare (connection, translator);
			result = statement.execute();

			// If there were no rows in the table, it is indicated
			// by a null value.

			if (result.next() == false) {
				// The int initial value is widened, so the long variant gives the same fallback as
				// the int variant.
				return (new Long(getInitialValue()));
			}

			returnValue =
				(Long) result.read(NEXT_VALUE_KEY);

			if (returnValue == null)
				returnValue = new Long(getInitialValue());

			return (returnValue);
		}
		finally {
			SQLUtilities.close (result);
			SQLUtilities.close (statement);
		}
	}

	public Integer getLastID(Connection connection,
							 SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException
		{
		// Last-ID lookup is never offered, matching isLastSupported returning false.
		throw new UnsupportedOperationException
			("Obtaining the last generated ID is not supported.");
		}

	public Long getLastLongID(Connection connection,
							  SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException
		{
		throw new UnsupportedOperationException
			("Obtaining the last generated ID is not supported.");
		}
	}

package com.norvono.core.sql.script.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.sql.BasicSQLType;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.connect.ConnectionFactory;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.script.SQLScript;
import com.norvono.core.sql.script.SQLScriptBatch;
import com.norvono.core.sql.script.SQLScriptResult;
import com.norvono.core.util.AbstractViewFreezable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 *  A simple SQL script implementation that executes one or more pre-compiled
 *  SQL statements in succession, order-dependently handling parameter and
 *  result tagging.
 *
 *  This class takes its configuration a step at a time:
 *
 *  <ol>
 *    <li>Add all script parameters and their types.</li>
 *
 *    <li>Add all expected <em>script</em> results.  These correspond <em>only</em>
 *        to the results of the <em>last</em> statement.</li>
 *
 *    <li>For each SQL statement. . . .
 *        <ul>
 *           <li>Add the statement.  All <em>input</em> parameters must be these <code>'?'</code>
 *           	 characters.</li>
 *
 *           <li>Add&nbsp;
 *               <blockquote>
 *               	 <em>statement</em> parameters
 *               </blockquote>  BY ORDINAL to the current statement.</li>
 *
 *           <li>Add <em>statement</em> results BY ORDINAL TO THE CURRENT STATEMENT.  These
 *               have the purpose of chaining parameters of one statement to the results of the
 *               last.  For the <em>last</em> statement, these results should also correspond
 *               to the <em>script</em> results.</li>
 *        </ul>
 *    </li>
 *  </ol>
 *
 */
public class SimpleSQLScript
	extends AbstractViewFreezable
	implements SQLScript, Serializable
{
	/**  Note that this name is <em>not</em> based on the <code>ViewProxy</code> interface. */
	private static final Logger LOGGER =
		CoreUtilities.getLogger(SimpleSQLScript.class);

	/***************************************************************************
	 *  The list of all statements.
	 */
	private List statements;

	/***************************************************************************
	 *  The local script parameter map.
	 */
	private Map parameterMap;

	/***************************************************************************
	 *  The script result map.
	 */
	private Map resultMap;

	/***************************************************************************
	 *  The result index map - keys are result keys, values are ordinal indices.
	 */
	private Map resultIndexMap;

	/***************************************************************************
	 *  Constructs a new, empty <code>SimpleSQLScript</code>.
	 */
	public SimpleSQLScript()
	{
		statements = new ArrayList(50);
		parameterMap = new HashMap();
		resultIndexMap = new HashMap();
		resultMap = new HashMap();
	}

	/***************************************************************************
	 *  Adds a parameter to this script.
	 *
	 *  @param key
	 *     The parameter key; this may not be null.
	 *
	 *  @param type
	 *     The SQL type of the parameter.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws NullPointerException
	 *     If any of the specified parameters are null.
	 */
	public void addParameter(String key, BasicSQLType type)
		throws IllegalStateException, NullPointerException
	{
		assertNotFrozen();

		if ((key == null) || (type == null))
		{
			throw (new NullPointerException(
				"The specified parameters may not be null.  " +
				"paramName=[ " + key + " ], " +
				"type=[ " + type + " ]"));
		}
		else
		{
			parameterMap.put(key, type);
		}
	}

	/***************************************************************************
	 *  Adds (expects) a result of the <em>last</em> statement to the script.
	 *
	 *  @param key
	 *     The result key; this may not be null.
	 *
	 *  @param type
	 *     The SQL type of the result.
	 *
	 *  @param columnIndex
	 *     The result column ordinal index; this must be one or greater.
	 *
	 *  @throws IllegalArgumentException
	 *     If the result column index is less than <em>one</em>.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws NullPointerException
	 *     If any of the specified parameters are null.
	 */
	public void addResult(String key, BasicSQLType type, int columnIndex)
		throws IllegalStateException, NullPointerException
	{
		assertNotFrozen();

		if ((key == null) || (type == null))
		{
			throw (new NullPointerException(
				"The specified parameters may not be null.  " +
				"resultName=[ " + key + " ], " +
				"type=[ " + type + " ]"));
		}
		else if (columnIndex < 1)
		{
			throw (new IllegalArgumentException(
				"The specified result index cannot be less-than one.  " +
				"resultIndex=[ " + columnIndex + " ]"));
		}
		else
		{
			resultMap.put(key, type);
			// Adding the same key again replaces both its type and its column index.
			resultIndexMap.put(key, new Integer(columnIndex));
		}
	}

	/***************************************************************************
	 *  Adds a compile statement to the script.
	 *
	 *  @param sqlText
	 *     The SQL text to add; this may not be null.
	 *
	 *  @return The ordinal index of this statement for addressing purposes.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws NullPointerException
	 *     If the specified SQL text is null.
	 */
	public int addStatement(String sqlText)
		throws IllegalStateException, NullPointerException
	{
		assertNotFrozen();

		if (sqlText == null)
		{
			throw (new NullPointerException(
				"The specified SQL text cannot be null.  " +
				"statementText=[ " + sqlText + " ]"));
		}
		else
		{
			Statement statement = new Statement(sqlText);

			statements.add(statement);

			// The returned zero-based index is the statementIndex the other add methods expect.
			return (statements.size() - 1);
		}
	}

	/***************************************************************************
	 *  Adds a statement result to this script.
	 *
	 *  @param statementIndex
	 *     The ordinal index of the statement to which to add the
	 *     result.
	 *
	 *  @param resultIndex
	 *     The index of the result (generally the ordinal SQL index
	 *     of the result column).  This may not be &lt; 1.
	 *
	 *  @param type
	 *     The SQL  type of the statement result.
	 *
	 *  @throws IllegalArgumentException
	 *     If the result index is less-than one (as with SQL, result indices
	 *     start at one).
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws IndexOutOfBoundsException
	 *     If the statement index is negative or greater-than or equal to
	 *     the current statement count.
	 *
	 *  @throws NullPointerException
	 *     If the specified type is null.
	 */
	public void addStatementResult(
		int statementIndex, int resultIndex, BasicSQLType type)
		throws IllegalStateException,
		       NullPointerException, IndexOutOfBoundsException,
		       IllegalArgumentException
	{
		assertNotFrozen();

		if (resultIndex < 1)
		{
			throw (new IllegalArgumentException(
				"The result index must not be less-than one.  " +
				"resultIndex=[ " + resultIndex + " ]"));
		}

		if ((statementIndex < 0) || (statementIndex >= statements.size()))
		{
			throw (new IndexOutOfBoundsException(
				"The specified statement index is out-of-bounds.  " +
				"statementIndex=[ " + statementIndex + " ], " +
				"statementCount=[ " + statements.size() + " ]"));
		}
		else if (type == null)
		{
			throw (new NullPointerException(
				"The specified type cannot be null."));
		}
		else
		{
			Statement statement =
				(Statement)statements.get(statementIndex);

			statement.addResult(resultIndex, type);
		}
	}

	/***************************************************************************
	 *  Adds a statement parameter to this script.
	 *
	 *  @param statementIndex
	 *     The ordinal statement index for which to add the parameter.
	 *
	 *  @param paramIndex
	 *     The index into the parameters in a prepared SQL statement.
	 *     This may not be negative or zero.
	 *
	 *  @param scriptParamName
	 *     The name of the script parameter to associate with this statement
	 *     parameter; this may not be null.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws IllegalArgumentException
	 *     If the parameter index is negative or zero, or if the
	 *     specified script parameter name is not recognized.
	 *
	 *  @throws IndexOutOfBoundsException
	 *     If the statement index is negative or greater-than or equal to
	 *     the current statement count.
	 *
	 *  @throws NullPointerException
	 *     If the specified script parameter name is <code>null</code>.
	 */
	public void addStatementParameter(int statementIndex,
		int paramIndex, String scriptParamName)
		throws IllegalStateException, NullPointerException,
		       IndexOutOfBoundsException, IllegalArgumentException
	{
		assertNotFrozen();

		if (paramIndex < 1)
		{
			throw (new IllegalArgumentException(
				"The parameter index must not be less-than one.  " +
				"paramIndex=[ " + paramIndex + " ]"));
		}

		if ((statementIndex < 0) || (statementIndex >= statements.size()))
		{
			throw (new IndexOutOfBoundsException(
				"The specified statement index is out-of-bounds.  " +
				"statementIndex=[ " + statementIndex + " ], " +
				"statementCount=[ " + statements.size() + " ]"));
		}
		else if (scriptParamName == null)
		{
			throw (new NullPointerException(
				"The specified script parameter name cannot be null."));
		}
		else if (!getParameterMap().containsKey(scriptParamName))
		{
			throw (new IllegalArgumentException(
				"The specified script parameter name is not recognized.  " +
				"scriptParamName=[ " + scriptParamName + " ]"));
		}
		else
		{
			Statement statement =
				(Statement)statements.get(statementIndex);

			statement.addParameter(paramIndex, scriptParamName);
		}
	}

	/***************************************************************************
	 *  Adds a statement parameter to this script.
	 *
	 *  @param statementIndex
	 *     The ordinal statement index for which to add the parameter.
	 *
	 *  @param paramIndex
	 *     The index into the parameters in a prepared SQL statement.
	 *     This may not be negative or zero.
	 *
	 *  @param resultIndex
	 *     The one-ordinal result index of the <em>previous</em> statement.
	 *     This may not be less-than one.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is frozen.
	 *
	 *  @throws IllegalArgumentException
	 *     If the parameter index is negative or zero, if the
	 *     specified result index is less-than one, if the statement is
	 *     the first one, or if the previous statement does not recognize
	 *     the result index.
	 *
	 *  @throws IndexOutOfBoundsException
	 *     If the statement index is negative or greater-than or equal to
	 *     the current statement count.
	 */
	public void addStatementParameter(int statementIndex,
		int paramIndex, int resultIndex)
		throws IllegalStateException, NullPointerException,
		       IndexOutOfBoundsException, IllegalArgumentException
	{
		assertNotFrozen();

		if ((paramIndex < 1) || (resultIndex < 1))
		{
			throw (new IllegalArgumentException(
				"The parameter index and result index must not be less-than one.  " +
				"paramIndex=[ " + paramIndex + " ], " +
				"resultIndex=[ " + resultIndex + " ]"));
		}

		if ((statementIndex < 0) || (statementIndex >= statements.size()))
		{
			throw (new IndexOutOfBoundsException(
				"The specified statement index is out-of-bounds.  " +
				"statementIndex=[ " + statementIndex + " ], " +
				"statementCount=[ " + statements.size() + " ]"));
		}
		else if (statementIndex < 1)
		{
			throw (new IllegalArgumentException(
				"There is no previous statement for the first statement.  " +
				"statementIndex=[ " + statementIndex + " ]"));
		}
		else
		{
			/**
			 *  HINT:  Use statementIndex - 1 for the *previous* statement.
			 */
			Statement previousStatement =
				(Statement)statements.get(statementIndex - 1);
			// A chained parameter is accepted only if the previous statement already declares that
			// result index, so results must be added to a statement before later statements chain
			// to them.
			BasicSQLType resultType =
				previousStatement.getResultType(resultIndex);

			if (resultType == null)
			{
				throw (new IllegalArgumentException(
					"The specified previous statement does not recognize the specified result index.  " +
					"resultIndex=[ " + resultIndex + " ], " +
					"previousStatement=[ " + previousStatement + " ]"));
			}
			else
			{
				Statement statement =
					(Statement)statements.get(statementIndex);

				// Storing an Integer makes the statement looping: at execution it runs once per
				// row of the previous statement's result.
				statement.addParameter(paramIndex, resultIndex);
			}
		}
	}

	/***************************************************************************
	 *  Asserts that this object has all of its required properties set.
	 *
	 *  @throws IllegalStateException
	 *     If any of the script's statements have unassigned parameters.
	 */
	protected void assertValid()
		throws IllegalStateException
	{
		Statement statement;

		for (Iterator i = statements.iterator(); i.hasNext(); )
		{
			statement = (Statement)i.next();

			statement.validate();
		}
	}

	/***************************************************************************
	 *  Called when the script is frozen.
	 */
	protected void objectFrozen()
	{
		// After freezing, the fields themselves are unmodifiable, so the getters can return them
		// without wrapping them each time.
		parameterMap =
			Collections.unmodifiableMap(parameterMap);
		resultMap =
			Collections.unmodifiableMap(resultMap);

		/**
		 *  TBD:  Can this be done anywhere else?  Maybe we need a
		 *        validate() routine that rolls up into assertValid().
		 */
		int statementCount = statements.size();

		// With no statements there is no last statement to match the script results against, so
		// that check is skipped.
		if (statementCount == 0)
		{
			return;
		}

		// Script results must match, by column index and by identical type instance, results
		// declared on the last statement; a mismatch throws here and fails the freeze.
		Statement lastStatement = (Statement)statements.get(statementCount - 1);
		Iterator i = resultIndexMap.entrySet().iterator();
		Map.Entry entry;
		String resultKey;
		int statementResultIndex;
		BasicSQLType statementResultType;
		BasicSQLType scriptResultType;

		while (i.hasNext())
		{
			entry = (Map.Entry)i.next();

			resultKey = (String)entry.getKey();
			statementResultIndex = ((Integer)entry.getValue()).intValue();
			scriptResultType = (BasicSQLType)resultMap.get(resultKey);
			statementResultType = lastStatement.getResultType(statementResultIndex);

			if (statementResultType == null)
			{
				throw (new IllegalStateException(
					"At least one script result key maps to an unrecognized statement result.  " +
					"resultKey=[ " + resultKey + " ], " +
					"resultColumnIndex=[ " + statementResultIndex + " ]"));
			}
			else if (scriptResultType != statementResultType)
			{
				throw (new IllegalStateException(
					"At least one script result key has a type that does not match the type " +
					"specified for the same result in the last statement.  " +
					"scriptType={ " + scriptResultType + " ], " +
					"statementType=[ " + statementResultType + " ]"));
			}
		}
	}

	/***************************************************************************
	 *  Returns the script's parameter map.
	 *
     *  <br/>
     *
     *  Note that if this instance is intended to be a <em>view</em>
     *  type, then the map returned by this method must be wrapped in
     *  a view instance if the caller will be modifying it since any
     *  modification of the map results in a state-change, which puts
     *  the view in a possibly invalid state.  It is possible for this
     *  method to return an unmodifiable wrapper for the map as a simple
     *  test for this condition.
     *
	 *  @return The script's parameter map.
	 */
	public Map getParameterMap()
	{
		if (isFrozen())
		{
			return (parameterMap);
		}
		else
		{
			return (Collections.unmodifiableMap(parameterMap));
		}
	}

	/***************************************************************************
	 *  Returns the script's result map.
	 *
     *  <br/>
     *
     *  Note that if this instance is intended to be a <em>view</em>
     *  type, then the map returned by this method must be wrapped in
     *  a view instance if the caller will be modifying it since any
     *  modification of the map results in a state-change, which puts
     *  the view in a possibly invalid state.  It is possible for this
     *  method to return an unmodifiable wrapper for the map as a simple
     *  test for this condition.
     *
	 *  @return The script's result map.
	 */
	public Map getResultMap()
	{
		if (isFrozen())
		{
			return (resultMap);
		}
		else
		{
			return (Collections.unmodifiableMap(resultMap));
		}
	}

	/***************************************************************************
	 *  Returns the script's statement count.
	 *
	 *  @return The script's statement count.
	 */
	public int getStatementCount()
	{
		return (statements.size());
	}

	/***************************************************************************
	 *  Returns whether this instance supports batching.
	 *
	 *  This instance allows batching only when it contains a single statement
	 *  and has no script results associated with it.
	 *
	 *  @return Whether this instance supports batching.
	 *
	 *  @see #assertBatchAllowed()
	 */
	public boolean isBatchAllowed()
	{
		// Batching binds only from the caller's map, with no previous result, so it needs exactly
		// one statement and no script results.
		return ((getStatementCount() == 1) &&
			(getResultMap().size() == 0));
	}

	/***************************************************************************
	 *  Asserts that batch execution is allowed in this instance.
	 *
	 *  @throws IllegalStateException
	 *     If batch execution is <em>not</em> possible, according
	 *     to <code>isBatchAllowed()</code>.
	 *
	 *  @see #isBatchAllowed()
	 */
	protected void assertBatchAllowed()
		throws IllegalStateException
	{
		if (!isBatchAllowed())
		{
			throw (new IllegalStateException(
				"Batching is not allowed by this instance.  " +
				"statementCount=[ " + getStatementCount() + " ], " +
				"resultCount=[ " + getResultMap().size() + " ]"));
		}
	}

	/***************************************************************************
	 *  Starts a batch operation for this script using the specified connection.
	 *
	 *  Note that if this instance is a view, then the caller <em>must</em>
	 *  explicitly assert(TRUE).<code>isBatchAllowed()</code> prior to
	 *  invoking this method.  If this instance is a view, then it disallows
	 *  runtime modification; otherwise, it must validate the script
	 *  at the moment it is created.
	 *
	 *  @param connection
	 *     The connection to use.  This may not be null.
	 *
	 *  @return The resulting batch object.
	 *
	 *  @throws IllegalStateException
	 *     If this instance is not configured correctly for
	 *     batching.
	 *
	 *  @throws NullPointerException
	 *     If the connection is null.
	 *
	 *  @throws SQLException
	 *     If an JDBC or SQL error occurs.
	 */
	public SQLScriptBatch startBatch(Connection connection)
		throws SQLException, IllegalStateException
	{
		assertBatchAllowed();

		Statement statement = (Statement)statements.get(0);

		return (new Batch(connection, statement));
	}

	/***************************************************************************
	 *  Executes the script using the specified connection and parameter map.
	 *
	 *  @param connection
	 *     The connection to use.
	 *
	 *  @param parameterMap
	 *     The script parameter map.  This may <em>not</em> be
	 *     &quot;contextualized&quot;; that is, it must contain <em>all</em> required
	 *     script parameters.
	 *
	 *  @return The script result.
	 *
	 *  @throws IllegalArgumentException
	 *     If invalid arguments are specified.
	 *
	 *  @throws IllegalStateException
	 *     If the script instance is invalid.
	 *
	 *  @throws SQLException
	 *     If a JDBC/SQL error occurs.
	 */
	public SQLScriptResult execute(Connection connection, Map parameterMap)
		throws SQLException, IllegalArgumentException
	{
		// Only the presence of keys is checked; values and their types are not validated until
		// binding.
		if (!parameterMap.keySet().containsAll(getParameterMap().keySet()))
		{
			throw (new IllegalArgumentException(
				"The specified parameter map is missing required parameter types.  " +
				"paramKeys=[ " + parameterMap.keySet() + " ], " +
				"requiredParamKeys=[ " + getParameterMap().keySet() + " ]"));
		}

		/***********************************************************************
		 *  Now, do the real work.
		 */
		Iterator i = statements.iterator();
		SimpleSQLScriptResult scriptResult = null;
		ObjectHandle handle = new ObjectHandle();
		Statement statement = null, lastStatement = null;
		PreparedStatement preparedStatement;
		ResultSet resultSet;
		int resultCount, paramCount, totalUpdateCount = 0;

		while (i.hasNext())
		{
			// lastStatement trails one step behind so integer parameters can look up the previous
			// statement's result types.
			lastStatement = statement;
			statement = (Statement)i.next();

			LOGGER.finest(
				"STATEMENT = " + statement);

			String sqlText = statement.getSQLText();
			boolean expectResultSet;
			int updateCount;

			preparedStatement = null;
			resultSet = null;

			try
			{
				preparedStatement = connection.prepareStatement(sqlText);

				paramCount = statement.getParameterCount();

				/*
				 *  We only need to do this loop *once* if the statement
				 *  has no looping.
				 */
				boolean statementIsLooping = statement.isLooping();

				LOGGER.finest(
					"LOOPING = " + statementIsLooping);

				/*
				 *  The result of this statement; scriptResult still holds
				 *  the result of the previous statement.
				 */
				SimpleSQLScriptResult statementResult = null;

				// A non-looping statement runs exactly once; a looping one runs once per row of
				// the previous statement's result, advanced by next(), so it runs zero times when
				// that result is absent or empty.
				for (int loop = 0;
					 (!statementIsLooping && (loop < 1)) ||
					 ((statementIsLooping && (scriptResult != null) && scriptResult.next()));
					 loop ++)
				{
					LOGGER.finest(
						"LOOPING ITERATION = " + loop);

					for (int param = 0; param < paramCount;
						 param ++)
					{
						statement.bindParameter(
							preparedStatement, param + 1,
							parameterMap, scriptResult, lastStatement);
					}

					LOGGER.finest(
						"EXECUTING STATEMENT...");

					preparedStatement.execute();

					LOGGER.finest(
						"EXECUTED STATEMENT.");

					// Only a non-looping statement drops its result store per execution; a looping
					// one keeps one store so rows from every iteration accumulate into it.
					if (!statementIsLooping)
					{
						statementResult = null;
					}

					updateCount = 0;
					expectResultSet = true;

					/*******************************************************
					 *  Loop for multiple results (shouldn't happen but
					 *  it possibly could)--we only want the *first* one!
					 */
					for (boolean samplerDone = false;
						 !samplerDone; )
					{
						if (resultSet == null)
						{
							resultSet = preparedStatement.getResultSet();
						}

						if (resultSet == null)
						{
							LOGGER.finest(
								"NOT A RESULT SET");

							int thisUpdateCount = preparedStatement.getUpdateCount();

							// Negative update counts mean "no count" in JDBC and are left out of
							// both totals.
							if (thisUpdateCount > 0)
							{
								updateCount += thisUpdateCount;
								totalUpdateCount += thisUpdateCount;
							}

							// JDBC signals the end of results only when getMoreResults is false
							// and the update count is -1, so both must hold before the sampler
							// stops.
							samplerDone = !preparedStatement.getMoreResults() &&
								(thisUpdateCount < 0);
						}
						else if (!expectResultSet)
						{
							LOGGER.finest(
								"IGNORING EXTRA RESULT SET");

							resultSet.close();
							resultSet = null;

							samplerDone = !preparedStatement.getMoreResults() &&
								(preparedStatement.getUpdateCount() < 0);
						}
						else
						{
							resultCount = statement.getResultCount();

							LOGGER.finest(
								"EXPECTED RESULT COUNT = " + resultCount);

							// statementResult stays null when the statement declares no results;
							// addRow below would then fail if the result set has rows.
							if ((resultCount > 0) && (statementResult == null))
							{
								// An intermediate statement gets a store sized by its own result
								// count; only the last statement's store is keyed by the script
								// result index map, so script result keys resolve only against the
								// last statement.
								if (i.hasNext())
								{
									/*
									 *  We need to create a brand new result data store.
									 */
									statementResult = new SimpleSQLScriptResult(resultCount);
								}
								else
								{
									/*
									 *  AWESOME!  In this case, we can use the entire script result
									 *            data structure.
									 */
									statementResult = new SimpleSQLScriptResult(resultIndexMap);
								}
							}

							/*
							 *  This could change depending on whether we get multiple result sets.
							 */
							expectResultSet = false;

							while (resultSet.next())
							{
								LOGGER.finest(
									"ADDED ROW TO RESULT");

								statementResult.addRow();

								int r = 1;

								while (r <= resultCount)
								{
									BasicSQLType resultType = statement.getResultType(r);

									LOGGER.finest(
										"RESULT TYPE = " + resultType);

									if (resultType != null)
									{
										SQLReader reader = resultType.getReader();
										Object value;
										int resultIndex = r;

										handle.setValue(null);

										/*
										 *  The reader returns the next column index to read.
										 */
										r = reader.sqlRead(handle, r, resultSet);

										value = handle.getValue();

										LOGGER.finest(
											"READ VALUE = " + value);

										statementResult.setValue(resultIndex, value);

										LOGGER.finest(
											"SET VALUE = " + value);
									}
									else
									{
										// Gaps in the result type list mark columns that are not
										// read, so the index just moves on.
										r ++;
									}
								}
							}

							resultSet.close();
							resultSet = null;

							samplerDone = !preparedStatement.getMoreResults() &&
								(preparedStatement.getUpdateCount() < 0);
						}	/* else */
					}	/* for each results */
				}	/* for each looping */

				/*
				 *  If this ended up being null, no result data store was
				 *  created for this statement.
				 */
				if (statementResult == null)
				{
					statementResult = new SimpleSQLScriptResult(0);
				}

				// This is the running total across all statements so far, not this statement's own
				// count, so the final result reports the update count of the whole script.
				statementResult.setUpdateCount(totalUpdateCount);

				/**
				 *  Nobody can change the result now.
				 */
				statementResult.freeze();

				/*
				 *  Clean up.
				 */
				if (scriptResult != null)
				{
					// The previous statement's result is closed only after this statement has
					// finished binding from it, which loops and parameter chaining rely on.
					scriptResult.close();
				}

				// From here on scriptResult holds this statement's result, which the next
				// statement binds from and loops over.
				scriptResult = statementResult;

				preparedStatement.close();
			}
			finally
			{
				SQLUtilities.close(resultSet);
				SQLUtilities.close(preparedStatement);
			}
		}

		/*
		 *  NOTE:  Do *NOT* close this!
		 */
		return (scriptResult.getView());
	}

	/***************************************************************************
	 *  Returns a view of this instance--for most uses, this is all that is
	 *  required.
	 *
	 *  @return The root script view.
	 */
	public SQLScript getView()
	{
		return ((SQLScript)getViewProxy());
	}

	/***************************************************************************
	 *  Main method included for debugging/testing.
	 *
	 *  <br/>
	 *
	 *  Usage:
	 *  <pre>
	 *     java com.norvono.core.sql.script.spi.SimpleSQLScript <db-name>
	 *  </pre>
	 *
	 *  @param arguments
	 *     Command-line arguments.
	 */
	public static void main(String[] arguments)
	{
		Connection connection = null;

		try
		{
			if (arguments.length < 1)
			{
				System.err.println("Please specify database name.");
				return;
			}

			String dbName = arguments[0];
			SimpleSQLScript scriptBuilder = new SimpleSQLScript();

			scriptBuilder.addResult("value", BasicSQLType.SQL_INTEGER, 1);
			scriptBuilder.addParameter("value", BasicSQLType.SQL_INTEGER);

			scriptBuilder.addStatement("SELECT (? + 1) foo FROM DUAL");
			scriptBuilder.addStatementResult(0, 1, BasicSQLType.SQL_INTEGER);
			scriptBuilder.addStatementParameter(
				0, 1, "value");

			scriptBuilder.addStatement("SELECT (? + 1) FROM DUAL " +
				"UNION SELECT (? * 4) FROM DUAL");
			scriptBuilder.addStatementResult(1, 1, BasicSQLType.SQL_INTEGER);
			scriptBuilder.addStatementParameter(
				1, 1, "value");
			scriptBuilder.addStatementParameter(
				1, 2, 1);

			scriptBuilder.addStatement("SELECT (? + 1) FROM DUAL");
			scriptBuilder.addStatementResult(2, 1, BasicSQLType.SQL_INTEGER);
			scriptBuilder.addStatementParameter(
				2, 1, 1);

			scriptBuilder.freeze();

			SQLScript script = scriptBuilder.getView();
			connection = ConnectionFactory.getConnection(dbName);

			Map parameterMap = new TreeMap();
			parameterMap.put("value", new Integer(5));

			SQLScriptResult result = script.execute(connection, parameterMap);

			System.out.println("UPDATE COUNT = " + result.getUpdateRowCount());
			System.out.println();

			System.out.println("RESULTS: ");

			/***************************************************************
			 *  ALL right, go ahead and print out the resulting column
			 *  data.
			 */
			String delimiter = "";

			while (result.next())
			{
				Iterator i = scriptBuilder.getResultMap().keySet().iterator();
				String key;

				while (i.hasNext())
				{
					key = (String)i.next();

					System.out.print(delimiter);
					System.out.print(key);

					System.out.print("=");

					System.out.print(result.getObject(key));

					delimiter = "\t";
				}

				delimiter = "";

				System.out.println();
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			SQLUtilities.close(connection);
		}
	}

	/***************************************************************************
	 *  A simple inner class that encapsulates a statement.
	 *
	 *  Note that this class allows internal state change even if it is
	 *  a normal variant class since it is exclusive to this class.  It is
	 *  therefore <em>critical</em> that other classes not have access to
	 *  an instance of this class since it allows them to change the state
	 *  of a <em>view</em> implementation.
	 */
	private class Statement
		implements Serializable
	{
		/***********************************************************************
		 *  The SQL text for this statement.
		 */
		private String sqlText;

		/***********************************************************************
		 *  The parameter lookup list, by <em>one-based index</em>.  The members of this
		 *  list may be <code>String</code> instances for script parameters, or
		 *  <code>Integer</code> instances for previous-statement results.  Note that
		 *  the bound object is either a String (if specified by parameter name) or
		 *  an Integer using the <em>resultIndex</em> specified (the <code>getResultType</code>
		 *  gives the type of the parameter, <em>not</em> the type for the entry into
		 *  the parameter lookup list).
		 *
		 *  <br/>
		 *
		 *  Note that <em>any</em> null value is considered and error and disallows
		 *  execution.
		 */
		private List paramLookup;

		/***********************************************************************
		 *  The result type lookup list, by <em>one-based index</em>.
		 *  The members of this list are instances of <code>BasicSQLType</code>;
		 *  null entries are skipped when reading results.
		 */
		private List resultTypeLookup;

		/***********************************************************************
		 *  If <em>true</em>, then this statement has parameters specified with integers,
		 *  which means that it requires <em>looping</em>.
		 */
		private boolean looping;

		/***********************************************************************
		 *  Constructs a new <code>Statement</code> with the specified SQL
		 *  text.
		 */
		protected Statement(String sqlText)
		{
			this.sqlText = sqlText.toString();

			paramLookup = new ArrayList(20);
			resultTypeLookup = new ArrayList(20);
			looping = false;
		}

		/***********************************************************************
		 *  Returns the SQL text for this statement.
		 *
		 *  @return The SQL text for this statement.
		 */
		public String getSQLText()
		{
			return (sqlText);
		}

		/***********************************************************************
		 *  Gets the type for the specified result column.
		 *
		 *  @param resultIndex
		 *     The one-based column result index to query.
		 *
		 *  @return The result type, or null if the specified index is unknown
		 *          or unused.
		 */
		public BasicSQLType getResultType(int resultIndex)
		{
			if (resultIndex < 1)
			{
				return (null);
			}
			else if (resultIndex > resultTypeLookup.size())
			{
				return (null);
			}
			else
			{
				return ((BasicSQLType)resultTypeLookup.get(resultIndex - 1));
			}
		}

		/***********************************************************************
		 *  Returns the parameter count for this statement.
		 *
		 *  @return The parameter count for this statement.
		 */
		public int getParameterCount()
		{
			return (paramLookup.size());
		}

		/***********************************************************************
		 *  Returns the result count for this statement.
		 *
		 *  @return The result count for this statement.
		 */
		public int getResultCount()
		{
			return (resultTypeLookup.size());
		}

		/***********************************************************************
		 *  Binds the specified parameter to the specified (prepared) statement.
		 *
		 *  @param preparedStatement
		 *     The prepared statement to which to bind the parameter.
		 *
		 *  @param paramIndex
		 *     The parameter index, relative to the specified statement.
		 *
		 *  @param parameterMap
		 *     The script parameter map.
		 *
		 *  @param scriptResult
		 *     The last SQL result from the last statement executed in a
		 *     script using this statement (null if this is the first).
		 *
		 *  @param lastStatement
		 *     The last statement executed during the script using this
		 *     statement (null if this is the first).
		 */
		public void bindParameter(PreparedStatement preparedStatement,
			int paramIndex, Map parameterMap,
			SimpleSQLScriptResult scriptResult, Statement lastStatement)
			throws SQLException
		{
			Object paramObject = paramLookup.get(paramIndex - 1);
			ObjectHandle handle = new ObjectHandle();
			BasicSQLType paramType = null;

			if (paramObject == null)
			{
				throw (new IllegalArgumentException(
					"No such parameter for statement.  paramIndex=[ " + paramIndex + " ]"));
			}
			else
			{
				if (paramObject instanceof String)
				{
					/*
					 *  Nice and easy:  we grab it from the incoming paramter map.
					 */
					LOGGER.finest(
						"PARAM VALUE( " + paramIndex + " ) = " + parameterMap.get(paramObject));

					handle.setValue(parameterMap.get(paramObject));
					paramType = (BasicSQLType)getParameterMap().get(paramObject);
				}
				else
				{
					/*
					 *  Note that this is where some of the I/O type warning comes into play.
					 */
					int resultIndex = ((Integer)paramObject).intValue();
					// The value comes from the current row of the previous result, positioned by
					// the looping next() call in execute.
					handle.setValue(scriptResult.getObject(resultIndex));
					paramType = lastStatement.getResultType(resultIndex);
				}

				// Binding from a script parameter absent from the caller's map passes a null value
				// to the writer.
				paramType.getWriter().sqlWrite(handle, paramIndex, preparedStatement);
			}
		}

		/***********************************************************************
		 *  Adds a script parameter name for this statement.
		 *
		 *  @param paramIndex
		 *     The parameter index.  This may not be negative.
		 *
		 *  @param paramName
		 *     The parameter name.  This may not be null.
		 */
		public void addParameter(int paramIndex, String paramName)
		{
			// The list is padded with nulls up to paramIndex; validate rejects any index left
			// unfilled, e.g. setting only index 3 leaves indices 1 and 2 null.
			while (paramLookup.size() < paramIndex)
			{
				paramLookup.add(null);
			}

			paramLookup.set(paramIndex - 1, paramName);
		}

		/***********************************************************************
		 *  Adds a previous-statement result index as a parameter for this
		 *  statement.
		 *
		 *  @param paramIndex
		 *     The parameter index.  This may not be negative.
		 *
		 *  @param resultIndex
		 *     The result index of the <em>previous</em> statement's result.
		 */
		public void addParameter(int paramIndex, int resultIndex)
		{
			while (paramLookup.size() < paramIndex)
			{
				paramLookup.add(null);
			}

			paramLookup.set(paramIndex - 1, new Integer(resultIndex));
		}

		/***********************************************************************
		 *  Adds a result for this statement; this will overwrite a result
		 *  type that already exits at the specified index.
		 *
		 *  @param resultIndex
		 *     The result index.  This may not be less-than one.
		 *
		 *  @param type
		 *     The SQL type of this result; this may not be null.
		 */
		public void addResult(int resultIndex, BasicSQLType type)
		{
			// Padding with nulls leaves intermediate columns unread; getResultCount counts those
			// gaps too.
			while (resultTypeLookup.size() < resultIndex)
			{
				resultTypeLookup.add(null);
			}

			resultTypeLookup.set(resultIndex - 1, type);
		}

		/***********************************************************************
		 *  Validates all internal data required for execution.
		 *
		 *  @throws IllegalStateException
		 *     If this statement is not ready for execution; if any
		 *     parameters are not properly assigned or gaps exist in
		 *     the parameter item map.
		 */
		public void validate()
			throws IllegalStateException
		{
			Iterator i = paramLookup.iterator();
			int index = 1;

			while (i.hasNext())
			{
				if (i.next() == null)
				{
					throw (new IllegalStateException(
						"At least one parameter was not bound to a value.  " +
						"index=[ " + index + " ]"));
				}

				index ++;
			}
		}

		/***********************************************************************
		 *  Returns whether this statement is looping or not.
		 *
		 *  @return Whether this statement is looping or not.
		 */
		public boolean isLooping()
		{
			Iterator i = paramLookup.iterator();

			while (i.hasNext())
			{
				// A single Integer entry is enough to make the whole statement loop over the
				// previous result.
				if (i.next() instanceof Integer)
				{
					return (true);
				}
			}

			return (false);
		}

		/***********************************************************************
		 *  Returns the string representation of this object, basically its
		 *  SQL test.
		 *
		 *  @return The string representation of this object, basically its
		 *          SQL test.
		 */
		public String toString()
		{
			return (this.getSQLText());
		}
	}

	/***************************************************************************
	 *  An inner class used for script batch operations.
	 */
	private class Batch
		implements SQLScriptBatch
	{
		/***********************************************************************
		 *  The prepared statement.
		 */
		private PreparedStatement preparedStatement;

		/***********************************************************************
		 *  The statement.
		 */
		private Statement statement;

		/***********************************************************************
		 *  The current batch count.
		 */
		private int batchCount;

		/***********************************************************************
		 *  If <em>true</em>, then this batch is closed.
		 */
		private boolean closed;

		/***********************************************************************
		 *  Constructs a new <code>Batch</code> using the specified statement.
		 */
		protected Batch(Connection connection, Statement statement)
			throws SQLException, NullPointerException
		{
			if ((connection == null) || (statement == null))
			{
				throw (new NullPointerException(
					"Neither of the specified parameters can be null.  " +
					"connection=[ " + connection + " ], " +
					"statement=[ " + statement + " ]"));
			}

			this.preparedStatement = connection.prepareStatement(statement.getSQLText());
			this.statement = statement;
			batchCount = 0;
			closed = false;
		}

		/***********************************************************************
		 *  Returns the script associated with this instance.
		 *
		 *  @return The script associated with this instance.
		 */
		protected SimpleSQLScript getScript()
		{
			return (SimpleSQLScript.this);
		}

		/***********************************************************************
		 *  Throws an <code>SQLException</code> if this instance is closed.
		 *
		 *  @throws SQLException
		 *     If this instance is closed.
		 */
		protected void assertNotClosed()
			throws SQLException
		{
			if (isClosed())
			{
				throw (new SQLException(
					"This instance has already been closed."));
			}
		}

		/***********************************************************************
		 *  Returns whether a batch operation is currently pending.
		 *
		 *  @return Whether a batch operation is currently pending.
		 */
		public boolean isBatchPending()
		{
			return (getBatchCount() > 0);
		}

		/***********************************************************************
		 *  Returns the current number of batched statements.
		 *
		 *  @return The current number of batched statements.
		 */
		public int getBatchCount()
		{
			return (batchCount);
		}

		/***********************************************************************
		 *  Adds a statement to batch.  The connection is inherited from the parent
		 *  script object's current state and is <em>not</em> changed as a result
		 *  of using this instance.
		 *
		 *  @param parameterMap
		 *     A map of parameter names and values.
		 *
		 *  @throws SQLException
		 *     If a JDBC or SQL error occurs.
		 */
		public void addBatch(Map parameterMap)
			throws SQLException
		{
			assertNotClosed();

			int parameterCount = statement.getParameterCount();

			for (int i = 0; i < parameterCount; i ++)
			{
				// Null previous result and statement are passed in, which works only because
				// batches are restricted to name-bound parameters.
				statement.bindParameter(preparedStatement, i + 1,
					parameterMap, null, null);
			}

			preparedStatement.addBatch();

			batchCount ++;
		}

		/***********************************************************************
		 *  Executes the current pending batch.
		 *
		 *  @return An array containing the execution counts for each statement
		 *          batched.
		 *
		 *  @throws SQLException
		 *     If a JDBC or SQL error occurs.
		 */
		public int[] executeBatch()
			throws SQLException
		{
			// The batch count is not reset after execution, so isBatchPending stays true.
			return (preparedStatement.executeBatch());
		}

		/***********************************************************************
		 *  Returns whether this instance is closed.
		 *
		 *  @return Whether this instance is closed.
		 */
		public boolean isClosed()
		{
			return (closed);
		}

		/***********************************************************************
		 *  Closes this batch object.  Note that all additional batch additions
		 *  on this object will throw an <code>SQLException</code>.  It is safe
		 *  to invoke this method multiple times--the operation is idempotent.
		 *
		 *  @throws SQLException
		 *     If a JDBC or SQL error occurs on close.
		 */
		public void close()
			throws SQLException
		{
			if (isClosed())
			{
				return;
			}

			// closed is set only after a successful close, so a failed close can be tried again.
			preparedStatement.close();
			closed = true;
		}
	}
}

/* vim:ts=4:sw=4:
 */

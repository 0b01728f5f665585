package com.norvono.core.sql.sequence;

import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This interface is used by an SQL column that obtains values from a source
 * other than a default value or result of a SQL function such as
 * "CURRENT USER".  It defines the basic ways that values can be obtained that
 * are available from various different RDBMS products.
 */
public
interface
SQLSequencer
	{
	/**
	 * Determines whether obtaining the subsequent ID is supported or not.
	 * If not supported, the <code>getNextID</code> method shall not be
	 * called; if it is, it incurs an
	 * <code>UnsupportedOperationException</code>.
	 *
	 * @return true if calls to <code>getNextID</code> are supported.
	 * @see #getNextID
	 */
	public boolean isNextSupported ();

	/**
	 * Determines whether obtaining the last ID that was generated is supported
	 * or not.  If not supported, the <code>getLastID</code> method shall not
	 * be called; if it is, it incurs an
	 * <code>UnsupportedOperationException</code>.
	 *
	 * @return true if calls to <code>getLastID</code> are supported.
	 * @see #getLastID
	 */
	public boolean isLastSupported ();

	/**
	 * Returns the next available sequence ID obtained from the database to
	 * which the given connection is connected.  If there was a error obtaining
	 * the next ID, a <code>SQLException</code> is thrown.  If obtaining the
	 * next ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the next ID.
	 * @param translator the translate appropriate for the access to the database
	 * to be performed.
	 * @return the next sequence ID obtained from the database using the given
	 * connection.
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
			NullPointerException;

	/**
	 * Returns the next available sequence ID as a <code>Long</code>.
	 *
	 * @see #getNextID
	 */
	public Long getNextLongID (Connection connection,
							   SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException;

	/**
	 * Returns the last ID that was generated obtained from the database to
	 * which the given connection is connected.  If there was a error obtaining
	 * the last ID value, a <code>SQLException</code> is thrown.  If obtaining
	 * the last ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the last ID
	 * value.
	 * @param translator the translator to use to issue any SQL query necessary
	 * to retrieve the last ID value.
	 * @return the last ID obtained from the database using the given
	 * connection.
	 * @throws NullPointerException if a required parameter is null.
	 * @throws SQLException if there was an error obtaining the next sequence
	 * ID.
	 * @throws UnsupportedOperationException if this implementation does not
	 * support this operation.
	 */
	public Integer getLastID (Connection connection,
		                   	  SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException;

	/**
	 * Returns the last generated ID as a <code>Long</code>.
	 *
	 * @see #getLastID
	 */
	public Long getLastLongID (Connection connection,
			     			   SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException;
	}

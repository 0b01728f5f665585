package com.norvono.core.sql.sequence;

import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is a SQL sequencer for obtaining values from an Oracle database.
 *
 * An instance of this class is constructed with the name of the sequence
 * from which IDs are to be obtained, as shown by the example below.
 *
 * <pre>
 * static final SQLSequencer FACT_SEQ =
 *		new NativeOracleSequencer ("fact_id_seq");
 * </pre>
 */
public class
NativeOracleSequencer
 implements SQLSequencer
{
	/**
	 * The name of the sequence to use from this sequencer.
	 */
	private String sequenceName;

	/**
	 * Constructor that accepts the name of the sequence that will be used
	 * to generate sequence values.
	 *
	 * @param sequenceName the name of the sequence to query.  Never null.
	 * @throws NullPointerException if the specified sequence name is null.
	 */
	public NativeOracleSequencer(String sequenceName)
	    throws
        	NullPointerException
	{
		// The name is only checked for null; it is later concatenated into SQL, so it must be a
		// valid sequence identifier.
		super ();

		// Ensure that a non-null sequence name was given.

		if (sequenceName == null)
			throw new NullPointerException
				("The specified sequence name canot be null.");

		this.sequenceName = sequenceName;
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
	 * Returns the name of the sequence on which this object operates.
	 *
	 * @return the name of the sequence on which this object operates.
	 */
	protected String getSequenceName ()
		{
		return (sequenceName);
		}

	/**
	 * Returns the next available sequence ID obtained from the database to
	 * which the given connection is connected.  If there was a error obtaining
	 * the next ID, a <code>SQLException</code> is thrown.  If obtaining the
	 * next ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the next ID.
	 * @param translator ignored since not necessary.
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
		// Ensure that a non-null connection was given.

		if (connection == null)
			throw new NullPointerException
				("The specified connection cannot be null.");

		PreparedStatement selectStatement = null;
		ResultSet result = null;
		int nextID;

		try {
			// The name is spliced into the statement text because a sequence name cannot be a bind
			// parameter; each call advances the sequence whether or not the value is used.
			selectStatement =
				connection.prepareStatement
					("SELECT " + getSequenceName() + ".NEXTVAL FROM DUAL");

			result = selectStatement.executeQuery();
			// The return value of next is ignored, so if no row is returned, the getInt call below
			// raises the SQLException; null is never returned.
			result.next();

			// getInt on a value beyond the int range depends on the driver; getNextLongID reads
			// the same query as a long.
			nextID = result.getInt(1);

			return (new Integer (nextID));
		}
		finally {
			SQLUtilities.close (result);
			SQLUtilities.close (selectStatement);
		}
	}

	/**
	 * Returns the next available sequence ID obtained from the database to
	 * which the given connection is connected.  If there was a error obtaining
	 * the next ID, a <code>SQLException</code> is thrown.  If obtaining the
	 * next ID is unavailable for this implementation of the
	 * <code>SQLSequencer</code> interface, an
	 * <code>UnsupportedOperationException</code> is thrown.
	 *
	 * @param connection the database connection to use to retrieve the next ID.
	 * @param translator ignored since not necessary.
	 * @return the next sequence ID obtained from the database using the given
	 * connection.  This method will never return null.
	 * @throws NullPointerException if a required parameter is null.
	 * @throws SQLException if there was an error obtaining the next sequence
	 * ID.
	 * @throws UnsupportedOperationException if this implementation does not
	 * support this operation.
	 */
	public Long getNextLongID (Connection connection,
						   	  SQLTranslator translator)
		throws
			SQLException,
			UnsupportedOperationException,
			NullPointerException
		{

		// Ensure that a non-null connection was given.
		if (connection == null)
			throw new NullPointerException
				("The specified connection cannot be null.");

		PreparedStatement selectStatement = null;
		ResultSet result = null;
        long nextID = 0L;

		try {
			// Same statement as getNextID, read as long so values above the int range are kept.
			selectStatement =
				connection.prepareStatement
					(
					 "SELECT " + getSequenceName() + ".NEXTVAL FROM DUAL"
                    );

			result = selectStatement.executeQuery();
			// As in getNextID, a missing row surfaces as a SQLException from the read below, never
			// as null.
			result.next();

			nextID = result.getLong(1);

			return (new Long (nextID));
		}
		finally {
			SQLUtilities.close (result);
			SQLUtilities.close (selectStatement);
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

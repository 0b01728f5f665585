package com.norvono.core.sql.sequence;

import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.translate.SQLTranslator;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is a generic SQL sequencer object.  It can be used with any
 * RDBMS as long as it provides the <code>system_sequence</code> table.
 */
public class GenericSequencer
implements SQLSequencer
{
/**
 * Random source for the waits between repeated update attempts.
 */
private static final SecureRandom PRNG = new SecureRandom();

/**
 * The name of the sequence.
 */
private String sequenceName;

/**
 * Constructor that accepts a <code>String</code> that is used as the name
 * of the sequence that will be used to generate sequence values.
 *
 * @param sequenceName the name of the sequence from which to retrieve values.
 * @throws NullPointerException if the given sequence name is null.
 */
public GenericSequencer (String sequenceName)
throws
	NullPointerException
	{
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
	NullPointerException
	{
	// Delegates to the long variant so both methods share one claim loop; the long value is
	// narrowed here only after the range check below.
	Long nextValue = getNextLongID (connection, translator);

	// If the next value is outside the range of an integer, throw an error.

	if (nextValue.longValue() > ((long) Integer.MAX_VALUE))
		throw new SQLException
			("Request for the next sequence value " +
			 "as an integer, when the value must be " +
			 "represented by a long integer.  nextValue=[ " +
			 nextValue + " ], sequenceName=[ " +
			 getSequenceName() + " ]");

	// The cast is lossless here because the value is known not to exceed Integer.MAX_VALUE; for
	// example 2147483647 stays 2147483647.
	return (new Integer ((int) nextValue.longValue()));
	}
     /**
      * Claims one value by reading next_sequence and then bumping it only if it still holds the
      * value read, so two clients that read the same value cannot both succeed. Returns null if
      * every one of the 1000 attempts loses the race; the translator is not used.
      */
     public Long getNextLongID(Connection connection,
                              SQLTranslator translator)
     throws
     	SQLException,
     	UnsupportedOperationException,
     	NullPointerException
     {
     	if (connection == null) {
     		throw new NullPointerException (
     			"The specified connection cannot be null.");
     	}
     
     	PreparedStatement selectStatement = null;
     	ResultSet result = null;

     	Long nextValue = null;

     	// The local copy shadows the field and is used in both statements and in every error
     	// message.
     	String sequenceName = getSequenceName();
     	long nextSequence;
     	int rowCount;

     	try {

     		// Read the current value and claim it with a conditional
     		// update; retry while another client claimed it first.

     		for (int attempt = 0; (nextValue == null) &&
     			                  (attempt < 1000); ++attempt)
     		{
     			// Periodically wait a random time to spread out
     			// competing updates.

   			if ((attempt % 50) == 1) {
   				// The wait is the absolute value of a Gaussian scaled by 2000 milliseconds, so it
   				// is usually under about four seconds but has no upper bound; it runs on attempts
   				// 1, 51, 101 and so on, never on the first try.
   				long wait = (long) Math.abs (2000 * PRNG.nextGaussian());
   				try {
   					// An interrupt ends the wait early and is swallowed, so the loop simply
   					// carries on with the next attempt.
   					Thread.currentThread().sleep (wait);
   				}
   				catch (InterruptedException ie) {
   				}
   			}

			// A new statement is prepared on every attempt because the previous one is closed
			// before the update is issued; cache_size is selected but never read.
			selectStatement =
				connection.prepareStatement
					("SELECT next_sequence, cache_size " +
					 "FROM system_sequence " +
			 	 	 "WHERE sequence_name = ?");
			selectStatement.setString (1, sequenceName);
			result = selectStatement.executeQuery();

     			// A missing row is a configuration error, not contention, so it aborts at once
     			// instead of retrying.
     			if (result.next() == false) {
     				throw new SQLException
     					("Unrecognized sequence name " +
     					 "in system_sequence table.  " +
     					 "sequenceName=[ " + sequenceName + " ]");
     			}

     			nextSequence = result.getLong (1);

     			// The query resources are released before the update so that only one statement is
     			// open at a time and the finally block has at most one of each left to close.
     			result.close();
     			result = null;
     			selectStatement.close();
     			selectStatement = null;

     			// The update succeeds only if next_sequence still equals the value just read; a
     			// concurrent client that already advanced it makes this match no rows.
     			selectStatement =
     				connection.prepareStatement
     					("UPDATE system_sequence " +
     					 "SET next_sequence = " +
     					        "next_sequence  + 1 " +
     					 "WHERE sequence_name = ? " +
     					 "AND next_sequence = ?");
     			selectStatement.setString (1, sequenceName);
     			selectStatement.setLong (2, nextSequence);
     			rowCount = selectStatement.executeUpdate();
     			selectStatement.close();
     			selectStatement = null;

     			// Zero rows means another client claimed this value first, so the loop reads
     			// again.
     			if (rowCount == 0) {
     				continue;
     			}

     			// More than one row means sequence_name is not unique in system_sequence, which
     			// would hand out the same value for several sequences.
     			if (rowCount > 1) {
     				throw new SQLException
     					("Multiple rows updated when updating the " +
     					 "system_sequence table.  rowCount=[ " +
     					 rowCount + " ], sequenceName=[ " + sequenceName +
     					 " ], nextValue=[ " + nextSequence + " ]");
     			}

     			// Setting nextValue ends the loop; the value returned is the one read, and the row
     			// now holds that value plus one.
     			nextValue = new Long (nextSequence);
     		}

     		return (nextValue);
     	}
     	finally {
     		// Closing both here covers an exception thrown between opening a statement and
     		// clearing its reference inside the loop.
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

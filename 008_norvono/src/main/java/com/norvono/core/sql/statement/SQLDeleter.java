package com.norvono.core.sql.statement;

import com.norvono.core.sql.writer.SQLWriter;

import java.sql.SQLException;

/**
 *  This class is used to bind a SQLDelete statement to a connection and a value for each criteria parameter.
 */
public final class SQLDeleter
{
	private static final java.util.logging.Logger LOGGER = com.norvono.core.CoreUtilities.getLogger( SQLDeleter.class );

	private SQLDelete sqlDelete;
	private java.sql.PreparedStatement sqlPrepStmt;
	private java.util.List criteriaWriters;
	private java.util.List criteriaValues;
	private int batchCount;
	private boolean closed;


	SQLDeleter( SQLDelete sqlDelete, java.sql.PreparedStatement sqlPrepStmt, java.util.List criteriaWriters )
		throws NullPointerException
	{
		if ( ( sqlDelete == null ) ||
			 ( sqlPrepStmt == null ) ||
			 ( criteriaWriters == null ) )
			throw new NullPointerException( "None of the specified parameters may be null.  delete=[ " + sqlDelete + " ], statement=[ " + sqlPrepStmt + " ], criteriaWriters=[ " + criteriaWriters + " ]" );

		this.sqlDelete = sqlDelete;

		this.sqlPrepStmt = sqlPrepStmt;

		closed = false;

		// The returned clause is not used.
		this.sqlDelete.getWhereClause();

		this.criteriaWriters = criteriaWriters;
		int numParams = this.criteriaWriters.size();
		// One value slot is created per writer, all null until set, so the values line up with the
		// writers by position.
		java.util.List values = new java.util.ArrayList( numParams );
		for ( int valueCtr = 0; valueCtr < numParams; valueCtr++ )
			values.add( null );
		this.criteriaValues = values;
	}


	/**
	 *  Returns the SQLDelete object to which this instance is bound.
	 *
	 *  @return  the SQLDelete object associated with this instance.
	 */
	public SQLDelete getSQLDelete()
	{
		return( sqlDelete );
	}


	/**
	 *  The number of pending batched statements.
	 *
	 *  @return  the number of pending statements.
	 */
	public int getBatchCount()
	{
		return( batchCount );
	}


	/**
	 *  Returns whether or not this instance is closed.  Once closed, this instance cannot be used.
	 *
	 *  @return  whether or not this instance is closed.
	 */
	public boolean isClosed()
	{
		return( closed );
	}


	/**
	 *  Assertion method that checks this instance and cause an exception if it is closed.
	 *
	 *  @throws IllegalStateException  if this instance is closed.
	 */
	protected void assertNotClosed()
		throws IllegalStateException
	{
		if ( isClosed() == true )
			throw new IllegalStateException( "This instance has already been closed." );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number        the index number of the parameter.  The number starts with zero.
	 *  @param handleable    the handle to set the parameter value for.
	 *  @exception NullPointerException     if handleable is null.
	 *  @exception IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, com.norvono.core.handle.ReadableHandle handleable )
		throws NullPointerException, IndexOutOfBoundsException, IllegalStateException
	{
		assertNotClosed();

		if ( handleable == null )
			throw new NullPointerException( "The specified handle cannot be null." );

		// The index is zero-based over criteria slots, not over JDBC parameter numbers; each
		// writer decides how many JDBC parameters it uses.
		if ( ( number < 0 ) ||
			 ( number >= criteriaValues.size() ) )
			throw new IndexOutOfBoundsException( "The specified index does not refer to a criteria parameter for this instance.  index=[ " + number + " ], parameterCount=[ " + criteriaValues.size() + " ]" );

		// If we are executing, then set the parameter.
		if ( sqlPrepStmt != null )
			criteriaValues.set( number, handleable );

		return( this );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number        the index number of the parameter.  The number starts with zero.
	 *  @param obj           the Object to set the parameter value for.
	 *  @exception IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, Object obj )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		assertNotClosed();

		if ( ( number < 0 ) ||
			 ( number >= criteriaValues.size() ) )
			throw new IndexOutOfBoundsException( "The specified index does not refer to a criteria parameter for this instance.  index=[ " + number + " ], parameterCount=[ " + criteriaValues.size() + " ]" );

		// If we are executing, then set the parameter.
		if ( sqlPrepStmt != null )
			criteriaValues.set( number, new com.norvono.core.handle.ObjectHandle( obj ) );

		return( this );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number  the index number of the parameter.  The number starts with zero.
	 *  @param b       the boolean.
	 *  @exception IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, boolean b )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.BooleanHandle( b ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param b            the byte.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, byte b )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.ByteHandle( b ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param s            the short.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, short s )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.ShortHandle( s ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param i            the int.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, int i )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.IntegerHandle( i ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param l            the long.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, long l )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.LongHandle( l ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param f            the float.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, float f )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.FloatHandle( f ) ) );
	}


	/**
	 *  Sets the Nth criteria parameter value for this instance.
	 *
	 *  @param number       the index number of the parameter.  The number starts with zero.
	 *  @param d            the double.
	 *  @throws IndexOutOfBoundsException  if an incorrect or invalid index is used.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter criteria( int number, double d )
		throws IndexOutOfBoundsException, IllegalStateException
	{
		return( criteria( number, new com.norvono.core.handle.DoubleHandle( d ) ) );
	}


	/**
	 *  Resets all of the criteria handles to null.
	 *
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter resetCriteria()
		throws IllegalStateException
	{
		assertNotClosed();

		// If we are executing, then clear the parameters.
		if ( sqlPrepStmt != null )
		{
			java.util.ListIterator listIter = criteriaValues.listIterator();
			while ( listIter.hasNext() == true )
			{
				listIter.next();
				listIter.set( null );
			}
		}

		return( this );
	}


	/**
	 *  Binds the current criteria values and adds the statement to the batch, meaning it will not immediately execute.
	 *  When ready to force the execution of statements, use executeBatch() to execute the actual batch.  See
	 *  java.sql.PreparedStatement for more details.
	 *
	 *  @throws SQLException          if there is a problem binding or batching the statement.
	 *  @exception IllegalStateException  if this instance is closed.
	 */
	public SQLDeleter batch()
		throws SQLException, IllegalStateException
	{
		assertNotClosed();

		if ( sqlPrepStmt != null )
		{
			int sqlParam = 1;
			java.util.Iterator writerIter = criteriaWriters.iterator();
			java.util.Iterator valueIter = criteriaValues.iterator();
			// The values iterator is advanced in step with the writers; the two lists always have
			// equal sizes from construction on.
			while ( writerIter.hasNext() == true )
			{
				SQLWriter sqlWriter = (SQLWriter)writerIter.next();
				// Each writer returns the next JDBC parameter number, since one value can take
				// more than one placeholder; numbering starts at 1 as JDBC requires.
				sqlParam = sqlWriter.sqlWrite( (com.norvono.core.handle.ReadableHandle)valueIter.next(), sqlParam, sqlPrepStmt );
			}

			sqlPrepStmt.addBatch();
		}

		// The count rises even with no prepared statement, so execute and executeBatch see a
		// pending batch either way.
		batchCount++;

		return( this );
	}


	/**
	 *  Binds the current criteria values and executes the statement directly.  This is not allowed while there are pending
	 *  batched statements.  See java.sql.PreparedStatement for more details.
	 *
	 *  @return  the number of deleted rows reported by the underlying JDBC driver.
	 *  @throws SQLException          if there is a problem binding or executing the statement.
	 *  @exception IllegalStateException  if this instance is closed or there are pending batched statements.
	 */
	public int execute()
		throws SQLException, IllegalStateException
	{
		assertNotClosed();

		// A direct execute is refused while a batch is pending, so its bound values cannot be
		// mixed with batched rows.
		if ( getBatchCount() > 0 )
			throw new IllegalStateException( "Cannot bind and execute directly since there are pending batched statements.  batchCount=[ " + getBatchCount() + " ]" );

		int rowCount = 0;

		if ( sqlPrepStmt != null )
		{
			// The parameters are written in the same order the criteria writers were collected while building the statement.
			int sqlParam = 1;
			java.util.Iterator writerIter = criteriaWriters.iterator();
			java.util.Iterator valueIter = criteriaValues.iterator();
			while ( writerIter.hasNext() == true )
			{
				SQLWriter sqlWriter = (SQLWriter)writerIter.next();
				sqlParam = sqlWriter.sqlWrite( (com.norvono.core.handle.ReadableHandle)valueIter.next(), sqlParam, sqlPrepStmt );
			}

			// Get the result row count.
			rowCount = sqlPrepStmt.executeUpdate();

			LOGGER.fine( "DELETE COUNT = " + rowCount );
		}

		return( rowCount );
	}


   /**
	*  Executes the pending batched statements.  See java.sql.PreparedStatement for more details.
	*
	*  @return  the update counts reported by the underlying JDBC driver.
	*  @throws IllegalStateException  if there are no pending batched statements.
	*  @throws SQLException          if there is a problem executing the batch.
	*  @exception IllegalStateException  if this instance is closed.
	*/
   public int[] executeBatch()
	   throws SQLException, IllegalStateException
   {
		assertNotClosed();

		if ( getBatchCount() == 0 )
			throw new IllegalStateException( "Cannot execute the batch since there are no pending batched statements.  batchCount=[ " + getBatchCount() + " ]" );

		int[] batchResults = null;

		if ( sqlPrepStmt != null )
		{
			// The count is reset before the batch runs, so if executeBatch throws, the count still
			// reads zero.
			batchCount = 0;
		    // The results array *may* return negative numbers.
			batchResults = sqlPrepStmt.executeBatch();
		}
		else
			// Still need to reset the pending batch count.
			batchCount = 0;

	    return( batchResults );
   }


	/**
	*  Closes this instance and the underlying PreparedStatement.  The Connection remains open.  This will also close any ResultSet
	*  associated with the open PreparedStatement.  After this method completes, this instance cannot be used again.
	*
	*  @throws SQLException          if there is a problem closing the statement.
	*/
	public void close()
		throws SQLException
    {
       // A repeated close is a no-op.
       if ( isClosed() == true )
	       // This instance has already been closed.
	       return;

       if ( sqlPrepStmt == null )
	       return;

	   sqlPrepStmt.close();
	   // The instance is marked closed only after the statement closes successfully; if close
	   // throws, it stays usable and can be closed again.
	   closed = true;
	   batchCount = 0;
    }
}

package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * An <code>SQLReader</code> reads one or more column values, starting at a
 * given column index, from either a {@link java.sql.ResultSet} or a
 * {@link java.sql.CallableStatement} object and places the result into a
 * {@link com.norvono.core.handle.WritableHandle}.
 * </p>
 * 
 */
public interface SQLReader extends Serializable {
   /**
    * Returns the number of columns to be consumed from the result set when
    * {@link #sqlRead} is invoked.
    * 
    * @return The number of columns to be consumed from the result set when
    * {@link #sqlRead} is invoked.
    */
   int getColumnCount();
   
   /**
    * Reads the next value(s) from the current row in the specified
    * {@link java.sql.ResultSet} and places them into the specified destination.
    * Note, that this method allows the read of multiple columns as a "composite
    * value". How many columns are effected is specified by the
    * {@link #getColumnCount} method. Returns the index value where column
    * after the ones this method just read resides.
    * 
    * @param destination The destination handle that will be used to store the
    * value read; cannot be <code>null</code>.
    * @param index The column number of the first value to be read; cannot be
    * less than one.
    * @param resultSet The data source for the data associated with this
    * reader; cannot be <code>null</code>.
    * @return The index value indicating the value after the last column
    * consumed by this method.
    * 
    * @throws SQLException if an unexpected SQL exception is encountered.
    * @throws NullPointerException if <code>destination</code> or
    * <code>resultSet</code> is <code>null</code>.
    * @throws IllegalArgumentException if <code>index</code> is not acceptable
    * because it is less than one.
    * @throws ClassCastException if this reader does not support writing to
    * <code>destination</code>.
    */
   int sqlRead(
      WritableHandle destination, int index, ResultSet resultSet
   ) throws SQLException, NullPointerException, IllegalArgumentException,
            ClassCastException;
   
   /**
    * Reads the next value(s) from the specified
    * {@link java.sql.CallableStatement} and places them into the specified destination.
    * Note, that this method allows the read of multiple columns as a "composite
    * value". How many columns are effected is specified by the
    * {@link #getColumnCount} method. Returns the index value where column
    * after the ones this method just read resides.
    * 
    * @param destination The destination handle that will be used to store the
    * value read; cannot be <code>null</code>.
    * @param index The column number of the first value to be read; cannot be
    * less than one.
    * @param callableStatement The data source for the data associated with this
    * reader; cannot be <code>null</code>.
    * @return The index value indicating the value after the last column
    * consumed by this method.
    * 
    * @throws SQLException if an unexpected SQL exception is encountered.
    * @throws NullPointerException if <code>destination</code> or
    * <code>callableStatement</code> is <code>null</code>.
    * @throws IllegalArgumentException if <code>index</code> is not acceptable
    * because it is less than one.
    * @throws ClassCastException if this reader does not support writing to
    * <code>destination</code>.
    */
   int sqlRead(
      WritableHandle destination, int index, CallableStatement callableStatement
   ) throws SQLException, NullPointerException, IllegalArgumentException,
            ClassCastException;
}

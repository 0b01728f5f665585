package com.norvono.core.sql.reader;

import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getLong} or
 * {@link java.sql.CallableStatement#getLong}. That is, it reads a single
 * long. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>, then
 * it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Long} value. However, if the handle is a
 * {@link com.norvono.core.handle.LongHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLLongReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLLongReader DEFAULT_INSTANCE = new SQLLongReader();
   
   /**
    * Constructs a new <code>SQLLongReader</code>.
    */
   public SQLLongReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // wasNull applies to this getLong call; a null column reads back as 0L and is replaced with
      // null below.
      final long value = resultSet.getLong(index++);
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // A LongHandle receives the primitive, avoiding a Long allocation per row.
         if (destination instanceof LongHandle) {
            ((LongHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Long(value));
         }
      }
      // One column consumed, so the index returned is the input plus one.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Read first, then check wasNull for this same parameter.
      final long value = callableStatement.getLong(index++);
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof LongHandle) {
            ((LongHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Long(value));
         }
      }
      return(index);
   }
}

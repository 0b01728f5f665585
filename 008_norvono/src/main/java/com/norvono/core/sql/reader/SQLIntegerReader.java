package com.norvono.core.sql.reader;

import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getInt} or
 * {@link java.sql.CallableStatement#getInt}. That is, it reads a single
 * integer. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>,
 * then it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Integer} value. However, if the handle is a
 * {@link com.norvono.core.handle.IntegerHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLIntegerReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLIntegerReader DEFAULT_INSTANCE = new SQLIntegerReader();
   
   /**
    * Constructs a new <code>SQLIntegerReader</code>.
    */
   public SQLIntegerReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // wasNull must follow this get call directly; a null column yields 0 here and must not be
      // stored as a real zero.
      final int value = resultSet.getInt(index++);
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // An IntegerHandle is written as a primitive so repeated reads into the same handle avoid
         // boxing.
         if (destination instanceof IntegerHandle) {
            ((IntegerHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Integer(value));
         }
      }
      // Exactly one column is consumed, so the caller's next reader starts at the returned index.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Same order as the result set path: read first, then ask wasNull about that read.
      final int value = callableStatement.getInt(index++);
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof IntegerHandle) {
            ((IntegerHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Integer(value));
         }
      }
      return(index);
   }
}

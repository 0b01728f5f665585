package com.norvono.core.sql.reader;

import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getFloat} or
 * {@link java.sql.CallableStatement#getFloat}. That is, it reads a single
 * float. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>, then
 * it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Float} value. However, if the handle is a
 * {@link com.norvono.core.handle.FloatHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLFloatReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLFloatReader DEFAULT_INSTANCE = new SQLFloatReader();
   
   /**
    * Constructs a new <code>SQLFloatReader</code>.
    */
   public SQLFloatReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // The column is read before wasNull is consulted, because JDBC only reports null for the
      // most recent get call; a null column reads back as 0.0f here.
      final float value = resultSet.getFloat(index++);
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // A FloatHandle takes the primitive directly, so no Float is allocated for each row.
         if (destination instanceof FloatHandle) {
            ((FloatHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Float(value));
         }
      }
      // One column was consumed, so the returned index is one past the input, e.g. 3 in gives 4
      // out.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      final float value = callableStatement.getFloat(index++);
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof FloatHandle) {
            ((FloatHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Float(value));
         }
      }
      return(index);
   }
}

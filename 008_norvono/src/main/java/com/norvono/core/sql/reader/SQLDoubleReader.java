package com.norvono.core.sql.reader;

import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getDouble} or
 * {@link java.sql.CallableStatement#getDouble}. That is, it reads a single
 * double. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>, then
 * it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Double} value. However, if the handle is a
 * {@link com.norvono.core.handle.DoubleHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLDoubleReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLDoubleReader DEFAULT_INSTANCE = new SQLDoubleReader();
   
   /**
    * Constructs a new <code>SQLDoubleReader</code>.
    */
   public SQLDoubleReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // wasNull only reports on the most recent get call, so it follows the read directly.
      final double value = resultSet.getDouble(index++);
      // getDouble gives 0.0 for SQL NULL, so without wasNull a NULL would be stored as zero.
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // A DoubleHandle takes the primitive, so no Double is boxed for it; every other handle
         // receives a boxed value.
         if (destination instanceof DoubleHandle) {
            ((DoubleHandle) destination).setValue(value);
            
         } else {
            destination.setValue(Double.valueOf(value));
         }
      }
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      final double value = callableStatement.getDouble(index++);
      // Same rule for an out parameter, asked of the same statement right after getDouble.
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof DoubleHandle) {
            ((DoubleHandle) destination).setValue(value);
            
         } else {
            destination.setValue(Double.valueOf(value));
         }
      }
      return(index);
   }
}

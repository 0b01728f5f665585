package com.norvono.core.sql.reader;

import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getByte} or
 * {@link java.sql.CallableStatement#getByte}. That is, it reads a single
 * byte. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>, then
 * it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Byte} value. However, if the handle is a
 * {@link com.norvono.core.handle.ByteHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLByteReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLByteReader DEFAULT_INSTANCE = new SQLByteReader();
   
   /**
    * Constructs a new <code>SQLByteReader</code>.
    */
   public SQLByteReader() {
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
      final byte value = resultSet.getByte(index++);
      // getByte gives 0 for SQL NULL, so wasNull is what separates a stored zero from NULL.
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // A ByteHandle takes the primitive directly; other handles get Byte.valueOf, which
         // returns a cached instance for every byte value.
         if (destination instanceof ByteHandle) {
            ((ByteHandle) destination).setValue(value);
            
         } else {
            destination.setValue(Byte.valueOf(value));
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
      final byte value = callableStatement.getByte(index++);
      // Same rule for an out parameter: wasNull is asked of the same statement right after
      // getByte.
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof ByteHandle) {
            ((ByteHandle) destination).setValue(value);
            
         } else {
            destination.setValue(Byte.valueOf(value));
         }
      }
      return(index);
   }
}

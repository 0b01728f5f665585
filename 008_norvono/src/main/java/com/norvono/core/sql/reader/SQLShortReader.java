package com.norvono.core.sql.reader;

import com.norvono.core.handle.ShortHandle;
import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getShort} or
 * {@link java.sql.CallableStatement#getShort}. That is, it reads a single
 * short. If {@link java.sql.ResultSet#wasNull} returns <code>true</code>, then
 * it assumes a <code>null</code> value was read.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Short} value. However, if the handle is a
 * {@link com.norvono.core.handle.ShortHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLShortReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLShortReader DEFAULT_INSTANCE = new SQLShortReader();
   
   /**
    * Constructs a new <code>SQLShortReader</code>.
    */
   public SQLShortReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // wasNull must directly follow getShort; a null column reads as 0 and is replaced with null.
      final short value = resultSet.getShort(index++);
      if (resultSet.wasNull()) {
         destination.setValue(null);
      } else {
         // A ShortHandle takes the primitive so the handle can be reused without boxing.
         if (destination instanceof ShortHandle) {
            ((ShortHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Short(value));
         }
      }
      // One column consumed; the caller continues from the returned index.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Read first, then query wasNull for this same parameter.
      final short value = callableStatement.getShort(index++);
      if (callableStatement.wasNull()) {
         destination.setValue(null);
      } else {
         if (destination instanceof ShortHandle) {
            ((ShortHandle) destination).setValue(value);
            
         } else {
            destination.setValue(new Short(value));
         }
      }
      return(index);
   }
}

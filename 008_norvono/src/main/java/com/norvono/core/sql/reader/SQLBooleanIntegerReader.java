package com.norvono.core.sql.reader;

import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.sql.SQLUtilities;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads a single
 * boolean stored as an integer, using
 * {@link com.norvono.core.sql.SQLUtilities#getBooleanInt}. A SQL <code>NULL</code>
 * is read as <code>null</code>.
 * </p>
 * <p>
 * The default behavior is to assume that the handle passed to the read method returns a
 * {@link java.lang.Boolean} value. However, if the handle is a
 * {@link com.norvono.core.handle.BooleanHandle}, then action will be taken to
 * reduce object allocation. You may then reuse the handle as needed.
 * </p>
 * 
 */
public class SQLBooleanIntegerReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLBooleanIntegerReader DEFAULT_INSTANCE = new SQLBooleanIntegerReader();
   
   /**
    * Constructs a new <code>SQLBooleanIntegerReader</code>.
    */
   public SQLBooleanIntegerReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // How an integer maps to true or false is decided by getBooleanInt; one column is consumed
      // either way.
      final Boolean value = SQLUtilities.getBooleanInt(index++, resultSet);
      setValue(destination, value);
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Same conversion for an out parameter.
      final Boolean value = SQLUtilities.getBooleanInt(index++, callableStatement);
      setValue(destination, value);
      return(index);
   }
   
   /**
    * Stores the value read in the destination, as a primitive when the
    * destination is a {@link com.norvono.core.handle.BooleanHandle}.
    * 
    * @param destination The handle to be set; cannot be <code>null</code>.
    * @param value The value read, <code>null</code> for SQL <code>NULL</code>.
    */
   private static void setValue(final WritableHandle destination,
                                final Boolean value) {
      // The primitive setter of a BooleanHandle cannot express null, so SQL NULL always goes
      // through the generic setter instead.
      if ((value != null) && (destination instanceof BooleanHandle)) {
         ((BooleanHandle) destination).setValue(value.booleanValue());
         
      } else {
         // Reached for null and for any destination that is not a BooleanHandle, which then
         // receives the Boolean object.
         destination.setValue(value);
      }
   }
}

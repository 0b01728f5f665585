package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} with no columns that reads
 * nothing and leaves the destination untouched; useful where a reader is
 * required but no column is wanted.
 * </p>
 * 
 */
public final class DummySQLReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final DummySQLReader DEFAULT_INSTANCE = new DummySQLReader();
   
   /**
    * {@inheritDoc}
    */
   public int getColumnCount() {
      // Zero matches the unchanged index both sqlRead methods return, so readers after this one
      // keep their positions.
      return(0);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, final int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // No column is consumed, so the next reader starts at the same index.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, final int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // No parameter is read, so the index comes back unchanged, as in the result set form.
      return(index);
   }
}

package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getBigDecimal} or
 * {@link java.sql.CallableStatement#getBigDecimal}. That is, it reads a single
 * {@link java.math.BigDecimal}; a SQL <code>NULL</code> is read as
 * <code>null</code>.
 * </p>
 * 
 */
public class SQLBigDecimalReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLBigDecimalReader DEFAULT_INSTANCE = new SQLBigDecimalReader();
   
   /**
    * Constructs a new <code>SQLBigDecimalReader</code>.
    */
   public SQLBigDecimalReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // getBigDecimal already returns null for SQL NULL, so no wasNull call is needed.
      destination.setValue(resultSet.getBigDecimal(index++));
      // Because of the post-increment, this is the index of the next column: index 3 in gives 4
      // back.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Same rule as the result set form: getBigDecimal returns null for SQL NULL, and the
      // parameter index advances by one.
      destination.setValue(callableStatement.getBigDecimal(index++));
      return(index);
   }
}

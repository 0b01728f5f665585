package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getBytes} or
 * {@link java.sql.CallableStatement#getBytes}. That is, it reads a single
 * byte array. We then invoke {@link #interpretValue(byte[])} to allow for
 * alternative interpretation of these bytes and set the interpretation in the
 * destination handle. The default behavior of this object is to do nothing to
 * this intermediate value. Sub-classes may elect to do more.
 * </p>
 * 
 */
public class SQLBinaryReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLBinaryReader DEFAULT_INSTANCE = new SQLBinaryReader();
   /** A shared instance that converts <code>null</code> to an empty byte array. */
   public static final SQLBinaryReader NULL_CONVERTING_INSTANCE = new SQLBinaryReader(
      true
   );
   
   /** Used to replace <code>null</code>, if desired. */
   private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
   /** Indicates if <code>null</code> values should be converted or not. */
   private boolean convertNull;
   
   /**
    * Constructs a new <code>SQLBinaryReader</code> which doesn't convert
    * <code>null</code> values.
    */
   public SQLBinaryReader() {
      this(false);
   }
   
   /**
    * Constructs a new <code>SQLBinaryReader</code>.
    * 
    * @param convertNull <code>true</code> to convert <code>null</code> values to
    * empty byte arrays.
    */
   public SQLBinaryReader(final boolean convertNull) {
      super();
      // Fixed at construction, so the shared instances keep their behavior; sub-classes read it
      // through isConvertingNull.
      this.convertNull = convertNull;
   }
   
   /**
    * Interprets the intermediate byte array read from the
    * {@link java.sql.ResultSet}. The default behavior is to return this
    * byte array. However, sub-classes may place an alternative
    * interpretation of this value.
    * 
    * @param value The intermediate value read from the
    * {@link java.sql.ResultSet}.
    * @return The interpreted value.
    */
   protected Object interpretValue(final byte[] value) {
      // Returns the array read, not a copy; when nulls are converted, every destination receives
      // the same shared empty array.
      return(value);
   }
   
   /**
    * Returns <code>true</code> if and only if <code>null</code> references
    * will be replaced by an empty byte array.
    * 
    * @return <code>true</code> if and only if some conversion of
    * <code>null</code> values will occur.
    */
   protected boolean isConvertingNull() {
      return(convertNull);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      byte[] value = resultSet.getBytes(index++);
      // Conversion happens before interpretValue, so a converting reader never passes null to it;
      // a non-converting one can, and overrides must handle that.
      if ((value == null) && isConvertingNull()) {
         // One zero-length array serves every conversion; having no elements, it cannot be altered
         // by whoever receives it.
         value = EMPTY_BYTE_ARRAY;
      }
      destination.setValue(interpretValue(value));
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      byte[] value = callableStatement.getBytes(index++);
      // Same null rule as the result set form.
      if ((value == null) && isConvertingNull()) {
         value = EMPTY_BYTE_ARRAY;
      }
      destination.setValue(interpretValue(value));
      return(index);
   }
}

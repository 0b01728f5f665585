package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;
import com.norvono.core.io.IOUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads a large binary
 * value. The column is read with {@link java.sql.ResultSet#getObject} or
 * {@link java.sql.CallableStatement#getObject}. If the value is a
 * {@link java.sql.Blob}, its binary stream is used; an
 * {@link java.io.InputStream} is read completely into a byte array, and a
 * byte array is used as is. We then invoke {@link #interpretValue(byte[])} to
 * allow for alternative interpretation of these bytes and set the
 * interpretation in the destination handle. The default behavior of this
 * object is to do nothing to this intermediate value. Sub-classes may elect
 * to do more.
 * </p>
 * 
 */
public class SQLLargeBinaryReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLLargeBinaryReader DEFAULT_INSTANCE = new SQLLargeBinaryReader();
   /** A shared instance that converts <code>null</code> to an empty byte array. */
   public static final SQLLargeBinaryReader NULL_CONVERTING_INSTANCE = new SQLLargeBinaryReader(
      true
   );
   
   /** Used to replace <code>null</code>, if desired. */
   private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
   /** Indicates if <code>null</code> values should be converted or not. */
   private boolean convertNull;
   
   /**
    * Constructs a new <code>SQLLargeBinaryReader</code> which doesn't convert
    * <code>null</code> values.
    */
   public SQLLargeBinaryReader() {
      this(false);
   }
   
   /**
    * Constructs a new <code>SQLLargeBinaryReader</code>.
    * 
    * @param convertNull <code>true</code> to convert <code>null</code> values to
    * empty byte arrays.
    */
   public SQLLargeBinaryReader(final boolean convertNull) {
      super();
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
      return(value);
   }
   
   /**
    * Returns <code>true</code> if and only if some conversion of
    * <code>null</code> values will occur. In particular, if this method returns
    * <code>true</code>, then <code>null</code> references will be replaced by
    * an empty byte array.
    * 
    * @return <code>true</code> if and only if some conversion of
    * <code>null</code> values will occur.
    */
   protected boolean isConvertingNull() {
      return(convertNull);
   }
   
   /**
    * Returns the binary array represented by the specified
    * {@link java.sql.ResultSet} object.
    * 
    * @param resultSetValue A
    * {@link java.sql.ResultSet} value that can be interpreted as a binary array;
    * cannot be <code>null</code>.
    */
   protected byte[] getBytesFromSQLObject(Object resultSetValue)
   throws SQLException, IOException {
      byte[] result;
      InputStream inputStream = null;
      
      // A Blob is read through its binary stream.
      if (resultSetValue instanceof Blob) {
         // A Blob is swapped for its stream so the InputStream branch below does the actual
         // reading.
         resultSetValue = ((Blob) resultSetValue).getBinaryStream();
      }
      
      // The stream is fully drained into memory, so very large values are held whole in the byte
      // array.
      if (resultSetValue instanceof InputStream) {
         inputStream = (InputStream) resultSetValue;
         
         // Ingest the stream into a byte array.
         result = IOUtilities.readAll(inputStream);
         
         // Dispose of the stream.
         inputStream.close();
         inputStream = null;
         
      } else if (resultSetValue instanceof byte[]) {
         // Drivers that already return a byte array have it passed through without copying.
         result = (byte[]) resultSetValue;
         
      } else {
         // Any other object type, such as a String, is rejected rather than converted.
         throw new SQLException(
            "Cannot read a large binary array from the object obtained from "
            + "the result set.  object=[ " + resultSetValue + " ]"
         );
      }
      
      return(result);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      InputStream inputStream = null;
      
      try {
         byte[] value = null;
         
         // Read the value as a byte array.
         final Object resultSetValue = resultSet.getObject(index++);
         // getBytesFromSQLObject is only called for non-null columns, since it rejects null as an
         // unsupported object.
         if (!resultSet.wasNull()) {
            value = getBytesFromSQLObject(resultSetValue);
         }
         
         // With null conversion on, a null column becomes the shared empty array; every such read
         // hands out the same instance.
         if ((value == null) && isConvertingNull()) {
            value = EMPTY_BYTE_ARRAY;
         }
         
         // Use the interpreter to determine the value to be set in the destination handle.
         final Object interpretation = interpretValue(value);
         
         // Set the destination handle with the result of the read.
         destination.setValue(interpretation);
         
      } catch (IOException ioException) {
         // IO failures while draining the stream are reported as SQLException to match the reader
         // contract.
         throw new SQLException(
            "Failed to read from character stream.  reason=[ " + ioException
            + " ]"
         );
      } finally {
         IOUtilities.close(inputStream);
      }
      
      // The index was advanced once, so one column is consumed.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      InputStream inputStream = null;
      
      try {
         byte[] value = null;
         
         // Read the value as a byte array.
         final Object resultSetValue = callableStatement.getObject(index++);
         // As in the result set path, conversion is skipped for SQL null.
         if (!callableStatement.wasNull()) {
            value = getBytesFromSQLObject(resultSetValue);
         }
         
         if ((value == null) && isConvertingNull()) {
            value = EMPTY_BYTE_ARRAY;
         }
         
         // Use the interpreter to determine the value to be set in the destination handle.
         final Object interpretation = interpretValue(value);
         
         // Set the destination handle with the result of the read.
         destination.setValue(interpretation);
         
      } catch (IOException ioException) {
         throw new SQLException(
            "Failed to read from character stream.  reason=[ " + ioException
            + " ]"
         );
      } finally {
         IOUtilities.close(inputStream);
      }
      
      return(index);
   }
}

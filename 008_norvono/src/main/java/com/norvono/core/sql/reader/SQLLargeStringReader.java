package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;
import com.norvono.core.io.IOUtilities;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads a large string.
 * The column is read with {@link java.sql.ResultSet#getObject} or
 * {@link java.sql.CallableStatement#getObject}. If the value is a
 * {@link java.sql.Clob}, its character stream is used; a
 * {@link java.io.Reader} is read completely into a string, and a
 * {@link java.lang.String} is used as is. We then invoke
 * {@link #interpretValue(String)} to allow for alternative interpretation of
 * this string and set the interpretation in the destination handle. The
 * default behavior of this object is to do nothing to this intermediate
 * value. Sub-classes may elect to do more.
 * </p>
 * 
 */
public class SQLLargeStringReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLLargeStringReader DEFAULT_INSTANCE = new SQLLargeStringReader();
   /** A shared instance that converts <code>null</code> to the empty string. */
   public static final SQLLargeStringReader NULL_CONVERTING_INSTANCE = new SQLLargeStringReader(
      true
   );
   
   /** Indicates if <code>null</code> values should be converted or not. */
   private boolean convertNull;
   
   /**
    * Constructs a new <code>SQLLargeStringReader</code> which doesn't convert
    * <code>null</code> values.
    */
   public SQLLargeStringReader() {
      this(false);
   }
   
   /**
    * Constructs a new <code>SQLLargeStringReader</code>.
    * 
    * @param convertNull <code>true</code> to convert <code>null</code> values to empty character strings.
    */
   public SQLLargeStringReader(final boolean convertNull) {
      super();
      this.convertNull = convertNull;
   }
   
   /**
    * Interprets the intermediate string read from the
    * {@link java.sql.ResultSet}. The default behavior is to return this
    * {@link java.lang.String}. However, sub-classes may place an alternative
    * interpretation of this value.
    * 
    * @param value The intermediate value read from the
    * {@link java.sql.ResultSet} as a <code>String</code>.
    * @return The string in the same state as read.
    */
   protected String interpretValue(final String value) {
      return(value);
   }
   
   /**
    * Returns <code>true</code> if and only if some conversion of
    * <code>null</code> values will occur. In particular, if this method returns
    * <code>true</code>, then <code>null</code> references will be replaced by
    * the empty character string.
    * 
    * @return <code>true</code> if and only if some conversion of
    * <code>null</code> values will occur.
    */
   protected boolean isConvertingNull() {
      return(convertNull);
   }
   
   /**
    * Returns the string represented by the specified
    * {@link java.sql.ResultSet} object.
    * 
    * @param resultSetValue A
    * {@link java.sql.ResultSet} value that can be interpreted as a stream of
    * characters; cannot be <code>null</code>.
    */
   protected String getStringFromSQLObject(Object resultSetValue)
   throws SQLException, IOException {
      String result;
      Reader reader = null;
      
      // A Clob is read through its character stream.
      if (resultSetValue instanceof Clob) {
         // A Clob is swapped for its character stream so the Reader branch below does the reading.
         resultSetValue = ((Clob) resultSetValue).getCharacterStream();
      }
      
      // The whole character stream is ingested into one string in memory.
      if (resultSetValue instanceof Reader) {
         reader = (Reader) resultSetValue;
         
         /* At this point we will ingest the stream into a expandable string. */
         result = IOUtilities.readAll(reader);
         
         // Dispose of the stream.
         reader.close();
         reader = null;
         
      } else if (resultSetValue instanceof String) {
         // Drivers that return the column as a String have it used as is.
         result = (String) resultSetValue;
         
      } else {
         // Any other object type is rejected rather than converted with toString.
         throw new SQLException(
            "Cannot read a large string from the object obtained from the "
            + "result set.  object=[ " + resultSetValue + " ]"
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
      Reader reader = null;
      
      try {
         String value = null;
         
         // Read the value as an object and turn it into a string.
         final Object stringValue = resultSet.getObject(index++);
         // getStringFromSQLObject is only called for non-null columns, since it rejects null as an
         // unsupported object.
         if (!resultSet.wasNull()) {
            value = getStringFromSQLObject(stringValue);
         }
         
         // With null conversion on, SQL null becomes the empty string before interpretation.
         if ((value == null) && isConvertingNull()) {
            value = "";
         }
         
         // Use the interpreter to determine the value to be set in the destination handle.
         final String interpretation = interpretValue(value);
         
         // Set the destination handle with the result of the read.
         destination.setValue(interpretation);
         
      } catch (IOException ioException) {
         // IO failures during ingestion surface as SQLException to fit the reader's declared
         // exceptions.
         throw new SQLException(
            "Failed to read from character stream.  reason=[ " + ioException
            + " ]"
         );
      } finally {
         IOUtilities.close(reader);
      }
      
      // One column consumed; the returned index points at the next column.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      Reader reader = null;
      
      try {
         String value = null;
         
         // Read the value as an object and turn it into a string.
         final Object stringValue = callableStatement.getObject(index++);
         // Same null handling as the result set path.
         if (!callableStatement.wasNull()) {
            value = getStringFromSQLObject(stringValue);
         }
         
         if ((value == null) && isConvertingNull()) {
            value = "";
         }
         
         // Use the interpreter to determine the value to be set in the destination handle.
         final String interpretation = interpretValue(value);
         
         // Set the destination handle with the result of the read.
         destination.setValue(interpretation);
         
      } catch (IOException ioException) {
         throw new SQLException(
            "Failed to read from character stream.  reason=[ " + ioException
            + " ]"
         );
      } finally {
         IOUtilities.close(reader);
      }
      
      return(index);
   }
}

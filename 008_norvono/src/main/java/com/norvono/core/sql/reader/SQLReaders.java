package com.norvono.core.sql.reader;

/**
 * Contains a list of common {@link com.norvono.core.sql.reader.SQLReader} objects.
 * 
 */
public interface SQLReaders {
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which does not read any part of the
    * result set.
    */
   DummySQLReader DUMMY_READER = DummySQLReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which reads a
    * {@link java.math.BigDecimal} value.
    */
   SQLBigDecimalReader BIG_DECIMAL_READER = SQLBigDecimalReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * an {@link java.lang.Integer} from a database, and converting this value into a 
    * {@link java.lang.Boolean} value.
    */
   SQLBooleanIntegerReader BOOLEAN_INTEGER_READER = SQLBooleanIntegerReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which reads a
    * {@link java.lang.Boolean} value.
    */
   SQLBooleanReader BOOLEAN_READER = SQLBooleanReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * a {@link java.lang.String} from a database, and converting this value into a 
    * {@link java.lang.Boolean} value.
    */
   SQLBooleanStringReader BOOLEAN_STRING_READER = SQLBooleanStringReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles obtaining a
    * <code>byte[]</code> from the database.
    * 
    * @see com.norvono.core.sql.reader.SQLReaders#NULL_BINARY_READER
    */
   SQLBinaryReader BINARY_READER = SQLBinaryReader.DEFAULT_INSTANCE;
   
   /**
    * Equivalent to {@link com.norvono.core.sql.reader.SQLReaders#BINARY_READER} except
    * that <code>null</code> values are converted.
    */
   SQLBinaryReader NULL_BINARY_READER = SQLBinaryReader.NULL_CONVERTING_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a <code>byte</code>
    * value.
    */
   SQLByteReader BYTE_READER = SQLByteReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a date value.
    */
   SQLDateReader DATE_READER = SQLDateReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a <code>double</code>
    * value.
    */
   SQLDoubleReader DOUBLE_READER = SQLDoubleReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a <code>float</code>
    * value from {@link java.sql.ResultSet#getFloat(int) ResultSet.getFloat(int)}.
    */
   SQLFloatReader FLOAT_READER = SQLFloatReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a <code>int</code>
    * value from {@link java.sql.ResultSet#getInt(int) ResultSet.getInt(int)}.
    */
   SQLIntegerReader INTEGER_READER = SQLIntegerReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a <code>long</code>
    * value from {@link java.sql.ResultSet#getLong(int) ResultSet.getLong(int)}.
    */
   SQLLongReader LONG_READER = SQLLongReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles obtaining an
    * {@link java.lang.Object} using <code>Object ResultSet.getObject(int)</code>.
    */
   SQLObjectReader OBJECT_READER = SQLObjectReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading a
    * <code>short</code> value from {@link java.sql.ResultSet#getShort(int) ResultSet.getShort(int)}.
    */
   SQLShortReader SHORT_READER = SQLShortReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * a {@link java.lang.String} from the database.
    * 
    * @see com.norvono.core.sql.reader.SQLReaders#NULL_STRING_READER
    */
   SQLStringReader STRING_READER = SQLStringReader.DEFAULT_INSTANCE;
   
   /**
    * Equivalent to {@link com.norvono.core.sql.reader.SQLReaders#STRING_READER} except that
    * <code>null</code> values are converted.
    */
   SQLStringReader NULL_STRING_READER = SQLStringReader.NULL_CONVERTING_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * a {@link java.sql.Time} object.
    */
   SQLTimeReader TIME_READER = SQLTimeReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * a {@link java.sql.Timestamp} object.
    */
   SQLTimestampReader TIMESTAMP_READER = SQLTimestampReader.DEFAULT_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles reading
    * a {@link java.lang.String} from the database. The column is read as an object
    * and, when it is a {@link java.sql.Clob} or a {@link java.io.Reader}, its
    * character stream is ingested into a new string. This reader does not convert
    * <code>null</code>. To force an empty string, see
    * {@link SQLReaders#NULL_LARGE_STRING_READER}.
    * 
    * @see SQLReaders#NULL_LARGE_STRING_READER
    */
   SQLLargeStringReader LARGE_STRING_READER = SQLLargeStringReader.DEFAULT_INSTANCE;
   
   /**
    * Equivalent to {@link SQLReaders#LARGE_STRING_READER} except that
    * <code>null</code> is convert to the empty string character <code>""</code>.
    */
   SQLLargeStringReader NULL_LARGE_STRING_READER =
      SQLLargeStringReader.NULL_CONVERTING_INSTANCE;
   
   /**
    * A {@link com.norvono.core.sql.reader.SQLReader} which handles obtaining a byte
    * array. The column is read as an object and, when it is a {@link java.sql.Blob}
    * or an {@link java.io.InputStream}, its binary stream is ingested into a new byte
    * array. This reader does not convert <code>null</code>. To force an empty byte
    * array, see {@link SQLReaders#NULL_LARGE_BINARY_READER}.
    * 
    * @see SQLReaders#NULL_LARGE_BINARY_READER
    */
   SQLLargeBinaryReader LARGE_BINARY_READER = SQLLargeBinaryReader.DEFAULT_INSTANCE;
   
   /**
    * Equivalent to {@link SQLReaders#LARGE_BINARY_READER} except that
    * <code>null</code> is converted to an empty byte array.
    */
   SQLLargeBinaryReader NULL_LARGE_BINARY_READER =
      SQLLargeBinaryReader.NULL_CONVERTING_INSTANCE;
}

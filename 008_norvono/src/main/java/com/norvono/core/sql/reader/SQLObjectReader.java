package com.norvono.core.sql.reader;

import com.norvono.core.handle.WritableHandle;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * <p>
 * A {@link com.norvono.core.sql.reader.SQLReader} that reads using
 * {@link java.sql.ResultSet#getObject} or
 * {@link java.sql.CallableStatement#getObject}. That is, it reads a single
 * column value as an object. The object may be converted using
 * {@link #getTypeMap}.
 * </p>
 * 
 */
public class SQLObjectReader extends AbstractSQLReader {
   /** A shared instance of this <code>SQLReader</code>. */
   public static final SQLObjectReader DEFAULT_INSTANCE = new SQLObjectReader();
   
   /**
    * Constructs a new <code>SQLObjectReader</code>.
    */
   public SQLObjectReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final ResultSet resultSet)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // The type map is fetched once per read so a subclass can change it between calls.
      final Map typeMap = getTypeMap();
      
      // Read the value from the result set.
      if (typeMap == null) {
         // Without a type map the driver's default mapping applies; SQL null arrives as null.
         destination.setValue(resultSet.getObject(index++));
         
      } else {
         // With a type map, user-defined SQL types listed in it are mapped to the given Java
         // classes by the driver.
         destination.setValue(resultSet.getObject(index++, typeMap));
         
      }
      // One column is consumed regardless of which getObject form was used.
      return(index);
   }
   
   /**
    * {@inheritDoc}
    */
   public int sqlRead(final WritableHandle destination, int index,
                      final CallableStatement callableStatement)
   throws SQLException, NullPointerException, IllegalArgumentException,
          ClassCastException {
      // Same choice as the result set path: a null map means the plain getObject call.
      final Map typeMap = getTypeMap();
      
      // Read the value from the callable statement.
      if (typeMap == null) {
         destination.setValue(callableStatement.getObject(index++));
         
      } else {
         destination.setValue(callableStatement.getObject(index++, typeMap));
         
      }
      return(index);
   }
   
   /**
    * Returns a map that is communicated to the {@link java.sql.ResultSet} or
    * {@link java.sql.CallableStatement} when an object is read. This allows
    * sub-classes of this reader to control conversion of an SQL object to
    * an object that can be returned to the java client. When <code>null</code>
    * is returned, the object is read without a type map.
    * 
    * @return A map that is communicated to the {@link java.sql.ResultSet} or
    * {@link java.sql.CallableStatement} when an object is read.
    * 
    * @see java.sql.ResultSet#getObject(int,Map)
    * @see java.sql.CallableStatement#getObject(int,Map)
    */
   public Map getTypeMap() {
      // No default conversions at this level.
      return(null);
   }
}

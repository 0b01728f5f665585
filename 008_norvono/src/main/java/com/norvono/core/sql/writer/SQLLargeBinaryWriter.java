/*
 * Streams a byte array from a ReadableHandle into one PreparedStatement parameter with
 * setBinaryStream. The blob flag chosen at construction sets the reported column type, BLOB or
 * LONGVARBINARY, which sqlWrite uses when binding a SQL null; non-null handles are turned into
 * bytes by SQLBinaryWriter.getBytesFromHandle.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLLargeBinaryWriter extends AbstractSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLLargeBinaryWriter DEFAULT_INSTANCE = new SQLLargeBinaryWriter();
    public static final SQLLargeBinaryWriter BLOB_INSTANCE = new SQLLargeBinaryWriter( true );
    
    //***************************************
    // Attributes
    //***************************************
    private boolean blob;
    
    //***************************************
    // Construction
    //***************************************
    public SQLLargeBinaryWriter()
    {
        this( false );
    }
    
    public SQLLargeBinaryWriter( boolean blob )
    {
        this.blob = blob;
    }
    
    //***************************************
    // Getters / Setters
    //***************************************
    public boolean isBlob()
    {
        return blob;
    }
  
    //***************************************
    // Public Methods
    //**************************************
    protected int doGetSQLTypeForColumn( int index )
    {
        // The index is ignored, so every column gets the same type.
        int result;
        
        if( isBlob() )
        {
            result = Types.BLOB;
        }
        else
        {
            result = Types.LONGVARBINARY;
        }
        
        return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            byte[] values;
            
            // The stream covers the whole array and its length is passed as the byte count, so a
            // 10-byte array is sent as exactly 10 bytes and an empty one as 0. The next parameter
            // index is returned.
            values = SQLBinaryWriter.getBytesFromHandle( handle );
            preparedStatement.setBinaryStream( parameterIndex++, new ByteArrayInputStream( values ), values.length );
        }

        return parameterIndex;
    }
}

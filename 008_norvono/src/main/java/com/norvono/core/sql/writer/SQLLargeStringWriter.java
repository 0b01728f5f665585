/*
 * Streams the text of a ReadableHandle into one PreparedStatement parameter with
 * setCharacterStream. The clob flag chosen at construction makes the column report Types.CLOB or
 * Types.LONGVARCHAR, and sqlWrite uses that type to bind a SQL null when the handle is null.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLLargeStringWriter extends AbstractSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLLargeStringWriter DEFAULT_INSTANCE = new SQLLargeStringWriter();
    public static final SQLLargeStringWriter CLOB_INSTANCE = new SQLLargeStringWriter( true );
    
    //***************************************
    // Attributes
    //***************************************
    private boolean clob;
    
    //***************************************
    // Construction
    //***************************************
    public SQLLargeStringWriter()
    {
        this( false );
    }
    
    public SQLLargeStringWriter( boolean clob )
    {
        this.clob = clob;
    }
    
    //***************************************
    // Getters / Setters
    //***************************************
    public boolean isBlob()
    {
        return clob;
    }
  
    //***************************************
    // Public Methods
    //**************************************
    protected int doGetSQLTypeForColumn( int index )
    {
        int result;
        
        // The index is ignored, so every column gets the same type.
        if( isBlob() )
        {
            result = Types.CLOB;
        }
        else
        {
            result = Types.LONGVARCHAR;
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
        	String clob;
            
        	// Any non-null value is turned into text with toString, so numbers and other objects
        	// are written in their string form; the length passed is String.length(), a count of
        	// UTF-16 chars, so a 5-letter word is sent as 5. The next parameter index is returned.
        	clob = handle.getValue().toString();
            preparedStatement.setCharacterStream( parameterIndex++, new StringReader( clob ), clob.length() );
        }

        return parameterIndex;
    }
}

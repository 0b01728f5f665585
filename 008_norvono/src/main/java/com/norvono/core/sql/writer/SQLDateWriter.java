/*
 * Binds a java.sql.Date read from a ReadableHandle to one PreparedStatement parameter, reporting
 * the column as Types.DATE whatever the index. sqlWrite binds a SQL null of that type for a null
 * handle; otherwise obtainValue converts the handle's value with SQLDateHandle.interpretValue and
 * setDate binds the result.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.SQLDateHandle;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLDateWriter extends AbstractSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLDateWriter DEFAULT_INSTANCE = new SQLDateWriter();
    
    //***************************************
    // Construction
    //***************************************
    public SQLDateWriter()
    {
        super();
    }

    
    //***************************************
    // Public Methods
    //**************************************
    protected int doGetSQLTypeForColumn( int index )
    {
        return Types.DATE;
    }
    
    protected Date obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	Date result;

    	// A null handle maps to a null Date rather than a default value; sqlWrite does not take
    	// this path because it tests for null first.
    	if( handle.isNull() )
    	{
    		result = null;
    	}
    	else
    	{
    		Object value;
    	
    		value = handle.getValue();
    		result = SQLDateHandle.interpretValue( value );
    	}

    	return result;
   }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        Date value;
        
        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // Returns the index after the bound one, so 7 in gives 8 out.
            preparedStatement.setDate( parameterIndex++, value );
        }

        return parameterIndex;
    }
}

/*
 * Binds a long read from a ReadableHandle to one PreparedStatement parameter with setLong.
 * sqlWrite binds a SQL null of the parent's column type for a null handle; for any other handle
 * obtainValue reads a LongHandle through getLongValue or converts the handle's value with
 * LongHandle.interpretValue. The shared instances differ only in the JDBC type code given to the
 * numeric parent class.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLLongWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLLongWriter DEFAULT_INSTANCE = new SQLLongWriter();
    public static final SQLLongWriter BIGINT_INSTANCE = new SQLLongWriter( Types.BIGINT );
    public static final SQLLongWriter DECIMAL_INSTANCE = new SQLLongWriter( Types.DECIMAL );
    public static final SQLLongWriter DOUBLE_INSTANCE = new SQLLongWriter( Types.DOUBLE );
    public static final SQLLongWriter FLOAT_INSTANCE = new SQLLongWriter( Types.FLOAT );
    public static final SQLLongWriter INTEGER_INSTANCE = new SQLLongWriter( Types.INTEGER );
    public static final SQLLongWriter NUMERIC_INSTANCE = new SQLLongWriter( Types.NUMERIC );
    public static final SQLLongWriter REAL_INSTANCE = new SQLLongWriter( Types.REAL );
    public static final SQLLongWriter SMALLINT_INSTANCE = new SQLLongWriter( Types.SMALLINT );
    public static final SQLLongWriter TINYINT_INSTANCE = new SQLLongWriter( Types.TINYINT );
    
    //***************************************
    // Construction
    //***************************************
    public SQLLongWriter()
    {
    }
    
    /**
     * The parent constructor takes the code and is where any IllegalArgumentException for it would
     * be raised.
     */
    public SQLLongWriter( int sqlType )
    	throws IllegalArgumentException
    {
        super( sqlType );
    }
    
    //***************************************
    // Public Methods
    //**************************************
    protected long obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	long result;

    	// The LongHandle branch runs before the null test, so such a handle is read whatever its
    	// null state; other null handles give 0.
    	if( handle instanceof LongHandle )
    	{
    		result = ((LongHandle) handle).getLongValue();
    	}
    	else if( handle.isNull() )
		{
			result = (long) 0;
		}
    	else
		{
			Object value;
			
			value = handle.getValue();
			result = LongHandle.interpretValue( value );			
		}
    	
    	return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        long value;

        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // The value is bound as a long for every column type; index 6 is filled and 7 returned
            // for the next writer.
            preparedStatement.setLong( parameterIndex++, value );
        }
        
        return parameterIndex;
    }
}

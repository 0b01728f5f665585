/*
 * Binds a double read from a ReadableHandle to one PreparedStatement parameter with setDouble. A
 * null handle is bound as a SQL null whose type comes from the numeric parent class; any other
 * handle is reduced by obtainValue, which reads a DoubleHandle directly or converts the handle's
 * value with DoubleHandle.interpretValue. The shared instances each pass a different JDBC type
 * code to the parent.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLDoubleWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLDoubleWriter DEFAULT_INSTANCE = new SQLDoubleWriter();
    public static final SQLDoubleWriter BIGINT_INSTANCE = new SQLDoubleWriter( Types.BIGINT );
    public static final SQLDoubleWriter DECIMAL_INSTANCE = new SQLDoubleWriter( Types.DECIMAL );
    public static final SQLDoubleWriter DOUBLE_INSTANCE = new SQLDoubleWriter( Types.DOUBLE );
    public static final SQLDoubleWriter FLOAT_INSTANCE = new SQLDoubleWriter( Types.FLOAT );
    public static final SQLDoubleWriter INTEGER_INSTANCE = new SQLDoubleWriter( Types.INTEGER );
    public static final SQLDoubleWriter NUMERIC_INSTANCE = new SQLDoubleWriter( Types.NUMERIC );
    public static final SQLDoubleWriter REAL_INSTANCE = new SQLDoubleWriter( Types.REAL );
    public static final SQLDoubleWriter SMALLINT_INSTANCE = new SQLDoubleWriter( Types.SMALLINT );
    public static final SQLDoubleWriter TINYINT_INSTANCE = new SQLDoubleWriter( Types.TINYINT );

    //***************************************
    // Construction
    //***************************************
    public SQLDoubleWriter()
    {
    }
    
    /**
     * The parent constructor receives the code and is the source of any IllegalArgumentException
     * for it.
     */
    public SQLDoubleWriter( int sqlType )
    	throws IllegalArgumentException
    {
        super( sqlType );
    }

    //***************************************
    // Public Methods
    //**************************************
    protected double obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
		double result;

    	// Checked before isNull, so a DoubleHandle is read through getDoubleValue whatever its
    	// null state; a null handle of any other kind gives 0.0.
    	if( handle instanceof DoubleHandle )
    	{
    		result = ((DoubleHandle) handle).getDoubleValue();
    	}
    	else if( handle.isNull() )
		{
			result = 0.0d;
		}
    	else
		{
			Object value;

			value = handle.getValue();
			result = DoubleHandle.interpretValue( value );			
		}
    	
    	return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        double value;

        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // The value is bound as a double whatever column type was chosen; the post-increment
            // fills index 4 and returns 5 for the next parameter.
            preparedStatement.setDouble( parameterIndex++, value );
        }
        
        return parameterIndex;
    }
}

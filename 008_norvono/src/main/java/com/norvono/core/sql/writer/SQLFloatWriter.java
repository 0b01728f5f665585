/*
 * Binds a float read from a ReadableHandle to one PreparedStatement parameter with setFloat. When
 * the handle is null, sqlWrite binds a SQL null using the column type kept by the numeric parent
 * class; otherwise obtainValue reads a FloatHandle through getFloatValue or converts the handle's
 * raw value with FloatHandle.interpretValue. Each shared instance fixes a different JDBC type
 * code.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLFloatWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLFloatWriter DEFAULT_INSTANCE = new SQLFloatWriter();
    public static final SQLFloatWriter BIGINT_INSTANCE = new SQLFloatWriter( Types.BIGINT );
    public static final SQLFloatWriter DECIMAL_INSTANCE = new SQLFloatWriter( Types.DECIMAL );
    public static final SQLFloatWriter DOUBLE_INSTANCE = new SQLFloatWriter( Types.DOUBLE );
    public static final SQLFloatWriter FLOAT_INSTANCE = new SQLFloatWriter( Types.FLOAT );
    public static final SQLFloatWriter INTEGER_INSTANCE = new SQLFloatWriter( Types.INTEGER );
    public static final SQLFloatWriter NUMERIC_INSTANCE = new SQLFloatWriter( Types.NUMERIC );
    public static final SQLFloatWriter REAL_INSTANCE = new SQLFloatWriter( Types.REAL );
    public static final SQLFloatWriter SMALLINT_INSTANCE = new SQLFloatWriter( Types.SMALLINT );
    public static final SQLFloatWriter TINYINT_INSTANCE = new SQLFloatWriter( Types.TINYINT );
    
    //***************************************
    // Construction
    //***************************************
    public SQLFloatWriter()
    {
    }
    
    /**
     * Any IllegalArgumentException for the type code comes from the parent constructor, which
     * receives it unchanged.
     */
    public SQLFloatWriter( int sqlType )
    	throws IllegalArgumentException
    {
        super( sqlType );
    }

    //***************************************
    // Public Methods
    //**************************************
    protected float obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	float result;

    	// A FloatHandle is read before the null test is reached; a null handle of any other kind
    	// yields 0.0f.
    	if( handle instanceof FloatHandle )
    	{
    		result = ((FloatHandle) handle).getFloatValue();
    	}
    	else if( handle.isNull() )
		{
			result = 0.0f;
		}
    	else
		{
			Object value;
			
			value = handle.getValue();
			result = FloatHandle.interpretValue( value );			
		}
    	
    	return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        float value;

        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // Bound with setFloat regardless of the chosen column type; the parameter at the given
            // index is filled and that index plus one is returned, so 1 in gives 2 out.
            preparedStatement.setFloat( parameterIndex++, value );
        }
        
        return parameterIndex;
    }
}

/*
 * Binds a byte read from a ReadableHandle to one PreparedStatement parameter with setByte.
 * sqlWrite binds a SQL null of the parent's column type when the handle is null; otherwise
 * obtainValue reads a ByteHandle through its typed getter or converts the handle's value with
 * ByteHandle.interpretValue. The shared instances differ only in the JDBC type code handed to the
 * numeric parent class.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLByteWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLByteWriter DEFAULT_INSTANCE = new SQLByteWriter();
    public static final SQLByteWriter BIGINT_INSTANCE = new SQLByteWriter( Types.BIGINT );
    public static final SQLByteWriter DECIMAL_INSTANCE = new SQLByteWriter( Types.DECIMAL );
    public static final SQLByteWriter DOUBLE_INSTANCE = new SQLByteWriter( Types.DOUBLE );
    public static final SQLByteWriter FLOAT_INSTANCE = new SQLByteWriter( Types.FLOAT );
    public static final SQLByteWriter INTEGER_INSTANCE = new SQLByteWriter( Types.INTEGER );
    public static final SQLByteWriter NUMERIC_INSTANCE = new SQLByteWriter( Types.NUMERIC );
    public static final SQLByteWriter REAL_INSTANCE = new SQLByteWriter( Types.REAL );
    public static final SQLByteWriter SMALLINT_INSTANCE = new SQLByteWriter( Types.SMALLINT );
    public static final SQLByteWriter TINYINT_INSTANCE = new SQLByteWriter( Types.TINYINT );
    
    //***************************************
    // Construction
    //***************************************
    public SQLByteWriter()
    {
    }
    
    /**
     * The code is passed to the parent constructor, which is where an IllegalArgumentException for
     * it would come from.
     */
    public SQLByteWriter( int sqlType )
    	throws IllegalArgumentException
    {
        super( sqlType );
    }

    
    //***************************************
    // Public Methods
    //**************************************
    protected byte obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	byte result;

    	// The typed-handle branch comes before the null test, so a ByteHandle is read with
    	// getByteValue whatever its null state; other null handles give 0.
    	if( handle instanceof ByteHandle )
    	{
    		result = ((ByteHandle) handle).getByteValue();
    	}
    	else if( handle.isNull() )
		{
			result = (byte) 0;
		}
    	else
		{
			Object value;
			
			value = handle.getValue();
			result = ByteHandle.interpretValue( value );			
		}
    	
    	return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        byte value;

        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // The value is bound as a byte even when the chosen column type is wider or floating;
            // with index 2 the value fills parameter 2 and 3 is returned.
            preparedStatement.setByte( parameterIndex++, value );
        }
        
        return parameterIndex;
    }
}

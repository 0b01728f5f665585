/*
 * Binds a boolean read from a ReadableHandle to one PreparedStatement parameter, passing it to
 * SQLUtilities.setBooleanInt for integer-style storage. sqlWrite tests the handle for null first
 * and binds a SQL null of the column type; otherwise obtainValue turns the handle into a boolean.
 * The column type is held by the numeric parent class and set through the constructor or one of
 * the shared instances below.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.sql.SQLUtilities;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLBooleanIntegerWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLBooleanIntegerWriter DEFAULT_INSTANCE = new SQLBooleanIntegerWriter();
    /**
     * Shared writers, one per JDBC type code; each hands its java.sql.Types value to the parent
     * constructor.
     */
    public static final SQLBooleanIntegerWriter BIT_INSTANCE = new SQLBooleanIntegerWriter( Types.BIT );
    public static final SQLBooleanIntegerWriter BOOLEAN_INSTANCE = new SQLBooleanIntegerWriter( Types.BOOLEAN );
    public static final SQLBooleanIntegerWriter INTEGER_INSTANCE = new SQLBooleanIntegerWriter( Types.INTEGER );
    public static final SQLBooleanIntegerWriter NUMERIC_INSTANCE = new SQLBooleanIntegerWriter( Types.NUMERIC );
    public static final SQLBooleanIntegerWriter DECIMAL_INSTANCE = new SQLBooleanIntegerWriter( Types.DECIMAL );
    public static final SQLBooleanIntegerWriter BIGINT_INSTANCE = new SQLBooleanIntegerWriter( Types.BIGINT );
    public static final SQLBooleanIntegerWriter SMALLINT_INSTANCE = new SQLBooleanIntegerWriter( Types.SMALLINT );
    public static final SQLBooleanIntegerWriter TINYINT_INSTANCE = new SQLBooleanIntegerWriter( Types.TINYINT );
    
    //***************************************
    // Construction
    //***************************************
    public SQLBooleanIntegerWriter()
    {
    }
    
    /**
     * The type code goes straight to the parent constructor, which is where any
     * IllegalArgumentException for it would arise.
     */
    public SQLBooleanIntegerWriter( int integerSQLType )
    	throws IllegalArgumentException
    {
        super( integerSQLType );
    }
    
    //***************************************
    // Public Methods
    //**************************************
    protected boolean obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	boolean result;

    	// A BooleanHandle is read through its typed getter before any null test; other handles are
    	// checked for null and default to false, else their value goes through
    	// BooleanHandle.interpretValue.
    	if( handle instanceof BooleanHandle )
    	{
    		result = ((BooleanHandle) handle).getBooleanValue();
    	}
    	else if( handle.isNull() )
		{
			result = false;
		}
    	else
		{
			Object value;
			
			value = handle.getValue();
			result = BooleanHandle.interpretValue( value );			
		}
    	
    	return result;
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        boolean value;

        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // Binds at the given index and returns the next one: called with 3, it fills parameter
            // 3 and returns 4. The primitive becomes one of the shared Boolean constants for
            // setBooleanInt.
            SQLUtilities.setBooleanInt(parameterIndex++, value?Boolean.TRUE:Boolean.FALSE, preparedStatement);
        }
        
        return parameterIndex;
    }
}

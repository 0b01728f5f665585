/*
 * Binds an int read from a ReadableHandle to one PreparedStatement parameter with setInt. sqlWrite
 * asks the protected isNull hook whether to bind a SQL null of the parent's column type; only when
 * it answers false is obtainValue called, reading an IntegerHandle directly or converting the
 * handle's value with IntegerHandle.interpretValue. The column type code comes from the numeric
 * parent class through the constructor or the shared instances.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLIntegerWriter extends AbstractNumericSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLIntegerWriter DEFAULT_INSTANCE = new SQLIntegerWriter();
    public static final SQLIntegerWriter BIGINT_INSTANCE = new SQLIntegerWriter( Types.BIGINT );
    public static final SQLIntegerWriter DECIMAL_INSTANCE = new SQLIntegerWriter( Types.DECIMAL );
    public static final SQLIntegerWriter DOUBLE_INSTANCE = new SQLIntegerWriter( Types.DOUBLE );
    public static final SQLIntegerWriter FLOAT_INSTANCE = new SQLIntegerWriter( Types.FLOAT );
    public static final SQLIntegerWriter INTEGER_INSTANCE = new SQLIntegerWriter( Types.INTEGER );
    public static final SQLIntegerWriter NUMERIC_INSTANCE = new SQLIntegerWriter( Types.NUMERIC );
    public static final SQLIntegerWriter REAL_INSTANCE = new SQLIntegerWriter( Types.REAL );
    public static final SQLIntegerWriter SMALLINT_INSTANCE = new SQLIntegerWriter( Types.SMALLINT );
    public static final SQLIntegerWriter TINYINT_INSTANCE = new SQLIntegerWriter( Types.TINYINT );
    
    //***************************************
    // Construction
    //***************************************
    public SQLIntegerWriter()
    {
    }
    
    /**
     * The code is passed to the parent constructor, where any IllegalArgumentException for it
     * would arise.
     */
    public SQLIntegerWriter( int sqlType )
    	throws IllegalArgumentException
    {
        super( sqlType );
    }
    
    //***************************************
    // Public Methods
    //**************************************
    protected int obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	int result;

    	// An IntegerHandle is read with getIntegerValue before any null test; null handles of
    	// other kinds give 0.
    	if( handle instanceof IntegerHandle )
    	{
    		result = ((IntegerHandle) handle).getIntegerValue();
    	}
    	else if( handle.isNull() )
		{
			result = 0;
		}
    	else
		{
			Object value;
			
			value = handle.getValue();
			result = IntegerHandle.interpretValue( value );
		}
    	
    	return result;
    }
    
    /**
     * The null test sqlWrite relies on, kept as a protected method a subclass can override;
     * obtainValue calls handle.isNull() directly and does not go through it.
     */
    protected boolean isNull( ReadableHandle handle )
    {
    	return handle.isNull();
    }
    
    @Override
    public int sqlWrite( ReadableHandle handle, int parameterIndex, PreparedStatement preparedStatement )
        throws SQLException, NullPointerException, IllegalArgumentException
    {
        int value;

        if( isNull( handle ) )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            // Fills the parameter at the given index and returns the following one, so index 1 is
            // bound and 2 returned.
            preparedStatement.setInt( parameterIndex++, value );
        }
        
        return parameterIndex;
    }
}

/*
 * Binds a boolean read from a ReadableHandle with PreparedStatement.setBoolean. The JDBC type
 * given at construction is validated by SQLUtilities.checkSQLType and only comes into play when
 * the handle is null, since sqlWrite then binds a SQL null of that type. For non-null handles
 * obtainValue reads a BooleanHandle directly or converts any other value with
 * BooleanHandle.interpretValue.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.sql.SQLUtilities;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLBooleanWriter extends AbstractSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLBooleanWriter DEFAULT_INSTANCE = new SQLBooleanWriter();
    /**
     * Shared writers for common column types; they differ only in the type code used for SQL
     * nulls, and DEFAULT_INSTANCE carries the same code as BOOLEAN_INSTANCE.
     */
    public static final SQLBooleanWriter BIT_INSTANCE = new SQLBooleanWriter( Types.BIT );
    public static final SQLBooleanWriter BOOLEAN_INSTANCE = new SQLBooleanWriter( Types.BOOLEAN );
    public static final SQLBooleanWriter INTEGER_INSTANCE = new SQLBooleanWriter( Types.INTEGER );
    public static final SQLBooleanWriter NUMERIC_INSTANCE = new SQLBooleanWriter( Types.NUMERIC );
    public static final SQLBooleanWriter DECIMAL_INSTANCE = new SQLBooleanWriter( Types.DECIMAL );
    public static final SQLBooleanWriter BIGINT_INSTANCE = new SQLBooleanWriter( Types.BIGINT );
    public static final SQLBooleanWriter SMALLINT_INSTANCE = new SQLBooleanWriter( Types.SMALLINT );
    public static final SQLBooleanWriter TINYINT_INSTANCE = new SQLBooleanWriter( Types.TINYINT );

    
    //***************************************
    // Attributes
    //***************************************
    private int sqlTypeForColumn;
  
    //***************************************
    // Construction
    //***************************************
    public SQLBooleanWriter()
    {
        this( Types.BOOLEAN );
    }

    public SQLBooleanWriter( int sqlTypeForColumn )
        throws IllegalArgumentException
    {
        // Rejects any code that SQLUtilities.checkSQLType does not accept before the field is set,
        // so a constructed writer holds only an accepted type.
        if( SQLUtilities.checkSQLType( sqlTypeForColumn ) == false )
        {
            throw new IllegalArgumentException( "The specified SQL type is not valid.  sqlType=[ "+sqlTypeForColumn+" ]" );
        }
        this.sqlTypeForColumn = sqlTypeForColumn;
    }
    
    //***************************************
    // Public Methods
    //**************************************
    protected int doGetSQLTypeForColumn( int index )
    {
        return this.sqlTypeForColumn;
    }
    
    protected boolean obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	boolean result;

    	// A BooleanHandle goes straight to its typed getter without a null test; a null handle of
    	// another kind yields false.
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
            // setBoolean is used whatever sqlTypeForColumn holds; the post-increment binds at the
            // given index and the returned value is the next one, so 5 in gives 6 out.
            preparedStatement.setBoolean( parameterIndex++, value );
        }
        return parameterIndex;
    }
}

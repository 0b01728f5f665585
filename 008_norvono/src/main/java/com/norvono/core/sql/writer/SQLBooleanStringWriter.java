/*
 * Binds a boolean read from a ReadableHandle to one PreparedStatement parameter as text, through
 * SQLUtilities.setBooleanString. The fixedLength flag set at construction decides whether the
 * column is reported as CHAR or VARCHAR, and that type is what sqlWrite uses when binding a SQL
 * null. For non-null handles obtainValue reads a BooleanHandle directly or converts any other
 * value with BooleanHandle.interpretValue.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.sql.SQLUtilities;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLBooleanStringWriter extends AbstractSQLWriter implements SQLWriter
{
    //***************************************
    // Static Attributes
    //***************************************
    public static final SQLBooleanStringWriter DEFAULT_INSTANCE = new SQLBooleanStringWriter();
    /**
     * The no-argument constructor also leaves fixedLength at false, so this and DEFAULT_INSTANCE
     * both report VARCHAR.
     */
    public static final SQLBooleanStringWriter VARIABLE_LENGTH_INSTANCE = new SQLBooleanStringWriter( false );
    
    //***************************************
    // Attributes
    //***************************************
    private boolean fixedLength;

    //***************************************
    // Construction
    //***************************************
    public SQLBooleanStringWriter()
    {
    }
    
    public SQLBooleanStringWriter( boolean fixedLength )
        throws IllegalArgumentException
    {
        this.fixedLength = fixedLength;
    }
    
    //***************************************
    // Getters / Setters
    //***************************************
    public boolean isFixedLength()
    {
        return fixedLength;
    }
  
    //***************************************
    // Public Methods
    //**************************************
    protected int doGetSQLTypeForColumn( int index )
    {
        // The index is ignored, so every column of this writer reports the same type.
        int result;
        
        if( isFixedLength() )
        {
            result = Types.CHAR;
        }
        else
        {
            result = Types.VARCHAR;
        }
        
        return result;
    }
    
    protected boolean obtainValue( ReadableHandle handle )
    	throws NullPointerException, IllegalArgumentException
    {
    	boolean result;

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

        // A null handle never reaches obtainValue; it is bound as a SQL null of CHAR or VARCHAR.
        // Otherwise the value is bound at parameterIndex, and parameterIndex + 1 is returned for
        // the next writer.
        if( handle.isNull() )
        {
            preparedStatement.setNull( parameterIndex++, getSQLTypeForColumn( 0 ) );
        }
        else
        {
            value = obtainValue( handle );
            SQLUtilities.setBooleanString(
                parameterIndex++,
                value?Boolean.TRUE:Boolean.FALSE,
                preparedStatement);
        }
        
        return parameterIndex;
    }
}

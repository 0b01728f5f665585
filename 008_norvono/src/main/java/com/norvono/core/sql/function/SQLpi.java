package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLpi extends SQLScalarFunction implements SQLTextFragment
{
	public static final SQLpi DEFAULT_INSTANCE = new SQLpi();
	
	/**
	 * Both parameters are checked first; translator.pi then supplies the dialect text, which is
	 * appended, and the same buffer is returned.
	 */
	public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        stringBuffer.append( translator.pi() );

        return stringBuffer;
    }

    @Override
	public boolean equals( final Object object )
    {
        if ( object == null )
        { return false; }

        if ( this == object )
        { return true; }

        // Equality depends only on the exact class, which matches hashCode, since that hashes the
        // class name.
        return ( this.getClass() == object.getClass() );
    }

    @Override
	public int hashCode()
    { return this.getClass().getName().hashCode(); }

    @Override	
    public String toString()
    { return "class=[ " + this.getClass().getName() + " ]"; }
}

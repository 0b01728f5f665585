package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLnow extends SQLScalarFunction implements SQLTextFragment
{
	public static final SQLnow DEFAULT_INSTANCE = new SQLnow();

	public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        stringBuffer.append( translator.now() );

        return stringBuffer;
    }

    @Override
	public boolean equals( final Object object )
    {
        if ( object == null )
        { return false; }

        if ( this == object )
        { return true; }

        // With no fields, any two objects of exactly this class are equal, and hashCode uses the
        // class name so it agrees with this.
        return ( this.getClass() == object.getClass() );
    }

    @Override
	public int hashCode()
    { return this.getClass().getName().hashCode(); }

    @Override	
    public String toString()
    { return "class=[ " + this.getClass().getName() + " ]"; }
}

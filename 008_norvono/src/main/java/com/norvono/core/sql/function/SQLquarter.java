package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLquarter extends SQLScalarFunction implements SQLTextFragment
{
    private SQLTextFragment argFragment;

	public SQLquarter( final String text ) throws NullPointerException
    {
        if ( text == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = new SimpleSQLTextFragment( text );
    }
	
	/**
	 * After the null check, the fragment is stored as given.
	 */
	public SQLquarter( final SQLTextFragment argument ) throws NullPointerException
    {
        if ( argument == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = argument;
    }

    public SQLTextFragment getArgument()
    { return argFragment; }

    /**
     * Validates both parameters before touching the buffer, renders the argument, then appends the
     * text from translator.quarter; the buffer is returned so calls can chain.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final String expression = getArgument().getSQLText( translator );

        stringBuffer.append( translator.quarter( expression ) );

        return stringBuffer;
    }
	
	@Override
	public boolean equals( final Object object )
    {
        if ( object == null )
        { return false; }

        if ( this == object )
        { return true; }

        if ( this.getClass() != object.getClass() )
        { return false; }

        final SQLquarter that = (SQLquarter) object;

        final SQLTextFragment expression1 = getArgument();
        final SQLTextFragment expression2 = that.getArgument();

        return ( ( expression1 == null ) ? ( expression2 == null ) : expression1.equals( expression2 ) );
    }

    @Override
	public int hashCode()
    {
        final SQLTextFragment expression = getArgument();

        // Matches equals: equal arguments give equal hashes, and a null argument hashes to 0.
        return ( ( expression == null ) ? 0 : expression.hashCode() );
    }

    @Override	
    public String toString()
    { return "class=[ " + this.getClass().getName() + " ], argument=[ " + getArgument() + " ]"; }
}

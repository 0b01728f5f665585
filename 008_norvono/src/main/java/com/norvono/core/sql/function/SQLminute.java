package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLminute extends SQLScalarFunction implements SQLTextFragment
{
    private SQLTextFragment argFragment;

	/**
	 * A plain string is wrapped in a SimpleSQLTextFragment, so the rest of the class deals only
	 * with fragments.
	 */
	public SQLminute( final String text ) throws NullPointerException
    {
        if ( text == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = new SimpleSQLTextFragment( text );
    }
	
	public SQLminute( final SQLTextFragment argument ) throws NullPointerException
    {
        if ( argument == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = argument;
    }

    public SQLTextFragment getArgument()
    { return argFragment; }

    /**
     * Both parameters are checked before any work, so on failure the buffer is untouched; the
     * argument is rendered before anything is appended, so an exception inside getSQLText also
     * leaves the buffer as it was.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final String expression = getArgument().getSQLText( translator );

        stringBuffer.append( translator.minute( expression ) );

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

        final SQLminute that = (SQLminute) object;

        final SQLTextFragment expression1 = getArgument();
        final SQLTextFragment expression2 = that.getArgument();

        return ( ( expression1 == null ) ? ( expression2 == null ) : expression1.equals( expression2 ) );
    }

    @Override
	public int hashCode()
    {
        final SQLTextFragment expression = getArgument();

        return ( ( expression == null ) ? 0 : expression.hashCode() );
    }

    @Override	
    public String toString()
    { return "class=[ " + this.getClass().getName() + " ], argument=[ " + getArgument() + " ]"; }
}

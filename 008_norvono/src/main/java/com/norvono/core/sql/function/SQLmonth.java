package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmonth extends SQLScalarFunction implements SQLTextFragment
{
    private SQLTextFragment argFragment;

	/**
	 * Rejects null up front, then wraps the literal text in a SimpleSQLTextFragment so later code
	 * handles only fragments.
	 */
	public SQLmonth( final String text ) throws NullPointerException
    {
        if ( text == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = new SimpleSQLTextFragment( text );
    }
	
	public SQLmonth( final SQLTextFragment argument ) throws NullPointerException
    {
        if ( argument == null )
        { throw new NullPointerException ( "The specified argument may not be null." ); }

        this.argFragment = argument;
    }

    public SQLTextFragment getArgument()
    { return argFragment; }

    /**
     * The argument text is produced before anything is appended, so a failure in the null check or
     * in getSQLText leaves the buffer unchanged; the passed buffer is returned.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final String expression = getArgument().getSQLText( translator );

        stringBuffer.append( translator.month( expression ) );

        return stringBuffer;
    }
	@Override
	public boolean equals( final Object object )
    {
        if ( object == null )
        { return false; }

        if ( this == object )
        { return true; }

        // Requires an exact class match, so a subclass instance never equals a SQLmonth.
        if ( this.getClass() != object.getClass() )
        { return false; }

        final SQLmonth that = (SQLmonth) object;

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

package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmod extends SQLScalarFunction implements SQLTextFragment
{
    /**
     * First argument, passed first to translator.mod, so swapping the two arguments changes the
     * rendered SQL.
     */
    private SQLTextFragment argFragment1;
    private SQLTextFragment argFragment2;

	public SQLmod( final String literalArg1, final String literalArg2 ) throws NullPointerException
    {
        // The null check runs before wrapping, so the exception message can show both raw values,
        // e.g. literalArg1=[ 7 ], literalArg2=[ null ].
        if ( ( literalArg1 == null ) || ( literalArg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  literalArg1=[ " + literalArg1 + " ], literalArg2=[ " + literalArg2 + " ]" ); }

        argFragment1 = new SimpleSQLTextFragment( literalArg1 );
        argFragment2 = new SimpleSQLTextFragment( literalArg2 );
    }
	
	public SQLmod( final String literalArg1, final SQLTextFragment arg2 ) throws NullPointerException
    {
        if ( ( literalArg1 == null ) || ( arg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  literalArg1=[ " + literalArg1 + " ], arg2=[ " + arg2 + " ]" ); }

        argFragment1 = new SimpleSQLTextFragment( literalArg1 );
        argFragment2 = arg2;
    }
	
	public SQLmod( final SQLTextFragment arg1, final String literalArg2 ) throws NullPointerException
    {
        if ( ( arg1 == null ) || ( literalArg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  arg1=[ " + arg1 + " ], literalArg2=[ " + literalArg2 + " ]" ); }

        argFragment1 = arg1;
        argFragment2 = new SimpleSQLTextFragment( literalArg2 );
    }

    public SQLmod( final SQLTextFragment arg1, final SQLTextFragment arg2 ) throws NullPointerException
    {
        if ( ( arg1 == null ) || ( arg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments" + "may be null.  arg1=[ " + arg1 + " ], arg2=[ " + arg2 + " ]" ); }

        argFragment1 = arg1;
        argFragment2 = arg2;
    }

    public SQLTextFragment getArgument1()
    { return argFragment1; }

    public SQLTextFragment getArgument2()
    { return argFragment2; }

    /**
     * Renders argument 1 and then argument 2 before appending anything, so if either getSQLText
     * throws, the buffer keeps its prior content; the same buffer is returned for chaining.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final SQLTextFragment arg1 = getArgument1();
        final SQLTextFragment arg2 = getArgument2();

        final String arg1Text = arg1.getSQLText( translator );
        final String arg2Text = arg2.getSQLText( translator );

        stringBuffer.append( translator.mod( arg1Text, arg2Text ) );

        return stringBuffer;
    }

    @Override
	public boolean equals( final Object object )
    {
        if ( object == null )
        { return false; }

        if ( this == object )
        { return true; }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SQLmod.
        if ( this.getClass() != object.getClass() )
        { return false; }

        final SQLmod that = (SQLmod) object;

        SQLTextFragment expression1 = getArgument1();
        SQLTextFragment expression2 = that.getArgument1();

        // Null-safe comparison: a null argument matches only a null argument, and otherwise the
        // fragment's own equals decides; any mismatch ends the check early.
        if ( ( expression1 == null ) ? ( expression2 != null ) : ( ! ( expression1.equals( expression2 ) ) ) )
        { return false; }

        expression1 = getArgument2();
        expression2 = that.getArgument2();

        if ( ( expression1 == null ) ? ( expression2 != null ) : ( ! ( expression1.equals( expression2 ) ) ) )
        { return false; }

        return true;
    }

    @Override
	public int hashCode()
    {
        SQLTextFragment expression = getArgument1();
        final int arg1HashCode = ( ( expression == null ) ? 0 : expression.hashCode() );

        expression = getArgument2();
        final int arg2HashCode = ( expression == null ) ? 0 : expression.hashCode();

        // XOR of the two argument hashes ignores their order, so mod(a, b) and mod(b, a) share a
        // hash while equals still tells them apart; two equal arguments give 0, since x ^ x is 0.
        return ( arg1HashCode ^ arg2HashCode );
    }

    @Override
	public String toString()
    { return "class=[ " + this.getClass().getName() + " ], argument1=[ " + getArgument1() + " ], argument2=[ " + getArgument2() + " ]"; }

}

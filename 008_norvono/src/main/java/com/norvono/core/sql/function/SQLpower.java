package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLpower extends SQLScalarFunction implements SQLTextFragment
{
    /**
     * First argument, passed as the first parameter to translator.power, so swapping the two
     * arguments changes the SQL produced.
     */
    private SQLTextFragment argFragment1;
    private SQLTextFragment argFragment2;

	public SQLpower( final String literalArg1, final String literalArg2 ) throws NullPointerException
    {
        if ( ( literalArg1 == null ) || ( literalArg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  literalArg1=[ " + literalArg1 + " ], literalArg2=[ " + literalArg2 + " ]" ); }

        argFragment1 = new SimpleSQLTextFragment( literalArg1 );
        argFragment2 = new SimpleSQLTextFragment( literalArg2 );
    }
	
	/**
	 * Mixed form: only the first argument is a literal and gets wrapped, while the second fragment
	 * is stored as given.
	 */
	public SQLpower( final String literalArg1, final SQLTextFragment arg2 ) throws NullPointerException
    {
        if ( ( literalArg1 == null ) || ( arg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  literalArg1=[ " + literalArg1 + " ], arg2=[ " + arg2 + " ]" ); }

        argFragment1 = new SimpleSQLTextFragment( literalArg1 );
        argFragment2 = arg2;
    }
	
	public SQLpower( final SQLTextFragment arg1, final String literalArg2 ) throws NullPointerException
    {
        if ( ( arg1 == null ) || ( literalArg2 == null ) )
        { throw new NullPointerException ( "Neither of the specified arguments may be null.  arg1=[ " + arg1 + " ], literalArg2=[ " + literalArg2 + " ]" ); }

        argFragment1 = arg1;
        argFragment2 = new SimpleSQLTextFragment( literalArg2 );
    }

    public SQLpower( final SQLTextFragment arg1, final SQLTextFragment arg2 ) throws NullPointerException
    {
        // Both values are checked together so the message reports each of them, null or not.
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
     * Renders the first argument and then the second before the single append, so an exception
     * from either getSQLText leaves the buffer as it was; the passed buffer is returned for
     * chaining.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final SQLTextFragment arg1 = getArgument1();
        final SQLTextFragment arg2 = getArgument2();

        final String arg1Text = arg1.getSQLText( translator );
        final String arg2Text = arg2.getSQLText( translator );

        stringBuffer.append( translator.power( arg1Text, arg2Text ) );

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

        final SQLpower that = (SQLpower) object;

        SQLTextFragment expression1 = getArgument1();
        SQLTextFragment expression2 = that.getArgument1();

        // Null-safe check: null matches only null, and otherwise the argument's equals decides;
        // the method returns false at the first mismatch.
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

        // XOR of the argument hashes ignores argument order, so power(2, 3) and power(3, 2) hash
        // alike while equals still separates them; equal arguments yield 0.
        return ( arg1HashCode ^ arg2HashCode );
    }

    @Override	
    public String toString()
    { return "class=[ " + this.getClass().getName() + " ], argument1=[ " + getArgument1() + " ], argument2=[ " + getArgument2() + " ]"; }

}

/*
 * Renders a MIN aggregate over a column expression by asking the translator for its dialect's
 * form; the expression may be a string or a fragment, and the aggregate is optionally DISTINCT.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmin extends SQLAggregateFunction implements SQLTextFragment
{
    public SQLmin( final String columnExpression ) throws NullPointerException
    {this ( false, columnExpression );}

    public SQLmin ( final boolean distinct, final String columnExpression ) throws NullPointerException
    { super( distinct, columnExpression ); }

    public SQLmin( final SQLTextFragment columnExpression ) throws NullPointerException
    {this ( false, columnExpression );}

    public SQLmin( final boolean distinct, final SQLTextFragment columnExpression ) throws NullPointerException
    { super( distinct, columnExpression ); }

    /**
     * Renders the column expression through the translator first, then passes that text and the
     * distinct flag to translator.min and appends the result; the same buffer is returned so calls
     * can chain.
     */
    public StringBuffer appendSQLText( final StringBuffer stringBuffer, final SQLTranslator translator ) throws NullPointerException
    {
        if ( ( stringBuffer == null ) || ( translator == null ) )
        { throw new NullPointerException( "Neither of the specified parameters may be null.  stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" ); }

        final String columnExpression = getColumnExpression().getSQLText( translator );

        stringBuffer.append( translator.min( isDistinct(), columnExpression ) );

        return stringBuffer;
    }

}

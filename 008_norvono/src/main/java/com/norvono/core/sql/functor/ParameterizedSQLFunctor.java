/*
 * Base for functors that take parameters. It rejects a parameter count of zero after the parent
 * constructor has stored the name and count. Its of overloads bind this functor to a single
 * argument of several kinds by building an SQLExpr around this functor. The shown subclasses
 * produce their SQL text through appendSQLText, which calls verifyParameters and then the matching
 * SQLTranslator method.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.AbstractSQLFunctor;
import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.statement.SQLExpr;
import com.norvono.core.sql.statement.SQLExpression;
import com.norvono.core.sql.statement.SQLPropertyKey;

/**
 * <p>Convenience class for constructing parameterized {@link SQLFunctor}
 * instances.  Extend this class to create new SQL functor's.</p>
 */
public abstract class ParameterizedSQLFunctor extends AbstractSQLFunctor
    implements SQLFunctor
{
    protected ParameterizedSQLFunctor(String
                                   name,
                                   int parameterCount)
        throws NullPointerException,
               IllegalArgumentException
    {
        super(name, parameterCount);

        // This check runs after super, so any argument checks in the parent constructor fire
        // first. A count of zero gets here only if the parent accepted it.
        if (parameterCount == 0)
        {
            throw new IllegalArgumentException("The specified parameter count cannot be zero.");
        }
    }

    public SQLExpr of(String
                   pl1)
        throws NullPointerException
    {
        return new SQLExpr(this, pl1);
    }

    public SQLExpr of(SQLTextFragment
                   pl1)
        throws NullPointerException
    {
        return new SQLExpr(this, pl1);
    }

    public SQLExpr of(int parameterIndex,
                          String
                   pl1)
        throws NullPointerException,
               IllegalArgumentException
    {
        // Unlike the other overloads, this one also takes the argument's position, which is why it
        // declares IllegalArgumentException.
        return new SQLExpr(this, parameterIndex, pl1);
    }

    public SQLExpr of(SQLPropertyKey
                          pl1)
        throws NullPointerException
    {
        return new SQLExpr(this, pl1);
    }

    public SQLExpr of(SQLExpr
                          pl1)
        throws NullPointerException,
               IllegalStateException
    {
        // This is the only overload that declares IllegalStateException.
        return new SQLExpr(this, pl1);
    }

    public SQLExpr of(SQLExpression
                          pl1)
        throws NullPointerException
    {
        return new SQLExpr(this, pl1);
    }
}

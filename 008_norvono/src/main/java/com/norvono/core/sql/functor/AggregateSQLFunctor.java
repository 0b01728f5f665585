/*
 * Adds a distinct flag to a one-parameter functor and folds it into equality, hashing and the text
 * form. As a result, two functors that differ only in the flag never compare equal.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;

public abstract class AggregateSQLFunctor extends ParameterizedSQLFunctor implements SQLFunctor
{
    /** Whether or not the aggregate is distinct or not. */
    private boolean distinct;

    protected AggregateSQLFunctor(String
                               name,
                               boolean flag)
       throws NullPointerException,
              IllegalArgumentException
    {
        // Every aggregate takes exactly one parameter, whatever the subclass passes as its name.
        super(name, 1);
        this.distinct = flag;
    }

    public boolean isDistinct()
    {
        return this.distinct;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (super.equals(obj) == false)
        {
            return false;
        }
        else
        {
            final AggregateSQLFunctor that = (AggregateSQLFunctor) obj;
            if (this.isDistinct() != that.isDistinct())
            {
                return false;
            }
        }

        return true;
    }

    public int hashCode()
    {
        // A distinct functor keeps the parent hash, and a non-distinct one flips its lowest bit.
        // For example, a parent hash of 6 gives 6 when distinct and 7 when not.
        return super.hashCode() ^ (isDistinct() ? 0 : 1);
    }

    public String toString()
    {
        final StringBuffer sb = new StringBuffer().append(super.toString());
        sb.append(", distinct=[ ");
        sb.append(isDistinct());
        sb.append(" ]");

        return sb.toString();
    }
}

package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;

import java.io.Serializable;

/**
 * <p>This class represents <i>only</i> the column portion (an
 * <code>SQLPropertyKey</code> or an <code>SQLExpression</code>) of a
 * complete sub-query, which is the first parameter of a sub-query
 * instance.</p>
 */
public class SQLSubQueryColumn
    implements Serializable
{
    public SQLSubQueryColumn()
    {
        // The default column is the literal text "*", held as an expression rather than a property
        // key.
        this("*");
    }

    public SQLSubQueryColumn(int tableIndex, String propertyName)
        throws IllegalArgumentException, NullPointerException
    {
        super();
        // Property-key columns are resolved against the sub-query's from tables by table index in
        // SQLSubQuery.append.
        this.columnProperty = new SQLPropertyKey(tableIndex,propertyName);
    }

    public SQLSubQueryColumn(String text)
        throws NullPointerException
    {
        this(new SimpleSQLTextFragment(text));
    }

    public SQLSubQueryColumn(SQLTextFragment text)
        throws NullPointerException
    {
        this(new SQLExpr(text));
    }

    public SQLSubQueryColumn(SQLExpr expr)
        throws NullPointerException
    {
        // A null expr throws here, before the null check in the SQLExpression constructor.
        this(expr.expression());
    }

    public SQLSubQueryColumn(SQLExpression expression)
        throws NullPointerException
    {
        super();
        if (expression == null) {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        this.columnProperty = expression;
    }

    private Object columnProperty;

    public Object getColumnProperty() { return columnProperty; }

    public String toString()
    {
        return
            new StringBuffer().
            append("class=[ ").append(getClass().getName()).append(" ], ").
            append("columnProperty=[ ").append(columnProperty).append(" ]").
            toString();
    }

    /**
     * <p>Two columns of the same class are equal if and only if their
     * column properties are equal.</p>
     */
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so a subclass instance is never equal to this class even with
        // the same column.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        SQLSubQueryColumn other = (SQLSubQueryColumn)obj;
        Object myValue = this.getColumnProperty();
        Object otherValue = other.getColumnProperty();
        return (myValue == null ? otherValue == null : myValue.equals(otherValue));
    }

    /**
     * @return the hash code of the column property, or zero if it is
     * <code>null</code>.
     */
    public int hashCode()
    {
        Object myValue = this.getColumnProperty();
        if (myValue == null) {
            return 0;
        }
        return myValue.hashCode();
    }
}

package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>This interface represents common elements among any SQL query
 * statement.  It is private to the com.norvono.core.sql.statement
 * package and is used for passing parameters between the various
 * sub classes of this package.</p>
 */
public interface SQLStatement {

    /**
     * Total number of tables across the overall query, used as the range for getTableAlias and
     * getSQLTable.
     */
    public int getTableCount();

    /**
     * The index is absolute, as returned by getAbsoluteTableIndex, not relative to a sub-query.
     */
    public String getTableAlias(int index)
        throws IndexOutOfBoundsException;

    public SQLTable getSQLTable(int index)
        throws IndexOutOfBoundsException;

    /**
     * <p>Returns the number of root tables at the root of this
     * statement.  This is to determine whether <i>this</i> query
     * statement is "at the root level" or is a sub-query of another
     * query.</p>
     *
     * @return the number of root tables.  If this number is greater
     * than zero, this instance is "at the root level."
     */
    public int getRootTableCount();

    /**
     * @return <code>true</code> if and only if this table alias may
     * be used without an alphanumeric extension to distinguish it
     * from other tables in the overall query.  This method returns
     * <code>false</code>, for example, when a table alias must be
     * mirrored from a containing query, as is the case when the
     * current query statement is a sub-query of the containing query
     * statement.  On the other hand, if this query is a root-level
     * statement in the overall query (i.e., not a sub-query), then
     * this method will return <code>true</code>.</p>
     *
     * @throws NullPointerException if the specified parameter is
     * <code>null</code>.
     */
    public boolean isRootTableAliasAllowed(SQLTranslator translator)
        throws NullPointerException;

    /**
     * @return the sub-query of this query statement referenced by the
     * specified key.
     */
    public SQLSubQuery getSubQuery(SQLSubQueryKey subQueryKey)
        throws NullPointerException, IllegalArgumentException;

    /**
     * <p>Calculates the global index of the specified relative index
     * in regard to "where" the specified sub query is located in the
     * overall query instance.  The global index returned from this
     * function is a reference to the table index of the overall
     * query, not necessarily to the specific sub query.</p>
     *
     * <p>This method may return negative indexes indicating the
     * relative table offset from the "left hand side" of the table
     * hierarchy.</p>
     *
     * @throws NullPointerException if any of the reference parameters
     * are null.
     * @throws IllegalArgumentException if the specified
     * <code>subQueryKey</code> does not refer to a sub query of this
     * statement corresponding to the specified <code>index</code>.
     */
    public int getAbsoluteTableIndex(SQLSubQueryKey subQueryKey, int index)
        throws NullPointerException, IllegalArgumentException, IndexOutOfBoundsException;
}

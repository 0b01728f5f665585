package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.SQLJoinType;

import java.util.List;

/**
 * Interface definition for a FROM clause.
 *
 */
public interface SQLFromClause extends SQLClause, SQLFromClauseable {

    public List getTableList();

    public List getJoinTypeList();

    /**
     * The index counts joins, not tables: join 0 links table 0 to table 1.
     */
    public SQLJoinType getJoinType(int ind) throws IndexOutOfBoundsException;

    public List getJoinOnClauseList();

    /**
     * This is parallel to getJoinType; index i gives the criteria for the table at position i + 1.
     */
    public SQLCriteriaClause getJoinOnClause(int ind) throws IndexOutOfBoundsException;

    /**
     * Gets the FROM clause. This is used as a degenerate
     * method for ensuring that the same type of data is returned as is returned
     * by a non-completed builder.
     *
     * @return This instance.
     *
     */
    public SQLFromClause clause();
}

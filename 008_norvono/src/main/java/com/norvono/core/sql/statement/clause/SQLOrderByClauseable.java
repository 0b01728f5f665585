package com.norvono.core.sql.statement.clause;

/**
 * Interface definition for an object that is able to provide an
 * SQLOrderByClause.
 *
 */
public interface SQLOrderByClauseable {

    /**
     * Gets this clause as a ORDER BY clause.
     *
     * @return The ORDER BY clause.
     *
     */
    public SQLOrderByClause clause();
}

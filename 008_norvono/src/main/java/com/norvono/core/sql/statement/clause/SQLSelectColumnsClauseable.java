/*
 * Anything that can produce an SQLSelectColumnsClause through clause().
 */
package com.norvono.core.sql.statement.clause;

public interface SQLSelectColumnsClauseable
{
  public SQLSelectColumnsClause clause();
}

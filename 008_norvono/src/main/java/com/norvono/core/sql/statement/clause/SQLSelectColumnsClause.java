/*
 * Read-only selected columns: a sorted property map, and itself as clause.
 */
package com.norvono.core.sql.statement.clause;

import java.util.SortedMap;

public interface SQLSelectColumnsClause
        extends SQLClause
               ,SQLSelectColumnsClauseable
{
  public SortedMap getPropertyMap();
  
  public SQLSelectColumnsClause clause();
}

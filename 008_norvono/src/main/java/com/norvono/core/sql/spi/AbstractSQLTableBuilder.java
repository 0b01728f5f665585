/*
 * Gathers the SQL functor, text fragment, condition constant, reader and writer interfaces into
 * one abstract base for table builders, whose subclasses supply createTable.
 */
package com.norvono.core.sql.spi;

import com.norvono.core.sql.SQLConditionConstants;
import com.norvono.core.sql.SQLFunctors;
import com.norvono.core.sql.SQLTextFragments;
import com.norvono.core.sql.reader.SQLReaders;
import com.norvono.core.sql.writer.SQLWriters;

/** Abstract class offering common methods for a SQLTableBuilder implementation */
public abstract class AbstractSQLTableBuilder
    implements SQLTableBuilder,
               SQLFunctors, SQLTextFragments, SQLConditionConstants,
               SQLReaders, SQLWriters
{
    /**
     * Protected, so only subclasses can create instances.
     */
    protected AbstractSQLTableBuilder() {
        super();
    }
}

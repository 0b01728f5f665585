package com.norvono.core.sql.literal;

import com.norvono.core.sql.AbstractSQLTextFragment;
import com.norvono.core.sql.SQLTextFragment;

/**
 * A base class for SQL text fragments that represent literal values.
 */
public abstract class SQLLiteral extends AbstractSQLTextFragment implements SQLTextFragment {
    /**
     * Constructor for use by subclasses.
     */
    protected SQLLiteral() {
    }
} // public abstract class SQLLiteral.

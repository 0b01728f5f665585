package com.norvono.core.sql;

import com.norvono.core.sql.function.SQLcount;
import com.norvono.core.sql.function.SQLnow;
import com.norvono.core.sql.function.SQLpi;
import com.norvono.core.sql.function.SQLuser;

/**
 * Provides a library of usable common SQL text fragments (basic operators).
 */
public interface SQLTextFragments {

    /** The unary substitute parameter (place holder) text fragment.  */
    SQLTextFragment SQL_PLACE_HOLDER = new SimpleSQLTextFragment("?");
    /** The NULL text fragment.  */
    SQLTextFragment SQL_NULL = new SimpleSQLTextFragment("NULL");
    /** The unary IS NULL text fragment.  */
    SQLTextFragment SQL_IS_NULL = new SimpleSQLTextFragment("(? IS NULL)");
    /** The unary IS NOT NULL text fragment.  */
    SQLTextFragment SQL_IS_NOT_NULL = new SimpleSQLTextFragment("(? IS NOT NULL)");
    /** The current date/time text (operator) fragment.  */
    SQLnow SQL_NOW = SQLnow.DEFAULT_INSTANCE;
    /** The mathematical constant pi text (operator) fragment.  */
    SQLpi SQL_PI = SQLpi.DEFAULT_INSTANCE;
    /** The current data source user text (operator) fragment.  */
    SQLuser SQL_USER = SQLuser.DEFAULT_INSTANCE;
    /** The COUNT(*) operator fragment.  */
    SQLcount SQL_COUNT_STAR = SQLcount.COUNT_STAR;

}

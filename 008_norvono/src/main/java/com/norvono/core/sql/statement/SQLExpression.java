/*
 * Defines how a finished expression writes its SQL text into a buffer for a statement, an optional
 * subquery key and a translator, returning that buffer.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLSyntaxElement;
import com.norvono.core.sql.translate.SQLTranslator;

public interface SQLExpression extends SQLSyntaxElement {

    StringBuffer append(StringBuffer stringBuffer, SQLStatement statement,
            SQLSubQueryKey subQueryKey, SQLTranslator translator)
            throws NullPointerException, IndexOutOfBoundsException,
            IllegalArgumentException;
}

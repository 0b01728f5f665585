/*
 * Models the max aggregate function over a column name or a column expression, optionally marked
 * distinct. Storing the operand and the distinct flag is left to the SQLAggregateFunction
 * constructors. appendSQLText renders the stored column expression with the caller's SQLTranslator
 * and appends whatever translator.max returns for that text and flag.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmax extends SQLAggregateFunction implements SQLTextFragment {

    /**
     * The constructors without a flag pass false for isDistinct.
     */
    public SQLmax(String columnNameArg) throws NullPointerException {

        this(false, columnNameArg);
    }

    public SQLmax(boolean isDistinct, String columnNameArg)
            throws NullPointerException {

        super(isDistinct, columnNameArg);
    }

    public SQLmax(SQLTextFragment columnExpressionArg)
            throws NullPointerException {

        this(false, columnExpressionArg);
    }

    public SQLmax(boolean isDistinct,
        SQLTextFragment columnExpressionArg) throws NullPointerException {

        super(isDistinct, columnExpressionArg);
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // The column expression is rendered first, under the same translator, and only after that
        // is the translator asked for the max call. If rendering throws, nothing is appended.
        String sqlText = this.getColumnExpression().getSQLText(translator);

        stringBuffer.append(
            translator.max(this.isDistinct(), sqlText));

        return stringBuffer;
    }
}

/*
 * Models the lcase SQL scalar function over a single operand. The operand is given as raw text,
 * which is wrapped in a SimpleSQLTextFragment, or as a ready fragment, and null is rejected.
 * appendSQLText renders the operand with the caller's SQLTranslator, passes that text to
 * translator.lcase and appends the result.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLlcase extends SQLScalarFunction implements SQLTextFragment {

    private SQLTextFragment argument;

    public SQLlcase(String literalArg) throws NullPointerException {

        super();

        if (literalArg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = new SimpleSQLTextFragment(literalArg);
    }

    public SQLlcase(SQLTextFragment arg) throws NullPointerException {

        super();

        if (arg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        // The fragment is stored by reference, so one fragment object can serve several functions.
        this.argument = arg;
    }

    public SQLTextFragment getArgument() {

        return this.argument;
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // Both parameters are checked before any append, so a failing call leaves the buffer as it
        // was.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        stringBuffer.append(
            translator.lcase(
                this.getArgument().getSQLText(translator)));

        return stringBuffer;
    }

    public boolean equals(Object otherObject) {

        if (otherObject == null) {

            return false;
        }

        if (this == otherObject) {

            return true;
        }

        // Because classes must match exactly, an SQLlcase and an SQLlength over the same fragment
        // are never equal.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLlcase castObject = (SQLlcase) otherObject;

        SQLTextFragment arg = this.getArgument();
        SQLTextFragment argCast = castObject.getArgument();

        return (arg == null ? argCast == null : arg.equals(argCast));
    }

    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg = this.getArgument();

        // Since 0 XOR h equals h, the hash is simply the operand's hash. Other single-operand
        // functions over the same fragment therefore collide, and equals tells them apart.
        hashCode ^= (arg == null ? 0 : arg.hashCode());

        return hashCode;
    }

    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument=[ " + this.getArgument() + " ]";
    }
}

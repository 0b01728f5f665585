/*
 * Models the length SQL scalar function over a single operand. Raw text is wrapped in a
 * SimpleSQLTextFragment, a fragment is kept as given, and null is refused. appendSQLText renders
 * the operand through the supplied SQLTranslator, lets translator.length produce the expression
 * and appends it to the caller's buffer.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLlength extends SQLScalarFunction implements SQLTextFragment {

    private SQLTextFragment argument;

    public SQLlength(String literalArg) throws NullPointerException {

        super();

        if (literalArg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = new SimpleSQLTextFragment(literalArg);
    }

    public SQLlength(SQLTextFragment arg) throws NullPointerException {

        super();

        if (arg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        // Stored by reference, so the same fragment object may appear inside other functions.
        this.argument = arg;
    }

    public SQLTextFragment getArgument() {

        return this.argument;
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // Validation happens before anything is appended, so a failure leaves the buffer
        // unchanged.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // The operand is rendered with the same translator that formats the call, so nested
        // functions come out in one dialect.
        stringBuffer.append(
            translator.length(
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

        // The exact class must match, so a length and an lcase over an equal fragment are never
        // equal.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLlength castObject = (SQLlength) otherObject;

        SQLTextFragment arg = this.getArgument();
        SQLTextFragment argCast = castObject.getArgument();

        return (arg == null ? argCast == null : arg.equals(argCast));
    }

    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg = this.getArgument();

        // The result equals the operand's own hash, because 0 XOR h is h; equals separates
        // functions of different classes that collide here.
        hashCode ^= (arg == null ? 0 : arg.hashCode());

        return hashCode;
    }

    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument=[ " + this.getArgument() + " ]";
    }
}

/*
 * Builds the log10 SQL scalar function over one operand. Raw text is wrapped in a
 * SimpleSQLTextFragment, a fragment is stored as given, and null is rejected in both cases. At
 * render time appendSQLText turns the operand into text with the caller's SQLTranslator and
 * appends whatever translator.log10 returns.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Calculates the base-10 LOGarithm of the specified argument.
 */
public class SQLlog10 extends SQLScalarFunction implements SQLTextFragment {

    private SQLTextFragment argument;

    public SQLlog10(String literalArg) throws NullPointerException {

        super();

        if (literalArg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = new SimpleSQLTextFragment(literalArg);
    }

    public SQLlog10(SQLTextFragment arg) throws NullPointerException {

        super();

        if (arg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        // The caller's fragment is kept by reference, so changes to a mutable fragment would show
        // up in this function's output.
        this.argument = arg;
    }

    public SQLTextFragment getArgument() {

        return this.argument;
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // Both parameters are validated before any append, so this failure leaves the caller's
        // buffer as it was.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // Nested fragments are rendered with this same translator, so the whole expression shares
        // one dialect.
        stringBuffer.append(
            translator.log10(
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

        // An exact class match means a log10 never equals a log, even when both wrap the same
        // fragment.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLlog10 castObject = (SQLlog10) otherObject;

        SQLTextFragment arg = this.getArgument();
        SQLTextFragment argCast = castObject.getArgument();

        return (arg == null ? argCast == null : arg.equals(argCast));
    }

    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg = this.getArgument();

        // Since 0 XOR h is h, the hash is the operand's hash; functions of different classes over
        // the same fragment collide, and equals tells them apart.
        hashCode ^= (arg == null ? 0 : arg.hashCode());

        return hashCode;
    }

    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument=[ " + this.getArgument() + " ]";
    }
}

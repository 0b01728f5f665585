/*
 * Builds the log SQL scalar function over one operand for a dialect-aware translator. A raw-text
 * operand is wrapped in a SimpleSQLTextFragment, a fragment operand is kept as it is, and either
 * constructor throws on null. appendSQLText renders the operand, hands the text to translator.log
 * and appends what comes back.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Calculates the LOGarithm of the specified argument.
 */
public class SQLlog extends SQLScalarFunction implements SQLTextFragment {

    /**
     * Set once by a constructor and never null afterwards; getArgument returns this same
     * reference.
     */
    private SQLTextFragment argument;

    public SQLlog(String literalArg) throws NullPointerException {

        super();

        if (literalArg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = new SimpleSQLTextFragment(literalArg);
    }

    public SQLlog(SQLTextFragment arg) throws NullPointerException {

        super();

        if (arg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = arg;
    }

    public SQLTextFragment getArgument() {

        return this.argument;
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // Checked before appending, so a null parameter leaves the buffer unchanged.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // The operand's text is produced by the same translator, so a nested fragment such as
        // another function renders in the same dialect.
        stringBuffer.append(
            translator.log(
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

        // Instances of other classes, subclasses included, never compare equal, even with an equal
        // operand.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLlog castObject = (SQLlog) otherObject;

        SQLTextFragment arg = this.getArgument();
        SQLTextFragment argCast = castObject.getArgument();

        return (arg == null ? argCast == null : arg.equals(argCast));
    }

    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg = this.getArgument();

        // With a single operand the hash is that operand's hash, so a log and a log10 over the
        // same fragment collide but are not equal.
        hashCode ^= (arg == null ? 0 : arg.hashCode());

        return hashCode;
    }

    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument=[ " + this.getArgument() + " ]";
    }
}

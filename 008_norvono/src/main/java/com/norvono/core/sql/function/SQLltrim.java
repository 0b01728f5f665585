/*
 * Builds the ltrim SQL scalar function over a single operand, which is given either as raw text,
 * wrapped in a SimpleSQLTextFragment, or as an existing fragment. Both constructors reject null.
 * appendSQLText renders the operand with the supplied SQLTranslator, passes that text to
 * translator.ltrim and appends the result.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Left-trims the specified string of any leading whitespace.
 */
public class SQLltrim extends SQLScalarFunction implements SQLTextFragment {

    private SQLTextFragment argument;

    public SQLltrim(String literalArg) throws NullPointerException {

        super();

        if (literalArg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        this.argument = new SimpleSQLTextFragment(literalArg);
    }

    public SQLltrim(SQLTextFragment arg) throws NullPointerException {

        super();

        if (arg == null) {
            throw new NullPointerException(
                "The specified argument may not be null.");
        }

        // Stored by reference, so the same fragment instance can be shared with other functions.
        this.argument = arg;
    }

    public SQLTextFragment getArgument() {

        return this.argument;
    }

    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // The check precedes any append, so a null parameter leaves the buffer unchanged.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // The operand text comes from the same translator that formats the ltrim call, so nested
        // functions use one dialect.
        stringBuffer.append(
            translator.ltrim(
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

        // Requiring the exact class keeps equals symmetric and keeps, for example, an ltrim from
        // equaling an lcase over the same fragment.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLltrim castObject = (SQLltrim) otherObject;

        SQLTextFragment arg = this.getArgument();
        SQLTextFragment argCast = castObject.getArgument();

        return (arg == null ? argCast == null : arg.equals(argCast));
    }

    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg = this.getArgument();

        // The hash reduces to the operand's hash (0 XOR h is h), so it matches for any instances
        // that are equal.
        hashCode ^= (arg == null ? 0 : arg.hashCode());

        return hashCode;
    }

    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument=[ " + this.getArgument() + " ]";
    }
}

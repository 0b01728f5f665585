/*
 * Models the left SQL scalar function with two operands. Each operand is given as raw text, which
 * is wrapped in a SimpleSQLTextFragment, or as a prebuilt fragment, and the constructors cover all
 * four combinations. Every constructor rejects null. appendSQLText renders both operands under the
 * caller's SQLTranslator and lets translator.left build the expression it appends. equals compares
 * the exact class and then each operand by position, and hashCode XORs the two operand hashes.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * As a SQLTextFragment, an instance can itself be an operand of another function object, so left
 * expressions can nest.
 */
public class SQLleft extends SQLScalarFunction implements SQLTextFragment {

    /**
     * The two operands, in the order passed to translator.left; no constructor leaves either one
     * null.
     */
    private SQLTextFragment argument1;
    private SQLTextFragment argument2;

    public SQLleft(String literalArg1, String literalArg2)
            throws NullPointerException {

        super();

        if ((literalArg1 == null) || (literalArg2 == null)) {
            throw new NullPointerException(
                "Neither of the specified arguments may be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ]"
            );
        }

        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
    }

    public SQLleft(String literalArg1, SQLTextFragment arg2)
                throws NullPointerException {

        super();

        // The null check comes before any assignment, and the message prints both values so the
        // caller can see which one was null.
        if ((literalArg1 == null) || (arg2 == null)) {
            throw new NullPointerException(
                "Neither of the specified arguments may be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "arg2=[ " + arg2 + " ]"
            );
    }

        // The raw text is wrapped while the fragment is kept by reference, not copied.
        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = arg2;
    }

    public SQLleft(SQLTextFragment arg1, String literalArg2)
                throws NullPointerException {

        super();

        if ((arg1 == null) || (literalArg2 == null)) {
            throw new NullPointerException(
                "Neither of the specified arguments may be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
    }

    public SQLleft(SQLTextFragment arg1,
        SQLTextFragment arg2) throws NullPointerException {

        super();

        if ((arg1 == null) || (arg2 == null)) {
            throw new NullPointerException(
                "Neither of the specified argumentsmay be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "arg2=[ " + arg2 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = arg2;
    }

    /**
     * Both getters return the stored fragments themselves, which appendSQLText, equals and
     * hashCode all read.
     */
    public SQLTextFragment getArgument1() {

        return this.argument1;
    }

    public SQLTextFragment getArgument2() {

        return this.argument2;
    }

    public StringBuffer appendSQLText(
        StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // The parameters are validated before any append, so this failure leaves the caller's
        // buffer untouched.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment arg2 = this.getArgument2();

        // The first operand is rendered before the second. If either rendering throws, nothing is
        // appended.
        stringBuffer.append(
            translator.left(
                arg1.getSQLText(translator),
                arg2.getSQLText(translator)));

        return stringBuffer;
    }

    public boolean equals(Object otherObject) {

        if (otherObject == null) {

            return false;
        }

        if (this == otherObject) {

            return true;
        }

        // An exact class match keeps equals symmetric when subclasses exist.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLleft castObject = (SQLleft) otherObject;

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment  arg1Cast = castObject.getArgument1();

        // Operands are compared by position, so left(a, b) does not equal left(b, a).
        if (arg1 == null ? arg1Cast != null : !arg1.equals(arg1Cast)) {

            return false;
        }

        SQLTextFragment arg2 = this.getArgument2();
        SQLTextFragment arg2Cast = castObject.getArgument2();

        if (arg2 == null ? arg2Cast != null : !arg2.equals(arg2Cast)) {

            return false;
        }

        return true;
    }

    /**
     * XOR ignores order: hashes 6 and 9 give 15 either way. So (a, b) and (b, a) share a hash
     * while equals still separates them.
     */
    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment arg2 = this.getArgument2();

        hashCode ^= (arg1 == null ? 0 : arg1.hashCode());
        hashCode ^= (arg2 == null ? 0 : arg2.hashCode());

        return hashCode;
    }

    /**
     * Diagnostic text only, built from the runtime class and each operand's toString.
     */
    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument1=[ " + this.getArgument1() + " ], "
            + "argument2=[ " + this.getArgument2() + " ]";
	}
}

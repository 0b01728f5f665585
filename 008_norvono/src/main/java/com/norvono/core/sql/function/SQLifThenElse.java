/*
 * Models an if-then-else SQL scalar function as a node that is rendered into dialect-specific SQL
 * text. Each constructor takes every operand either as raw text, which it wraps in a
 * SimpleSQLTextFragment, or as an existing SQLTextFragment, and rejects null. appendSQLText
 * renders all three operands with one SQLTranslator and lets translator.ifThenElse build the whole
 * expression, which it appends to the caller's buffer. Two instances are equal when they have the
 * same class and their operands are equal position by position.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Because the class is itself a SQLTextFragment, an instance can be an operand of another function
 * object, including another SQLifThenElse, so expressions nest and are rendered recursively.
 */
public class SQLifThenElse extends SQLScalarFunction implements SQLTextFragment {

    /**
     * The three operands, kept in the order they are handed to translator.ifThenElse; every
     * constructor sets all three and rejects null for each.
     */
    private SQLTextFragment argument1;
    private SQLTextFragment argument2;
    private SQLTextFragment argument3;

    public SQLifThenElse(String literalArg1, String literalArg2, String literalArg3)
            throws NullPointerException {

        super();

        // The check runs before any field is set, so a failed call builds nothing. The message
        // shows all three values, with a null one printed as the word null, so the caller can see
        // which one was missing.
        if ((literalArg1 == null) || (literalArg2 == null) || (literalArg3 == null)) {
            throw new NullPointerException(
                "None of the specified arguments may be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ], "
                + "literalArg3=[ " + literalArg3 + " ]"
            );
        }

        // Wrapping raw text lets appendSQLText treat every operand as a fragment, whichever
        // constructor was used.
        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
        this.argument3 = new SimpleSQLTextFragment(literalArg3);
    }

    /**
     * This overload and the ones below cover all eight text/fragment combinations. A fragment
     * argument is stored by reference, so a fragment shared between several functions is the same
     * object in each of them.
     */
    public SQLifThenElse(SQLTextFragment arg1,
        String literalArg2, String literalArg3) throws NullPointerException {

        super();

        if ((arg1 == null) || (literalArg2 == null) || (literalArg3 == null)) {
            throw new NullPointerException(
                "None of the specified arguments may be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ], "
                + "literalArg3=[ " + literalArg3 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
        this.argument3 = new SimpleSQLTextFragment(literalArg3);
    }

    public SQLifThenElse(String literalArg1, SQLTextFragment arg2,
        String literalArg3) throws NullPointerException {

        super();

        if ((literalArg1 == null) || (arg2 == null) || (literalArg3 == null)) {
            throw new NullPointerException(
                "None of the specified arguments may be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "arg2=[ " + arg2 + " ], "
                + "literalArg3=[ " + literalArg3 + " ]"
            );
        }

        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = arg2;
        this.argument3 = new SimpleSQLTextFragment(literalArg3);
    }

    public SQLifThenElse(String literalArg1, String literalArg2,
        SQLTextFragment arg3) throws NullPointerException {

        super();

        if ((literalArg1 == null) || (literalArg2 == null) || (arg3 == null)) {
            throw new NullPointerException(
                "None of the specified arguments may be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ], "
                + "literalArg3=[ " + arg3 + " ]"
            );
        }

        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
        this.argument3 = arg3;
    }

    public SQLifThenElse(String literalArg1, SQLTextFragment arg2,
        SQLTextFragment arg3) throws NullPointerException {

        super();

        if ((literalArg1 == null) || (arg2 == null) || (arg3 == null)) {
            throw new NullPointerException(
                "None of the specified argumentsmay be null.  "
                + "literalArg1=[ " + literalArg1 + " ], "
                + "arg2=[ " + arg2 + " ], "
                + "arg3=[ " + arg3 + " ]"
            );
        }

        this.argument1 = new SimpleSQLTextFragment(literalArg1);
        this.argument2 = arg2;
        this.argument3 = arg3;
    }

    public SQLifThenElse(SQLTextFragment arg1, String literalArg2,
        SQLTextFragment arg3) throws NullPointerException {

        super();

        if ((arg1 == null) || (literalArg2 == null) || (arg3 == null)) {
            throw new NullPointerException(
                "None of the specified argumentsmay be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "literalArg2=[ " + literalArg2 + " ], "
                + "arg3=[ " + arg3 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = new SimpleSQLTextFragment(literalArg2);
        this.argument3 = arg3;
    }

    public SQLifThenElse(SQLTextFragment arg1, SQLTextFragment arg2,
        String literalArg3) throws NullPointerException {

        super();

        if ((arg1 == null) || (arg2 == null) || (literalArg3 == null)) {
            throw new NullPointerException(
                "None of the specified argumentsmay be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "arg2=[ " + arg2 + " ], "
                + "literalArg3=[ " + literalArg3 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = arg2;
        this.argument3 = new SimpleSQLTextFragment(literalArg3);
    }

    public SQLifThenElse(SQLTextFragment arg1, SQLTextFragment arg2,
        SQLTextFragment arg3) throws NullPointerException {

        super();

        if ((arg1 == null) || (arg2 == null) || (arg3 == null)) {
            throw new NullPointerException(
                "None of the specified argumentsmay be null.  "
                + "arg1=[ " + arg1 + " ], "
                + "arg2=[ " + arg2 + " ], "
                + "arg3=[ " + arg3 + " ]"
            );
        }

        this.argument1 = arg1;
        this.argument2 = arg2;
        this.argument3 = arg3;
    }

    /**
     * Returns the stored fragment itself, so callers share the object this function renders.
     */
    public SQLTextFragment getArgument1() {

        return argument1;
    }

    public SQLTextFragment getArgument2() {

        return argument2;
    }

    public SQLTextFragment getArgument3() {

        return argument3;
    }

    /**
     * Each operand is turned into text under the same translator, so nested fragments use one
     * dialect; the translator alone decides the final form of the expression.
     */
    public StringBuffer appendSQLText(StringBuffer stringBuffer,
        SQLTranslator translator) throws NullPointerException {

        // Validated before anything is appended, so this failure leaves the buffer untouched.
        if ((stringBuffer == null) || (translator == null)) {
            throw new NullPointerException(
                "Neither of the specified parameters may be null.  "
                + "stringBuffer=[ " + stringBuffer + " ], "
                + "translator=[ " + translator + " ]"
            );
        }

        // Operands are read through the getters, so a subclass that overrides a getter changes
        // what is rendered.
        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment arg2 = this.getArgument2();
        SQLTextFragment arg3 = this.getArgument3();

        // Java evaluates the three getSQLText calls left to right. If any of them throws, nothing
        // is appended.
        stringBuffer.append(
            translator.ifThenElse(
                arg1.getSQLText(translator),
                arg2.getSQLText(translator),
                arg3.getSQLText(translator)));

        return stringBuffer;
    }

    /**
     * Rule: for two instances built from equal operands in the same positions, equals returns true
     * and hashCode returns the same value.
     */
    public boolean equals(Object otherObject) {

        if (otherObject == null) {

            return false;
        }

        if (this == otherObject) {

            return true;
        }

        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a plain SQLifThenElse, which keeps equals symmetric.
        if (this.getClass() != otherObject.getClass()) {

            return false;
        }

        SQLifThenElse castObject = (SQLifThenElse) otherObject;

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment  arg1Cast = castObject.getArgument1();

        // Each operand pair is compared null-safely with the fragment's own equals, and the method
        // returns false at the first pair that differs.
        if (arg1 == null ? arg1Cast != null : !arg1.equals(arg1Cast)) {

            return false;
        }

        SQLTextFragment arg2 = this.getArgument2();
        SQLTextFragment arg2Cast = castObject.getArgument2();

        if (arg2 == null ? arg2Cast != null : !arg2.equals(arg2Cast)) {

            return false;
        }

        SQLTextFragment arg3 = this.getArgument3();
        SQLTextFragment arg3Cast = castObject.getArgument3();

        if (arg3 == null ? arg3Cast != null : !arg3.equals(arg3Cast)) {

            return false;
        }

        return true;
    }

    /**
     * XOR of the operand hashes stays consistent with equals but ignores position: hashes 1, 2, 3
     * and 3, 2, 1 both give 0. Equal hashes cancel out, so 5, 5, 3 gives 3. Such objects share a
     * hash yet remain unequal under equals.
     */
    public int hashCode() {

        int hashCode = 0;

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment arg2 = this.getArgument2();
        SQLTextFragment arg3 = this.getArgument3();

        hashCode ^= (arg1 == null ? 0 : arg1.hashCode());
        hashCode ^= (arg2 == null ? 0 : arg2.hashCode());
        hashCode ^= (arg3 == null ? 0 : arg3.hashCode());

        return hashCode;
    }

    /**
     * Diagnostic text giving the runtime class and each operand's toString; SQL text comes only
     * from appendSQLText.
     */
    public String toString() {

        return
            "class=[ " + this.getClass().getName() + " ], "
            + "argument1=[ " + this.getArgument1() + " ], "
            + "argument2=[ " + this.getArgument2() + " ], "
            + "argument3=[ " + this.getArgument3() + " ]";
    }
}

package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 *  Encapsulates the SQL <I>TRUNCATE</I> function, returning the 
 *  truncated value of one value to the specified number
 *  of decimal places.
 *
 *  @see SQLround  
 */
public class SQLtruncate extends SQLScalarFunction implements SQLTextFragment {
    /** The first argument to this function. */
    private SQLTextFragment  argFragment1;
    
    /** The second argument to this function. */
    private SQLTextFragment  argFragment2;

    /**
     *  Creates an instance of <I>SQLtruncate</I> representing the
     *  of the specified literal arguments.
     *
     *  @param arg1 the literal for which the <I>truncate</I>function should be applied.
     *  Leading and trailing whitespace will be discarded.
     *
     *  @param arg2 the number of decimal places for the truncation.
     *  Leading and trailing whitespace will be discarded.
     *
     *  @throws NullPointerException if the either of the specified arguments are null.
     *
     *  @see SQLround
     */
    public SQLtruncate(String arg1, String arg2) throws NullPointerException {
        // Both literals are checked together, so a null in either one throws before any field is
        // set.
        if ( (arg1 == null) || (arg2 == null) )
            throw new NullPointerException("Neither of the specified arguments may be null.  " +
                                           "literalArg1=[ " + arg1 + " ], literalArg2=[ " + arg2 + " ]");
        else {
            // Both literals are wrapped, so appendSQLText treats each argument as a fragment
            // whatever the constructor.
            this.argFragment1 = new SimpleSQLTextFragment(arg1);
            this.argFragment2 = new SimpleSQLTextFragment(arg2);
        }
    }

    /**
     * Mixed form: the first argument is a literal and the second a fragment. Either one being null
     * throws.
     */
    public SQLtruncate(String literalArg1, SQLTextFragment arg2)
        throws NullPointerException {

        // The message names which argument was null, since both are printed in it.
        if ( (literalArg1 == null) || (arg2 == null) )
            throw new NullPointerException("Neither of the specified arguments may be null.  " +
                                           "literalArg1=[ " + literalArg1 + " ], arg2=[ " + arg2 + " ]");
        else {
            this.argFragment1 = new SimpleSQLTextFragment(literalArg1);
            this.argFragment2 = arg2;
        }
    }

    /**
     * Mixed form: the first argument is a fragment and the second a literal.
     */
    public SQLtruncate(SQLTextFragment arg1, String literalArg2) 
        throws NullPointerException {

        if ( (arg1 == null) || (literalArg2 == null) )
            throw new NullPointerException("Neither of the specified arguments may be null.  " +
                                           "arg1=[ " + arg1 + " ], literalArg2=[ " + literalArg2 + " ]");
        else {
            this.argFragment1 = arg1;
            this.argFragment2 = new SimpleSQLTextFragment(literalArg2);
        }
    }

    /**
     * With all four constructors rejecting null, neither argument field is ever null after
     * construction.
     */
    public SQLtruncate(SQLTextFragment arg1, SQLTextFragment arg2)
        throws NullPointerException {

        // Both fragments are checked before either field is assigned.
        if ( (arg1 == null) || (arg2 == null) )
            throw new NullPointerException("Neither of the specified arguments" +
                                           "may be null.  arg1=[ " + arg1 + " ], " +
                                           "arg2=[ " + arg2 + " ]");
        else {
            this.argFragment1 = arg1;
            this.argFragment2 = arg2;
        }
    }
    //=============================================================================
    
    /**
     *  Retrieves the first argument to which this function will be applied.
     *
     *  @return The argument.
     */
    public SQLTextFragment getArgument1() {
        return (this.argFragment1);
    }
    //=============================================================================

    /**
     *  Retrieves the second argument to which this function will be applied.
     *
     *  @return The argument.
     */
    public SQLTextFragment getArgument2() {
        return (this.argFragment2);
    }
    //=============================================================================
    
    /**
     *  Retrieves the SQL text for this fragment using the specified
     *  <I>SQLTranslator</I>, appending it to the specified <I>StringBuffer</I>
     *
     *  @param  stringBuffer the buffer to which the SQL text will be appended.
     *  Can't be <I>null</I>.
     *  @param  translator   translates between "generic" and DBMS-specific SQL
     *  text.  Can't be <I>null</I>.
     *
     *  @return  The specified <I>StringBuffer</I>.
     *
     *  @throws  NullPointerException if neither of the specified parameters
     *  may be <I>null</I>.
     */
    public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator translator)
        throws NullPointerException {

        // Both parameters are checked before anything is appended.
        if ( (stringBuffer == null) || (translator == null) )
            throw new NullPointerException("Neither of the specified parameters may be null.  stringBuffer=[ " +
                                           stringBuffer + " ], translator=[ " + translator + " ]");

        SQLTextFragment arg1 = this.getArgument1();
        SQLTextFragment arg2 = this.getArgument2();

        // The value argument comes first and the decimal-places argument second; swapping them
        // would change the meaning of the generated SQL.
        stringBuffer.append(translator.truncate(arg1.getSQLText(translator),
                                                arg2.getSQLText(translator)));

        return (stringBuffer);
    }
    //=============================================================================
    
    /**
     *  Indicates whether the specified object is <I>equal</I> to this one.
     *
     *  @return  <I>true</I> if the specified object is equal to this one.
     *
     *  @param  obj the object to be compared with this one for equality.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return (false);
        else if (this == obj)
            return (true);
        else if (getClass() != obj.getClass())
            return (false);

        // This cast is safe because of the exact-class test above.
        SQLtruncate  function = (SQLtruncate)obj;

        SQLTextFragment  arg1 = this.getArgument1();
        SQLTextFragment  arg1_b = function.getArgument1();

        // Each argument is compared in its own position, so (a, b) is not equal to (b, a).
        if (arg1 == null) {
            if (arg1_b != null)
                return (false);
        }
        else if (!arg1.equals(arg1_b))
            return (false);

        SQLTextFragment  arg2 = this.getArgument2();
        SQLTextFragment  arg2_b = function.getArgument2();

        // The second argument is compared the same way, null-tolerant even though the constructors
        // never allow null.
        if (arg2 == null) {
            if (arg2_b != null)
                return (false);
        }
        else if (!arg2.equals(arg2_b))
            return (false);

        return (true);
    }
    //=============================================================================
    
    /**
     *  Retrieves the object's hash code.
     *
     *  @return  The object's hash code.
     */
    public int hashCode() {
        SQLTextFragment  arg1 = this.getArgument1();
        SQLTextFragment  arg2 = this.getArgument2();

        int arg1_HashCode = (arg1 == null) ? 0 : arg1.hashCode();
        int arg2_HashCode = (arg2 == null) ? 0 : arg2.hashCode();

        // XOR does not depend on order, so (a, b) and (b, a) hash alike, and equal arguments hash
        // to 0. For example, hash 5 XOR hash 5 gives 0. This is allowed because equals still tells
        // them apart.
        return (arg1_HashCode ^ arg2_HashCode);
    }
    //=============================================================================
    
    /**
     *  Retrieves a <I>String</I> that describes this object.
     *
     *  @return  The <I>String</I>.
     */
    public String toString() {
        return ("class=[ " + getClass().getName() +
                " ], argument1=[ " + this.getArgument1() +
                " ], argument2=[ " + this.getArgument2() + " ]");
    }
    //=============================================================================
    
}

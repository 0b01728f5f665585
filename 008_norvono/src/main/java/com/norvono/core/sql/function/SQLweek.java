package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 *  Encapsulates the SQL <I>WEEK</I> function, returning the 
 *  week portion from the specified DATE, DATETIME, or TIMESTAMP expression.
 */
public class SQLweek extends SQLScalarFunction implements SQLTextFragment {
    /** The argument to this function. */
    private SQLTextFragment argFragment;
    
    /**
     *  Creates an instance of <I>SQLweek</I> representing the
     *  of the specified literal argument.
     *
     *  @param arg the literal for which the <I>week</I>function should be applied.
     *  Leading and trailing whitespace will be discarded.
     *
     *  @throws NullPointerException if the specified argument is null.
     */
    public SQLweek(String arg) throws NullPointerException {
        // A null literal is rejected before it is wrapped, so the argument is never null after
        // construction.
        if (arg == null)
            throw new NullPointerException("The specified argument may not be null.");
        
        // The literal is wrapped so both constructors store a fragment, which appendSQLText
        // renders the same way.
        this.argFragment = new SimpleSQLTextFragment(arg);
    }
    //=============================================================================
    
    /**
     *  Creates an instance of <I>SQLweek</I> for the specified argument.
     *
     *  @param arg the item for which the <I>week</I> function
     *  should be applied.
     *
     *  @throws NullPointerException if the specified argument is null.
     */
    public SQLweek(SQLTextFragment arg) throws NullPointerException {
        // Because of this check, the null branches in equals and hashCode cannot be reached
        // through the constructors.
        if (arg == null)
            throw new NullPointerException("The specified argument may not be null.");

        this.argFragment = arg;
    }
    //=============================================================================
    
    /**
     *  Retrieves the argument to which this function will be applied.
     *
     *  @return The argument.
     */
    public SQLTextFragment getArgument() {
        return (this.argFragment);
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

        // The argument is rendered with the same translator, so nested fragments follow the target
        // dialect.
        stringBuffer.append(translator.week(this.getArgument().getSQLText(translator)));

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
        SQLweek  function = (SQLweek)obj;

        SQLTextFragment  arg1 = this.getArgument();
        SQLTextFragment  arg2 = function.getArgument();

        // Only the argument decides equality, matching hashCode.
        return ( (arg1 == null) ? (arg2 == null) : arg1.equals(arg2) );
    }
    //=============================================================================
    
    /**
     *  Retrieves the object's hash code.
     *
     *  @return  The object's hash code.
     */
    public int hashCode() {
        SQLTextFragment  arg = this.getArgument();

        // The hash is the argument's hash alone, shared with other one-argument functions over an
        // equal argument.
        return ( (arg == null) ? 0 : arg.hashCode());
    }
    //=============================================================================
    
    /**
     *  Retrieves a <I>String</I> that describes this object.
     *
     *  @return  The <I>String</I>.
     */
    public String toString() {
        return ("class=[ " + getClass().getName() + " ], argument=[ " + this.getArgument() + " ]");
    }
    //=============================================================================
    
}

package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 *  Encapsulates the SQL <I>SQRT</I> function, returning the the square root
 *  of a value.
 */
public class SQLsqrt extends SQLScalarFunction implements SQLTextFragment {
    /** The argument to this function. */
    private SQLTextFragment argFragment;
    
    /**
     *  Creates an instance of <I>SQLsqrt</I> representing the square root of the
     *  specified literal argument.
     *
     *  @param arg The literal to which the <I>sqrt</I>function should be applied.
     *  Leading and trailing whitespace will be discarded.
     *
     *  @throws NullPointerException if the specified argument is null.
     */
    public SQLsqrt(String arg) throws NullPointerException {
        // A null literal is rejected here, before any SimpleSQLTextFragment is built, so the
        // argument is never null after construction.
        if (arg == null)
            throw new NullPointerException("The specified argument may not be null.");

        // The literal is wrapped in a fragment so that both constructors leave the same field
        // type, and appendSQLText treats literals and expressions alike.
        this.argFragment = new SimpleSQLTextFragment(arg);
    }
    //=======================================================================
    
    /**
     *  Creates an instance of <I>SQLsqrt</I> for the specified argument.
     *
     *  @param argFragment The item to which the <I>sqrt</I>function should
     *  be applied.
     *
     *  @throws NullPointerException if the specified argument is null.
     */
    public SQLsqrt(SQLTextFragment argFragment) throws NullPointerException {
        // Because both constructors reject null, the argument is never null; the null branches in
        // equals and hashCode never run.
        if (argFragment == null)
            throw new NullPointerException("The specified argument may not be null.");
        
        this.argFragment = argFragment;
    }
    //=======================================================================
    
    /**
     *  Retrieves the argument to which this function will be applied.
     *
     *  @return The argument.
     */
    public SQLTextFragment getArgument() {
        return (this.argFragment);
    }
    //=======================================================================
    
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

        // Both parameters are checked before anything is appended, so a failed call leaves the
        // buffer untouched.
        if ( (stringBuffer == null) || (translator == null) )
            throw new NullPointerException("Neither of the specified parameters may be null.  stringBuffer=[ " +
                                           stringBuffer + " ], translator=[ " + translator + " ]");

        // The argument is rendered with the same translator before it is wrapped, so nested
        // fragments come out in the same DBMS dialect as this function.
        stringBuffer.append(translator.sqrt(this.getArgument().getSQLText(translator)));

        return (stringBuffer);
    }
    //=======================================================================
    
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

        // The cast cannot fail, because the exact-class test above has already passed; a subclass
        // instance is never equal to a plain SQLsqrt.
        SQLsqrt  function = (SQLsqrt)obj;

        SQLTextFragment  arg1 = this.getArgument();
        SQLTextFragment  arg2 = function.getArgument();

        // Equality depends only on the argument, which keeps it consistent with hashCode below.
        return ( (arg1 == null) ? (arg2 == null) : arg1.equals(arg2) );
    }
    //=======================================================================
    
    /**
     *  Retrieves the object's hash code.
     *
     *  @return  The object's hash code.
     */
    public int hashCode() {
        SQLTextFragment  arg = this.getArgument();

        // The hash is just the argument's hash, so an SQLsqrt and any other function wrapping an
        // equal argument share a hash value; equals still tells them apart by class.
        return ( (arg == null) ? 0 : arg.hashCode());
    }
    //=======================================================================
    
    /**
     *  Retrieves a <I>String</I> that describes this object.
     *
     *  @return  The <I>String</I>.
     */
    public String toString() {
        return ("class=[ " + getClass().getName() + " ], argument=[ " + this.getArgument() + " ]");
    }
    //=======================================================================
    
}

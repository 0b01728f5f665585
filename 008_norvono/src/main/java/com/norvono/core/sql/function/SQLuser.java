package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 *  Encapsulates the SQL <I>USER</I> function, returning the 
 *  name of the user who accessed the database.
 */
public class SQLuser extends SQLScalarFunction implements SQLTextFragment {
    /** The default <i>SQLuser</i> instance. */
    public static final SQLuser DEFAULT_INSTANCE = new SQLuser();
    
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

        // Both parameters are checked even though only the translator is used to build the text.
        if ( (stringBuffer == null) || (translator == null) )
            throw new NullPointerException("Neither of the specified parameters may be null.  stringBuffer=[ " +
                                           stringBuffer + " ], translator=[ " + translator + " ]");

        // The function has no arguments, so the translator alone decides its text.
        stringBuffer.append(translator.user());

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
        // A single shared instance exists, but any SQLuser is equal to any other, since the class
        // has no state.
        if (obj == null)
            return (false);
        else if (this == obj)
            return (true);
        else if (getClass() != obj.getClass())
            return (false);

        // There are no fields to compare; the exact-class match is enough.
        return (true);
    }
    //=============================================================================
    
    /**
     *  Retrieves the object's hash code, derived from the class name.
     *
     *  @return  The object's hash code.
     */
    public int hashCode() {
        // Every instance of the same class gives the same hash, which agrees with equals treating
        // all instances as equal.
        return (getClass().getName().hashCode());
    }
    //=============================================================================
    
    /**
     *  Retrieves a <I>String</I> that describes this object.
     *
     *  @return  The <I>String</I>.
     */
    public String toString() {
        return ("class=[ " + getClass().getName() + " ]");
    }
    //=============================================================================
    
}

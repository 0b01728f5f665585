/*
 * Models a SQL SECOND call over one argument fragment. Both constructors refuse null, and the one
 * taking a String wraps it in a SimpleSQLTextFragment. appendSQLText renders the argument with the
 * caller's translator and appends what translator.second returns; equality and hashing follow the
 * argument.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Represents a SQL <code>SECOND</code> function.
 *
 */
public class SQLsecond extends SQLScalarFunction implements SQLTextFragment
{
   private SQLTextFragment argFragment;

   /**
    * The literal is wrapped only after the null check passes.
    */
   public SQLsecond( String literalArg ) throws NullPointerException
   {
       if ( literalArg == null )
       {
           throw new NullPointerException(
                       "The specified argument may not be null." );
       }

       this.argFragment = new SimpleSQLTextFragment( literalArg );
   }

   /**
    * The caller's fragment is stored unchanged.
    */
   public SQLsecond( SQLTextFragment argFragment ) throws NullPointerException
   {
       if ( argFragment == null )
       {
           throw new NullPointerException(
                       "The specified argument may not be null." );
       }

       this.argFragment = argFragment;
   }

   public SQLTextFragment getArgument()
   {
       return this.argFragment;
   }

   /**
    * Null parameters throw before any text is built; the buffer is appended to only once
    * translator.second returns, and is then handed back.
    */
   public StringBuffer appendSQLText( StringBuffer stringBuffer , SQLTranslator translator) throws NullPointerException
   {
       if ( stringBuffer == null || translator == null )
       {
           throw new NullPointerException(
                       "Neither of the specified parameters may be null.  "
                       + "stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" );
       }

       // Lookup the argument.
       final SQLTextFragment argument = getArgument();

       // Translate this node into an equivalent SQL fragment.
       stringBuffer.append( translator.second(
               argument.getSQLText( translator ) ) );

       return stringBuffer;

   }

   /**
    * Requires the exact class and an equal argument, with null equal only to null.
    */
   public boolean equals( Object obj )
   {
       if ( obj == null )
           return false;
       else if ( this == obj )
          return true;
       else if ( getClass() != obj.getClass() )
           return false;

       final SQLsecond other = (SQLsecond) obj;

       final SQLTextFragment oneArgument = this.getArgument(),
                             anotherArgument = other.getArgument();
       return oneArgument == null ? anotherArgument == null : oneArgument.equals( anotherArgument );
   }

   /**
    * Uses the argument's hash unchanged, 0 for null, matching equals.
    */
   public int hashCode()
   {
       final SQLTextFragment argument = this.getArgument();
       return argument == null ? 0 : argument.hashCode();
   }

    /**
     * Debug text of the class name and the argument's toString.
     */
    public String toString()
    {
        return new StringBuffer().append( "class=[ " )
                                 .append( getClass().getName() )
                                 .append( " ]" ).append( ", argument=[ " )
                                 .append( getArgument() )
                                 .append( " ]" ).toString();
    }
}

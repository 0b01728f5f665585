/*
 * Models a SQL RIGHT call with two argument fragments and turns it into text through an
 * SQLTranslator. The four constructors accept each String-or-fragment pairing, wrap Strings in
 * SimpleSQLTextFragment and refuse null before assigning. appendSQLText renders both arguments
 * with the caller's translator and appends what translator.right builds from them. Equality,
 * hashing and toString all go through the two getters.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Represents a SQL <code>RIGHT</code> function.
 *
 */
public class SQLright extends SQLScalarFunction implements SQLTextFragment
{
   /**
    * Both fields are assigned once in a constructor, and declaration order is the order passed to
    * translator.right.
    */
   private SQLTextFragment argFragment1;
   private SQLTextFragment argFragment2;

   /**
    * Both arguments as literals, each wrapped in its own fragment; a null in either position
    * throws before anything is assigned.
    */
   public SQLright( String literalArg1, String literalArg2 ) throws NullPointerException
   {
       if ( literalArg1 == null || literalArg2 == null )
       {
           throw new NullPointerException(
                       "Neither of the specified arguments may be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], literalArg2=[ " + literalArg2 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
   }

   /**
    * Wraps the first String and keeps the caller's second fragment by reference.
    */
   public SQLright( String literalArg1, SQLTextFragment argFragment2 ) throws NullPointerException
   {
       if ( literalArg1 == null || argFragment2 == null )
       {
           throw new NullPointerException(
                       "Neither of the specified arguments may be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], arg2=[ " + argFragment2 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = argFragment2;
   }

   /**
    * Keeps the caller's first fragment and wraps the second String.
    */
   public SQLright( SQLTextFragment argFragment1, String literalArg2 ) throws NullPointerException
   {
       if ( argFragment1 == null || literalArg2 == null )
       {
           throw new NullPointerException(
                       "Neither of the specified arguments may be null.  "
                       + "arg1=[ " + argFragment1 + " ], literalArg2=[ " + literalArg2 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
   }

   /**
    * Both fragments are stored unchanged.
    */
   public SQLright( SQLTextFragment argFragment1, SQLTextFragment argFragment2 ) throws NullPointerException
   {
       if ( argFragment1 == null || argFragment2 == null )
       {
           throw new NullPointerException(
                       "Neither of the specified argumentsmay be null.  "
                       + "arg1=[ " + argFragment1 + " ], arg2=[ " + argFragment2 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = argFragment2;
   }

   /**
    * The public getters are the only route the other methods use to reach the fields, so
    * overriding one affects rendering, equality and hashing alike.
    */
   public SQLTextFragment getArgument1()
   {
       return this.argFragment1;
   }

   public SQLTextFragment getArgument2()
   {
       return this.argFragment2;
   }

   /**
    * Null parameters fail before any work is done. The first argument's text is built before the
    * second's, and the buffer is touched only once translator.right returns.
    */
   public StringBuffer appendSQLText( StringBuffer stringBuffer , SQLTranslator translator) throws NullPointerException
   {
       if ( stringBuffer == null || translator == null )
       {
           throw new NullPointerException(
                       "Neither of the specified parameters may be null.  "
                       + "stringBuffer=[ " + stringBuffer + " ], translator=[ " + translator + " ]" );
       }

       // Lookup each argument.
       final SQLTextFragment argument1 = getArgument1(),
                             argument2 = getArgument2();

       // Translate this node into an equivalent SQL fragment.
       stringBuffer.append( translator.right(
               argument1.getSQLText( translator ),
               argument2.getSQLText( translator )
           ));

       // The same buffer is returned so that appends can be chained.
       return stringBuffer;

   }

   /**
    * Requires the identical runtime class and pairwise-equal arguments, so RIGHT(a, b) and
    * RIGHT(b, a) differ.
    */
   public boolean equals( Object obj )
   {
       if ( obj == null )
           return false;
       else if ( this == obj )
          return true;
       else if ( getClass() != obj.getClass() )
           return false;

       final SQLright other = (SQLright) obj;

       SQLTextFragment oneArgument = this.getArgument1(),
                       anotherArgument = other.getArgument1();
       // Null equals only null here; otherwise the first argument's equals decides, and a mismatch
       // returns at once.
       if ( oneArgument == null ? anotherArgument != null : ! oneArgument.equals( anotherArgument ) )
           return false;

       oneArgument = this.getArgument2();
       anotherArgument = other.getArgument2();
       return oneArgument == null ? anotherArgument == null : oneArgument.equals( anotherArgument );
   }

   /**
    * The leading 0 leaves the value unchanged; the result is the XOR of both argument hashes, null
    * as 0, e.g. 12 ^ 10 = 6.
    */
   public int hashCode()
   {
       final SQLTextFragment argument1 = this.getArgument1(),
                             argument2 = this.getArgument2();
       return 0 ^
              ( argument1 == null ? 0 : argument1.hashCode() ) ^
              ( argument2 == null ? 0 : argument2.hashCode()  );
   }

    /**
     * Lists the class name and both arguments' toString output.
     */
    public String toString()
    {
        return new StringBuffer().append( "class=[ " )
                                 .append( getClass().getName() )
                                 .append( " ]" ).append( ", argument1=[ " )
                                 .append( getArgument1() )
                                 .append( " ], argument2=[ " )
                                 .append( getArgument2() )
                                 .append( " ]" ).toString();
    }
}

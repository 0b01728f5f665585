/*
 * Models a SQL REPLACE call over three argument fragments and renders it through an SQLTranslator.
 * Each constructor takes, per position, either a raw String, which it wraps in a
 * SimpleSQLTextFragment, or a ready SQLTextFragment. It rejects null before storing anything, so
 * all three fields end up holding fragments. appendSQLText asks each argument for its text using
 * the same translator, passes the three texts to translator.replace and appends the result to the
 * caller's buffer. equals, hashCode and toString all read the arguments through the getters, so
 * they agree on what the arguments are.
 */
package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Represents a SQL <code>REPLACE</code> function.
 *
 */
public class SQLreplace extends SQLScalarFunction implements SQLTextFragment
{
   /**
    * Set only by a constructor and never reassigned in this class; the three fields reach
    * translator.replace in declaration order, first to third.
    */
   private SQLTextFragment argFragment1;
   private SQLTextFragment argFragment2;
   private SQLTextFragment argFragment3;

   /**
    * Eight constructors cover every mix of String and fragment over the three positions; this one
    * wraps all three Strings. The null test runs before any wrapping, and its message prints every
    * argument, a missing one as null, e.g. "literalArg1=[ a ], literalArg2=[ null ], literalArg3=[
    * c ]".
    */
   public SQLreplace( String literalArg1, String literalArg2, String literalArg3 ) throws NullPointerException
   {
       if ( literalArg1 == null || literalArg2 == null || literalArg3 == null )
       {
           throw new NullPointerException(
                       "None of the specified arguments may be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], literalArg2=[ " + literalArg2
                       + " ], literalArg3=[ " + literalArg3 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
       this.argFragment3 = new SimpleSQLTextFragment( literalArg3 );
   }

   /**
    * The caller's fragment is stored by reference in the first position; only the two Strings are
    * wrapped.
    */
   public SQLreplace( SQLTextFragment argFragment1, String literalArg2, String literalArg3 ) throws NullPointerException
   {
       if ( argFragment1 == null || literalArg2 == null || literalArg3 == null )
       {
           throw new NullPointerException(
                       "None of the specified arguments may be null.  "
                       + "arg1=[ " + argFragment1 + " ], literalArg2=[ " + literalArg2
                       + " ], literalArg3=[ " + literalArg3 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
       this.argFragment3 = new SimpleSQLTextFragment( literalArg3 );
   }

   /**
    * Only the middle position takes a caller's fragment; the outer two are wrapped literals.
    */
   public SQLreplace( String literalArg1, SQLTextFragment argFragment2, String literalArg3 ) throws NullPointerException
   {
       if ( literalArg1 == null || argFragment2 == null || literalArg3 == null )
       {
           throw new NullPointerException(
                       "None of the specified arguments may be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], arg2=[ " + argFragment2
                       + " ], literalArg3=[ " + literalArg3 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = argFragment2;
       this.argFragment3 = new SimpleSQLTextFragment( literalArg3 );
   }

   /**
    * Only the last position takes a caller's fragment; the first two are wrapped literals.
    */
   public SQLreplace( String literalArg1, String literalArg2, SQLTextFragment argFragment3 ) throws NullPointerException
   {
       if ( literalArg1 == null || literalArg2 == null || argFragment3 == null )
       {
           throw new NullPointerException(
                       "None of the specified arguments may be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], literalArg2=[ " + literalArg2
                       + " ], literalArg3=[ " + argFragment3 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
       this.argFragment3 = argFragment3;
   }

   /**
    * Wraps just the first String; positions two and three keep the given fragments.
    */
   public SQLreplace( String literalArg1, SQLTextFragment argFragment2, SQLTextFragment argFragment3 ) throws NullPointerException
   {
       if ( literalArg1 == null|| argFragment2 == null || argFragment3 == null )
       {
           throw new NullPointerException(
                       "None of the specified argumentsmay be null.  "
                       + "literalArg1=[ " + literalArg1 + " ], arg2=[ " + argFragment2
                       + " ], arg3=[ " + argFragment3 + " ]" );
       }

       this.argFragment1 = new SimpleSQLTextFragment( literalArg1 );
       this.argFragment2 = argFragment2;
       this.argFragment3 = argFragment3;
   }

   /**
    * Wraps just the middle String; positions one and three keep the given fragments.
    */
   public SQLreplace( SQLTextFragment argFragment1, String literalArg2, SQLTextFragment argFragment3 ) throws NullPointerException
   {
       if ( argFragment1 == null || literalArg2 == null || argFragment3 == null )
       {
           throw new NullPointerException(
                       "None of the specified argumentsmay be null.  "
                       + "arg1=[ " + argFragment1 + " ], literalArg2=[ " + literalArg2
                       + " ], arg3=[ " + argFragment3 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = new SimpleSQLTextFragment( literalArg2 );
       this.argFragment3 = argFragment3;
   }

   /**
    * Wraps just the last String; positions one and two keep the given fragments.
    */
   public SQLreplace( SQLTextFragment argFragment1, SQLTextFragment argFragment2, String literalArg3 ) throws NullPointerException
   {
       if ( argFragment1 == null || argFragment2 == null || literalArg3 == null )
       {
           throw new NullPointerException(
                       "None of the specified argumentsmay be null.  "
                       + "arg1=[ " + argFragment1 + " ], arg2=[ " + argFragment2
                       + " ], literalArg3=[ " + literalArg3 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = argFragment2;
       this.argFragment3 = new SimpleSQLTextFragment( literalArg3 );
   }

   /**
    * No wrapping at all: each position keeps the caller's fragment.
    */
   public SQLreplace( SQLTextFragment argFragment1, SQLTextFragment argFragment2, SQLTextFragment argFragment3 ) throws NullPointerException
   {
       if ( argFragment1 == null || argFragment2 == null || argFragment3 == null )
       {
           throw new NullPointerException(
                       "None of the specified argumentsmay be null.  "
                       + "arg1=[ " + argFragment1 + " ], arg2=[ " + argFragment2
                       + " ], arg3=[ " + argFragment3 + " ]" );
       }

       this.argFragment1 = argFragment1;
       this.argFragment2 = argFragment2;
       this.argFragment3 = argFragment3;
   }

   /**
    * appendSQLText, equals, hashCode and toString read the argument only through this public
    * getter, so a subclass overriding it changes all four together.
    */
   public SQLTextFragment getArgument1()
   {
       return this.argFragment1;
   }

   public SQLTextFragment getArgument2()
   {
       return this.argFragment2;
   }

   public SQLTextFragment getArgument3()
   {
       return this.argFragment3;
   }

   /**
    * Both parameters are checked before any argument text is built. The three getSQLText calls run
    * left to right before translator.replace, and the buffer is appended to only after all of them
    * succeed, so an exception leaves the buffer as it was.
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
                             argument2 = getArgument2(),
                             argument3 = getArgument3();

       // Translate this node into an equivalent SQL fragment.
       stringBuffer.append( translator.replace(
               argument1.getSQLText( translator ),
               argument2.getSQLText( translator ),
               argument3.getSQLText( translator )
           ));

       // Returns the buffer it was given so callers can chain further appends.
       return stringBuffer;

   }

   /**
    * Equal only for the exact same runtime class with equal arguments position by position, so
    * REPLACE(a, b, c) does not equal REPLACE(b, a, c).
    */
   public boolean equals( Object obj )
   {
       // The getClass test after the null and identity checks keeps a subclass instance from ever
       // equalling a base one, which keeps equals symmetric.
       if ( obj == null )
           return false;
       else if ( this == obj )
          return true;
       else if ( getClass() != obj.getClass() )
           return false;

       final SQLreplace other = (SQLreplace) obj;

       SQLTextFragment oneArgument = this.getArgument1(),
                       anotherArgument = other.getArgument1();
       // A null argument matches only null; otherwise the fragment's own equals decides, and the
       // first mismatch ends the comparison.
       if ( oneArgument == null ? anotherArgument != null : ! oneArgument.equals( anotherArgument ) )
           return false;

       oneArgument = this.getArgument2();
       anotherArgument = other.getArgument2();
       if ( oneArgument == null ? anotherArgument != null : ! oneArgument.equals( anotherArgument ) )
           return false;

       oneArgument = this.getArgument3();
       anotherArgument = other.getArgument3();
       return oneArgument == null ? anotherArgument == null : oneArgument.equals( anotherArgument );
   }

   /**
    * XOR of the three argument hashes, with null counted as 0, so equal objects hash alike. XOR
    * ignores order and cancels repeats: hashes 5, 5 and 9 give 5^5^9 = 9.
    */
   public int hashCode()
   {
       final SQLTextFragment argument1 = this.getArgument1(),
                             argument2 = this.getArgument2(),
                             argument3 = this.getArgument3();
       return ( argument1 == null ? 0 : argument1.hashCode() ) ^
              ( argument2 == null ? 0 : argument2.hashCode() ) ^
              ( argument3 == null ? 0 : argument3.hashCode() );
   }


    /**
     * Debug text such as class=[ com.norvono.core.sql.function.SQLreplace ], argument1=[ x ],
     * argument2=[ y ], argument3=[ z ], where each argument shows its own toString.
     */
    public String toString()
    {
        return new StringBuffer().append( "class=[ " )
                                 .append( getClass().getName() )
                                 .append( " ]" ).append( ", argument1=[ " )
                                 .append( getArgument1() )
                                 .append( " ], argument2=[ " )
                                 .append( getArgument2() )
                                 .append( " ], argument3=[ " )
                                 .append( getArgument3() )
                                 .append( " ]" ).toString();
    }
}

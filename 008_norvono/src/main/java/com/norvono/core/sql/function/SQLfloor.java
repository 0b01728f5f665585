package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * FLOOR function.  This class represents a FLOOR SQL expression.  It can be
 * used anywhere a {@link SQLTextFragment SQLtextFragment} can be used.  It represents the
 * SQL {@code FLOOR(argument)} function.  The argument must be some {@code SQLExpression}
 * that represents an SQL numeric column type.
 *
 */
public class SQLfloor extends SQLScalarFunction implements SQLTextFragment {

   /**
    * Set only by the constructors, which reject null, so it is never null after construction and
    * the null branches in equals and hashCode never fire.
    */
   private SQLTextFragment argFragment;

   /**
    * Create an instance of the {@code SQLfloor} with the specified
    * argument.  The argument must be a literal of the correct
    * argument type.
    *
    * @param literalArg The literal for the single argument
    *                      to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLfloor ( String literalArg )
      throws NullPointerException {
      if ( literalArg==null ) {
         throw new NullPointerException("The specified argument may not be null.");
      }
      // A literal is wrapped unchanged and used as raw SQL text, with no numeric check.
      argFragment = new SimpleSQLTextFragment(literalArg);
   }

   /**
    * Create an instance of the {@code SQLfloor} with the specified
    * argument.  The argument must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to a
    * valid argument data type.
    *
    * @param argFragment The {@link SQLTextFragment SQLTextFragment}
    *                       for the single argument to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLfloor ( SQLTextFragment argFragment )
      throws NullPointerException {
      if ( argFragment==null ) {
         throw new NullPointerException("The specified argument may not be null.");
      }
      this.argFragment = argFragment;
   }

   /**
    * Return the argument to the SQL function.  The argument is
    * returned as an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to
    * a numeric data type.
    */
   public SQLTextFragment getArgument () {
      return argFragment;
   }

   /**
    * Append the SQL textual representation of this function to the
    * {@code stringBuffer}.  The {@code translator} is used to format
    * the SQL text.
    *
    * @param stringBuffer The {@code StringBuffer} to which the
    *                        SQL text is appended.
    * @param translator The {@link SQLTranslator} to be used to format
    *                      the SQL text.
    * @exception NullPointerException  Thrown if either of the specified
    *                                     parameters is {@code null}.
    */
   public StringBuffer appendSQLText ( StringBuffer stringBuffer,
                                       SQLTranslator translator )
      throws NullPointerException {
      if ( stringBuffer==null || translator==null ) {
         // The cast to Object makes the buffer be appended through its string form. The message
         // shows both values so the null one can be found.
         throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null.  stringBuffer=[ ").append((Object)stringBuffer).append(" ], translator=[ ").append(translator).append(" ]").toString());
      }
      // The argument is rendered through the same translator before it is passed to floor, and the
      // result is appended after any existing content.
      stringBuffer.append(translator.floor(getArgument().getSQLText(translator)));
      return stringBuffer;
   }

/**
 * Overridden method.
 */
   public boolean equals ( Object comparator ) {
      if ( comparator==null ) {
         return false;
      }
      if ( this==comparator ) {
         return true;
      }
      // Comparing exact classes keeps equals symmetric with subclasses, and keeps this class
      // distinct from other functions that have the same argument.
      if ( getClass()!=comparator.getClass() ) {
         return false;
      }

      SQLfloor ref = (SQLfloor)comparator;
      SQLTextFragment arg = getArgument();
      SQLTextFragment refArg = ref.getArgument();

      if ( arg==null ) {
         return refArg==null;
      } else {
         // The result depends on the argument fragment's equals, so fragments that use identity
         // compare by reference.
         return arg.equals(refArg);
      }
   }

/**
 * Overridden method.
 */
   public int hashCode () {
      SQLTextFragment arg = getArgument();
      // This depends only on the argument, matching equals. Collisions with other function classes
      // are settled by the class check.
      int hash = arg==null ? 0 : arg.hashCode();
      return hash;
   }

/**
 * Overridden method.  Returns the class, and the argument.
 */
   public String toString () {
      return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], argument=[ ").append(getArgument()).append(" ]").toString();
   }
}

package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * COT function.  This class represents a COT SQL expression.  It can be
 * used anywhere a {@link SQLTextFragment SQLtextFragment} can be used.  It represents the
 * SQL {@code COT(argument)} function.  The argument must be some {@code SQLExpression}
 * that represents an SQL numeric column type.
 *
 */
public class SQLcot extends SQLScalarFunction implements SQLTextFragment {

   /**
    * Set only by the constructors, which reject null, so it is never null once construction
    * finishes. The null branches in equals and hashCode therefore never fire for instances built
    * here.
    */
   private SQLTextFragment argFragment;

   /**
    * Create an instance of the {@code SQLcot} with the specified
    * argument.  The argument must be a literal of the correct
    * argument type.
    *
    * @param literalArg The literal for the single argument
    *                      to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcot ( String literalArg )
      throws NullPointerException {
      if ( literalArg==null ) {
         throw new NullPointerException("The specified argument may not be null.");
      }
      // A literal is wrapped as is, with no quoting or escaping, so the caller must pass text that
      // is already valid SQL for the argument.
      argFragment = new SimpleSQLTextFragment(literalArg);
   }

   /**
    * Create an instance of the {@code SQLcot} with the specified
    * argument.  The argument must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to a
    * valid argument data type.
    *
    * @param argFragment The {@link SQLTextFragment SQLTextFragment}
    *                       for the single argument to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcot ( SQLTextFragment argFragment )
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
         // The message reports both values so the log shows which of the two was null. The cast to
         // Object makes the buffer be appended through its string form rather than as a character
         // sequence.
         throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null.  stringBuffer=[ ").append((Object)stringBuffer).append(" ], translator=[ ").append(translator).append(" ]").toString());
      }
      // The argument is rendered with the same translator before it is passed to cot, so nested
      // expressions follow the same dialect. The buffer is appended to, never cleared, so any
      // earlier content stays in front.
      stringBuffer.append(translator.cot(getArgument().getSQLText(translator)));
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
      // Comparing exact classes rather than using instanceof keeps equals symmetric if a subclass
      // adds state. As a result, a subclass instance never equals a plain SQLcot, even with the
      // same argument.
      if ( getClass()!=comparator.getClass() ) {
         return false;
      }

      SQLcot ref = (SQLcot)comparator;
      SQLTextFragment arg = getArgument();
      SQLTextFragment refArg = ref.getArgument();

      if ( arg==null ) {
         return refArg==null;
      } else {
         // Equality depends entirely on how the argument fragment implements equals. Two literals
         // with the same text are equal only if SimpleSQLTextFragment compares its text.
         return arg.equals(refArg);
      }
   }

/**
 * Overridden method.
 */
   public int hashCode () {
      SQLTextFragment arg = getArgument();
      // This matches equals, because both depend only on the argument. It follows that an SQLcot
      // and an SQLexp with the same argument get the same hash, and the class check in equals
      // keeps them apart.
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

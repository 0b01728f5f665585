package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * DAY_OF_MONTH function.  This class represents a DAY_OF_MONTH SQL expression.  It can be
 * used anywhere a {@link SQLTextFragment SQLtextFragment} can be used.  It represents the
 * SQL {@code DAY_OF_MONTH(argument)} function.  The argument must be some {@code SQLExpression}
 * that represents an SQL date or datetime column type.
 *
 */
public class SQLdayOfMonth extends SQLScalarFunction implements SQLTextFragment {

   /**
    * Set only by the constructors, which reject null, so it is never null after construction and
    * the null branches in equals and hashCode never fire.
    */
   private SQLTextFragment argFragment;

   /**
    * Create an instance of the {@code SQLdayOfMonth} with the specified
    * argument.  The argument must be a literal of the correct
    * argument type.
    *
    * @param literalArg The literal for the single argument
    *                      to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLdayOfMonth ( String literalArg )
      throws NullPointerException {
      if ( literalArg==null ) {
         throw new NullPointerException("The specified argument may not be null.");
      }
      // A literal is wrapped unchanged, with no quoting, so date literals must already carry
      // whatever quoting the target SQL needs.
      argFragment = new SimpleSQLTextFragment(literalArg);
   }

   /**
    * Create an instance of the {@code SQLdayOfMonth} with the specified
    * argument.  The argument must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to a
    * valid argument data type.
    *
    * @param argFragment The {@link SQLTextFragment SQLTextFragment}
    *                       for the single argument to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLdayOfMonth ( SQLTextFragment argFragment )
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
    * a date or datetime data type.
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
      // How the translator spells this function may vary by database. The argument is rendered
      // first, through the same translator, so nested parts follow the same dialect.
      stringBuffer.append(translator.dayOfMonth(getArgument().getSQLText(translator)));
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
      // Comparing exact classes keeps equals symmetric with subclasses, and stops the other
      // single-argument functions from comparing equal to this one.
      if ( getClass()!=comparator.getClass() ) {
         return false;
      }

      SQLdayOfMonth ref = (SQLdayOfMonth)comparator;
      SQLTextFragment arg = getArgument();
      SQLTextFragment refArg = ref.getArgument();

      if ( arg==null ) {
         return refArg==null;
      } else {
         // The result rests on the argument fragment's own equals. If that method uses identity,
         // then two separately built calls on the same text are not equal.
         return arg.equals(refArg);
      }
   }

/**
 * Overridden method.
 */
   public int hashCode () {
      SQLTextFragment arg = getArgument();
      // This depends on the argument alone, so it is consistent with equals. Different function
      // classes with equal arguments share a hash value, and equals then tells them apart.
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

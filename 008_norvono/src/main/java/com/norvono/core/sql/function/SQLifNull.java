package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * IFNULL function.  This class represents an IFNULL SQL expression.  It can be
 * used anywhere a {@link SQLTextFragment SQLtextFragment} can be used.  It represents the
 * SQL {@code IFNULL(argument1,argument2)} function.  The arguments must be
 * some {@code SQLExpression}s.
 *
 */
public class SQLifNull extends SQLScalarFunction implements SQLTextFragment {

   /**
    * Both argument fields are set only by the constructors, which reject null, so neither is ever
    * null after construction. Their order matters: the first is the value tested for null and the
    * second is the replacement, as passed to translator.ifNull.
    */
   private SQLTextFragment argFragment1;
   private SQLTextFragment argFragment2;

   /**
    * Create an instance of the {@code SQLifNull} with the specified
    * arguments.  The arguments must be literals of the correct
    * argument type.
    *
    * @param literalArg1 The literal for one of the arguments
    *                      to the function.
    * @param literalArg2 The literal for one of the arguments
    *                      to the function.
    * @exception NullPointerException  Thrown if the either specified argument
    *                                     is {@code null}.
    */
   public SQLifNull ( String literalArg1,
                      String literalArg2 )
      throws NullPointerException {
      // Both arguments are checked before either field is set, so a failed call never leaves the
      // object half built.
      if ( literalArg1==null || literalArg2==null ) {
         throw new NullPointerException(new StringBuffer().append("Neither of the specified arguments may be null.  literalArg1=[ ").append(literalArg1).append(" ], literalArg2=[ ").append(literalArg2).append(" ]").toString());
      }
      // Literals are wrapped unchanged, so string literals must already carry their quotes and any
      // escaping.
      argFragment1 = new SimpleSQLTextFragment(literalArg1);
      argFragment2 = new SimpleSQLTextFragment(literalArg2);
   }

   /**
    * Create an instance of the {@code SQLifNull} with the specified
    * arguments.  The arguments must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluate to a
    * valid argument data types.
    *
    * @param literalArg1 The literal for one of the arguments
    *                      to the function.
    * @param argFragment2 A {@link SQLTextFragment SQLTextFragment}
    *                      for one of the arguments of the function.
    * @exception NullPointerException  Thrown if either of the specified arguments
    *                                     is {@code null}.
    */
   public SQLifNull ( String literalArg1,
                      SQLTextFragment argFragment2 )
      throws NullPointerException {
      // The literal/fragment combinations exist so callers can mix raw text and built expressions
      // in either position. Each combination still rejects a null argument.
      if ( literalArg1==null || argFragment2==null ) {
         throw new NullPointerException(new StringBuffer().append("Neither of the specified arguments may be null.  literalArg1=[ ").append(literalArg1).append(" ], arg2=[ ").append(argFragment2).append(" ]").toString());
      }
      argFragment1 = new SimpleSQLTextFragment(literalArg1);
      this.argFragment2 = argFragment2;
   }

   /**
    * Create an instance of the {@code SQLifNull} with the specified
    * arguments.  The arguments must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluate to a
    * valid argument data types.
    *
    * @param argFragment1 A {@link SQLTextFragment SQLTextFragment}
    *                      for one of the arguments of the function.
    * @param literalArg2 The literal for one of the arguments
    *                      to the function.
    * @exception NullPointerException  Thrown if either of the specified arguments
    *                                     is {@code null}.
    */
   public SQLifNull ( SQLTextFragment argFragment1,
                      String literalArg2 )
      throws NullPointerException {
      if ( argFragment1==null || literalArg2==null ) {
         throw new NullPointerException(new StringBuffer().append("Neither of the specified arguments may be null.  arg1=[ ").append(argFragment1).append(" ], literalArg2=[ ").append(literalArg2).append(" ]").toString());
      }
      this.argFragment1 = argFragment1;
      argFragment2 = new SimpleSQLTextFragment(literalArg2);
   }

   /**
    * Create an instance of the {@code SQLifNull} with the specified
    * arguments.  The arguments must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluate to a
    * valid argument data types.
    *
    * @param argFragment1 A {@link SQLTextFragment SQLTextFragment}
    *                      for one of the arguments of the function.
    * @param argFragment2 A {@link SQLTextFragment SQLTextFragment}
    *                      for one of the arguments of the function.
    * @exception NullPointerException  Thrown if any of the specified arguments
    *                                     is {@code null}.
    */
   public SQLifNull ( SQLTextFragment argFragment1,
                      SQLTextFragment argFragment2 )
      throws NullPointerException {
      if ( argFragment1==null || argFragment2==null ) {
         // Every constructor ends with both fields set, so appendSQLText can call methods on
         // either argument without a null check.
         throw new NullPointerException(new StringBuffer().append("Neither of the specified argumentsmay be null.  arg1=[ ").append(argFragment1).append(" ], arg2=[ ").append(argFragment2).append(" ]").toString());
      }
      this.argFragment1 = argFragment1;
      this.argFragment2 = argFragment2;
   }

   /**
    * Return first argument fragment to the SQL function.  The argument is
    * returned as an implementation of
    * {@link SQLTextFragment SQLTextFragment}.
    */
   public SQLTextFragment getArgument1 () {
      return argFragment1;
   }

   /**
    * Return second argument fragment to the SQL function.  The argument is
    * returned as an implementation of
    * {@link SQLTextFragment SQLTextFragment}.
    */
   public SQLTextFragment getArgument2 () {
      return argFragment2;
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
         throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null.  stringBuffer=[ ").append((Object)stringBuffer).append(" ], translator=[ ").append(translator).append(" ]").toString());
      }
      SQLTextFragment arg1 = getArgument1();
      SQLTextFragment arg2 = getArgument2();
      // The two arguments are rendered first, then passed in order. Swapping them would reverse
      // which value the SQL returns when the first is NULL.
      stringBuffer.append(translator.ifNull(arg1.getSQLText(translator),arg2.getSQLText(translator)));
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
      if ( getClass()!=comparator.getClass() ) {
         return false;
      }

      // Both arguments must match position by position. IFNULL(a,b) and IFNULL(b,a) are not equal,
      // because the order changes what the SQL returns.
      SQLifNull ref = (SQLifNull)comparator;
      SQLTextFragment arg1 = getArgument1();
      SQLTextFragment refArg1 = ref.getArgument1();

      // A null first argument counts as equal only to a null. No constructor produces one, so this
      // branch does not fire for instances built here.
      if ( arg1==null ) {
         if ( refArg1!=null ) {
            return false;
         }
      } else if ( !arg1.equals(refArg1) ) {
         return false;
      }

      SQLTextFragment arg2 = getArgument2();
      SQLTextFragment refArg2 = ref.getArgument2();

      if ( arg2==null ) {
         if ( refArg2!=null ) {
            return false;
         }
      } else if ( !arg2.equals(refArg2) ) {
         return false;
      }

      return true;
   }

/**
 * Overridden method.
 */
   public int hashCode () {
      SQLTextFragment arg1 = getArgument1();
      SQLTextFragment arg2 = getArgument2();
      int hash1 = arg1==null ? 0 : arg1.hashCode();
      int hash2 = arg2==null ? 0 : arg2.hashCode();
      // XOR makes the hash symmetric, so IFNULL(a,b) and IFNULL(b,a) always collide, even though
      // equals says they differ. When both arguments are equal the XOR gives 0, for example hash 7
      // ^ 7 = 0. The contract with equals still holds.
      return hash1 ^ hash2;
   }

/**
 * Overridden method.  Returns the class, and the arguments.
 */
   public String toString () {
      // Both arguments are printed in order, which shows the positional difference that equals
      // checks and the hash does not capture.
      return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], argument1=[ ").append(getArgument1()).append(" ], argument2=[ ").append(getArgument2()).append(" ]").toString();
   }
}

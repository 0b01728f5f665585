package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * COUNT function.  This class represents a COUNT SQL expression.  It can be
 * used anywhere a {@link SQLTextFragment SQLTextFragment} can be used.  It represents the
 * SQL {@code COUNT(argument)} function.  The argument must be some {@code SQLExpression}.
 *
 */
public class SQLcount extends SQLAggregateFunction implements SQLTextFragment {


   /**
    * Constant to represent {@code COUNT(*)}.  Note that this is represented by
    * just passing in the string "*".
    */
   public final static SQLcount COUNT_STAR = new SQLcount("*");

   /**
    * Create an instance of the {@code SQLcount} with the specified
    * argument.  The argument must be a literal of the correct
    * argument type.
    *
    * @param literalArg The literal for the single argument
    *                      to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcount ( String literalArg )
      throws NullPointerException {
      // A plain COUNT has no DISTINCT. For example, new SQLcount("x") behaves the same as new
      // SQLcount(false, "x").
      this(false,literalArg);
   }

   /**
    * Create an instance of the {@code SQLcount} with the specified
    * argument.  The argument must be a literal of the correct
    * argument type.
    *
    * @param isDistinct Flag to indicate whether the function should have
    *                      the distinct operator applied.
    * @param literalArg The literal for the single argument
    *                      to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcount ( boolean isDistinct,
                     String literalArg )
      throws NullPointerException {
      // The null check and the storage of the argument are done by the superclass, and the
      // NullPointerException documented here comes from there.
      super(isDistinct,literalArg);
   }

   /**
    * Create an instance of the {@code SQLcount} with the specified
    * argument.  The argument must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to a
    * valid argument data type.
    *
    * @param fragmentArg The {@link SQLTextFragment SQLTextFragment}
    *                       for the single argument to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcount ( SQLTextFragment fragmentArg )
      throws NullPointerException {
      this(false,fragmentArg);
   }

   /**
    * Create an instance of the {@code SQLcount} with the specified
    * argument.  The argument must be an implementation of
    * {@link SQLTextFragment SQLTextFragment} that evaluates to a
    * valid argument data type.
    *
    * @param isDistinct Flag to indicate whether the function should have
    *                      the distinct operator applied.
    * @param fragmentArg The {@link SQLTextFragment SQLTextFragment}
    *                       for the single argument to the function.
    * @exception NullPointerException  Thrown if the specified argument
    *                                     is {@code null}.
    */
   public SQLcount ( boolean isDistinct,
                     SQLTextFragment fragmentArg )
      throws NullPointerException {
      // Same as the literal form. The superclass stores the fragment and the distinct flag that
      // isDistinct and getColumnExpression read later.
      super(isDistinct,fragmentArg);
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
         // The cast to Object makes the buffer be appended through its string form. Both values
         // appear in the message so the one that was null can be identified.
         throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null.  stringBuffer=[ ").append((Object)stringBuffer).append(" ], translator=[ ").append(translator).append(" ]").toString());
      }
      // The column text is rendered before count is called, so the translator alone decides where
      // DISTINCT goes. COUNT_STAR passes "*" through this path as a literal.
      String columnSQLText = getColumnExpression().getSQLText(translator);
      // equals and hashCode are not overridden here, so the superclass versions decide whether the
      // distinct flag takes part in comparisons.
      stringBuffer.append(translator.count(isDistinct(),columnSQLText));
      return stringBuffer;
   }

}

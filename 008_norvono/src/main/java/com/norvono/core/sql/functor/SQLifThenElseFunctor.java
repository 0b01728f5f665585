package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>IF_THEN_ELSE</b></code> (henceforth
 * referred to as <b>IF</b>) function which performs an If <i>p1</i> Is <i>&lt;some-predicate&gt;</i>
 * Then <i>p2</i> Else <i>p3</i>.  <i>p1</i> may be the name of a column, a constant
 * or an expression that is in any form that is supported by the database platform.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; DECODE(<i>parameter 1</i>, <i>parameter 2</i>, <i>parameter 3</i>)
 * </pre>
 * </blockquote>
 *
 * <p>Database platforms that do not support the <b>IF</b> function
 * will generate the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; CASE WHEN <i>parameter 1</i> THEN <i>parameter 2</i> ELSE <i>parameter 3</i>
 *   END
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLifThenElseFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLifThenElseFunctor}. */
    public static final SQLifThenElseFunctor
        DEFAULT_INSTANCE = new SQLifThenElseFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLifThenElseFunctor}
     * that is mapped to the SQL <code><b>IF_THEN_ELSE</b>(<i>p1</i>, <i>p2</i>, <i>p3</i>)</code>
     * function.
     */
    public SQLifThenElseFunctor()
    {
        // The count of 3 must match the three indices read in appendSQLText.
        super("IF_THEN_ELSE", 3);
    }

    public StringBuffer appendSQLText(StringBuffer
                             buffer,
                                      SQLTranslator translator,
                                      String [] parameters)
        throws NullPointerException,
               IllegalArgumentException
    {
        // The parameters are verified before all three indices are read.
        verifyParameters(parameters);

        // The order is condition, then the THEN value, then the ELSE value. The translator decides
        // between forms such as DECODE and CASE.
        return buffer.append(translator.ifThenElse(parameters[0], parameters[1], parameters[2]));
    } // ifThenElse
} // SQLifThenElseFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>IF_NULL</b></code> (henceforth
 * referred to as <b>IFNULL</b>) function which performs an If <i>p1</i> Is Null
 * Then <i>p2</i>.  <i>p1</i> may be the name of a column, a constant
 * or an expression that is in any form that returns a null value.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; NVL(<i>parameter 1</i>, <i>parameter 2</i>)
 * </pre>
 * </blockquote>
 *
 * <p>Database platforms that do not support the <i>NULL Value</i> function
 * will generate the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; CASE
 *     WHEN <i>parameter 1</i> IS NULL
 *     THEN <i>parameter 2</i>
 *     ELSE <i>parameter 1</i>
 *   END
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLifNullFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLifNullFunctor}. */
    public static final SQLifNullFunctor
        DEFAULT_INSTANCE = new SQLifNullFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLifNullFunctor}
     * that is mapped to the SQL <code><b>IF_NULL</b>(<i>p1</i>, <i>p2</i>)</code>
     * function.
     */
    public SQLifNullFunctor()
    {
        // The functor name "IF_NULL" is not the emitted SQL. The translator chooses between forms
        // such as NVL and a CASE expression.
        super("IF_NULL", 2);
    }

    public StringBuffer appendSQLText(StringBuffer
                             buffer,
                                      SQLTranslator translator,
                                      String [] parameters)
        throws NullPointerException,
               IllegalArgumentException
    {
        // The parameters are verified before both indices are read.
        verifyParameters(parameters);

        // parameters[0] is the tested value and parameters[1] is the fallback. Swapping them
        // reverses the meaning. In the CASE form, parameters[0] may appear twice in the output.
        return buffer.append(translator.ifNull(parameters[0], parameters[1]));
    } // ifNull
} // SQLifNullFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>CONCAT</b>(<i>p1</i>, <i>p2</i>)</code> function, which
 * returns an SQL character string which merges the two specified values.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for various databases: </p>
 * <blockquote>
 * <pre>
 * &#42; CONCAT(<i>parameter 1</i>, <i>parameter 2</i>)</b>
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLconcatFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLconcatFunctor}. */
    public static final SQLconcatFunctor
        DEFAULT_INSTANCE = new SQLconcatFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLconcatFunctor}
     * that is mapped to the SQL <code><b>CONCAT</b>(<i>p1</i>, <i>p2</i>)</code>
     * function.
     */
    public SQLconcatFunctor()
    {
        // The count of 2 must match the two indices read in appendSQLText.
        super("CONCAT", 2);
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

        // Order is kept as given, with parameters[0] first, so the first argument's text comes
        // first in the concatenation.
        return buffer.append(translator.concat(parameters[0], parameters[1]));
    } // concat
} // SQLconcatFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>LEFT</b></code>
 * SQL function which returns the left string that is contained within
 * the value specified by the first parameter and the length specified
 * by the second parameter.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for various databases: </p>
 * <blockquote>
 * <pre>
 * &#42; LEFT(<i>parameter 1</i>, <i>parameter 2</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLleftFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLleftFunctor}. */
    public static final SQLleftFunctor
        DEFAULT_INSTANCE = new SQLleftFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLleftFunctor}
     * that is mapped to the SQL <code><b>LEFT</b>(<i>p1</i>, <i>p2</i>)</code>
     * function.
     */
    public SQLleftFunctor()
    {
        // The count of 2 must match the two indices read in appendSQLText.
        super("LEFT", 2);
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

        // parameters[0] is the source string and parameters[1] is the length. For example,
        // LEFT('abcdef', 3) gives 'abc'.
        return buffer.append(translator.left(parameters[0], parameters[1]));
    } // left
} // SQLleftFunctor

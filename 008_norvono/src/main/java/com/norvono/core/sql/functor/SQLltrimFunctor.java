package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>LTRIM</b></code>
 * SQL function which returns the string from the specified
 * expression which has all of the <i>left</i> blank/whitespace characters
 * removed.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; LTRIM(<i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLltrimFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLltrimFunctor}. */
    public static final SQLltrimFunctor
        DEFAULT_INSTANCE = new SQLltrimFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLltrimFunctor}
     * that is mapped to the SQL <code><b>LTRIM</b>(<i>p1</i>)</code>
     * function.
     */
    public SQLltrimFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("LTRIM", 1);
    }

    public StringBuffer appendSQLText(StringBuffer
                             buffer,
                                      SQLTranslator translator,
                                      String [] parameters)
        throws NullPointerException,
               IllegalArgumentException
    {
        // The parameters are verified before indexing into the array.
        verifyParameters(parameters);

        // Only leading whitespace is removed, so ' ab ' becomes 'ab '.
        return buffer.append(translator.ltrim(parameters[0]));
    } // ltrim
} // SQLltrimFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>ABS</b></code>
 * SQL function which returns the absolute value of a value.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for various databases: </p>
 * <blockquote>
 * <pre>
 * &#42; ABS(<i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLabsFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLabsFunctor}. */
    public static final SQLabsFunctor
        DEFAULT_INSTANCE = new SQLabsFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLabsFunctor}
     * that is mapped to the SQL <code><b>ABS(<i>p1</i>)</b></code> function.
     */
    public SQLabsFunctor()
    {
        // The count of 1 here must match the single index read in appendSQLText.
        super("ABS", 1);
    }

    public StringBuffer appendSQLText(StringBuffer
                             buffer,
                                      SQLTranslator translator,
                                      String [] parameters)
        throws NullPointerException,
               IllegalArgumentException
    {
        // The parameters are checked before parameters[0] is read, so a malformed array is handled
        // by verifyParameters before the translator sees it.
        verifyParameters(parameters);

        // The SQL text for ABS is chosen by the translator, which lets each database platform emit
        // its own form. The result is appended to the caller's buffer, and that same buffer is
        // returned.
        return buffer.append(translator.abs(parameters[0]));
    } // abs
} // SQLabsFunctor

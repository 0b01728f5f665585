package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>HOUR</b></code>
 * SQL function which returns the hour of day from a timestamp.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXTRACT(HOUR FROM <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>SQL Server would work uniquely by generating the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; DATEPART(HOUR, <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLhourFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLhourFunctor}. */
    public static final SQLhourFunctor
        DEFAULT_INSTANCE = new SQLhourFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLhourFunctor}
     * that is mapped to the SQL <code><b>HOUR</b></code>
     * function.
     */
    public SQLhourFunctor()
    {
        // The functor name "HOUR" maps to the translator's platform form, such as EXTRACT or
        // DATEPART.
        super("HOUR", 1);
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

        // The translator produces the hour extraction for the target platform, and the result is
        // appended to the caller's buffer.
        return buffer.append(translator.hour(parameters[0]));
    } // hour
} // SQLhourFunctor

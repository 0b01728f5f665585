package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>MINUTE</b></code>
 * SQL function which returns the minute from a time.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXTRACT(MINUTE FROM <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>SQL Server would work uniquely by generating the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; DATEPART(MINUTE, <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLminuteFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLminuteFunctor}. */
    public static final SQLminuteFunctor
        DEFAULT_INSTANCE = new SQLminuteFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLminuteFunctor}
     * that is mapped to the SQL <code><b>MINUTE</b></code>
     * function.
     */
    public SQLminuteFunctor()
    {
        // The functor name "MINUTE" maps to the translator's platform form, such as EXTRACT or
        // DATEPART.
        super("MINUTE", 1);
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

        // The translator produces the minute extraction for the target platform, and the result is
        // appended to the caller's buffer.
        return buffer.append(translator.minute(parameters[0]));
    } // minute
} // SQLminuteFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>ATAN(<i>p1</i>)</code>
 * SQL function which returns the arctangent of the specified value.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; ATAN(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLatanFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLatanFunctor}. */
    public static final SQLatanFunctor
        DEFAULT_INSTANCE = new SQLatanFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLatanFunctor}
     * that is mapped to the SQL <code>ATAN(<i>p1</i>)</code> function.
     */
    public SQLatanFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("ATAN", 1);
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

        // The translator decides the platform SQL for ATAN, and the result is appended to the
        // caller's buffer.
        return buffer.append(translator.atan(parameters[0]));
    } // atan
} // SQLatanFunctor

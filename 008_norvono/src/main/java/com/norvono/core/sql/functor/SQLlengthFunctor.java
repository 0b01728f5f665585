package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>LENGTH</b></code>
 * SQL function which returns the length of a string based on various
 * units of measurement depending on the database being accessed.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for various databases: </p>
 * <blockquote>
 * <pre>
 * &#42; LENGTH(<i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLlengthFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLlengthFunctor}. */
    public static final SQLlengthFunctor
        DEFAULT_INSTANCE = new SQLlengthFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLlengthFunctor}
     * that is mapped to the SQL <code><b>LENGTH</b>(<i>p1</i>)</code>
     * function.
     */
    public SQLlengthFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("LENGTH", 1);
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

        // The unit of the result, such as characters or bytes, depends on the platform SQL the
        // translator emits.
        return buffer.append(translator.length(parameters[0]));
    } // length
} // SQLlengthFunctor

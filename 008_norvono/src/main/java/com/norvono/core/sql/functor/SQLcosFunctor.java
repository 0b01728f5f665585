package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>COS(<i>p1</i>)</code>
 * SQL function which returns the cosine of the specified value.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; COS(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLcosFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLcosFunctor}. */
    public static final SQLcosFunctor
        DEFAULT_INSTANCE = new SQLcosFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLcosFunctor}
     * that is mapped to the SQL <code>COS(<i>p1</i>)</code> function.
     */
    public SQLcosFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("COS", 1);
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

        // The translator decides the platform SQL for COS, and the result is appended to the
        // caller's buffer.
        return buffer.append(translator.cos(parameters[0]));
    } // cos
} // SQLcosFunctor

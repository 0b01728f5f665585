package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>FLOOR(<i>p1</i>)</code> SQL function which
 * returns the largest integer value that is less than or equal to the
 * specified value.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; FLOOR(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLfloorFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLfloorFunctor}. */
    public static final SQLfloorFunctor
        DEFAULT_INSTANCE = new SQLfloorFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLfloorFunctor}
     * that is mapped to the SQL <code>FLOOR(<i>p1</i>)</code> function.
     */
    public SQLfloorFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("FLOOR", 1);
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

        // The translator decides the platform SQL for FLOOR. For example, FLOOR of -1.5 is -2, not
        // -1.
        return buffer.append(translator.floor(parameters[0]));
    } // floor
} // SQLfloorFunctor

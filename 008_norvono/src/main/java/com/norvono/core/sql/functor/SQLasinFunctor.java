package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>ASIN(<i>p1</i>)</code>
 * SQL function which returns the arcsine of a specified
 * value.  The argument should be between -1 and 1, inclusive.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; ASIN(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLasinFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLasinFunctor}. */
    public static final SQLasinFunctor
        DEFAULT_INSTANCE = new SQLasinFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLasinFunctor}
     * that is mapped to the SQL <code>ASIN(<i>p1</i>)</code> function.
     */
    public SQLasinFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("ASIN", 1);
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

        // The translator decides the platform SQL for ASIN. The argument's range of -1 to 1 is not
        // checked here.
        return buffer.append(translator.asin(parameters[0]));
    } // asin
} // SQLasinFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>ATAN2(<i>p1</i>, <i>p2</i>)</code>
 * SQL function which returns the arctangent of the x and y values.  The
 * result is the angle from the x-axis to a point (y,x).
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; ATAN2(<i>p1</i>, <i>p2</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLatan2Functor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLatan2Functor}. */
    public static final SQLatan2Functor
        DEFAULT_INSTANCE = new SQLatan2Functor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLatan2Functor}
     * that is mapped to the SQL <code>ATAN2(<i>p1</i>, <i>p2</i>)</code>
     * function.
     */
    public SQLatan2Functor()
    {
        // The count of 2 must match the parameters[0] and parameters[1] reads in appendSQLText.
        super("ATAN2", 2);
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

        // The argument order is kept exactly as given: parameters[0] is passed first and
        // parameters[1] second. Swapping them changes the resulting angle.
        return buffer.append(translator.atan2(parameters[0], parameters[1]));
    } // atan2
} // SQLatan2Functor

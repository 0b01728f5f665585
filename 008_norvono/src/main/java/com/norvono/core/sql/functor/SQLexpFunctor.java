package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>EXP(<i>p1</i>)</code> SQL function
 * which returns the exponential of a specified value, <i>Euler to the
 * power of x</i> where <i>x</i> is the specified value.  This function
 * also known as <i>EXP(x)</i> where <i>x</i> is a floating point value.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXP(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLexpFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLexpFunctor}. */
    public static final SQLexpFunctor
        DEFAULT_INSTANCE = new SQLexpFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLexpFunctor}
     * that is mapped to the SQL <code>EXP(<i>p1</i>)</code> function.
     */
    public SQLexpFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("EXP", 1);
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

        // The translator decides the platform SQL for EXP. Overflow for large arguments is a
        // database concern and is not checked here.
        return buffer.append(translator.exp(parameters[0]));
    } // exp
} // SQLexpFunctor

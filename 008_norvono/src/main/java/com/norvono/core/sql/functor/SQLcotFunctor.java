package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>COT(<i>p1</i>)</code>
 * SQL function which returns the cotangent of a specified value.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; COT(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLcotFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLcotFunctor}. */
    public static final SQLcotFunctor
        DEFAULT_INSTANCE = new SQLcotFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLcotFunctor}
     * that is mapped to the SQL <code>COT(<i>p1</i>)</code> function.
     */
    public SQLcotFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("COT", 1);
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

        // The translator decides the platform SQL for COT. A zero argument is not screened here,
        // so it is left to the database to handle.
        return buffer.append(translator.cot(parameters[0]));
    } // cot
} // SQLcotFunctor

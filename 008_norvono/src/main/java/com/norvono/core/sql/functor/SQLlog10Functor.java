package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>LOG10(<i>p1</i>)</code>
 * SQL function which returns the base 10 logarithm of the specified
 * value.  It is equivalent to Log(<i>p1</i>) / Log(10) and will
 * thrown an error if the logarithm value requires a value that is
 * less than or equal to zero.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; LOG10(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLlog10Functor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLlog10Functor}. */
    public static final SQLlog10Functor
        DEFAULT_INSTANCE = new SQLlog10Functor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLlog10Functor}
     * that is mapped to the SQL <code>LOG10(<i>p1</i>)</code> function.
     */
    public SQLlog10Functor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("LOG10", 1);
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

        // Arguments that are zero or below are not screened here and fail in the database. For
        // example, LOG10(100) gives 2.
        return buffer.append(translator.log10(parameters[0]));
    } // log10
} // SQLlog10Functor

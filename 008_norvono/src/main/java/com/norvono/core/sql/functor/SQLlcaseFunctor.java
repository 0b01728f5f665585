package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>LCASE</b></code>
 * SQL function which returns the string which is the lowercased equivalent
 * of the specified value.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for various databases: </p>
 * <blockquote>
 * <pre>
 * &#42; LCASE(<i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLlcaseFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLlcaseFunctor}. */
    public static final SQLlcaseFunctor
        DEFAULT_INSTANCE = new SQLlcaseFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLlcaseFunctor}
     * that is mapped to the SQL <code><b>LCASE</b>(<i>p1</i>)</code>
     * function.
     */
    public SQLlcaseFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("LCASE", 1);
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

        // The translator decides the platform's lowercase function, which may not be spelled
        // LCASE.
        return buffer.append(translator.lcase(parameters[0]));
    } // lcase
} // SQLlcaseFunctor

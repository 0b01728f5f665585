package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>LOG(<i>p1</i>)</code>
 * SQL function which returns the natural logarithm of the specified
 * value.  It is equivalent to the exponential function, where
 * LOG(EXP(n)) = n.  This function will thrown an error if the logarithm
 * value requires a value that is less than or equal to zero.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; LOG(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLlogFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLlogFunctor}. */
    public static final SQLlogFunctor
        DEFAULT_INSTANCE = new SQLlogFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLlogFunctor}
     * that is mapped to the SQL <code>LOG(<i>p1</i>)</code> function.
     */
    public SQLlogFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("LOG", 1);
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

        // This is the natural logarithm. Arguments that are zero or below are not screened here,
        // so the database rejects them.
        return buffer.append(translator.log(parameters[0]));
    } // log
} // SQLlogFunctor

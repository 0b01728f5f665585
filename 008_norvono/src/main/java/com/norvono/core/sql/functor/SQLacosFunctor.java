package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code>ACOS(<i>p1</i>)</code>
 * SQL function which returns the arccosine of a specified
 * value.  The argument should be between -1 and 1, inclusive.
 * </p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; ACOS(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLacosFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLacosFunctor}. */
    public static final SQLacosFunctor
        DEFAULT_INSTANCE = new SQLacosFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLacosFunctor}
     * that is mapped to the SQL <code>ACOS(<i>p1</i>)</code> function.
     */
    public SQLacosFunctor()
    {
        // The count of 1 must match the single parameters[0] read in appendSQLText.
        super("ACOS", 1);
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

        // The translator decides the platform SQL for ACOS. The argument's range of -1 to 1 is not
        // checked here.
        return buffer.append(translator.acos(parameters[0]));
    } // acos
} // SQLacosFunctor

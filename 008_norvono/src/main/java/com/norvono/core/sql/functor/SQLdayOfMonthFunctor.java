package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>DAY_OF_MONTH</b></code> SQL
 * function which returns the day of the month from a date.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXTRACT(DAY FROM <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>SQL Server would work uniquely by generating the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; DATEPART(DAY, <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLdayOfMonthFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLdayOfMonthFunctor}. */
    public static final SQLdayOfMonthFunctor
        DEFAULT_INSTANCE = new SQLdayOfMonthFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLdayOfMonthFunctor}
     * that is mapped to the SQL <code><b>DAY_OF_MONTH</b></code>
     * function.
     */
    public SQLdayOfMonthFunctor()
    {
        // The functor name "DAY_OF_MONTH" is not the SQL keyword. The SQL actually emitted, such
        // as EXTRACT or DATEPART, comes from the translator.
        super("DAY_OF_MONTH", 1);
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

        // The platform-specific extraction of the day of the month is left entirely to
        // translator.dayOfMonth.
        return buffer.append(translator.dayOfMonth(parameters[0]));
    } // dayOfMonth
} // SQLdayOfMonthFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>DAY_OF_WEEK</b></code> SQL
 * function which returns the day of the week from a date.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXTRACT(DAYOFWEEK FROM <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>SQL Server would work uniquely by generating the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; DATEPART(DW, <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLdayOfWeekFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLdayOfWeekFunctor}. */
    public static final SQLdayOfWeekFunctor
        DEFAULT_INSTANCE = new SQLdayOfWeekFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLdayOfWeekFunctor}
     * that is mapped to the SQL <code><b>DAY_OF_WEEK</b></code>
     * function.
     */
    public SQLdayOfWeekFunctor()
    {
        // The functor name "DAY_OF_WEEK" is not the emitted SQL. The translator produces the
        // platform form, such as EXTRACT or DATEPART with DW.
        super("DAY_OF_WEEK", 1);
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

        // The numbering of weekdays depends on the platform SQL chosen by the translator, not on
        // this class.
        return buffer.append(translator.dayOfWeek(parameters[0]));
    } // dayOfWeek
} // SQLdayOfWeekFunctor

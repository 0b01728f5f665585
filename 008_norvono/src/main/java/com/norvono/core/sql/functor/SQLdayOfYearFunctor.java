package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>DAY_OF_YEAR</b></code> SQL
 * function which returns the day of the year from a date.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated: </p>
 * <blockquote>
 * <pre>
 * &#42; EXTRACT(DAYOFYEAR FROM <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>SQL Server would work uniquely by generating the following SQL:</p>
 * <blockquote>
 * <pre>
 * &#42; DATEPART(DY, <i>parameter 1</i>)
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLdayOfYearFunctor extends ParameterizedSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLdayOfYearFunctor}. */
    public static final SQLdayOfYearFunctor
        DEFAULT_INSTANCE = new SQLdayOfYearFunctor();

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLdayOfYearFunctor}
     * that is mapped to the SQL <code><b>DAY_OF_YEAR</b></code>
     * function.
     */
    public SQLdayOfYearFunctor()
    {
        // The functor name "DAY_OF_YEAR" is not the emitted SQL. The translator produces the
        // platform form, such as EXTRACT or DATEPART with DY.
        super("DAY_OF_YEAR", 1);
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

        // The platform-specific extraction of the day of the year is left entirely to
        // translator.dayOfYear.
        return buffer.append(translator.dayOfYear(parameters[0]));
    } // dayOfYear
} // SQLdayOfYearFunctor

package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * <p>{@link SQLFunctor} for the <code><b>MAX</b></code>
 * SQL function which returns the maximum value for a table/expression
 * column for which this function is applied.</p>
 * <p>Once {@link com.norvono.core.rdbms.DatabasePlatform SQL translation}
 * occurs, the following SQL would be generated for the <i>single</i>
 * version of the aggregate function (this example is using <i>p1</i>
 * as the parameter): </p>
 * <blockquote>
 * <pre>
 * &#42; MAX(<i>p1</i>)
 * </pre>
 * </blockquote>
 *
 * <p>For the <i>multivalue</i> version of the function,
 * the same MAX(<i>p1</i>)
 * function would be used as aggregation functions operate over
 * the entire table/expression that is bound to the SQL
 * statement the aggregate function is being applied against.
 * In addition to the distinct architecture forcefully imposed
 * by the functional approach, other aggregate functions (such at
 * SQLminFunctor, SQLavgFunctor and SQLcountFunctor) have
 * been designed to work in the same way.  All of the
 * aggregation functions work in the same manner by accepting
 * only 1 parameter.  This parameter should be specified in
 * a constructed {@link SQLExpression} to avoid syntactical
 * parsing problems during statement construction.</p>
 * <p>In summary, this function does <i>not</i> do the following:
 * </p>
 * <blockquote>
 * <pre>
 * &#42; MAX(<i>p1</i>, <i>p2</i>)</b>
 * </pre>
 * </blockquote>
 *
 * @see com.norvono.core.rdbms.DatabasePlatform
 */
public class SQLmaxFunctor extends AggregateSQLFunctor
    implements SQLFunctor
{
    /** The singleton instance of {@link SQLmaxFunctor}. */
    public static final SQLmaxFunctor
        ALL_INSTANCE = new SQLmaxFunctor();

    /** The singleton instance of {@link SQLmaxFunctor}. */
    public static final SQLmaxFunctor
        DISTINCT_INSTANCE = new SQLmaxFunctor(true);

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLmaxFunctor}
     * as the supporting implementation for the SQL <code><b>MAX</b></code>
     * function.
     */
    public SQLmaxFunctor()
    {
        // The no-argument form is the ALL variant. It produces the functor name "MAX" and is equal
        // to ALL_INSTANCE.
        this(false);
    }

    /**
     * Instantiates the {@link com.norvono.core.sql.functor.SQLmaxFunctor}
     * as the supporting implementation for the SQL <code><b>MAX</b></code>
     * function.
     *
     * @param distinct Identifies whether or not the underlying set
     *                 of data should be returned as <i>distinct</i> or
     *                 <i>all</i>.  Even though the functor will be unique
     *                 depending on this constructor field, the actually
     *                 SQL translations may be the same depending on
     *                 whether it is a <i>single</i> or <i>multivalued</i>
     *                 version of the aggregate function.  For example,
     *                 in Oracle &amp; PostgreSQL, the same corresponding
     *                 <b>MAX</b> function is generated since distinct is
     *                 not applicable for single data values.
     *                 <b>SQLmaxFunctor</b> is the equivalent of
     *                 <b>SQLmaxFunctor(false)</b>.
     */
    public SQLmaxFunctor(boolean
                         distinct)
    {
        // Pass on the Distinct conditions to the super class to
        // determine the proper translation once a language-specific
        // SQL statement is generated.
        super("MAX" + (distinct ? "_DISTINCT" : ""), distinct);
    }

    /**
     * The functor name comes out as "MAX" when not distinct and "MAX_DISTINCT" when distinct. The
     * separate names keep the two variants apart.
     */
    public StringBuffer appendSQLText(StringBuffer
                             buffer,
                                      SQLTranslator translator,
                                      String [] parameters)
        throws NullPointerException,
               IllegalArgumentException
    {
        // The parameters are verified before parameters[0] is read. Aggregates always have exactly
        // one parameter.
        verifyParameters(parameters);

        // The distinct flag is passed to the translator. For MAX, DISTINCT does not change the
        // result, because the largest value is the same either way.
        return buffer.append(translator.max(isDistinct(), parameters[0]));
    } // max
} // SQLmaxFunctor

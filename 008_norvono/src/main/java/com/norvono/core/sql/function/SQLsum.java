package com.norvono.core.sql.function;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 *  Encapsulates the SQL <I>SUM</I> aggregate function.
 */
public class SQLsum extends SQLAggregateFunction implements SQLTextFragment {
    
    /**
     *  Creates an instance of {@link SQLsum} for the specified column.
     *
     *  @param columnExpression   An expression which specifies a column to
     *  be summed.
     *
     *  @throws NullPointerException if the specified column expression is null.
     */
    public SQLsum(String columnExpression) throws NullPointerException {
        // Delegates with distinct set to false, so the text is the plain SUM form unless the
        // two-argument constructor is used.
        this(false, columnExpression);
    }
    //=============================================================================
    
    /**
     *  Creates an instance of {@link SQLsum} for the specified column.
     *
     *  @param distinct   <i>true</i> to represent the SQL
     *  <i>DISTINCT</i> modifier.
     *  @param columnExpression   An expression which specifies a column to
     *  be summed.
     *
     *  @throws NullPointerException if the specified column expression is null.
     */
    public SQLsum(boolean distinct, String columnExpression) throws NullPointerException {
        // The null check and storage of the column expression happen in SQLAggregateFunction, not
        // in this class.
        super(distinct, columnExpression);
    }
    //=============================================================================
    
    /**
     *  Creates an instance of {@link SQLsum} for the specified column.
     *
     *  @param columnExpression   An expression which specifies a column to
     *  be summed.
     *
     *  @throws NullPointerException if the specified column expression is null.
     */

    public SQLsum(SQLTextFragment columnExpression) throws NullPointerException {
        // Same default as the String form: no DISTINCT modifier.
        this(false, columnExpression);
    }
    //=============================================================================
    
    /**
     *  Creates an instance of {@link SQLsum} for the specified column.
     *
     *  @param distinct   <i>true</i> to represent the SQL
     *  <i>DISTINCT</i> modifier.
     *  @param columnExpression  An expression which specifies a column to
     *  be summed.
     *
     *  @throws NullPointerException if the specified column expression is null.
     */
    public SQLsum(boolean distinct, SQLTextFragment columnExpression) throws NullPointerException {
        super(distinct, columnExpression);
    }
    //=============================================================================
    
    /**
     *  Retrieves the SQL text for this fragment using the specified
     *  {@link SQLTranslator}, appending it to the specified {@link StringBuffer}
     *
     *  @param  stringBuffer the buffer to which the SQL text will be appended.
     *  Can't be <i>null</i>.
     *  @param  translator   translates between "generic" and DBMS-specific SQL
     *  text.  Can't be <i>null</i>.
     *
     *  @return  The specified {@link StringBuffer}.
     *
     *  @throws  NullPointerException if neither of the specified parameters
     *  may be <i>null</i>.
     */
    public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator translator)
        throws NullPointerException {

        // Both parameters are checked first, so nothing is appended when either one is null.
        if ( (stringBuffer == null) || (translator == null) )
            throw new NullPointerException("Neither of the specified parameters may be null.  stringBuffer=[ " +
                                           stringBuffer + " ], translator=[ " + translator + " ]");

        SQLTextFragment fragment = this.getColumnExpression();

        // The column expression is rendered with the same translator as the SUM call, so nested
        // fragments use a single dialect.
        String  columnText = fragment.getSQLText(translator);

        // The DISTINCT flag is passed to the translator rather than written here, so each
        // translator decides how DISTINCT is spelled.
        stringBuffer.append(translator.sum(this.isDistinct(), columnText));

        return (stringBuffer);
    }
    //=============================================================================
    
}

package com.norvono.core.sql;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.sql.translate.SQLTranslator;

import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates an enumeration of basic boolean conditions that can be applied to a single SQL expression (column,
 * result, etc.).  The conditions can be accessed from the enumeration provider using the lookup methods.
 */
public final class SQLUnaryCondition extends EnumeratedConstant {

    /** The IS_NULL or '<i>this</i> IS NULL' unary operator enumerated constant.  */
    public static final SQLUnaryCondition IS_NULL    = new SQLUnaryCondition("IS_NULL", 0, " IS NULL", false, " AND ");
    /** The enumerated key.  */
    public static final String IS_NULL_KEY    = "IS_NULL";
    /** The enumerated identifier.  */
    public static final int    IS_NULL_ID     = 0;

    /** The IS_NOT_NULL or '<i>this</i> IS NOT NULL' unary operator enumerated constant.  */
    public static final SQLUnaryCondition IS_NOT_NULL = new SQLUnaryCondition("IS_NOT_NULL", 1, " IS NOT NULL", false, " OR ");
    /** The enumerated key.  */
    public static final String IS_NOT_NULL_KEY = "IS_NOT_NULL";
    /** The enumerated identifier.  */
    public static final int    IS_NOT_NULL_ID  = 1;

    /** The enumeration provider that allows searching for installed condition instances.  */
    private static final EnumerationProvider PROVIDER = sealEnumeration(SQLUnaryCondition.class);

    /** The text representing the operation of this condition.  */
    private SQLTextFragment opText;
    /** Whether the operation precedes (<code>true</code>) or post-cedes (<code>false</code>) the expression.  */
    private boolean opFirst;
    /** The text conjunction separating the results of several SQL criteria.  */
    private String conjunction;

    /**
     * Instantiates a unary condition using the specified name and ID, operator text and first/last operator position.
     * Operators are useful when applied to a single expression within an SQL statement.
     *
     * @param name                  the name or key of the condition.
     * @param id                    the enumerated ID.
     * @param opText                the operator text (string) that represents this condition.
     * @param opFirst               whether the operation precedes (<code>true</code>) or post-cedes (<code>false</code>) the
     *                              expression.
     * @param conjunction           the text conjunction separating two or more sets of SQL conditions (criteria).
     */
    private SQLUnaryCondition(String name, int id, String opText, boolean opFirst, String conjunction) {

        this(name, id, new SimpleSQLTextFragment(opText), opFirst, conjunction);
    }

    /**
     * Instantiates a unary condition using the specified name and ID, operator text and first/last operator position.
     * Operators are useful when applied to a single expression within an SQL statement.
     *
     * @param name                      the name or key of the condition.
     * @param id                        the enumerated ID.
     * @param opText                    the operator text that represents this condition.
     * @param opFirst                   whether the operation precedes (<code>true</code>) or post-cedes (<code>false</code>) the
     *                                  expression.
     * @param conjunction               the text conjunction separating two or more sets of SQL conditions (criteria).
     * @throws NullPointerException     if the operator text is empty (<code>null</code>).
     */
    private SQLUnaryCondition(String name, int id, SQLTextFragment opText, boolean opFirst, String conjunction) {

        super(name, id);

        // The operator text is checked after the superclass constructor has run, because the super
        // call must come first.
        if (opText == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");
        }

        this.opText = opText;
        this.opFirst = opFirst;
        // A null conjunction throws a NullPointerException here even though it is not documented.
        this.conjunction = conjunction.toString();
    }

    /**
     * Returns the enumeration provider.
     */
     public static EnumerationProvider getProvider() {

        return PROVIDER;
    }

    /**
     * Locates an enumerated instance given its name or key.
     * See also: {@link EnumerationProvider#lookup}
     */
     public static SQLUnaryCondition lookup(String name) {

        return (SQLUnaryCondition)PROVIDER.lookup(name);
    }

    /**
     * Locates an enumerated instance given its ID.
     * See also: {@link EnumerationProvider#lookup}
     */
     public static SQLUnaryCondition lookup(int id) {

        return (SQLUnaryCondition)PROVIDER.lookup(id);
    }

    /**
     * Finds an enumerated instance given its name or key or throws an exception when not found.
     * See also: {@link EnumerationProvider#find}
     */
     public static SQLUnaryCondition find(String name) throws NullPointerException, IllegalArgumentException {

        return (SQLUnaryCondition)PROVIDER.find(name);
    }

    /**
     * Finds an enumerated instance given its ID.
     * See also: {@link EnumerationProvider#find}
     */
     public static SQLUnaryCondition find(int id) throws IllegalArgumentException {

        return (SQLUnaryCondition)PROVIDER.find(id);
    }

    /**
     * The whole expression is wrapped in parentheses; with opFirst false, IS_NULL turns expression
     * X into "(X IS NULL)".
     */
    public void formatExpression(StringBuffer buffer, SQLTextFragment sqlExpression, SQLTranslator sqlTranslator)
            throws NullPointerException {

        buffer.append("(");
        if (opFirst) {
            opText.appendSQLText(buffer, sqlTranslator);
        }
        sqlExpression.appendSQLText(buffer, sqlTranslator);
        if (!opFirst) {
            opText.appendSQLText(buffer, sqlTranslator);
        }
        buffer.append(")");
    }

    /**
     * Unlike the public variant, the column name gets its own parentheses, so column C with alias
     * T under IS_NULL becomes "( (T.C) IS NULL )".
     */
    private void formatExpression(StringBuffer buffer,
                                  String        tableAlias,
                                  SQLCriteriaColumn   sqlColumn,
                                  SQLTranslator sqlTranslator)
            throws NullPointerException {

        buffer.append("(");
        if (opFirst) {
            opText.appendSQLText(buffer, sqlTranslator);
        }
        buffer.append(" (");
        sqlColumn.appendColumnNameText(buffer, sqlTranslator, tableAlias);
        buffer.append(")");
        if (!opFirst) {
            opText.appendSQLText(buffer, sqlTranslator);
        }
        buffer.append(" )");
    }

    public void formatExpression(StringBuffer buffer,
                                 String        tableAlias,
                                 List          sqlColumns,
                                 SQLTranslator sqlTranslator)
            throws NullPointerException {

        int numberOfColumns = sqlColumns.size();
        // An empty list is rejected because it would produce no condition text at all.
        if (numberOfColumns == 0) {
            throw new IllegalArgumentException("The specified list of columns cannot be empty.");
        }
        // The outer parentheses are added only for two or more columns, so the conjunction cannot
        // bind loosely with surrounding criteria; a single column needs none.
        if (numberOfColumns > 1) {
            buffer.append("( ");
        }
        String preface = "";
        Iterator columnIterator = sqlColumns.iterator();
        while (columnIterator.hasNext()) {
            buffer.append(preface);
            SQLCriteriaColumn sqlColumn = (SQLCriteriaColumn)columnIterator.next();
            formatExpression(buffer, tableAlias, sqlColumn, sqlTranslator);
            // The conjunction is placed between columns only, never before the first one; IS_NULL
            // joins with " AND " and IS_NOT_NULL with " OR ".
            preface = conjunction;
        }
        if (numberOfColumns > 1) {
            buffer.append(" )");
        }
    }

    public interface Constants {

        /** The IS_NULL or '<i>this</i> IS NULL' unary operator enumerated constant.  */
        public static final SQLUnaryCondition IS_NULL = SQLUnaryCondition.IS_NULL;
        /** The enumerated key.  */
        public static final String IS_NULL_KEY = SQLUnaryCondition.IS_NULL_KEY;
        /** The enumerated identifier.  */
        public static final int IS_NULL_ID = SQLUnaryCondition.IS_NULL_ID;
    
        /** The IS_NOT_NULL or '<i>this</i> IS NOT NULL' unary operator enumerated constant.  */
        public static final SQLUnaryCondition IS_NOT_NULL = SQLUnaryCondition.IS_NOT_NULL;
        /** The enumerated key.  */
        public static final String IS_NOT_NULL_KEY = SQLUnaryCondition.IS_NOT_NULL_KEY;
        /** The enumerated identifier.  */
        public static final int IS_NOT_NULL_ID = SQLUnaryCondition.IS_NOT_NULL_ID;
    
    }

}

package com.norvono.core.sql.statement.clause;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.AbstractSQLTextFragment;
import com.norvono.core.sql.CompoundSQLTextFragment;
import com.norvono.core.sql.SQLBinaryCondition;
import com.norvono.core.sql.SQLConditionConstants;
import com.norvono.core.sql.SQLCriteriaColumn;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SQLTextFragments;
import com.norvono.core.sql.SQLUnaryCondition;
import com.norvono.core.sql.SimpleSQLTextFragment;
import com.norvono.core.sql.statement.SQLStatement;
import com.norvono.core.sql.statement.SQLSubQuery;
import com.norvono.core.sql.statement.SQLSubQueryKey;
import com.norvono.core.sql.translate.SQLTranslator;
import com.norvono.core.sql.writer.SQLWriter;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows you to construct an SQL where clause (without the "WHERE" part) in an object oriented way.
 * Criteria are added with the <code>and</code> and <code>or</code> methods and can be grouped with
 * <code>group()</code> and <code>not()</code>; <code>clause()</code> produces the final, unmodifiable clause.
 */
public final class SQLCriteria extends AbstractSQLClauseBuilder implements SQLConditionConstants, SQLClauseBuilder,
        SQLCriteriaClauseable, Serializable {
    private final static SQLTextFragment ANY_PREFIX = new SimpleSQLTextFragment("ANY (");
    private final static SQLTextFragment ANY_SUFFIX = new SimpleSQLTextFragment(")");
    private final static SQLTextFragment ALL_PREFIX = new SimpleSQLTextFragment("ALL (");
    private final static SQLTextFragment ALL_SUFFIX = new SimpleSQLTextFragment(")");
    private static final Logger LOGGER = CoreUtilities.getLogger(SQLCriteria.class);
    private List compList = new LinkedList();
    private List subQueryList;
    private List bindList = new LinkedList();
    private int startIndex;
    private List groupIndices;
    private Clause clause;

    /**
     * Sets up the empty component lists.
     */
    private SQLCriteria() {
        subQueryList = new LinkedList();
        startIndex = 0;
        groupIndices = null;
        clause = null;
    }

    // ------------------------------------------ Main Constructors -------------------------------------------

    /**
     * Creates an SQLCriteria object with the specified property name and unary condition where the property's default
     * table is used in the generated SQL.
     * <p/>
     * <pre>
     * new SQLCriteria(propertyName, condition);
     * </pre>
     *
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria.
     * @param condition    The condition to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException If the specified property name or unary condition is <code>null</code>.
     */
    public SQLCriteria(String propertyName, SQLUnaryCondition condition) throws NullPointerException {
        this(0, propertyName, condition);
    }

    /**
     * Creates an SQLCriteria object with the specified property name and unary condition where the supplied tableIndex
     * is used in the generated SQL.
     * <p/>
     * <pre>
     * new SQLCriteria(tableIndex, propertyName, condition);
     * </pre>
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria.
     * @param condition    The condition to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or unary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     */
    public SQLCriteria(int tableIndex, String propertyName, SQLUnaryCondition condition) throws NullPointerException, IllegalArgumentException {
        this();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("The property name and condition may not be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        // Table level 0 means the column's table belongs to the same query level as this criteria
        // rather than to an enclosing query.
        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // The condition is stored before its operands. Clause.append relies on this prefix order
        // to know how many operands follow.
        compList.add(condition);
        compList.add(firstKey);
    }

    /**
     * Creates an SQLCriteria object with the specified sub query and unary condition.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException If the specified sub query or unary condition is <code>null</code>.
     */
    public SQLCriteria(SQLSubQuery subQuery, SQLUnaryCondition condition) throws NullPointerException {
        this();

        if ((condition == null) || (subQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ")
                    .append(condition).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(condition);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);
    }

    /**
     * Creates an SQLCriteria object with the specified property name and binary condition where the property's default
     * table is used in the generated SQL.  The value to compare with is bound through a place holder.
     * <p/>
     * <pre>
     * new SQLCriteria(propertyName, condition);
     * </pre>
     *
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria.
     * @param condition    The condition to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException If the specified property name or binary condition is <code>null</code>.
     */
    public SQLCriteria(String propertyName, SQLBinaryCondition condition) throws NullPointerException {
        this(0, propertyName, condition);
    }

    /**
     * Creates an SQLCriteria object with the specified property name and binary condition where the supplied
     * tableIndex is used in the generated SQL.  The value to compare with is bound through a place holder.
     * <p/>
     * <pre>
     * new SQLCriteria(tableIndex, propertyName, condition);
     * </pre>
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria.
     * @param condition    The condition to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     */
    public SQLCriteria(int tableIndex, String propertyName, SQLBinaryCondition condition) throws NullPointerException, IllegalArgumentException {
        this();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey criteriaKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        compList.add(condition);
        compList.add(criteriaKey);
        // The right-hand value is bound later. The key is placed in the bind list so the writer
        // for that property can be looked up when the clause is written.
        compList.add(MetaComponent.PLACE_HOLDER);
        // The placeholder and its bind entry are added together. Keeping this one-to-one pairing
        // is what keeps later bindings aligned.
        bindList.add(criteriaKey);
    }

    /**
     * Creates an SQLCriteria object with two specified property names and binary condition where each property's
     * default table is used in the generated SQL.
     * <p/>
     * <pre>
     * new SQLCriteria(propertyName1, condition, propertyName2);
     * </pre>
     *
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be contained within the SQLCriteria's search criteria.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException If the specified property name or binary condition is <code>null</code>.
     */
    public SQLCriteria(String propertyName1, SQLBinaryCondition condition, String propertyName2) throws NullPointerException {
        this(0, propertyName1, condition, 0, propertyName2);
    }

    /**
     * Creates an SQLCriteria object with two specified property names and binary condition where the supplied
     * tableIndexes for each individual property is used in the generated SQL.
     * <p/>
     * <pre>
     * new SQLCriteria(tableIndex1, propertyName1, condition, tableIndex2, propertyName2);
     * </pre>
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be contained within the SQLCriteria's search criteria.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     */
    public SQLCriteria(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableIndex2, String propertyName2) throws NullPointerException,
            IllegalArgumentException {
        this(tableIndex1, propertyName1, condition, 0, tableIndex2, propertyName2);
    }

    /**
     * Creates an SQLCriteria object with two specified property names and binary condition where the supplied
     * tableIndexes for each individual property is used in the generated SQL.  In addition to the table indices used,
     * this method allows you to specify the table level of the rhs property, which is used to determine which parent
     * table is used to generate the table alias.
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be contained within the SQLCriteria's search criteria.
     * @param tableLevel2   The table level used to determine which table is to be used to generate the table alias for
     *                      the rhs property when performing the matching.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     */
    public SQLCriteria(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableLevel2, int tableIndex2, String propertyName2)
            throws NullPointerException, IllegalArgumentException {
        this();

        if ((condition == null) || (propertyName1 == null) || (propertyName2 == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName1=[ ").append(propertyName1).append(" ], propertyName2=[ ")
                    .append(propertyName2).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex1, propertyName1);
        // Only the right-hand key may use a non-zero table level, so it can refer to a table of an
        // enclosing query. The left-hand key is always at level 0.
        SQLCriteriaKey secondKey = new SQLCriteriaKey(tableLevel2, tableIndex2, propertyName2);

        compList.add(condition);
        compList.add(firstKey);
        // A second key as the right-hand operand means column-to-column comparison, so nothing is
        // bound.
        compList.add(secondKey);
    }

    /**
     * Creates an SQLCriteria object with the specified sub query, binary condition and SQLWriter.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @param writer    The SQLWriter used to bind the value compared with the specified subQuery.
     * @throws NullPointerException If the specified sub query, writer or binary condition is <code>null</code>.
     */
    public SQLCriteria(SQLSubQuery subQuery, SQLBinaryCondition condition, SQLWriter writer) throws NullPointerException {
        this();

        if ((subQuery == null) || (condition == null) || (writer == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ").append(condition).append(" ], writer=[ ")
                    .append(writer).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(condition);
        compList.add(subQuery);
        // The sub query sits on the left and the bound value on the right. The writer itself is
        // the bind entry, because there is no property to look a writer up from.
        compList.add(MetaComponent.PLACE_HOLDER);
        bindList.add(writer);

        // add the sub query
        subQueryList.add(subQuery);
    }

    /**
     * Creates an SQLCriteria object with the specified property name, sub query and binary condition.
     *
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria..
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException If the specified property name, sub query or binary condition is <code>null</code>.
     */
    public SQLCriteria(String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException {
        this(0, propertyName, condition, subQuery);
    }

    /**
     * Creates an SQLCriteria object with the specified property name, sub query and binary condition where the supplied
     * tableIndex is used in the generated SQL.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name to be contained within the SQLCriteria's search criteria..
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name, sub query or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     */
    public SQLCriteria(int tableIndex, String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException, IllegalArgumentException {
        this();

        if ((subQuery == null) || (condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer()
                    .append("The property name, sub-query and condition may not be null.  propertyName=[ ").append(propertyName).append(" ], condition=[ ").append(condition)
                    .append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(condition);
        compList.add(firstKey);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);
    }

    /**
     * Creates an SQLCriteria object with two sub queries and a binary condition.
     *
     * @param firstSubQuery  The first sub query to be used within the SQLCriteria's search criteria.
     * @param condition      The condition to be used within the SQLCriteria's search criteria.
     * @param secondSubQuery The second sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException If either sub query or the binary condition is <code>null</code>.
     */
    public SQLCriteria(SQLSubQuery firstSubQuery, SQLBinaryCondition condition, SQLSubQuery secondSubQuery) throws NullPointerException {
        this();

        if ((firstSubQuery == null) || (condition == null) || (secondSubQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither sub-query, nor the condition may be null.  condition=[ ").append(condition).append(" ], subQuery1=[ ")
                    .append(firstSubQuery).append(" ], subQuery2=[ ").append(secondSubQuery).append(" ]").toString());
        }

        // add elements
        compList.add(condition);
        compList.add(firstSubQuery);
        compList.add(secondSubQuery);

        // add the sub queries
        subQueryList.add(firstSubQuery);
        subQueryList.add(secondSubQuery);
    }

    /**
     * Creates an SQLCriteria that contains an individual criterion.
     *
     * @param criterion The single criterion.
     * @throws NullPointerException If the specified criterion is <code>null</code>.
     */
    public SQLCriteria(SQLCriterion criterion) throws NullPointerException {
        this();

        if (criterion == null) {
            throw new NullPointerException("The specified SQLCriterion cannot be null.");
        }

        // The criterion's components are appended in the order given and must already be in the
        // prefix order that Clause.append expects. A null array adds nothing.
        Object[] components = criterion.getComponents();
        Object[] bindings = criterion.getBindings();

        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                Object component = components[i];
                compList.add(component);

                // Any sub query found among the components is recorded as well, wherever it
                // appears.
                if (component instanceof SQLSubQuery) {
                    subQueryList.add(component);
                }
            }
        }

        // Bindings are appended in the order given. They must match the placeholder order within
        // the criterion's components.
        if (bindings != null) {
            for (int i = 0; i < bindings.length; i++) {
                bindList.add(bindings[i]);
            }
        }
    }

    // ------------------------------------------- SQLCriteriaClauseable Method ----------------------------------------

    /**
     * {@inheritDoc}
     */
    public List getSubQueries() {
        // Before completion this is a read-only view over the live list, so it also reflects sub
        // queries added later. After completion it is the clause's list.
        if (isCompleted() == true) {
            return clause.getSubQueries();
        } else {
            return Collections.unmodifiableList(subQueryList);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List getCriteriaBindList() {
        if (isCompleted() == true) {
            return clause.getCriteriaBindList();
        } else {
            return Collections.unmodifiableList(bindList);
        }
    }

    // ----------------------------------------- Instance Criteria Methods ----------------------------

    /**
     * Allows you to add an AND criterion to the search criteria.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or unary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(String propertyName, SQLUnaryCondition condition) throws NullPointerException, IllegalStateException {
        return and(0, propertyName, condition);
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using a property name.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or unary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(int tableIndex, String propertyName, SQLUnaryCondition condition) throws NullPointerException, IllegalArgumentException, IllegalStateException {
        // This throws IllegalStateException once clause() has run, before any argument is
        // examined.
        assertNotCompleted();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(firstKey);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using an SQLSubQuery.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified sub query or unary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(SQLSubQuery subQuery, SQLUnaryCondition condition) throws NullPointerException {
        assertNotCompleted();

        if ((condition == null) || (subQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ").append(condition).append(" ], subQuery=[ ")
                    .append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(String propertyName, SQLBinaryCondition condition) throws NullPointerException, IllegalStateException {
        return and(0, propertyName, condition);
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using a property name.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(int tableIndex, String propertyName, SQLBinaryCondition condition) throws NullPointerException, IllegalArgumentException, IllegalStateException {
        assertNotCompleted();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey criteriaKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(criteriaKey);
        compList.add(MetaComponent.PLACE_HOLDER);
        bindList.add(criteriaKey);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using two property names.
     *
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(String propertyName1, SQLBinaryCondition condition, String propertyName2) throws NullPointerException, IllegalStateException {
        return and(0, propertyName1, condition, 0, propertyName2);
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using two property names.
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableIndex2, String propertyName2) throws NullPointerException,
            IllegalArgumentException, IllegalStateException {
        return and(tableIndex1, propertyName1, condition, 0, tableIndex2, propertyName2);
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using two property names.
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param tableLevel2   The table level used to determine which table is to be used to generate the table alias for
     *                      the rhs property when performing the matching.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableLevel2, int tableIndex2, String propertyName2) throws NullPointerException,
            IllegalArgumentException {
        assertNotCompleted();

        if ((condition == null) || (propertyName1 == null) || (propertyName2 == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName1=[ ").append(propertyName1).append(" ], propertyName2=[ ")
                    .append(propertyName2).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex1, propertyName1);
        SQLCriteriaKey secondKey = new SQLCriteriaKey(tableLevel2, tableIndex2, propertyName2);

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(firstKey);
        compList.add(secondKey);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using an SQLSubQuery.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @param writer    The SQLWriter used to bind the value compared with the specified subQuery.
     * @throws NullPointerException  If the specified sub query, writer or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(SQLSubQuery subQuery, SQLBinaryCondition condition, SQLWriter writer) throws NullPointerException {
        assertNotCompleted();

        if ((subQuery == null) || (condition == null) || (writer == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ").append(condition).append(" ], writer=[ ")
                    .append(writer).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(subQuery);
        compList.add(MetaComponent.PLACE_HOLDER);
        bindList.add(writer);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using a property name and an SQLSubQuery.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name, sub query or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException {
        return and(0, propertyName, condition, subQuery);
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using a property name and an SQLSubQuery.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name, sub query or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(int tableIndex, String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException, IllegalArgumentException {
        assertNotCompleted();

        if ((subQuery == null) || (condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("The property name, sub-query and condition may not be null.  propertyName=[ ").append(propertyName)
                    .append(" ], condition=[ ").append(condition).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(firstKey);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an AND criterion to the search criteria, using two sub queries.
     *
     * @param firstSubQuery  The first sub query to be used within the SQLCriteria's search criteria.
     * @param condition      The condition to be used within the SQLCriteria's search criteria.
     * @param secondSubQuery The second sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If either sub query or the binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(SQLSubQuery firstSubQuery, SQLBinaryCondition condition, SQLSubQuery secondSubQuery) throws NullPointerException {
        assertNotCompleted();

        if ((firstSubQuery == null) || (condition == null) || (secondSubQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither sub-query, nor the condition may be null.  condition=[ ").append(condition).append(" ], subQuery1=[ ")
                    .append(firstSubQuery).append(" ], subQuery2=[ ").append(secondSubQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.AND);
        compList.add(condition);
        compList.add(firstSubQuery);
        compList.add(secondSubQuery);

        // add the sub queries
        subQueryList.add(firstSubQuery);
        subQueryList.add(secondSubQuery);

        return this;
    }

    /**
     * Allows you to join an SQLCriterion to this SQLCriteria object with an "AND".
     *
     * @param criterion The SQLCriterion to join together.
     * @throws NullPointerException  If the specified criterion is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria and(SQLCriterion criterion) throws NullPointerException {
        assertNotCompleted();

        if (criterion == null) {
            throw new NullPointerException("The specified SQLCriterion cannot be null.");
        }

        Object[] components = criterion.getComponents();
        Object[] bindings = criterion.getBindings();

        // AND is added even when the criterion has no components, which can leave a trailing
        // connector.
        compList.add(MetaComponent.AND);

        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                Object component = components[i];
                compList.add(component);

                if (component instanceof SQLSubQuery) {
                    subQueryList.add(component);
                }
            }
        }

        if (bindings != null) {
            for (int i = 0; i < bindings.length; i++) {
                bindList.add(bindings[i]);
            }
        }

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or unary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(String propertyName, SQLUnaryCondition condition) throws NullPointerException, IllegalStateException {
        return or(0, propertyName, condition);
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using a property name.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or unary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(int tableIndex, String propertyName, SQLUnaryCondition condition) throws NullPointerException, IllegalArgumentException, IllegalStateException {
        assertNotCompleted();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(firstKey);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using an SQLSubQuery.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified sub query or unary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(SQLSubQuery subQuery, SQLUnaryCondition condition) throws NullPointerException {
        assertNotCompleted();

        if ((condition == null) || (subQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ").append(condition).append(" ], subQuery=[ ")
                    .append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(String propertyName, SQLBinaryCondition condition) throws NullPointerException, IllegalStateException {
        return or(0, propertyName, condition);
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using a property.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(int tableIndex, String propertyName, SQLBinaryCondition condition) throws NullPointerException, IllegalArgumentException, IllegalStateException {
        assertNotCompleted();

        if ((condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName=[ ")
                    .append(propertyName).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(firstKey);
        compList.add(MetaComponent.PLACE_HOLDER);
        // For a bound value, the bind entry is the same key that forms the left-hand column.
        bindList.add(firstKey);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using two properties.
     *
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(String propertyName1, SQLBinaryCondition condition, String propertyName2) throws NullPointerException, IllegalStateException {
        return or(0, propertyName1, condition, 0, propertyName2);
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using two properties.
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableIndex2, String propertyName2) throws NullPointerException,
            IllegalArgumentException, IllegalStateException {
        return or(tableIndex1, propertyName1, condition, 0, tableIndex2, propertyName2);
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using two properties.
     *
     * @param tableIndex1   The table index of the table who's column is to be used on the lhs of the criterion.
     * @param propertyName1 The property name for the lhs to be contained within the SQLCriteria's search criteria.
     * @param condition     The condition to be used within the SQLCriteria's search criteria.
     * @param tableLevel2   The table level used to determine which table is to be used to generate the table alias for
     *                      the rhs property when performing the matching.
     * @param tableIndex2   The table index of the table who's column is to be used on the rhs of the criterion.
     * @param propertyName2 The property name for the rhs to be contained within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex for either property is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(int tableIndex1, String propertyName1, SQLBinaryCondition condition, int tableLevel2, int tableIndex2, String propertyName2) throws NullPointerException,
            IllegalArgumentException {
        assertNotCompleted();

        if ((condition == null) || (propertyName1 == null) || (propertyName2 == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the parameters may be null.  propertyName1=[ ").append(propertyName1).append(" ], propertyName2=[ ")
                    .append(propertyName2).append(" ], condition=[ ").append(condition).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex1, propertyName1);
        SQLCriteriaKey secondKey = new SQLCriteriaKey(tableLevel2, tableIndex2, propertyName2);

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(firstKey);
        compList.add(secondKey);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using an SQLSubQuery.
     *
     * @param subQuery  The sub query to be used within the SQLCriteria's search criteria.
     * @param condition The condition to be used within the SQLCriteria's search criteria.
     * @param writer    The SQLWriter used to bind the value compared with the specified subQuery.
     * @throws NullPointerException  If the specified sub query, writer or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(SQLSubQuery subQuery, SQLBinaryCondition condition, SQLWriter writer) throws NullPointerException {
        assertNotCompleted();

        if ((subQuery == null) || (condition == null) || (writer == null)) {
            throw new NullPointerException(new StringBuffer().append("The sub-query and condition may not be null.  condition=[ ").append(condition).append(" ], writer=[ ")
                    .append(writer).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(subQuery);
        compList.add(MetaComponent.PLACE_HOLDER);
        bindList.add(writer);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using a property name and an SQLSubQuery.
     *
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If the specified property name, sub query or binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException {
        return or(0, propertyName, condition, subQuery);
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using a property name and an SQLSubQuery.
     *
     * @param tableIndex   The table index of the table who's column is to be referenced within the SQLCriteria's search
     *                     criteria.
     * @param propertyName The property name used to perform the operation.
     * @param condition    The condition to be used within the SQLCriteria's search criteria.
     * @param subQuery     The sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException     If the specified property name, sub query or binary condition is <code>null</code>.
     * @throws IllegalArgumentException If the specified tableIndex is out of range for this table.
     * @throws IllegalStateException    If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(int tableIndex, String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery) throws NullPointerException, IllegalArgumentException {
        assertNotCompleted();

        if ((subQuery == null) || (condition == null) || (propertyName == null)) {
            throw new NullPointerException(new StringBuffer().append("The property name, sub-query and condition may not be null.  propertyName=[ ").append(propertyName)
                    .append(" ], condition=[ ").append(condition).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
        }

        SQLCriteriaKey firstKey = new SQLCriteriaKey(0, tableIndex, propertyName);

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(firstKey);
        compList.add(subQuery);

        // add the sub query
        subQueryList.add(subQuery);

        return this;
    }

    /**
     * Allows you to add an OR criterion to the search criteria, using two sub queries.
     *
     * @param firstSubQuery  The first sub query to be used within the SQLCriteria's search criteria.
     * @param condition      The condition to be used within the SQLCriteria's search criteria.
     * @param secondSubQuery The second sub query to be used within the SQLCriteria's search criteria.
     * @throws NullPointerException  If either sub query or the binary condition is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(SQLSubQuery firstSubQuery, SQLBinaryCondition condition, SQLSubQuery secondSubQuery) throws NullPointerException {
        assertNotCompleted();

        if ((firstSubQuery == null) || (condition == null) || (secondSubQuery == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither sub-query, nor the condition may be null.  condition=[ ").append(condition).append(" ], subQuery1=[ ")
                    .append(firstSubQuery).append(" ], subQuery2=[ ").append(secondSubQuery).append(" ]").toString());
        }

        // add elements
        compList.add(MetaComponent.OR);
        compList.add(condition);
        compList.add(firstSubQuery);
        compList.add(secondSubQuery);

        // add the sub queries
        subQueryList.add(firstSubQuery);
        subQueryList.add(secondSubQuery);

        return this;
    }

    /**
     * Allows you to join an SQLCriterion to this SQLCriteria object with an "OR".
     *
     * @param criterion The SQLCriterion to join together.
     * @throws NullPointerException  If the specified criterion is <code>null</code>.
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria or(SQLCriterion criterion) throws NullPointerException {
        assertNotCompleted();

        if (criterion == null) {
            throw new NullPointerException("The specified SQLCriterion cannot be null.");
        }

        Object[] components = criterion.getComponents();
        Object[] bindings = criterion.getBindings();

        // This works like and(SQLCriterion) but joins with OR.
        compList.add(MetaComponent.OR);

        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                Object component = components[i];
                compList.add(component);

                if (component instanceof SQLSubQuery) {
                    subQueryList.add(component);
                }
            }
        }

        if (bindings != null) {
            for (int i = 0; i < bindings.length; i++) {
                bindList.add(bindings[i]);
            }
        }

        return this;
    }

    /**
     * Allows you to advance the start index to the current end point.
     *
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria advance() throws IllegalStateException {
        assertNotCompleted();

        if (groupIndices == null) {
            groupIndices = new LinkedList();
        }

        // The previous start index is pushed onto the front of the list, which is used as a stack.
        // retreat() pops the same front entry, so nested advance and retreat calls pair up in
        // last-in-first-out order.
        groupIndices.add(0, new Integer(startIndex));
        // The new grouping position is the current end. Components added from now on can be
        // grouped without including earlier ones.
        startIndex = compList.size();

        return this;
    }

    /**
     * Allows you to retreat to previous start index.
     *
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created or if no previous
     *                               grouping index exist.
     */
    public SQLCriteria retreat() throws IllegalStateException {
        assertNotCompleted();

        if ((groupIndices == null) || (groupIndices.size() == 0)) {
            throw new IllegalStateException("There is no previous grouping position for this SQLCriteria.");
        }

        // This restores the start index saved by the most recent advance(). Calling retreat more
        // often than advance throws the exception above.
        startIndex = ((Integer) groupIndices.remove(0)).intValue();

        return this;
    }

    /**
     * Allows you to reset the current start index to the beginning of the operation.
     *
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria fullRetreat() throws IllegalStateException {
        assertNotCompleted();
        // This drops every saved position, so later groups span from the first component.
        startIndex = 0;

        if (groupIndices != null) {
            groupIndices.clear();
        }

        return this;
    }

    /**
     * Allows you to surround the elements between the current "grouping index" with parenthesis.
     *
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria group() throws IllegalStateException {
        assertNotCompleted();

        // When the start index equals size - 1, only one component lies past the grouping
        // position, and the group is refused.
        if (startIndex == (compList.size() - 1)) {
            // no elements to group
            throw new IllegalStateException("Cannot group when no elements exist in between the grouping.");
        }

        // This shadows the field so that skipping the connector does not move the saved grouping
        // position.
        int startIndex = this.startIndex;

        // skip the AND/OR that follows the grouping position.
        if (startIndex > 0) {
            startIndex++;
        }

        compList.add(startIndex, MetaComponent.OPEN_GROUP);
        // The close bracket always goes at the end. A group therefore always spans from the
        // grouping position to the last component added.
        compList.add(MetaComponent.CLOSE_GROUP);

        return this;
    }

    /**
     * Allows you to surround the elements between the current "grouping index" with a NOT and parenthesis.
     *
     * @throws IllegalStateException If the clause for this SQLCriteria has already been created.
     */
    public SQLCriteria not() throws IllegalStateException {
        assertNotCompleted();

        if (startIndex == (compList.size() - 1)) {
            // no elements to group
            throw new IllegalStateException("Cannot group when no elements exist in between the grouping.");
        }

        int startIndex = this.startIndex;

        // skip the AND/OR that follows the grouping position.
        if (startIndex > 0) {
            startIndex++;
            compList.add(startIndex, MetaComponent.OPEN_GROUP);
        } else {
            compList.add(startIndex, MetaComponent.OPEN_GROUP);
        }

        // Inserting at the same index as the open bracket pushes the bracket one slot right, so
        // the text reads "NOT (" followed by the grouped components and ")".
        compList.add(startIndex, MetaComponent.NOT);
        compList.add(MetaComponent.CLOSE_GROUP);

        return this;
    }

    /**
     * {@inheritDoc}
     */
    public SQLCriteriaClause clause() {
        // Building the clause is done only once; repeated calls return the same instance. After
        // this, every builder method fails in assertNotCompleted, and the fields refer to the
        // unmodifiable lists.
        if (clause == null) {
            clause = new Clause(compList, bindList, subQueryList);
            // Pointing the builder's fields at the clause's wrapped lists means toString and the
            // getters report exactly what the clause holds.
            compList = clause.compList;
            bindList = clause.getCriteriaBindList();
            subQueryList = clause.getSubQueries();
            markCompleted();
        }

        return clause;
    }

    /**
     * Overrides the <code>toString()</code> method so that it returns a string defining the <b>current</b> state of
     * this object.
     *
     * @return a <code>String</code> representation of the current state of this object.
     */
    public String toString() {
        if (isCompleted() == true) {
            return new StringBuffer().append(super.toString()).append(", clause=[ ").append(clause).append(" ]").toString();
        } else {
            return new StringBuffer().append(super.toString()).append(", startIndex=[ ").append(startIndex).append(" ], groupingLevel=[ ")
                    .append((groupIndices == null) ? 0 : groupIndices.size()).append(" ], clause=[ ").append(componentString(compList)).append(" ]").toString();
        }
    }

    /**
     * Allows you to convert the components list to a string representation.
     */
    private static String componentString(List compList) {
        // The capacity is only an estimate of about fifty characters per component. The buffer
        // grows if the text is longer.
        StringBuffer sb = new StringBuffer(compList.size() * 50);
        Iterator iter = compList.iterator();
        Object modifier = null;

        while (iter.hasNext() == true) {
            Object next = iter.next();

            // This mirrors the operand consumption in Clause.append so that the debug string stays
            // aligned. A binary condition reads two operands and prints a pending ANY or ALL
            // before the second one.
            if (next instanceof SQLBinaryCondition) {
                SQLBinaryCondition condition = (SQLBinaryCondition) next;

                Object operand1 = iter.next();

                Object operand2 = iter.next();

                sb.append("( ").append(operand1);
                sb.append(" ").append(condition.getKey()).append(" ");

                if (modifier != null) {
                    sb.append(modifier);
                    modifier = null;
                }

                sb.append(operand2).append(" )");
            } else if (next instanceof SQLUnaryCondition) {
                SQLUnaryCondition condition = (SQLUnaryCondition) next;

                Object operand1 = iter.next();

                sb.append("( ").append(operand1);
                sb.append(" ").append(condition.getKey());
                sb.append(" )");
            } else if ((MetaComponent.ANY.equals(next) == true) || (MetaComponent.ALL.equals(next) == true)) {
                // written out with the following binary condition
                modifier = next;
            } else if ((next.equals(MetaComponent.EXISTS) == true) || (next.equals(MetaComponent.NOT_EXISTS) == true)) {
                // EXISTS and NOT EXISTS are followed by their sub query
                sb.append(next);
                sb.append(iter.next());
            } else {
                // IN and NOT IN are stored before both of their operands, so both are read here
                // and printed around the keyword.
                if ((next.equals(MetaComponent.IN) == true) || (next.equals(MetaComponent.NOT_IN) == true)) {
                    // IN and NOT IN are followed by both of their operands
                    Object operand1 = iter.next();
                    Object operand2 = iter.next();

                    sb.append("( ").append(operand1);
                    sb.append(next);
                    sb.append(operand2).append(" )");
                } else {
                    sb.append(next);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Prints a sample clause.
     */
    public static void main(String[] args) {
        try {
            // Three strings select the column-to-column constructor, so this compares two
            // properties with nothing bound.
            SQLCriteria criteria = new SQLCriteria("foo", EQUALS, "bar");
            // No advance() has been called, so the start index is 0 and the group brackets the
            // whole criteria.
            criteria = criteria.and("foox", IS_NULL).group();
            SQLCriteriaClause clause = criteria.clause();

            System.out.println(new StringBuffer().append("\n").append(clause).toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /** The SQLCriteriaClause object that will be used to generate the SQL for this criteria. */
    private static final class Clause implements SQLCriteriaClause, Serializable {
        private List compList;
        private List bindList;
        private List subQueryList;

        /**
         * Sets up the instance variables for this object.
         *
         * @param compList     The components list to be used.
         * @param bindList     The bindings list to be used.
         * @param subQueryList The sub queries list to be used.
         * @throws NullPointerException If any of the specified lists is <code>null</code>.
         */
        private Clause(List compList, List bindList, List subQueryList) throws NullPointerException {
            // we don't allow modifications to these.
            this.compList = Collections.unmodifiableList(compList);
            this.bindList = Collections.unmodifiableList(bindList);
            this.subQueryList = Collections.unmodifiableList(subQueryList);
        }

        /**
         * {@inheritDoc}
         */
        public List getSubQueries() {
            return subQueryList;
        }

        /**
         * {@inheritDoc}
         */
        public List getCriteriaBindList() {
            return bindList;
        }

        /**
         * {@inheritDoc}
         */
        public StringBuffer append(StringBuffer sqlText, List criteriaWriterList, SQLStatement statement, SQLSubQueryKey subQueryKey, SQLTranslator translator)
                throws NullPointerException, IllegalArgumentException {
            if ((sqlText == null) || (translator == null) || (statement == null)) {
                throw new NullPointerException(new StringBuffer().append("None of the required parameters may be null.  stringBuffer=[ ").append((Object) sqlText).append(" ], translator=[ ")
                        .append(translator).append(" ], statement=[ ").append(statement).append(" ]").toString());
            }

            int startSize = sqlText.length();
            // This is asked once per call, and the answer applies to every column reference that
            // follows.
            boolean allowRootTableAliasing = statement.isRootTableAliasAllowed(translator);
            int textFragmentCount = 0;

            // Bind values are consumed in the same order that PLACE_HOLDER operands appear in
            // compList. The builder methods add one bind entry for each placeholder, and adding
            // one without the other would pair every later placeholder with the wrong writer.
            Iterator bindListIter = bindList.iterator();
            MetaComponent modifier = null;

            // Walks the components in the prefix order in which they were stored. Each condition
            // is followed directly by its operands, so every branch below must call next() exactly
            // as many times as its builder method added operands. Otherwise the remaining
            // components are read out of step and end up in the wrong positions.
            for (Iterator compListIter = compList.iterator(); compListIter.hasNext(); ) {
                Object component = compListIter.next();

                // ANY or ALL is only remembered here. It is written by the next binary condition
                // that has a sub query operand, which wraps that sub query as "ANY (...)" or "ALL
                // (...)".
                if ((MetaComponent.ANY.equals(component) == true) || (MetaComponent.ALL.equals(component) == true)) {
                    // applied to the sub query of the following binary condition
                    modifier = (MetaComponent) component;
                } else {
                    if (component instanceof SQLBinaryCondition) {
                        SQLBinaryCondition condition = (SQLBinaryCondition) component;

                        Object operand1 = compListIter.next();

                        Object operand2 = compListIter.next();

                        // first we need to determine which operator to use.
                        SQLSubQuery subQuery1 = null;
                        SQLSubQuery subQuery2 = null;
                        SQLCriteriaKey owningCriteriaKey1 = null;
                        SQLCriteriaKey owningCriteriaKey2 = null;

                        // A null operand can only appear if an SQLCriterion supplied one. It is
                        // reported as a malformed component list rather than a bad argument.
                        if (operand1 == null) {
                            throw new IllegalStateException(new StringBuffer().append("Cannot have first operand in binary condition as null.  condition=[ ").append(condition)
                                    .append(" ], operand1=[ ").append(operand1).append(" ], operand2=[ ").append(operand2).append(" ]").toString());
                        }

                        if (operand1 instanceof SQLCriteriaKey) {
                            owningCriteriaKey1 = (SQLCriteriaKey) operand1;
                        } else if (operand1 instanceof SQLSubQuery) {
                            subQuery1 = (SQLSubQuery) operand1;
                        } else {
                            throw new IllegalStateException(new StringBuffer().append("Illegal first operand in binary condition.  condition=[ ").append(condition)
                                    .append(" ], operand1Class=[ ").append(operand1.getClass().getName()).append(" ], operand1=[ ").append(operand1)
                                    .append(" ]").toString());
                        }

                        if (operand2 == null) {
                            throw new IllegalStateException(new StringBuffer().append("Cannot have second operand in binary condition as null.  condition=[ ").append(condition)
                                    .append(" ], operand1=[ ").append(operand1).append(" ], operand2=[ ").append(operand2).append(" ]").toString());
                        }

                        // The second operand may also be PLACE_HOLDER. That leaves both the second
                        // key and the second sub query null, which selects the bound-value
                        // branches below.
                        if (operand2 instanceof SQLCriteriaKey) {
                            owningCriteriaKey2 = (SQLCriteriaKey) operand2;
                        } else if (operand2 instanceof SQLSubQuery) {
                            subQuery2 = (SQLSubQuery) operand2;
                        } else if (operand2.equals(MetaComponent.PLACE_HOLDER) == false) {
                            throw new IllegalStateException(new StringBuffer().append("Illegal second operand in binary condition.  condition=[ ").append(condition)
                                    .append(" ], operand2Class=[ ").append(operand2.getClass().getName()).append(" ], operand2=[ ").append(operand2)
                                    .append(" ]").toString());
                        }

                        // get the table alias'
                        String tableAlias1 = null;
                        SQLTable table1 = null;
                        List sqlCriteriaColumns1 = null;

                        if (owningCriteriaKey1 != null) {
                            tableAlias1 = getTableAlias(allowRootTableAliasing, statement, subQueryKey, owningCriteriaKey1);
                            table1 = getSQLTable(statement, subQueryKey, owningCriteriaKey1);
                            sqlCriteriaColumns1 = table1.getSQLCriteriaColumns(owningCriteriaKey1.getPropertyName());
                        }

                        String tableAlias2 = null;
                        SQLTable table2 = null;
                        List sqlCriteriaColumns2 = null;

                        if (owningCriteriaKey2 != null) {
                            tableAlias2 = getTableAlias(allowRootTableAliasing, statement, subQueryKey, owningCriteriaKey2);
                            table2 = getSQLTable(statement, subQueryKey, owningCriteriaKey2);
                            sqlCriteriaColumns2 = table2.getSQLCriteriaColumns(owningCriteriaKey2.getPropertyName());
                        }

                        // determine the criteria we are working with and how we are comparing it
                        if (((owningCriteriaKey1 != null) && (subQuery2 != null)) || ((owningCriteriaKey2 != null) && (subQuery1 != null))) {
                            // there should only be exactly 1 SQL column name that corresponds to this criteria key
                            // so that we can compare it with the sub query.

                            SQLCriteriaKey owningCriteriaKey = (owningCriteriaKey1 != null) ? owningCriteriaKey1 : owningCriteriaKey2;
                            // Exactly one of the two sides is a criteria key in this branch.
                            // Picking the non-null values lets "key op subquery" and "subquery op
                            // key" share one code path, with the column always written first.
                            List sqlCriteriaColumns = (sqlCriteriaColumns1 != null) ? sqlCriteriaColumns1 : sqlCriteriaColumns2;
                            String tableAlias = (tableAlias1 != null) ? tableAlias1 : tableAlias2;

                            SQLSubQuery subQuery = (subQuery1 != null) ? subQuery1 : subQuery2;

                            // A sub query yields a single value per row, so the property must map
                            // to exactly one column. A property that spans several columns is
                            // rejected here rather than producing mismatched SQL.
                            if (sqlCriteriaColumns.size() != 1) {
                                throw new IllegalStateException(new StringBuffer()
                                        .append("Can only compare criteria properties that map to a single column with sub queries.  columnCount=[ ").append(sqlCriteriaColumns.size())
                                        .append(" ], criteriaKey=[ ").append(owningCriteriaKey).append(" ], condition=[ ").append(condition).append(" ], modifier=[ ").append(modifier)
                                        .append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
                            }

                            // The column text is qualified with the resolved alias, which is
                            // either the table name or its alias.
                            SQLTextFragment colNameFragment = ((SQLCriteriaColumn) sqlCriteriaColumns.get(0)).textFragment(tableAlias);
                            // Each sub query receives its own child key, numbered by
                            // textFragmentCount in the order it is met. Reordering components
                            // therefore changes the key that each sub query is written under.
                            AbstractSQLTextFragment subQueryFragment = subQuery.textFragment(statement, new SQLSubQueryKey(subQueryKey, textFragmentCount++))
                                    .attachCriteriaWriterList(criteriaWriterList);

                            if (modifier != null) {
                                if ((MetaComponent.ANY.equals(modifier) == true)) {
                                    subQueryFragment = new CompoundSQLTextFragment(ANY_PREFIX, subQueryFragment, ANY_SUFFIX);
                                } else if ((MetaComponent.ALL.equals(modifier) == true)) {
                                    subQueryFragment = new CompoundSQLTextFragment(ALL_PREFIX, subQueryFragment, ALL_SUFFIX);
                                }

                                modifier = null;
                            }

                            condition.formatExpression(sqlText, colNameFragment, subQueryFragment, translator);
                        } else if ((subQuery1 != null) && (subQuery2 != null)) {
                            // comparing two sub queries.

                            SQLSubQueryKey textKey1 = new SQLSubQueryKey(subQueryKey, textFragmentCount++);
                            SQLSubQueryKey textKey2 = new SQLSubQueryKey(subQueryKey, textFragmentCount++);

                            SQLSubQuery.TextFragment textFragment1 = subQuery1.textFragment(statement, textKey1).attachCriteriaWriterList(criteriaWriterList);
                            AbstractSQLTextFragment textFragment2 = subQuery2.textFragment(statement, textKey2).attachCriteriaWriterList(criteriaWriterList);

                            // With two sub queries, the modifier applies only to the second one,
                            // the right-hand side.
                            if (modifier != null) {
                                if ((MetaComponent.ANY.equals(modifier) == true)) {
                                    textFragment2 = new CompoundSQLTextFragment(ANY_PREFIX, textFragment2, ANY_SUFFIX);
                                } else if ((MetaComponent.ALL.equals(modifier) == true)) {
                                    textFragment2 = new CompoundSQLTextFragment(ALL_PREFIX, textFragment2, ALL_SUFFIX);
                                }

                                modifier = null;
                            }

                            condition.formatExpression(sqlText, textFragment1, textFragment2, translator);
                        } else if (subQuery1 != null) {
                            // comparing a sub query with a statement bound value.

                            SQLSubQueryKey textKey = new SQLSubQueryKey(subQueryKey, textFragmentCount++);
                            SQLSubQuery.TextFragment subQueryFragment = subQuery1.textFragment(statement, textKey).attachCriteriaWriterList(criteriaWriterList);
                            SQLTextFragment bindingFragment = SQLTextFragments.SQL_PLACE_HOLDER;

                            // The bind entry is only consumed when a writer list is supplied. When
                            // the list is null, the text is still produced but no writer is
                            // collected, and the bind iterator simply stays behind.
                            if (criteriaWriterList != null) {
                                criteriaWriterList.add((SQLWriter) bindListIter.next());
                            }

                            condition.formatExpression(sqlText, subQueryFragment, bindingFragment, translator);
                        } else {
                            // A second criteria key means column-to-column comparison, which binds
                            // nothing. A placeholder means one column compared with a bound value.
                            if (owningCriteriaKey2 != null) {
                                // comparing two SQL expressions
                                condition.formatExpression(sqlText, tableAlias1, sqlCriteriaColumns1, tableAlias2, sqlCriteriaColumns2, translator);
                            } else {
                                // comparing an SQL expression with a statement bound value
                                condition.formatExpression(sqlText, tableAlias1, sqlCriteriaColumns1, translator);

                                // In this case the bind entry is an SQLCriteriaKey rather than a
                                // writer. The writer is looked up on the key's table, so the key's
                                // table level and index must resolve in the same way as the column
                                // text did.
                                if (criteriaWriterList != null) {
                                    SQLCriteriaKey bindingKey = (SQLCriteriaKey) bindListIter.next();

                                    SQLTable bindingTable = getSQLTable(statement, subQueryKey, bindingKey);
                                    criteriaWriterList.add(bindingTable.getSQLCriteriaWriter(bindingKey.getPropertyName()));
                                }
                            }
                        }
                    } else {
                        if (component instanceof SQLUnaryCondition) {
                            SQLUnaryCondition condition = (SQLUnaryCondition) component;

                            Object operand = compListIter.next();

                            // first we need to determine which operator to use.
                            SQLCriteriaKey owningCriteriaKey = null;
                            SQLSubQuery subQuery = null;

                            if (operand == null) {
                                throw new IllegalStateException(new StringBuffer().append("Cannot have operand in unary condition as null.  condition=[ ").append(condition)
                                        .append(" ], operand=[ ").append(operand).append(" ]").toString());
                            }

                            if (operand instanceof SQLCriteriaKey) {
                                owningCriteriaKey = (SQLCriteriaKey) operand;
                            } else if (operand instanceof SQLSubQuery) {
                                subQuery = (SQLSubQuery) operand;
                            } else {
                                throw new IllegalStateException(new StringBuffer().append("Illegal second operand in unary condition.  condition=[ ").append(condition)
                                        .append(" ], operandClass=[ ").append(operand.getClass().getName()).append(" ], operand=[ ")
                                        .append(operand).append(" ]").toString());
                            }

                            if (owningCriteriaKey != null) {
                                // get the table alias'
                                String tableAlias = null;
                                SQLTable sqlTable = null;
                                List sqlCriteriaColumns = null;

                                tableAlias = getTableAlias(allowRootTableAliasing, statement, subQueryKey, owningCriteriaKey);
                                sqlTable = getSQLTable(statement, subQueryKey, owningCriteriaKey);
                                sqlCriteriaColumns = sqlTable.getSQLCriteriaColumns(owningCriteriaKey.getPropertyName());

                                condition.formatExpression(sqlText, tableAlias, sqlCriteriaColumns, translator);
                            } else {
                                SQLSubQuery.TextFragment sqlFragment = subQuery.textFragment(statement, new SQLSubQueryKey(subQueryKey, textFragmentCount++))
                                        .attachCriteriaWriterList(criteriaWriterList);

                                // A unary condition over a sub query cannot take ANY or ALL, so a
                                // pending modifier at this point is rejected rather than silently
                                // dropped.
                                if (modifier != null) {
                                    throw new IllegalStateException(new StringBuffer()
                                            .append("Cannot have a modifier for a positional place holder for binding.  modifier=[ ").append(modifier).append(" ], condition=[ ")
                                            .append(condition).append(" ], subQuery=[ ").append(subQuery).append(" ]").toString());
                                }

                                condition.formatExpression(sqlText, sqlFragment, translator);
                            }
                        } else {
                            // if we are here then that means we have an EXISTS, NOT_EXISTS, IN or NOT_IN kind of
                            // operator, or another component, within the components list.
                            if ((MetaComponent.EXISTS.equals(component) == true) || (MetaComponent.NOT_EXISTS.equals(component) == true)) {
                                // handle exists by itself.
                                // we need to handle it very differently from the rest because it generates a different
                                // kind of sub-query.

                                // we will generate neither the column name, nor any operator for this one.

                                SQLSubQuery subQuery = (SQLSubQuery) compListIter.next();

                                SQLSubQueryKey textKey = new SQLSubQueryKey(subQueryKey, textFragmentCount++);
                                sqlText.append(component);
                                sqlText.append(" (");
                                subQuery.append(sqlText, criteriaWriterList, statement, textKey, translator);
                                sqlText.append(")");
                            } else if ((MetaComponent.IN.equals(component) == true) || (MetaComponent.NOT_IN.equals(component) == true)) {
                                // handle the SQL expression and SQL sub-query case.

                                Object operand1 = compListIter.next();

                                Object operand2 = compListIter.next();

                                SQLCriteriaKey owningCriteriaKey1 = null;
                                SQLSubQuery subQuery1 = null;

                                if (operand1 == null) {
                                    throw new IllegalStateException(new StringBuffer().append("Cannot have first operand in an IN condition as null.  operator=[ ").append(component)
                                            .append(" ], operand1=[ ").append(operand1).append(" ], operand2=[ ").append(operand2).append(" ]").toString());
                                }

                                if (operand1 instanceof SQLCriteriaKey) {
                                    owningCriteriaKey1 = (SQLCriteriaKey) operand1;
                                } else if (operand1 instanceof SQLSubQuery) {
                                    subQuery1 = (SQLSubQuery) operand1;
                                } else {
                                    throw new IllegalStateException(new StringBuffer().append("Illegal first operand in an IN condition.  operator=[ ").append(component)
                                            .append(" ], operand1Class=[ ").append(operand1.getClass().getName()).append(" ], operand1=[ ")
                                            .append(operand1).append(" ]").toString());
                                }

                                SQLSubQuery subQuery2 = null;

                                if (operand2 == null) {
                                    throw new IllegalStateException(new StringBuffer().append("Cannot have second operand in an IN condition as null.  operator=[ ").append(component)
                                            .append(" ], operand1=[ ").append(operand1).append(" ], operand2=[ ").append(operand2).append(" ]").toString());
                                }

                                // The right-hand side of IN or NOT IN must be a sub query. The
                                // left-hand side may be either a single-column property or another
                                // parenthesised sub query.
                                if (operand2 instanceof SQLSubQuery) {
                                    subQuery2 = (SQLSubQuery) operand2;
                                } else {
                                    throw new IllegalStateException(new StringBuffer().append("Illegal second operand in an IN condition.  operator=[ ").append(component)
                                            .append(" ], operand2Class=[ ").append(operand2.getClass().getName()).append(" ], operand2=[ ")
                                            .append(operand2).append(" ]").toString());
                                }

                                // get the table alias'
                                String tableAlias1 = null;
                                SQLTable table1 = null;
                                List sqlCriteriaColumns1 = null;

                                if (owningCriteriaKey1 != null) {
                                    tableAlias1 = getTableAlias(allowRootTableAliasing, statement, subQueryKey, owningCriteriaKey1);
                                    table1 = getSQLTable(statement, subQueryKey, owningCriteriaKey1);
                                    sqlCriteriaColumns1 = table1.getSQLCriteriaColumns(owningCriteriaKey1.getPropertyName());
                                }

                                SQLTextFragment colNameFragment = null;

                                if (owningCriteriaKey1 != null) {
                                    if (sqlCriteriaColumns1.size() != 1) {
                                        throw new IllegalStateException(new StringBuffer()
                                                .append("Can only perform IN operations on properties that map to a single column.  columnCount=[ ").append(sqlCriteriaColumns1.size())
                                                .append(" ], criteriaKey=[ ").append(owningCriteriaKey1).append(" ], operator=[ ").append(component).append(" ], subQuery=[ ")
                                                .append(subQuery2).append(" ]").toString());
                                    }

                                    ((SQLCriteriaColumn) sqlCriteriaColumns1.get(0)).appendColumnNameText(sqlText, translator, tableAlias1);
                                } else {
                                    // A left-hand sub query takes its key number before the
                                    // right-hand one, so the two sides always get consecutive keys
                                    // in left-to-right order.
                                    SQLSubQueryKey textKey = new SQLSubQueryKey(subQueryKey, textFragmentCount++);
                                    sqlText.append("(");
                                    subQuery1.append(sqlText, criteriaWriterList, statement, textKey, translator);
                                    sqlText.append(")");
                                }

                                SQLSubQueryKey textKey2 = new SQLSubQueryKey(subQueryKey, textFragmentCount++);
                                sqlText.append(" ").append(component).append(" (");
                                subQuery2.append(sqlText, criteriaWriterList, statement, textKey2, translator);
                                sqlText.append(")");
                            } else {
                                // just append the component.
                                sqlText.append(component);
                            }
                        }
                    }

                    // a modifier must have been consumed by the condition that followed it.
                    if (modifier != null) {
                        throw new IllegalStateException(new StringBuffer().append("Modifier was not handled.  modifier=[ ").append(modifier).append(" ], sqlText=[ ")
                                .append(sqlText.toString()).append(" ]").toString());
                    }
                }
            }

            // Only the text appended by this call is logged, which is the span from startSize to
            // the current end. Any earlier statement text in the buffer is left out.
            int currentSize = sqlText.length();

            if (LOGGER.isLoggable(Level.FINE) == true) {
                LOGGER.fine(new StringBuffer().append("CRITERIA TEXT: ").append(sqlText.substring(startSize, currentSize)).toString());
            }

            return sqlText;
        }

        /**
         * Allows you to get the table alias name.
         */
        private String getTableAlias(boolean allowRootTableAliasing, SQLStatement statement, SQLSubQueryKey subQueryKey, SQLCriteriaKey owningCriteriaKey)
                throws NullPointerException {
            int tableLevel = owningCriteriaKey.getTableLevel();
            int tableIndex = owningCriteriaKey.getTableIndex();

            int subQueryLevel = 0;

            if (subQueryKey != null) {
                subQueryLevel = subQueryKey.getDepth();
            }

            // we need to get the proper parent depending on where we are in the sub-query.
            int subQueryDiff = subQueryLevel - tableLevel;

            // it does not make sense to specify a key that references a parent that is too far up.
            if (subQueryDiff < 0) {
                throw new IllegalArgumentException(new StringBuffer()
                        .append("The table level of the specified criteria key exceeds the depth of the specified SQLSubQueryKey.  criteriaKey=[ ").append(owningCriteriaKey)
                        .append(" ], subQueryKey=[ ").append(subQueryKey).append(" ]").toString());
            }

            // get the parent key.
            SQLSubQueryKey parentKey = subQueryKey;

            // The loop is bounded by the table level, which the check above keeps no greater than
            // the key depth, so the walk never steps above the top key. When subQueryKey is null
            // only level 0 passes, and parentKey stays null.
            for (int i = 0; i < tableLevel; i++) {
                parentKey = parentKey.getParentKey();
            }

            SQLSubQuery subQuery = null;
            int absoluteIndex = tableIndex;

            // Without a parent key, the table index is already absolute. Otherwise it is relative
            // to that sub query's tables and is translated to a statement-wide index.
            if (parentKey != null) {
                absoluteIndex = statement.getAbsoluteTableIndex(parentKey, tableIndex);
            }

            String tableAlias;

            // Root tables are referenced by their table name when the statement disallows aliasing
            // them. Every other table, including tables inside sub queries, is referenced by its
            // alias.
            if ((allowRootTableAliasing == false) && (absoluteIndex < statement.getRootTableCount())) {
                // if root table aliasing is not allowed and if the index of the table specified is one of the root tables,
                // then we use the table name. Otherwise we use an alias.
                tableAlias = statement.getSQLTable(tableIndex).getTableName();
            } else {
                tableAlias = statement.getTableAlias(absoluteIndex);
            }

            return tableAlias;
        }

        /**
         * Allows you to get the SQLTable for the specified criteria key.
         */
        private SQLTable getSQLTable(SQLStatement statement, SQLSubQueryKey subQueryKey, SQLCriteriaKey owningCriteriaKey) throws NullPointerException {
            int tableLevel = owningCriteriaKey.getTableLevel();
            int tableIndex = owningCriteriaKey.getTableIndex();

            int subQueryLevel = 0;

            if (subQueryKey != null) {
                subQueryLevel = subQueryKey.getDepth();
            }

            // we need to get the proper parent depending on where we are in the sub-query.
            int subQueryDiff = subQueryLevel - tableLevel;

            // it does not make sense to specify a key that references a parent that is too far up.
            if (subQueryDiff < 0) {
                throw new IllegalArgumentException(new StringBuffer()
                        .append("The table level of the specified criteria key exceeds the depth of the specified SQLSubQueryKey.  criteriaKey=[ ").append(owningCriteriaKey)
                        .append(" ], subQueryKey=[ ").append(subQueryKey).append(" ]").toString());
            }

            // get the parent key.
            SQLSubQueryKey parentKey = subQueryKey;

            for (int i = 0; i < tableLevel; i++) {
                parentKey = parentKey.getParentKey();
            }

            int absoluteIndex = tableIndex;

            if (parentKey != null) {
                absoluteIndex = statement.getAbsoluteTableIndex(parentKey, tableIndex);
            }

            return statement.getSQLTable(absoluteIndex);
        }

        /**
         * {@inheritDoc}
         */
        public SQLCriteriaClause clause() {
            return this;
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            Clause other = (Clause) obj;

            // Two clauses are equal when their component lists are equal. Bind and sub query lists
            // are not compared, which keeps hashCode consistent with equals.
            return (compList.equals(other.compList));
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            return compList.hashCode();
        }

        /**
         * Overrides the <code>toString()</code> method so that it returns a string representation of this object.
         */
        public String toString() {
            return componentString(compList);
        }
    }
}

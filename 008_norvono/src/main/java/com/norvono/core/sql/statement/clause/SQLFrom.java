package com.norvono.core.sql.statement.clause;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.SQLJoinType;
import com.norvono.core.sql.SQLTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Utility class for building the FROM clause for a SQL statement.
 * </p>
 * <p>
 * This module does not validate the join types with respect to the RDBMS that
 * will process the generated SQL statements. The ramifications of incorrectly
 * applying joins will be revealed during execution of the SQL statement.
 * </p>
 *
 */
public final class SQLFrom extends AbstractSQLClauseBuilder implements SQLClauseBuilder, SQLFromClauseable, Serializable {

    private static final Logger LOGGER = CoreUtilities.getLogger(SQLFrom.class);

    /**
     * Tables are kept in the order they are added; index 0 is the outer table of every standard
     * join and gives the alias t0 when the clause is rendered.
     */
    private List tableList = new ArrayList(5);
    /**
     * Stays null while the tables form a theta join. Once a standard join is made it holds one
     * join type per table after the first, so its size is always one less than the table count.
     */
    private List joinTypeList = null;
    private List joinOnClauseList = null;

    private SQLFromClause clause = null;

    /**
     * Constructs this instance as an empty builder.
     *
     */
    private SQLFrom() {
        super();
    }

    /**
     * Constructs this instance for the specified table. This represents the
     * initial table if a JOIN is used. This table is considered the outer table
     * for all joins.
     *
     * @param table The initial table to be included in the FROM clause.
     * @throws NullPointerException If the specified table is null.
     *
     */
    public SQLFrom(SQLTable table) throws NullPointerException {
        this();

        if (table == null) {
            throw new NullPointerException(new StringBuffer().append("The specified table cannot be null.  table=[ ").append(table).append(" ]").toString());
        }

        tableList.add(table);
    }

    /**
     * Constructs this instance for the specified tables. This sets a theta style
     * join. This set also allows just a two table FROM
     * clause to be generated.
     *
     * @param table1 The first table to be included in the FROM clause.
     * @param table2 The second table to be included in the FROM clause.
     * @throws NullPointerException If any of the tables are null.
     *
     */
    public SQLFrom(SQLTable table1, SQLTable table2) throws NullPointerException {
        this();

        if ((table1 == null) || (table2 == null)) {
            throw new NullPointerException(new StringBuffer().append("The specified tables cannot be null.  table1=[ ").append(table1).append(" ], table2=[ ").append(table2).append(" ]").toString());
        }

        tableList.add(table1);
        tableList.add(table2);
    }

    /**
     * Constructs this instance for the specified tables. This sets a theta style
     * join. This set also allows just a three table FROM
     * clause to be generated.
     *
     * @param table1 The first table to be included in the FROM clause.
     * @param table2 The second table to be included in the FROM clause.
     * @param table3 The third table to be included in the FROM clause.
     * @throws NullPointerException If any of the tables are null.
     *
     */
    public SQLFrom(SQLTable table1, SQLTable table2, SQLTable table3) throws NullPointerException {
        this();

        if ((table1 == null) || (table2 == null) || (table3 == null)) {
            throw new NullPointerException(new StringBuffer().append("The specified tables cannot be null.  table1=[ ").append(table1).append(" ], table2=[ ").append(table2).append(" ], table3=[ ").append(table3).append(" ]").toString());
        }

        tableList.add(table1);
        tableList.add(table2);
        tableList.add(table3);
    }

    /**
     * Constructs this instance for the specified tables. This explicitly
     * specifies a standard join between the two tables; further tables can
     * only be added with additional standard joins.
     *
     * @param table1 The first table to be included in the FROM clause.
     * @param joinType The join type to be used for the additional table.
     * @param table2 The second table to be included in the FROM clause.
     * @param joinOnClause The criteria that specifies how the two tables are to
     * be joined.
     * @throws NullPointerException If any of the parameters are null.
     *
     */
    public SQLFrom(SQLTable table1, SQLJoinType joinType, SQLTable table2, SQLCriteriaClauseable joinOnClause) throws NullPointerException {
        this();

        if ((table1 == null) || (table2 == null)) {
            throw new NullPointerException(new StringBuffer().append("The specified tables cannot be null.  table1=[ ").append(table1).append(" ], table2=[ ").append(table2).append(" ]").toString());
        }

        if ((joinType == null) || (joinOnClause == null)) {
            throw new NullPointerException(new StringBuffer().append("The specified table join parameters cannot be null.  joinType=[ ").append(joinType).append(" ], joinOnClause=[ ").append(joinOnClause).append(" ]").toString());
        }

        tableList.add(table1);
        tableList.add(table2);

        // With two tables and one join, the standard-join lists start with one element each, and
        // both stay parallel to the tables from index 1 onward.
        joinTypeList = new ArrayList(5);
        joinOnClauseList = new ArrayList(5);

        joinTypeList.add(joinType);
        // The criteria are stored as a completed clause rather than as the builder, so later
        // changes to the builder do not reach this instance.
        joinOnClauseList.add(joinOnClause.clause());
    }

    /**
     * Gets the tables that are included in the FROM clause.
     *
     * @return The tables (SQLTable) that are included in the FROM clause.
     *
     */
    public List getTableList() {
        // Once completed, the finished clause holds the authoritative lists; the builder's own
        // fields only mirror them.
        if (isCompleted()) {
            return clause.getTableList();
        }
        return Collections.unmodifiableList(tableList);
    }

    /**
     * Gets join types between the tables. If less than two tables have been
     * defined then this will return an empty list with the expectation that if
     * only a one table FROM clause is used that it really does not matter
     * what the clause states. Since this is designed for use in widely varying
     * subclause situations this forces the join type and join criteria lists to
     * agree as to the number of elements.
     *
     * @return The type of join being used between the tables in the FROM
     * clause. The number of join types is one less than the number of tables in
     * the FROM clause. If only one table is referenced then this will be an
     * empty list. If multiple tables participate in a theta join this will
     * return null.
     *
     */
    public List getJoinTypeList() {
        if (isCompleted()) {
            return clause.getJoinTypeList();
        }

        // This local shadows the field. It goes through getTableList so a completed instance is
        // also handled, although the isCompleted branch above already returns in that case.
        List tableList = getTableList();
        if (tableList.size() < 2) {
            return Collections.EMPTY_LIST;
        }

        // A null return, not an empty list, tells a theta join apart from a standard join.
        // tableString depends on this to separate the tables with commas instead of join keywords.
        if ((tableList.size() > 1) && (joinTypeList == null)) {
            return null;
        }

        return Collections.unmodifiableList(joinTypeList);
    }

    /**
     * Gets the join criteria list for how to join tables. If less than two
     * tables have been defined then this will return an empty list with the
     * expectation that if only a one table FROM clause is used that it
     * really does not matter what the clause states. Since this is designed for
     * use in widely varying subclause situations this forces the join type and
     * join criteria lists to agree as to the number of elements.
     *
     * @return The join criteria that indicate how the tables should be joined.
     * This list is parallel to the join type list and has one element less than
     * the table list. If only one table is referenced then this will be an empty
     * list. If multiple tables participate in a theta join this will return
     * null.
     *
     */
    public List getJoinOnClauseList() {
        if (isCompleted()) {
            return clause.getJoinOnClauseList();
        }

        List tableList = getTableList();
        if (tableList.size() < 2) {
            return Collections.EMPTY_LIST;
        }

        // A null joinTypeList marks a theta join. The two join lists are always created together,
        // so testing joinTypeList also covers joinOnClauseList.
        if ((tableList.size() > 0) && (joinTypeList == null)) {
            return null;
        }

        return Collections.unmodifiableList(joinOnClauseList);
    }

    /**
     * Adds a table to this instance. This only works when the reference is
     * intended to be a theta join and has not yet been defined.
     *
     * @param table The table to be included in the FROM clause.
     * @return A reference to this instance.
     * @throws IllegalStateException If this instance is completed or table has
     * another join type defined.
     * @throws NullPointerException If the table is null.
     *
     */
    public SQLFrom add(SQLTable table) throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (table == null) {
            throw new NullPointerException("The specified table should not be null.");
        }

        // Adding a single table is allowed while there are fewer than two tables, even after a
        // join list exists. With exactly one table there is no join list yet, so the add simply
        // starts a theta join.
        if ((tableList.size() > 1) && (joinTypeList != null)) {
            throw new IllegalStateException(new StringBuffer().append("Cannot call this method for adding tables in a theta join when a standard join has already been designated.  table=[ ").append(table).append(" ], tableList=[ ").append(tableList).append(" ], joinTypeList=[ ").append(joinTypeList).append(" ]").toString());
        }

        tableList.add(table);

        return this;
    }

    /**
     * Joins a table to this instance. This only works when the reference is
     * intended to be a standard join, i.e. this instance has a single table so
     * far or its tables are already joined with standard joins. This cannot be
     * used with instances that have multiple tables in a theta join.
     *
     * @param joinType The join type to be used for the additional table.
     * @param table The table to be included in the FROM clause.
     * @param joinOnClause The criteria that specifies how the two tables are to
     * be joined.
     * @return A reference to this instance.
     * @throws IllegalStateException If this instance is completed or already
     * has multiple tables participating in a theta join.
     * @throws NullPointerException If any of the parameters are null.
     *
     */
    public SQLFrom join(SQLJoinType joinType, SQLTable table, SQLCriteriaClauseable joinOnClause) throws IllegalStateException, NullPointerException {
        assertNotCompleted();
        if ((table == null) || (joinType == null) || (joinOnClause == null)) {
            throw new NullPointerException(new StringBuffer().append("None of the specified parameters may be null.  joinType=[ ").append(joinType).append(" ], table=[ ").append(table).append(" ], joinOnClause=[ ").append(joinOnClause).append(" ]").toString());
        }

        // More than one table with no join list means a theta join. Mixing a standard join into it
        // would leave the join lists shorter than the table list minus one.
        if ((tableList.size() > 1) && (joinTypeList == null)) {
            throw new IllegalStateException(new StringBuffer().append("Cannot call this method when this instance already has multiple tables participating in a theta join.  joinType=[ ").append(joinType).append(" ], table=[ ").append(table).append(" ], joinOnClause=[ ").append(joinOnClause).append(" ], tableList=[ ").append(tableList).append(" ]").toString());
        }

        // A single table has no join lists yet, so they are created here on the first standard
        // join. When the table count is above one, the lists already exist because of the check
        // above.
        if (tableList.size() == 1) {
            joinTypeList = new LinkedList();
            joinOnClauseList = new LinkedList();
        }

        tableList.add(table);
        joinTypeList.add(joinType);
        joinOnClauseList.add(joinOnClause.clause());

        return this;
    }

    /**
     * Returns a String containing this instance's properties.
     *
     * @return a String containing this instance's properties.
     *
     */
    public String toString() {
        if (isCompleted()) {
            return new StringBuffer().append(super.toString()).append(", clause=[ ").append(clause).append(" ]").toString();
        } else {
            // The getters are used rather than the fields so that a theta join passes null join
            // lists to tableString and the tables are separated by commas.
            return new StringBuffer().append(super.toString()).append(", fromClause=[ ").append(tableString(getTableList(), getJoinTypeList(), getJoinOnClauseList())).append(" ]").toString();
        }
    }

    private static String tableString(Collection tableList, Collection joinTypeList, Collection joinOnClauseList) {
        // An empty or null table list renders as an empty string instead of throwing an exception.
        if ((tableList == null) || (tableList.size() == 0)) {
            return ("");
        }

        int tableCount = tableList.size();
        // using 150 as the average number of characters associated with one table
        StringBuffer clauseBuf = new StringBuffer(100 + (tableCount * 150));
        Iterator tableIter = tableList.iterator();
        Iterator jtIter = (joinTypeList == null) ? (null) : (joinTypeList.iterator());
        Iterator jocIter = (joinOnClauseList == null) ? (null) : (joinOnClauseList.iterator());
        SQLTable table;
        SQLJoinType joinType = null;
        SQLCriteriaClause joinOnClause = null;
        String sep = "";
        // The loop index doubles as the alias suffix, so tables render as t0, t1 and so on in list
        // order.
        for (int tableInd = 0; tableIter.hasNext(); tableInd++) {
            table = (SQLTable) tableIter.next();
            joinType = null;
            joinOnClause = null;
            // The join lists hold one fewer element than the tables, so they are only read from
            // the second table onward. After that they advance in step with the table iterator.
            if ((tableInd > 0) && (jtIter != null) && (jocIter != null)) {
                joinType = (SQLJoinType) jtIter.next();
                joinOnClause = (SQLCriteriaClause) jocIter.next();
            }

            // With no join type the separator is used instead. It is empty before the first table
            // and ", " after it, which produces a comma-separated theta list.
            if (joinType == null) {
                clauseBuf.append(sep);
            } else {
                clauseBuf.append(" ");
                clauseBuf.append(joinType);
            }

            clauseBuf.append(table.getTableName());
            clauseBuf.append(" t");
            clauseBuf.append(tableInd);

            if (joinOnClause != null) {
                clauseBuf.append(" ON ");
                clauseBuf.append(joinOnClause);
            }

            // The separator is set after every table, even in a standard join, where it is simply
            // never used.
            sep = ", ";
        }

        return clauseBuf.toString();
    }

    /**
     * Gets this clause.
     *
     * @return A reference to this clause.
     *
     */
    public SQLFromClause clause() {
        if (clause == null) {
            // The getters hand over unmodifiable views, or null or the empty list, so the
            // builder's mutable lists are never exposed to the clause.
            clause = new SQLFrom.Clause(getTableList(), getJoinTypeList(), getJoinOnClauseList());

            // The clause's copy constructor typically plays with the supplied
            //  collections so update accordingly
            this.tableList = clause.getTableList();
            // The builder now shares the clause's lists, so after completion both sides report the
            // same values, including the EMPTY_LIST substitution for fewer than two tables.
            this.joinTypeList = clause.getJoinTypeList();
            this.joinOnClauseList = clause.getJoinOnClauseList();

            // Once marked completed, add and join fail through assertNotCompleted, and every
            // getter goes through the clause.
            markCompleted();
        }

        return clause;
    }

    /**
     * The immutable form of the FROM clause. It keeps the lists exactly as received; a null join
     * list still means a theta join.
     */
    private static class Clause extends AbstractSQLClause implements SQLFromClause, Serializable {

        private List tableList;
        private List joinTypeList;
        private List joinOnClauseList;

        private Clause(List tableList, List joinTypeList, List joinOnClauseList) throws NullPointerException {
            this.tableList = tableList;
            this.joinTypeList = joinTypeList;
            this.joinOnClauseList = joinOnClauseList;

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest(new StringBuffer().append("FROM CLAUSE: tableList=[ ").append(this.tableList).append(" ], joinTypeList=[ ").append(this.joinTypeList).append(" ], joinOnClauseList=[ ").append(this.joinOnClauseList).append(" ]").toString());
            }

            // With fewer than two tables no join applies. Forcing both lists to empty means a
            // single-table clause equals another single-table clause on the same table, whatever
            // join state it came from.
            if ((this.tableList.size() < 2)) {
                // Make sure join parameter collections are flagged as not being used
                this.joinTypeList = Collections.EMPTY_LIST;
                this.joinOnClauseList = Collections.EMPTY_LIST;
            }
        }

        public List getTableList() {
            return tableList;
        }

        public List getJoinTypeList() {
            return joinTypeList;
        }

        public SQLJoinType getJoinType(int ind) throws IndexOutOfBoundsException {
            // A theta join has null join lists, so null is returned for any index here rather than
            // an IndexOutOfBoundsException.
            if (joinTypeList == null) {
                return (null);
            }

            return (SQLJoinType) (joinTypeList.get(ind));
        }

        public List getJoinOnClauseList() {
            return joinOnClauseList;
        }

        public SQLCriteriaClause getJoinOnClause(int ind) throws IndexOutOfBoundsException {
            if (joinOnClauseList == null) {
                return (null);
            }

            return (SQLCriteriaClause) (joinOnClauseList.get(ind));
        }

        /**
         * Does nothing since this instance is completed.
         *
         * @return This instance.
         *
         */
        public SQLFromClause clause() {
            return this;
        }

        /**
         * Determines if this clause is equal to the object. An instance is equal
         * if its tables, join types and join criteria are equal.
         *
         * @param obj The object to test for equality.
         * @return true if this clause is equal to the object; false otherwise.
         *
         */
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            // The exact class must match, so a different SQLFromClause implementation with the
            // same lists is never equal to this one.
            if (getClass() != obj.getClass()) {
                return false;
            }

            SQLFromClause other = (SQLFromClause) obj;
            List tableList = getTableList();
            List otherTableList = other.getTableList();
            // The comparisons are null-safe because a theta-join clause holds null join lists.
            if (tableList == null ? otherTableList != null : !tableList.equals(otherTableList)) {
                return false;
            }

            List joinTypeList = getJoinTypeList();
            List otherJoinTypeList = other.getJoinTypeList();
            if (joinTypeList == null ? otherJoinTypeList != null : !joinTypeList.equals(otherJoinTypeList)) {
                return false;
            }

            List joinOnClauseList = getJoinOnClauseList();
            List otherJoinOnClauseList = other.getJoinOnClauseList();
            if (joinOnClauseList == null ? otherJoinOnClauseList != null : !joinOnClauseList.equals(otherJoinOnClauseList)) {
                return false;
            }

            return true;
        }

        /**
         * Gets this clause as a hash code.
         *
         * @return This clause as a hash code.
         *
         */
        public int hashCode() {
            List tableList = getTableList();
            // The list hash codes are combined with XOR, which matches equals since it uses the
            // same three lists.
            int hashCode = (tableList == null) ? (0) : (tableList.hashCode());

            List joinTypeList = getJoinTypeList();
            hashCode ^= (joinTypeList == null) ? (0) : (joinTypeList.hashCode());

            List joinOnClauseList = getJoinOnClauseList();
            hashCode ^= (joinOnClauseList == null) ? (0) : (joinOnClauseList.hashCode());

            return hashCode;
        }

        public String toString() {
            return (tableString(getTableList(), getJoinTypeList(), getJoinOnClauseList()));
        }
    }
}

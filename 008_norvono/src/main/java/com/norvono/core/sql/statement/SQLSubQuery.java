/*
 * Holds one sub-query, made of a select column, a from clause and an optional where clause, and
 * renders it as SQL text. The constructor resolves the clauseable arguments into clauses and
 * gathers the nested sub-queries found in the join-on clauses and the where clause into one flat
 * list. Rendering goes through append, which relies on the enclosing SQLStatement and this
 * sub-query's SQLSubQueryKey to map table positions in the from list to table aliases of the
 * overall query. TextFragment carries a statement and key so the same rendering can run as an
 * SQLTextFragment, with criteria writers attached before each appendSQLText call.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.AbstractSQLTextFragment;
import com.norvono.core.sql.SQLJoinType;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.statement.clause.SQLCriteriaClause;
import com.norvono.core.sql.statement.clause.SQLCriteriaClauseable;
import com.norvono.core.sql.statement.clause.SQLFromClause;
import com.norvono.core.sql.statement.clause.SQLFromClauseable;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>This class represents a "compiled" sub-query, independent and
 * apart from the SQL statement that contains the sub-query.</p>
 */
public class SQLSubQuery {

    private static final Logger LOGGER = CoreUtilities.getLogger(SQLSubQuery.class);

    // Properties:

    private boolean distinct;

    /**
     * Supplies the table list, the join types and the join-on clauses, each join indexed by its
     * position.
     */
    private SQLFromClause fromClause;

    /**
     * Holds either an SQLExpression or an SQLPropertyKey taken from the SQLSubQueryColumn; append
     * branches on which one it is.
     */
    private Object columnProperty;

    /**
     * Null when no where clause was given; append then writes no WHERE part.
     */
    private SQLCriteriaClause whereClause;

    /**
     * Set by the constructor to an empty list, to a single clause's own list, or to an
     * unmodifiable merged copy.
     */
    private List subQueryList;

    // Constructors:

    public SQLSubQuery
        (SQLSubQueryColumn column, SQLFromClauseable fromClause)
        throws NullPointerException, IndexOutOfBoundsException
    {
        this(false,column,fromClause);
    }

    public SQLSubQuery
        (boolean distinct, SQLSubQueryColumn column, SQLFromClauseable fromClause)
        throws NullPointerException
    {
        this(distinct,column,fromClause,(SQLCriteriaClauseable)null);
    }

    public SQLSubQuery
        (SQLSubQueryColumn column, SQLFromClauseable fromClause, SQLCriteriaClauseable whereClause)
        throws NullPointerException
    {
        this(false,column,fromClause,whereClause);
    }

    public SQLSubQuery
        (boolean distinct, SQLSubQueryColumn column, SQLFromClauseable fromClause, SQLCriteriaClauseable whereClause)
        throws NullPointerException
    {
        super();
        // A null where clauseable is allowed, but a null fromClause or column makes the
        // dereferences below throw NullPointerException.
        this.whereClause = (whereClause == null ? null : whereClause.clause());
        this.fromClause = fromClause.clause();
        this.columnProperty = column.getColumnProperty();
        this.distinct = distinct;
        // subQueryCount totals the nested sub-queries, listCount counts the clauses that have at
        // least one, and singleList keeps the last such clause's list.
        int subQueryCount = 0;
        int listCount = 0;
        List singleList = null;
        this.subQueryList = null;
        // May be null, in which case only the where clause is examined.
        List joinList = this.fromClause.getJoinOnClauseList();
        if (joinList != null) {
            Iterator joinIter = joinList.iterator();
            while (joinIter.hasNext()) {
                SQLCriteriaClause joinClause = (SQLCriteriaClause)joinIter.next();
                List list = joinClause.getSubQueries();
                subQueryCount += list.size();
                if (list.size() > 0) {
                    listCount++;
                    singleList = list;
                }
            }
        }
        // Process the where clause:
        if (this.whereClause != null) {
            List list = this.whereClause.getSubQueries();
            subQueryCount += list.size();
            if (list.size() > 0) {
                listCount++;
                singleList = list;
            }
        }
        // Build the final list of child sub-queries (if possible):
        if (listCount == 0) {
            LOGGER.fine("No sub-queries of sub-query detected.");
            this.subQueryList = Collections.EMPTY_LIST;
        }
        else if (listCount == 1) {
            // With exactly one non-empty clause, that clause's own list is used directly and is
            // neither copied nor wrapped.
            LOGGER.fine("A single list of sub-queries detected for sub-query.");
            // Minor optimization:  Singular List instances are not copied to
            // separate lists.
            this.subQueryList = singleList;
        }
        else {
            LOGGER.fine("Multiple lists of sub-queries detected for sub-query.");
            // Sized to the total: join-on clauses holding one and two sub-queries plus an empty
            // where clause give listCount 2 and a capacity of 3, ordered join-on first, then
            // where.
            this.subQueryList = new ArrayList(subQueryCount);
            // A listCount of two or more means at least one join clause contributed, because the
            // where clause adds at most one, so joinList is not null here.
            Iterator joinIter = joinList.iterator();
            while (joinIter.hasNext()) {
                SQLCriteriaClause joinClause = (SQLCriteriaClause)joinIter.next();
                List list = joinClause.getSubQueries();
                if (list.size() > 0) {
                    this.subQueryList.addAll(list);
                    LOGGER.finest
                        (new StringBuffer().
                         append("Adding sub-queries for join-on clause: ").
                         append(joinClause).toString());
                }
            }
            if (this.whereClause != null) {
                List list = this.whereClause.getSubQueries();
                if (list.size() > 0) {
                    this.subQueryList.addAll(list);
                    LOGGER.finest
                        (new StringBuffer().
                         append("Adding sub-queries for where clause: ").
                         append(this.whereClause).toString());
                }
            }
            // Only the merged copy is wrapped read-only.
            this.subQueryList = Collections.unmodifiableList(this.subQueryList);
        }
    }

    /**
     * @return a <code>java.util.List</code> of the tables specified
     * in the from clause of this sub-query.
     */
    public List getTables()
    {
        return fromClause.getTableList();
    }

    /**
     * <p>A flat list of sub-queries children to this sub-query node
     * to include all sub-query references contained in either the
     * where clause <em>or</em> any join-on clauses.
     */
    public List getSubQueries()
    {
        return subQueryList;
    }

    public Object getColumnProperty()
    {
        return columnProperty;
    }

    public SQLFromClause getFromClause()
    {
        return fromClause;
    }

    public SQLCriteriaClause getWhereClause()
    {
        return whereClause;
    }

    /**
     * <p>This method creates a <code>TextFragment</code> to text
     * append this sub-query instance.</p>
     */
    public TextFragment textFragment(SQLStatement statement, SQLSubQueryKey subQueryKey)
        throws NullPointerException
    {
        if ((statement == null) ||
            (subQueryKey == null)) {
            throw new NullPointerException
                (new StringBuffer().
                 append("Neither of the parameters may be null.  ").
                 append("subQueryKey=[ ").append(subQueryKey).append(" ], ").
                 append("statement=[ ").append(statement).append(" ]").
                 toString()
                 );
        }
        // Each call returns a new fragment that has no criteria writers attached yet.
        return new TextFragment(statement,subQueryKey);
    }

    /**
     * @return a string representation of this instance for debugging
     * purposes only.
     */
    public String toString()
    {
        return
            new StringBuffer().
            append("class=[ ").append(getClass().getName()).append(" ], ").
            append("distinct=[ ").append(distinct).append(" ], ").
            append("column=[ ").append(columnProperty).append(" ], ").
            append("fromClause=[ ").append(fromClause).append(" ], ").
            append("whereClause=[ ").append(whereClause).append(" ]").
            toString();
    }

    /**
     * <p>Core method for appending the text of this instance.</p>
     */
    public StringBuffer append
        (StringBuffer buffy, List criteriaWriters, SQLStatement statement, SQLSubQueryKey subQueryKey, SQLTranslator translator)
    {
        // The start length is recorded so the log shows only the text this call appended.
        int startLen = buffy.length();
        statement.isRootTableAliasAllowed(translator);
        Object selectColumn = getColumnProperty();
        SQLCriteriaClause where = getWhereClause();
        SQLFromClause from = getFromClause();
        List fromTables = from.getTableList();
        buffy.append("SELECT ");
        if (distinct) {
            buffy.append("DISTINCT ");
        }
        // An expression column renders itself, using the statement and key to resolve any table
        // references.
        if (selectColumn instanceof SQLExpression) {
            ((SQLExpression)selectColumn).
                append(buffy,statement,subQueryKey,translator);
        }
        else {
            // Otherwise the column is a property key whose table index is relative to this
            // sub-query's from list; it selects the SQLTable directly and, through
            // getAbsoluteTableIndex, the alias used in the overall query.
            SQLPropertyKey selectKey = (SQLPropertyKey)selectColumn;
            int relativeIndex = selectKey.getTableIndex();
            SQLTable table = (SQLTable)fromTables.get(relativeIndex);
            int absoluteIndex = statement.getAbsoluteTableIndex(subQueryKey,relativeIndex);
            String aliasName = statement.getTableAlias(absoluteIndex);
            table.getSQLQueryEngine().
                appendReadColumns
                (buffy, aliasName, Collections.singleton(selectKey), translator);
        }
        buffy.append(" FROM ");
        {
            // The separator is empty before the first table and becomes a comma afterwards.
            String glue = "";
            int i=0;
            Iterator iter = fromTables.iterator();
            while (iter.hasNext()) {
                SQLTable table = (SQLTable)iter.next();
                SQLJoinType joinType = null;
                // Join type i-1 describes how table i joins what precedes it, so the first table
                // never has one. With tables A, B and C, no join type at position 0 and one at
                // position 1, the text is "A a, B b <join> C c ON ...".
                if (i > 0) {
                    joinType = from.getJoinType(i-1);
                }
                String tableName = table.getTableName();
                // Aliases come from the statement by absolute index, so nested sub-queries produce
                // aliases that are distinct across the overall query.
                String aliasName = statement.getTableAlias(statement.getAbsoluteTableIndex(subQueryKey,i));
                if (joinType == null) {
                    buffy.append(glue);
                }
                else {
                    buffy.append(" ");
                    joinType.appendSQLText(buffy,translator).append(" ");
                }
                buffy.append(tableName).append(" ").append(aliasName);
                if (joinType != null) {
                    // The join-on clause shares the join's index i-1 and writes its criteria
                    // through the same writer list.
                    SQLCriteriaClause joinOn = from.getJoinOnClause(i-1);
                    buffy.append(" ON ");
                    joinOn.append
                        (buffy, criteriaWriters, statement, subQueryKey, translator);
                }
                glue = ", ";
                i++;
            }
        }
        if (where != null) {
            // The where text is wrapped in parentheses, keeping its own operators grouped as one
            // condition.
            buffy.append(" WHERE ( ");
            where.append(buffy, criteriaWriters, statement, subQueryKey, translator);
            buffy.append(" )");
        }
        int endLen = buffy.length();
        // Checking the level first avoids building the substring when FINE logging is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine
                (new StringBuffer().
                 append("SUB-QUERY TEXT: ").
                 append(buffy.substring(startLen,endLen)).
                 toString()
                 );
        }
        return buffy;
    }

    /**
     * <p>Text fragment giving access to the instance variables of
     * the outer class.</p>
     */
    public class TextFragment
        extends AbstractSQLTextFragment
        implements SQLTextFragment, Serializable
    {
        private SQLStatement statement;

        private SQLSubQueryKey subQueryKey;

        private List criteriaWriters;

        /**
         * Private, so fragments are created only through textFragment, which rejects null
         * arguments; criteriaWriters starts as null.
         */
        private TextFragment(SQLStatement statement, SQLSubQueryKey subQueryKey) {
            super();
            this.statement = statement;
            this.subQueryKey = subQueryKey;
        }

        /**
         * <p>Attaches a list of criteria writers to use while
         * generating the sub-query text.</p>
         */
        public TextFragment attachCriteriaWriterList(List criteriaWriters)
        {
            // Returns this, so the attach call can be chained straight into appendSQLText.
            this.criteriaWriters = criteriaWriters;
            return this;
        }

        /**
         * <p>Delegates to the outer class method to append the
         * content of this sub-query to buffer.</p>
         */
        public StringBuffer appendSQLText(StringBuffer buffy, SQLTranslator translator)
            throws NullPointerException
        {
            SQLSubQuery.this.append
                (buffy, criteriaWriters, statement, subQueryKey, translator);
            // The writer list is used once: the next appendSQLText passes null unless
            // attachCriteriaWriterList is called again first.
            criteriaWriters = null;
            return buffy;
        }
    }
}

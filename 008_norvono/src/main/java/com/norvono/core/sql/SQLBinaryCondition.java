/*
 * Defines seven binary SQL comparisons, each holding its operator as a text fragment. EQUALS and
 * NOT_EQUAL_TO also hold a conjunction for joining per-column comparisons. The public
 * formatExpression overloads check their column lists and hand off to formatMultiExpression. It
 * walks the columns in order and writes one parenthesized comparison per column, either against
 * the placeholder fragment or against the column at the same position in a second list. Instances
 * are found by key or id through PROVIDER.
 */
package com.norvono.core.sql;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.sql.translate.SQLTranslator;

import java.util.Iterator;
import java.util.List;

public final class SQLBinaryCondition
	extends EnumeratedConstant {

	public static final String EQUALS_KEY = "EQUALS";
	public static final int EQUALS_ID = 0;
	/**
	 * A multi-column EQUALS joins its comparisons with AND, so every column pair must match.
	 * NOT_EQUAL_TO joins with OR, so one differing pair is enough.
	 */
	public static final SQLBinaryCondition EQUALS =
        new SQLBinaryCondition(EQUALS_KEY, EQUALS_ID, " = ", " AND ");
	public static final String NOT_EQUAL_TO_KEY = "NOT_EQUAL_TO";
	public static final int NOT_EQUAL_TO_ID = 1;
	public static final SQLBinaryCondition NOT_EQUAL_TO =
        new SQLBinaryCondition(NOT_EQUAL_TO_KEY, NOT_EQUAL_TO_ID, " <> ", " OR ");

    public static final String LESS_THAN_KEY = "LESS_THAN";
    public static final int LESS_THAN_ID = 2;
    /**
     * A null conjunction limits this and the remaining comparisons to a single column;
     * formatExpression rejects longer lists for them.
     */
    public static final SQLBinaryCondition LESS_THAN =
        new SQLBinaryCondition(LESS_THAN_KEY, LESS_THAN_ID, " < ", null);
    public static final String GREATER_THAN_KEY = "GREATER_THAN";
    public static final int GREATER_THAN_ID = 3;
    public static final SQLBinaryCondition GREATER_THAN =
        new SQLBinaryCondition(GREATER_THAN_KEY, GREATER_THAN_ID, " > ", null);
	public static final String LIKE_KEY = "LIKE";
	public static final int LIKE_ID = 4;
	public static final SQLBinaryCondition LIKE =
        new SQLBinaryCondition(LIKE_KEY, LIKE_ID, " LIKE ", null);

    public static final String GREATER_EQUAL_TO_KEY = "GREATER_EQUAL_TO";
    public static final int GREATER_EQUAL_TO_ID = 5;
    public static final SQLBinaryCondition GREATER_EQUAL_TO =
        new SQLBinaryCondition(GREATER_EQUAL_TO_KEY, GREATER_EQUAL_TO_ID, " >= ", null);
    public static final String LESS_EQUAL_TO_KEY = "LESS_EQUAL_TO";
    public static final int LESS_EQUAL_TO_ID = 6;
    public static final SQLBinaryCondition LESS_EQUAL_TO =
        new SQLBinaryCondition(LESS_EQUAL_TO_KEY, LESS_EQUAL_TO_ID, " <= ", null);

	private SQLBinaryCondition(
		String key, int id, String text, String conjunction) {
		// Wraps the operator text, spaces included, in a SimpleSQLTextFragment.
		this(key, id, new SimpleSQLTextFragment(text), conjunction);
	}

	private SQLBinaryCondition(
		String key, int id, SQLTextFragment text, String conjunction) {
		super(key, id);
        // The operator fragment is required, but a null conjunction is accepted and only limits
        // column counts later.
        if (text == null) {
            throw new NullPointerException(
                "The specified SQL text fragment cannot be null.");
        }
        m_text = text;
        m_conjunction = conjunction;
	}

    public static EnumerationProvider getProvider() {
		return PROVIDER;
	}

    public static SQLBinaryCondition lookup(String key) {
		return (SQLBinaryCondition) PROVIDER.lookup(key);
	}

	public static SQLBinaryCondition lookup(int id) {
		return (SQLBinaryCondition) PROVIDER.lookup(id);
	}

	public static SQLBinaryCondition find(String key)
		throws NullPointerException, IllegalArgumentException {
		return (SQLBinaryCondition) PROVIDER.find(key);
	}

	public static SQLBinaryCondition find(int id)
		throws IllegalArgumentException {
		return (SQLBinaryCondition) PROVIDER.find(id);
	}

	/**
	 * Writes the two fragments around the operator inside one pair of parentheses, so EQUALS with
	 * fragments a and b gives the shape (a = b), with no spaces beyond those in the operator.
	 */
	public void formatExpression(
			StringBuffer buffer, SQLTextFragment leftFragment,
			SQLTextFragment rightFragment, SQLTranslator tx)
		throws NullPointerException {
		buffer.append("(");
		leftFragment.appendSQLText(buffer, tx);
		m_text.appendSQLText(buffer, tx);
		rightFragment.appendSQLText(buffer, tx);
		buffer.append(")");
	}

	private void formatExpression(
			StringBuffer buffer, SQLTextFragment fragment, String tableName,
			SQLCriteriaColumn column, SQLTranslator tx)
		throws NullPointerException {
		// The fragment gets its own parentheses, giving ( (fragment) op column ).
		buffer.append("( (");
		fragment.appendSQLText(buffer, tx);
		buffer.append(")");
		m_text.appendSQLText(buffer, tx);
		column.appendColumnNameText(buffer, tx, tableName);
		buffer.append(" )");
	}

	private void formatExpression(
			StringBuffer buffer, String tableName, SQLCriteriaColumn column,
			SQLTextFragment fragment, SQLTranslator tx)
		throws NullPointerException {
		// Gives ( column op fragment ); formatMultiExpression uses this with the placeholder
		// fragment.
		buffer.append("( ");
		column.appendColumnNameText(buffer, tx, tableName);
		m_text.appendSQLText(buffer, tx);
		fragment.appendSQLText(buffer, tx);
		buffer.append(" )");
	}

	private void formatExpression(
			StringBuffer buffer, String tableName, SQLCriteriaColumn column,
			String otherTableName, SQLCriteriaColumn otherColumn,
			SQLTranslator tx)
		throws NullPointerException {
		// Gives ( column op otherColumn ), each column qualified by its own table name.
		buffer.append("( ");
		column.appendColumnNameText(buffer, tx, tableName);
		m_text.appendSQLText(buffer, tx);
		otherColumn.appendColumnNameText(buffer, tx, otherTableName);
		buffer.append(" )");
	}

	public void formatExpression(
			StringBuffer buffer, String tableName, List columns,
			SQLTranslator tx)
		throws NullPointerException {
		int numColumns = columns.size();
		// With one list, each column is compared with the placeholder fragment; LESS_THAN with two
		// columns fails here because it has no conjunction.
		if ((numColumns > 1) && (m_conjunction == null)) {
			throw new IllegalArgumentException(
				"Cannot use multiple columns with no conjunction");
		}
		if (numColumns == 0) {
			throw new IllegalArgumentException(
				"The specified list of columns cannot be empty.");
		}
		// Nulls for the other table and list make every column compare with the placeholder.
		formatMultiExpression(buffer, tableName, columns, null, null, tx);
	}

	public void formatExpression(
			StringBuffer buffer, String tableName, List columns,
			String otherTableName, List otherColumns, SQLTranslator tx)
		throws NullPointerException {
		// Columns are paired by position, so both lists must be non-empty and of equal length; two
		// columns against three throws before anything is written to the buffer.
		if ((columns.size() == 0) || (otherColumns.size() == 0)) {
			throw new IllegalArgumentException(
				new StringBuffer().append(
					"The specified lists of columns cannot be empty.  ").append(
					"firstSize=[ ").append(
					columns.size()).append(" ], secondSize=[ ").append(
					otherColumns.size()).append(" ]").toString());
		}
		if (columns.size() != otherColumns.size()) {
			throw new IllegalArgumentException(
				new StringBuffer().append(
					"The specified lists of columns cannot have different ").append(
					"sizes.  firstSize=[ ").append(
					columns.size()).append(" ], secondSize=[ ").append(
					otherColumns.size()).append(" ]").toString());
		}
		if ((columns.size() > 1) || (otherColumns.size() > 1)) {
			if (m_conjunction == null) {
				throw new IllegalArgumentException(
					"Cannot use multiple columns with no conjunction");
			}
		}
		formatMultiExpression(
			buffer, tableName, columns, otherTableName, otherColumns, tx);
	}

	private void formatMultiExpression(
			StringBuffer buffer, String tableName, List columns,
			String otherTableName, List otherColumns, SQLTranslator tx) {
		final int numColumns = columns.size();
		// Outer parentheses wrap only two or more comparisons. EQUALS over columns a and b gives (
		// ( a = placeholder ) AND ( b = placeholder ) ), while one column gives its comparison
		// alone.
		if (numColumns > 1) {
			buffer.append("( ");
		}
		Iterator columnsIterator = columns.iterator();
		// Starts empty so nothing comes before the first comparison; it becomes m_conjunction
		// after each one.
		String conjunction = "";
		Iterator secondColumnsIterator =
			(otherColumns == null) ? null : otherColumns.iterator();
		while (columnsIterator.hasNext()) {
			buffer.append(conjunction);
			SQLCriteriaColumn column = (SQLCriteriaColumn) columnsIterator.next();
			SQLCriteriaColumn otherColumn =
				(SQLCriteriaColumn) ((secondColumnsIterator == null) ? null : secondColumnsIterator.next());
			// A null element in the second list also falls back to the placeholder, not only a
			// missing list.
			if (otherColumn == null) {
				formatExpression(buffer, tableName, column, SQLTextFragments.SQL_PLACE_HOLDER, tx);
			}
			else {
				formatExpression(
					buffer, tableName, column, otherTableName, otherColumn, tx);
			}
			conjunction = m_conjunction;
		}
		if (numColumns > 1) {
			buffer.append(" )");
		}
	}

	private SQLTextFragment m_text;

	/**
	 * Null for every comparison except EQUALS and NOT_EQUAL_TO.
	 */
	private String m_conjunction;

	/**
	 * Declared after the seven constants, so static initialization has created them all before
	 * sealEnumeration is called.
	 */
	private static final EnumerationProvider PROVIDER =
		SQLBinaryCondition.sealEnumeration(SQLBinaryCondition.class);

    /**
     * Mirrors the constants so an implementing class can use them unqualified. The literal keys
     * and ids are repeated here and must match the outer ones.
     */
    public interface Constants {

        public static final SQLBinaryCondition EQUALS = SQLBinaryCondition.EQUALS;
        public static final String EQUALS_KEY = "EQUALS";
        public static final int EQUALS_ID = 0;

        public static final SQLBinaryCondition NOT_EQUAL_TO = SQLBinaryCondition.NOT_EQUAL_TO;
        public static final String NOT_EQUAL_TO_KEY = "NOT_EQUAL_TO";
        public static final int NOT_EQUAL_TO_ID = 1;

        public static final SQLBinaryCondition LESS_THAN = SQLBinaryCondition.LESS_THAN;
        public static final String LESS_THAN_KEY = "LESS_THAN";
        public static final int LESS_THAN_ID = 2;

        public static final SQLBinaryCondition GREATER_THAN = SQLBinaryCondition.GREATER_THAN;
        public static final String GREATER_THAN_KEY = "GREATER_THAN";
        public static final int GREATER_THAN_ID = 3;

        public static final SQLBinaryCondition LIKE = SQLBinaryCondition.LIKE;
        public static final String LIKE_KEY = "LIKE";
        public static final int LIKE_ID = 4;

        public static final SQLBinaryCondition GREATER_EQUAL_TO = SQLBinaryCondition.GREATER_EQUAL_TO;
        public static final String GREATER_EQUAL_TO_KEY = "GREATER_EQUAL_TO";
        public static final int GREATER_EQUAL_TO_ID = 5;

        public static final SQLBinaryCondition LESS_EQUAL_TO = SQLBinaryCondition.LESS_EQUAL_TO;
        public static final String LESS_EQUAL_TO_KEY = "LESS_EQUAL_TO";
        public static final int LESS_EQUAL_TO_ID = 6;

    }

}

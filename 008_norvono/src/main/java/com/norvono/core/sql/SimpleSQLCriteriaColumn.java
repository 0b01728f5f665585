package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

/**
 * The most basic implementation of the SQLCriteriaColumn interface for direct criteria operations.
 */
public class SimpleSQLCriteriaColumn extends AbstractSQLCriteriaColumn
                                               implements SQLCriteriaColumn, SQLColumn, Serializable {

    /** The SQL text fragment holding the column name.  */
    private SQLTextFragment columnFragment;

    /**
     * Instantiates a simple SQL criteria column using the specified column name.
     *
     * @param columnName                the column name.
     * @throws NullPointerException     if the column name is empty (<code>null</code>).
     */
    public SimpleSQLCriteriaColumn(String columnName) throws NullPointerException {

        if (columnName == null) {
            throw new NullPointerException("The specified column name cannot be null.");
        }
        this.columnFragment = new SimpleSQLTextFragment(columnName);
    }

    /**
     * Instantiates a simple SQL criteria column using the specified column name fragment.
     *
     * @param columnFragment            the SQL text fragment holding the column name.
     * @throws NullPointerException     if the fragment is empty (<code>null</code>).
     */
    public SimpleSQLCriteriaColumn(SQLTextFragment columnFragment) throws NullPointerException {

        if (columnFragment == null) {
            throw new NullPointerException("The specified SQLTextFragment cannot be null.");
        }
        this.columnFragment = columnFragment;
    }

    public SQLTextFragment getColumnName() {

        return columnFragment;
    }

    public StringBuffer appendColumnNameText(StringBuffer buffer, SQLTranslator sqlTranslator, String columnPrefix)
            throws NullPointerException {

        // A null prefix means the column name is written unqualified; otherwise the output is
        // "prefix.column".
        if (columnPrefix != null) {
            buffer.append(columnPrefix);
            buffer.append(".");
        }
        getColumnName().appendSQLText(buffer, sqlTranslator);
        return buffer;
    }

    public boolean equals(Object compareObject) {

        if (compareObject == null) {
            return false;
        }
        if (this == compareObject) {
            return true;
        }
        // Exact class comparison keeps equals symmetric with subclasses, which are never equal to
        // this class.
        if (this.getClass() != compareObject.getClass()) {
            return false;
        }
        SimpleSQLCriteriaColumn other = (SimpleSQLCriteriaColumn)compareObject;
        SQLTextFragment columnName = getColumnName();
        SQLTextFragment otherColumnName = other.getColumnName();

        // Both constructors reject null, so the null branches only matter for subclasses that
        // override getColumnName.
        return (columnName == null) ? (otherColumnName == null) : columnName.equals(otherColumnName);
    }

    public int hashCode() {

        SQLTextFragment columnName = getColumnName();
        // The hash is derived from the column fragment alone, matching equals.
        return (columnName == null) ? 0 : columnName.hashCode();
    }

    public String toString() {

        return "class=[ "+this.getClass().getName()+
                   " ], columnFragment=[ "+getColumnName()+" ]";
    }
}

package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.SQLReadColumn;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.statement.SQLPropertyKey;
import com.norvono.core.sql.statement.SQLStatement;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Utility class for building the ORDER BY clause for a SQL statement.
 * </p>
 * <p>
 * Multiple sorting criteria are kept in the order they were added.
 * </p>
 *
 */
public final class SQLOrderBy extends AbstractSQLClauseBuilder implements SQLClauseBuilder, SQLOrderByClauseable, Serializable {

    /**
     * A LinkedHashMap keeps the sort keys in insertion order, which becomes the order of the ORDER
     * BY terms. Each key, meaning a table index and property pair, appears at most once.
     */
    private Map propertyMap = new LinkedHashMap();

    private SQLOrderByClause clause = null;

    /**
     * Constructs this instance as an empty builder.
     *
     */
    public SQLOrderBy() {
        super();
    }

    /**
     * Constructs this instance for the specified property that is to be included
     * in this instance. The order defaults to being ascending.
     *
     * @param propName The bean property name of the entity that participates.
     * The table index is assumed to be zero. This may be oneToMany bean
     * properties.
     * @throws NullPointerException If the prop name is null.
     *
     */
    public SQLOrderBy(String propName) throws NullPointerException {
        this(0, propName, true);
    }

    /**
     * Constructs this instance for the specified property and sort order.
     *
     * @param propName The bean property name of the entity that participates.
     * The table index is assumed to be zero. This may be oneToMany bean
     * properties.
     * @param ascending True if this instance should generate ascending orders;
     * false otherwise.
     * @throws NullPointerException If the prop name is null.
     *
     */
    public SQLOrderBy(String propName, boolean ascending) throws NullPointerException {
        this(0, propName, ascending);
    }

    /**
     * Constructs this instance for the specified property. The order defaults to
     * being ascending.
     *
     * @param tableInd The index of the table that is to be used in this
     * criteria. This index assumes prior knowledge of the order that tables
     * will become available in the SQLStatement including the table used for
     * inserting records in to the database. Tables come available in the order
     * of the table list (typically a zero table is the root table); while
     * embedded tables follow in the order of the map of embedded tables with
     * the key being the column name and the value being the embedded table.
     * @param propName The bean property name of the entity that participates.
     * This may be oneToMany bean properties.
     * @throws IllegalArgumentException If the table index is invalid.
     * @throws NullPointerException If the prop name is null.
     *
     */
    public SQLOrderBy(int tableInd, String propName) throws IllegalArgumentException, NullPointerException {
        this(tableInd, propName, true);
    }

    /**
     * Constructs this instance for the specified property.
     *
     * @param tableInd The index of the table that is to be used in this
     * criteria. This index assumes prior knowledge of the order that tables
     * will become available in the SQLStatement including the table used for
     * inserting records in to the database. Tables come available in the order
     * of the table list (typically a zero table is the root table); while
     * embedded tables follow in the order of the map of embedded tables with
     * the key being the column name and the value being the embedded table.
     * @param propName The bean property name of the entity that participates.
     * This may be oneToMany bean properties.
     * @param ascending True if this instance should generate ascending orders;
     * false otherwise.
     * @throws IllegalArgumentException If the table index is invalid.
     * @throws NullPointerException If the prop name is null.
     *
     */
    public SQLOrderBy(int tableInd, String propName, boolean ascending) throws IllegalArgumentException, NullPointerException {
        this();

        SQLPropertyKey key = new SQLPropertyKey(tableInd, propName);
        // The constructor adds straight to the map with no duplicate check, since the map is
        // always empty at this point.
        propertyMap.put(key, (ascending) ? (Boolean.TRUE) : (Boolean.FALSE));
    }

    /**
     * Gets the map of properties and their associated sort orders.
     *
     * @return A map of property names to sort order where the key and value are
     * as follows:
     * <ul>
     * <li><strong>key</strong> - The key is a SQLPropertyKey instance. This key
     * should recognize the index of the table that the property existing in and
     * the name of the property according to standard JavaBeans definition (to
     * accommodate oneToMany relationships). This is used to ensure that the property is
     * defined as a read property; both embedded and non-embedded.</li>
     * <li><strong>value</strong> - The value for that key (the bean property
     * name) is a Boolean (or corresponding boolean). This indicates the order
     * (ascending or descending) that the property should be sorted. A Boolean of
     * true indicates ascending order; false or Boolean.FALSE indicates
     * descending order.</li>
     * </ul>
     *
     */
    public Map getPropertyMap() {
        if (isCompleted()) {
            // Once completed, the map lives in the clause as an unmodifiable view.
            return clause.getPropertyMap();
        }

        return Collections.unmodifiableMap(propertyMap);
    }

    /**
     * Adds an ascending sorting criteria for the specified property.
     *
     * @param propName The bean property name of the entity that participates.
     * The table index is assumed to be zero. This may be oneToMany bean
     * properties.
     * @return A self-reference.
     * @throws NullPointerException If the property name is null.
     * @throws IllegalStateException If the order has already been defined for
     * this instance.
     *
     */
    public SQLOrderBy then(String propName) throws NullPointerException, IllegalStateException {
        return (then(0, propName, true));
    }

    /**
     * Adds a sorting criteria for the specified property.
     *
     * @param propName The bean property name of the entity that participates.
     * The table index is assumed to be zero. This may be oneToMany bean
     * properties.
     * @param ascending The desired sort order.
     * @return A self-reference.
     * @throws NullPointerException If the property name is null.
     * @throws IllegalStateException If the order has already been defined for
     * this instance.
     *
     */
    public SQLOrderBy then(String propName, boolean ascending) throws NullPointerException, IllegalStateException {
        return (then(0, propName, ascending));
    }

    /**
     * Adds an ascending sorting criteria for the specified property.
     *
     * @param tableInd The index of the table that is to be used in this
     * criteria. This index assumes prior knowledge of the order that tables
     * will become available in the SQLStatement including the table used for
     * inserting records in to the database. Tables come available in the order
     * of the table list (typically a zero table is the root table); while
     * embedded tables follow in the order of the map of embedded tables with
     * the key being the column name and the value being the embedded table.
     * @param propName The bean property name of the entity that participates.
     * This may be oneToMany bean properties.
     * @return A self-reference.
     * @throws IllegalArgumentException If the table index is invalid.
     * @throws NullPointerException If the prop name is null.
     * @throws IllegalStateException If the order has already been defined for
     * this instance.
     *
     */
    public SQLOrderBy then(int tableInd, String propName) throws IllegalArgumentException, IllegalStateException, NullPointerException {
        return (then(tableInd, propName, true));
    }

    /**
     * Adds a sorting criteria for the specified property.
     *
     * @param tableInd The index of the table that is to be used in this
     * criteria. This index assumes prior knowledge of the order that tables
     * will become available in the SQLStatement including the table used for
     * inserting records in to the database. Tables come available in the order
     * of the table list (typically a zero table is the root table); while
     * embedded tables follow in the order of the map of embedded tables with
     * the key being the column name and the value being the embedded table.
     * @param propName The bean property name of the entity that participates.
     * This may be oneToMany bean properties.
     * @param ascending The desired sort order.
     * @return A self-reference.
     * @throws IllegalArgumentException If the table index is invalid.
     * @throws NullPointerException If the prop name is null.
     * @throws IllegalStateException If this instance is completed or the order
     * has already been defined for the property.
     *
     */
    public SQLOrderBy then(int tableInd, String propName, boolean ascending) throws IllegalArgumentException, IllegalStateException, NullPointerException {
        assertNotCompleted();

        SQLPropertyKey key = new SQLPropertyKey(tableInd, propName);
        // Repeating a key is rejected instead of overwritten, because an overwrite would quietly
        // flip the direction while keeping the key's original position in the order.
        if (propertyMap.containsKey(key)) {
            throw new IllegalStateException(new StringBuffer().append("A ordering is already defined for the specified property.  key=[ ").append(key).append(" ]").toString());
        }

        propertyMap.put(key, (ascending) ? (Boolean.TRUE) : (Boolean.FALSE));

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
            return new StringBuffer().append(super.toString()).append(", orderBy=[ ").append(orderByString(getPropertyMap())).append(" ]").toString();
        }
    }

    private static String orderByString(Map propMap) {
        if (propMap == null) {
            return ("");
        }

        int propCount = propMap.size();
        // The buffer is sized for 100 characters plus 70 per property. For example, two properties
        // give 100 + 2 * 70 = 240.
        StringBuffer clauseBuf = new StringBuffer(100 + (propCount * 70));

        Map.Entry entry;
        String sep = "";
        for (Iterator propIter = propMap.entrySet().iterator(); propIter.hasNext();) {
            entry = (Map.Entry) (propIter.next());
            clauseBuf.append(sep);
            clauseBuf.append(entry.getKey());

            // Ascending is the SQL default, so only descending terms get a suffix.
            if (!((Boolean) (entry.getValue())).booleanValue()) {
                clauseBuf.append(" DESC");
            }

            sep = ", ";
        }

        return clauseBuf.toString();
    }

    /**
     * Gets this clause.
     *
     * @return A reference to this clause as an order by clause.
     *
     */
    public SQLOrderByClause clause() {
        if (clause == null) {
            // The clause wraps the builder's own map instead of a copy. The builder then holds the
            // same unmodifiable view, so no path remains to change the ordering after completion.
            clause = new SQLOrderBy.Clause(propertyMap);

            // The clause's copy constructor typically plays with the supplied
            //  collections so update accordingly
            this.propertyMap = clause.getPropertyMap();

            markCompleted();
        }

        return clause;
    }

    private static class Clause extends AbstractSQLClause implements SQLOrderByClause, Serializable {

        private Map propertyMap;

        /**
         * Constructs this instance from the specified property map. This
         * maintains an unmodifiable view of the map of properties to sort order
         * Boolean where the key is a combination of the table index and the bean
         * property name and the Boolean indicates whether ascending (true) or
         * descending (false).
         *
         * @param propertyMap The map of bean property keys (involving the table
         * index and bean property name) to sort order (Boolean).
         * @throws NullPointerException If the map is null.
         *
         */
        private Clause(Map propertyMap) throws NullPointerException {
            // This wraps the map rather than copying it, so the insertion order is kept and the
            // map cannot be changed through the clause.
            this.propertyMap = Collections.unmodifiableMap(propertyMap);
        }

        public Map getPropertyMap() {
            return propertyMap;
        }

        /**
         * Formats this clause as an SQL statement string.
         *
         * @param clauseBuf The buffer to append the clause to.
         * @param statement The SQL statement being generated; this is used for
         * reference to tables.
         * @param transInst The SQLTranslator implementation instance that should
         * be used for performing SQL conversions.
         * @param useAlias True if the format should prepend a table alias when
         * possible; false otherwise.
         * @return The StringBuffer representing the order by portion of the clause.
         * @throws NullPointerException If any of the parameters are null and are
         * needed for formatting the clause.
         * @throws IndexOutOfBoundsException If the table or column indices being
         * referenced are not valid or are negative.
         * @throws IllegalArgumentException If the property is not a read property.
         *
         */
        public StringBuffer append(StringBuffer clauseBuf, SQLStatement statement, SQLTranslator transInst, boolean useAlias) throws NullPointerException,
                IndexOutOfBoundsException,
                IllegalArgumentException {
            Map propMap = this.getPropertyMap();

            SQLPropertyKey key;
            Boolean ascending;
            int tableInd;
            String propName;
            SQLTable table;
            String tableName;
            List attrList;

            String sep = "";
            for (Iterator propIter = propMap.entrySet().iterator(); propIter.hasNext();) {
                Map.Entry entry = (Map.Entry) (propIter.next());
                key = (SQLPropertyKey) (entry.getKey());
                ascending = (Boolean) (entry.getValue());

                tableInd = key.getTableIndex();
                propName = key.getPropertyName();

                table = statement.getSQLTable(tableInd);
                // A null alias asks appendColumnNameText to write column names without a table
                // prefix.
                tableName = (useAlias) ? (statement.getTableAlias(tableInd)) : (null);

                // A single property can map to several read columns. Each one becomes its own
                // ORDER BY term with the same direction.
                attrList = table.getSQLReadColumns(propName);
                if (attrList == null) {
                    throw new IllegalArgumentException(new StringBuffer().append("At least one property is not recognized as a read property.  propName=[ ").append(propName).append(" ]").toString());
                }

                for (Iterator attrIter = attrList.iterator(); attrIter.hasNext();) {
                    SQLReadColumn attr = (SQLReadColumn) (attrIter.next());
                    // The separator carries over across properties, so terms from every property
                    // form one comma-separated list.
                    clauseBuf.append(sep);
                    attr.appendColumnNameText(clauseBuf, transInst, tableName);
                    if (!ascending.booleanValue()) {
                        clauseBuf.append(" DESC");
                    }
                    sep = ", ";
                }
            }

            return clauseBuf;
        }

        /**
         * Does nothing since this instance is completed.
         *
         * @return This instance.
         *
         */
        public SQLOrderByClause clause() {
            return this;
        }

        /**
         * Determines if this clause is equal to the object. An instance is equal
         * if it has the same properties and sort orders in the same order.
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

            if (getClass() != obj.getClass()) {
                return false;
            }

            SQLOrderByClause other = (SQLOrderByClause) obj;
            Map propMap = this.getPropertyMap();
            Map otherPropMap = other.getPropertyMap();

            // Comparing sizes first ensures the lock-step iteration below never runs past the end
            // of the other map.
            if (propMap.size() != otherPropMap.size()) {
                return false;
            }

            // The entries are compared pairwise in iteration order, so the same keys added in a
            // different order are not equal. That matches SQL, where the order of sort terms
            // matters.
            for (Iterator iter = propMap.entrySet().iterator(), otherIter = otherPropMap.entrySet().iterator(); iter.hasNext();) {
                if (!((Map.Entry) (iter.next())).equals((Map.Entry) (otherIter.next()))) {
                    return false;
                }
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
            int hashCode = 0;

            Map m = this.getPropertyMap();
            if (m != null) {
                // Hashing only the size and the first two entries is consistent with equals,
                // because equal clauses have the same size and the same leading entries in the
                // same order.
                hashCode ^= m.size();
                // only the first two entries contribute to the hash code
                Iterator iter = m.entrySet().iterator();
                for (int i = 0; i < 2; i++) {
                    if (iter.hasNext()) {
                        Object obj = iter.next();
                        if (obj != null) {
                            hashCode ^= obj.hashCode();
                        }
                    } else {
                        break;
                    }
                }
            }

            return hashCode;
        }

        public String toString() {
            return (orderByString(getPropertyMap()));
        }
    }
}

package com.norvono.core.sql.metadata;

import com.norvono.core.util.AbstractViewFreezable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A simple, mutable implementation of the {@link SQLTableMetaData} interface.</p>
 *
 */
public class SimpleSQLTableMetaData extends AbstractViewFreezable implements SQLTableMetaData, Serializable {

    /** The name of this table. */
    private String name;

    /** If this flag is {@code true} then this table allows for modification of the data stored in it.  If it's
     * {@code false} then the table is read-only. */
    private boolean writable;

    /** The LinkedHashMap of the columns associated with this table organized by column name. */
    private Map columnMap;

    /** An unmodifiable representation of columnMap's key set.  This is given out for #getColumnNames() after this
     * object is frozen. */
    private Set columnNameSet;

    /** The list of the columns associated with this table and order of indexes in this list represents the order of
     * creation the table columns.  It becomes unmodifiable when this object is frozen.  Not to be confused with the
     * sequence of columns in an index or primary key which is a separate concept. */
    private List columnList;

    /** The HashMap of the indexes associated with this table organized by indexName. */
    private Map indexMap;

    /** An unmodifiable representation of indexMap's key set.  This is given out for #getIndexNames() after this object
     * is frozen. */
    private Set indexNameSet;

    /** The primary key for this table. */
    private SQLPrimaryKeyMetaData primaryKey;

    /** The name of the identity column for this table. */
    private String identityColumnName;

    /** Flag to indicate if the identity column is generic and can be used with any unique key. */
    private boolean genericIdentity;

    /**
     * Create the table with a {@code null} name, {@code false} writable property.
     */
    public SimpleSQLTableMetaData() {
        this(null);
    }

    /**
     * Create the table with the specified name and non-writable.
     *
     * @param name The name of this table.
     */
    public SimpleSQLTableMetaData(final String name) {
        this(name, false);
    }

    /**
     * Create the table with the specified name and writability.
     *
     * @param name The name of this table.
     * @param writable The writability property.
     */
    public SimpleSQLTableMetaData(final String name, final boolean writable) {
        // Names are stored in lower case so lookups and equals() ignore case. A null name is
        // allowed until freezing, when assertValid rejects it.
        this.name = name == null ? null : name.toLowerCase();
        this.writable = writable;
        this.columnMap = new LinkedHashMap();
        // The initial capacity of 20 is only a sizing hint and does not limit how many columns can
        // be added.
        this.columnList = new ArrayList(20);
        this.indexMap = new HashMap();
        this.primaryKey = null;
        this.identityColumnName = null;
        this.genericIdentity = false;

        // These sets are live views over the map key sets, so they follow every later add or
        // remove without being rebuilt. They are handed out only once the object is frozen, when
        // the maps can no longer change.
        this.columnNameSet = Collections.unmodifiableSet(this.columnMap.keySet());
        this.indexNameSet = Collections.unmodifiableSet(this.indexMap.keySet());
    }

    /**
     * {@inheritDoc}
     */
    protected void objectFrozen() {
        // Wrapping happens once at freeze time, so every later getter returns the same
        // unmodifiable instance and any mutator that slips past the frozen check fails on the
        // wrapper instead of changing the table.
        this.indexMap = Collections.unmodifiableMap(this.indexMap);
        this.columnMap = Collections.unmodifiableMap(this.columnMap);
        // Columns must stay in the same order as columnMap, because getColumn(int) and equals()
        // depend on that insertion order.
        this.columnList = Collections.unmodifiableList(this.columnList);
    }

    protected void assertValid() throws IllegalStateException {
        // Freezing requires a non-empty name, so a table made with the no-argument constructor
        // must have setName called before it is frozen.
        if (this.name == null || this.name.length() == 0) {
            throw new IllegalStateException("The table name must be set to a non-null / non-empty value before "
                + "freezing.  tableName=[ " + name + " ]");
        }
    }

    /**
     * @return The view for this object.
     */
    public SQLTableMetaData getView() {
        // The proxy comes from the freezable base class, and callers get it typed as the read-only
        // interface.
        return (SQLTableMetaData)getViewProxy();
    }

    /**
     * Set the table name.
     *
     * @param name The table name.
     * @throws IllegalStateException if this object is frozen.
     */
    public void setName(final String name) throws IllegalStateException {
        assertNotFrozen();
        this.name = name == null ? null : name.toLowerCase();
    }

    /**
     * @return The name of this table.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the writability of this table.
     *
     * @param writable The writability flag.
     *
     * @throws IllegalStateException if this object is frozen.
     */
    public void setWritable(final boolean writable) throws IllegalStateException {
        assertNotFrozen();
        this.writable = writable;
    }

    /**
     * @return {@code true} if this table is writable or {@code false} if it is read-only.
     */
    public boolean isWritable() {
        return this.writable;
    }

    /**
     * Add a column to this table.
     *
     * @param columnName The name of the column to add.
     * @param sqlType See {@link SQLColumnMetaData#getSQLType()}.
     * @param type The column type abstraction.
     * @param precision See {@link SQLColumnMetaData#getPrecision()}.
     * @param scale See {@link SQLColumnMetaData#getScale()}.
     * @param defaultStringValue See {@link SQLColumnMetaData#getDefaultValue()}.
     * @param nillable See {@link SQLColumnMetaData#isNillable()}.
     *
     * @throws IllegalStateException if this object is frozen.
     *
     * @throws IllegalArgumentException if the column name is not unique within this table.
     */
    public void addColumn(final String columnName, final int sqlType, final SQLColumnScheme type, final int precision,
        final int scale, final String defaultStringValue, final boolean nillable) throws IllegalStateException,
        NullPointerException, IllegalArgumentException {
        addColumn(new SimpleSQLColumnMetaData(columnName, sqlType, type, precision, scale, defaultStringValue,
            nillable));
    }

    /**
     * Add a column to this table.
     *
     * @param column The column to add.
     * @throws IllegalStateException if this object is frozen.
     *
     * @throws NullPointerException if {@code column} is null.
     *
     * @throws IllegalArgumentException if the column name is not unique within this table.
     */
    public void addColumn(final SQLColumnMetaData column) throws IllegalStateException, NullPointerException,
        IllegalArgumentException {
        assertNotFrozen();
        if (column == null) {
            throw new NullPointerException("The specified column cannot be null.");
        }
        // The duplicate check is done before anything is added, so a rejected column leaves the
        // list and the map unchanged and the two stay the same size.
        if (this.columnMap.containsKey(column.getName())) {
            throw new IllegalArgumentException("A column by the specified name already exists.  name=[ "
                + column.getName() + " ], column=[ " + column + " ], existingColumn=[ "
                + this.columnMap.get(column.getName()) + " ]");
        }
        // The column is stored as a SimpleSQLColumnMetaData, so the list and the map hold the same
        // object under the name that object reports.
        final SQLColumnMetaData simpleColumn = SimpleSQLColumnMetaData.simpleColumn(column);
        this.columnList.add(simpleColumn);
        // Adding to both the list and the map keeps them in step: the list gives creation order
        // and the map gives lookup by name.
        this.columnMap.put(simpleColumn.getName(), simpleColumn);
    }

    /**
     * @return An unmodifiable set of the column names associated with this table.
     */
    public Set getColumnNames() {
        // Before freezing, a fresh unmodifiable wrapper is built on each call. It is still a live
        // view, so later additions show up through it.
        if (isFrozen()) {
            return this.columnNameSet;
        } else {
            return Collections.unmodifiableSet(this.columnMap.keySet());
        }
    }

    /**
     * Get the column data for the specified column name.
     *
     * @param columnName The name of the column.
     * @return The column data for the specified column name or {@code null} if the name is not known in this table.
     */
    public SQLColumnMetaData getColumn(final String columnName) {
        if (columnName == null) {
            return null;
        }
        // Names are matched in lower case, so "ID" and "id" find the same column, assuming columns
        // report lower-case names.
        final String lcName = columnName.toLowerCase();
        return (SQLColumnMetaData)this.columnMap.get(lcName);
    }

    /**
     * Get the column data for the specified column index.  The order of these columns is the order in which they were
     * added to this object.  It is not necessarily the order of the index columns or the primary key columns.  This
     * method can be used to get columns when the columns should be traversed in order without a known name.
     *
     * @param index The index of the column.
     * @throws IndexOutOfBoundsException if the specified index is not valid.
     * @return The column data for the specified column index.
     */
    public SQLColumnMetaData getColumn(final int index) throws IndexOutOfBoundsException {
        // The explicit range check gives a message that includes the column count, instead of the
        // list's own message.
        if (index >= 0 && index < this.columnList.size()) {
            return (SQLColumnMetaData)this.columnList.get(index);
        }
        throw new IndexOutOfBoundsException("The specified index is not valid.  index=[ " + index + " ], columnCount=[ "
            + this.columnList.size() + " ]");
    }

    /**
     * @return An unmodifiable Map of the columns keyed by lower case column name.  Values are
     * {@link SQLColumnMetaData} objects.
     */
    public Map getColumns() {
        // Once frozen, columnMap itself is already unmodifiable, so it is returned without another
        // wrapper.
        if (isFrozen()) {
            return this.columnMap;
        } else {
            return Collections.unmodifiableMap(this.columnMap);
        }
    }

    /**
     * Set the primary key for this table.  Each column in the primary key must be a column that already exists in the
     * table or an exception is thrown.
     *
     * @param name The name of the primary key.
     *
     * @param columnNames The list of column names in correct order for the primary key.  The collection must not
     * contain duplicates and all the column names must be non-null and exist in this table. For example: {@code
     * java.util.Arrays.asList(new String[] { "col1", "col2" })};
     *
     * @throws IllegalStateException if this object is frozen.
     *
     * @throws NullPointerException if columnNames or any of its elements is null.
     *
     * @throws ClassCastException if any element of the collection not a String.
     *
     * @throws IllegalArgumentException if the collection is empty, contains any columns that are not in this table or
     * contains any duplicates.
     */
    public void setPrimaryKey(final String name, final Collection columnNames) throws IllegalStateException,
        NullPointerException, ClassCastException, IllegalArgumentException {
        assertNotFrozen();
        // All validation happens before the field is assigned, so a bad column list leaves any
        // existing primary key in place.
        final LinkedHashMap uniqueColumnMap = getUniqueColumnMap(columnNames);
        this.primaryKey = new PrimaryKeyMetaData(name, uniqueColumnMap);
    }

    /**
     * Clear the primary key from this table.
     *
     * @throws IllegalStateException if this object is frozen.
     */
    public void clearPrimaryKey() throws IllegalStateException {
        assertNotFrozen();
        this.primaryKey = null;
    }

    /**
     * @return The primary key for this table or {@code null} if the primary key is unknown.
     */
    public SQLPrimaryKeyMetaData getPrimaryKey() {
        return this.primaryKey;
    }

    /**
     * Set the identity column name.  The only way for this object to not have an identity column is for the identity
     * column name to not be set.  If this object must be frozen before it is acceptable for the identity column to be
     * set, ensure that this method is called before freezing.
     *
     * @param identityColumnName The identity column name, which must be the name of a column that has already been
     * added to this object or {@code null} if this table should be set to have no identity column.
     * @throws IllegalStateException if this object is frozen.
     * @throws IllegalArgumentException if the identity column name is set and does not reference a column in this
     * table.
     */
    public void setIdentityColumnName(final String identityColumnName) throws IllegalStateException,
        IllegalArgumentException {
        setIdentityColumnName(identityColumnName, false);
    }

    /**
     * Set the identity column name.  The only way for this object to not have an identity column is for the identity
     * column name to not be set.  The generic identity flag can only be set if the identity column is set.  If this
     * object must be frozen before it is acceptable for the identity column to be set, ensure that this method is
     * called before freezing.
     *
     * @param identityColumnName The identity column name, which must be the name of a column that has already been
     * added to this object or {@code null} if this table should be set to have no identity column.
     * @param generic The flag which indicates if an identity column is generic and may be used with any unique key
     * associated with this table.  This flag must be set to {@code false} if {@code identityColumnName} is set to {@code
     * null}.
     * @throws IllegalStateException if this object is frozen.
     * @throws IllegalArgumentException if the identity column name is set and does not reference a column in this table
     * or if {@code identityColumnName} is set to {@code null} and {@code generic} is set to {@code true}.
     */
    public void setIdentityColumnName(final String identityColumnName, final boolean generic)
        throws IllegalStateException, IllegalArgumentException {
        assertNotFrozen();
        // A generic flag without a column is rejected before anything changes, so a failed call
        // leaves the previous identity settings intact.
        if (identityColumnName == null && generic) {
            throw new IllegalArgumentException(
                "Cannot specify that the identity column is generic when there is no identity column.  "
                + "columnName=[ " + identityColumnName + " ], generic=[ " + generic + " ], table=[ " + getName()
                + " ]");
        }
        // Clearing the column also resets the generic flag, so genericIdentity is true only while
        // an identity column is set.
        if (identityColumnName == null) {
            this.identityColumnName = null;
            this.genericIdentity = false;
            return;
        }
        final String lcIdentityColumnName = identityColumnName.toLowerCase();
        // The column must already be added, so call addColumn before naming it as the identity
        // column.
        if (getColumn(lcIdentityColumnName) == null) {
            throw new IllegalArgumentException("The specified column name is not recognized as a column for this table."
                + "  columnName=[ " + lcIdentityColumnName + " ]");
        }
        this.identityColumnName = lcIdentityColumnName;
        this.genericIdentity = generic;
    }

    /**
     * @return The identity column name or {@code null} if there isn't one defined for this table.
     */
    public String getIdentityColumnName() {
        return this.identityColumnName;
    }

    public boolean isGenericIdentity() {
        return this.genericIdentity;
    }

    /**
     * @return The identity column or {@code null} if there isn't one for this table.
     */
    public SQLColumnMetaData getIdentityColumn() {
        // The name stored here was checked against the columns when it was set, so this lookup
        // finds that column.
        final String identityColumnName = getIdentityColumnName();
        if (identityColumnName == null) {
            return null;
        } else {
            return getColumn(identityColumnName);
        }
    }

    /**
     * Add an index column list to this table.  Each column in the index must be a column that already exists in the
     * table or an exception is thrown.  There is no requirement that indexes columns are (or aren't) columns in the
     * primary key.
     *
     * @param name The name of the index.  Cannot be null.
     * @param columnNames The list of column names in correct order for the index. The collection must not contain
     * duplicates and all the column names must be non-null and exist in this table. For example: {@code
     * java.util.Arrays.asList(new String[] { "col1", "col2" })};
     * @param unique Flag which indicates whether the index column list is unique or not.
     *
     * @throws IllegalStateException if this object is frozen.
     *
     * @throws NullPointerException if index name, column name collection or any of its elements are null.
     *
     * @throws ClassCastException if any element of the column name collection is not a String.
     *
     * @throws IllegalArgumentException if the collection is empty, contains any columns that are not in this table or
     * contains any duplicates.
     */
    public void addIndex(final String name, final Collection columnNames, final boolean unique)
        throws IllegalStateException, NullPointerException, ClassCastException, IllegalArgumentException {
        assertNotFrozen();
        if (name == null) {
            throw new NullPointerException("The specified index name cannot be null.");
        }
        // The column list is validated before the index is built or stored, so a failure leaves
        // indexMap untouched.
        final LinkedHashMap uniqueColumnMap = getUniqueColumnMap(columnNames);
        final SQLIndexMetaData index = new IndexMetaData(name, uniqueColumnMap, unique);

        // The map key is the name exactly as given, while the index object lowercases its own
        // name. An index added under the same key replaces the earlier one without any error.
        this.indexMap.put(name, index);
    }

    /**
     * Remove the index with the specified name.
     *
     * @param name The name of the index to remove.
     *
     * @throws IllegalStateException if this object is frozen.
     * @throws NullPointerException if index name is {@code null}.
     */
    public void removeIndex(final String name) throws IllegalStateException, NullPointerException {
        assertNotFrozen();
        if (name == null) {
            throw new NullPointerException("The specified index name cannot be null.");
        }
        // Removing a name that is not present does nothing.
        this.indexMap.remove(name);
    }

    /**
     * @return A set of names for indexes associated with this table.  The list values are Strings and can be used to
     * get index information for each index individually.
     */
    public Set getIndexNames() {
        if (isFrozen()) {
            return this.indexNameSet;
        } else {
            return Collections.unmodifiableSet(this.indexMap.keySet());
        }
    }

    /**
     * Get the index for the specified index name.
     *
     * @param name The name of the index to get.
     *
     * @return The data of the index or {@code null} if the index name is not known in this table.
     */
    public SQLIndexMetaData getIndex(final String name) {
        // Lookup uses the name exactly as it was given to addIndex, with no case conversion.
        return (SQLIndexMetaData)this.indexMap.get(name);
    }

    /**
     * @return A Map of the indexes associated with this table organized by index name.  The key is the name of the
     * index and the value is the data for that index.
     */
    public Map getIndexes() {
        if (isFrozen()) {
            return this.indexMap;
        } else {
            return Collections.unmodifiableMap(this.indexMap);
        }
    }

    /**
     * Checks if the specified object is equal to this object.  That is, determines object equality.  The name, primary
     * key, indexes and columns in order are compared.
     *
     * @param o The other object.
     * @return {@code true} if {@code o} is equal to this object.
     */
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        final SimpleSQLTableMetaData that = (SimpleSQLTableMetaData)o;

        final String thisName = this.getName();
        final String thatName = that.getName();
        // Names are compared after lowercasing, because both the constructor and setName store
        // them in lower case.
        if ((thisName == null) ? (thatName != null) : !thisName.equals(thatName)) {
            return false;
        }

        final SQLPrimaryKeyMetaData thisPrimaryKey = this.getPrimaryKey();
        final SQLPrimaryKeyMetaData thatPrimaryKey = that.getPrimaryKey();
        if ((thisPrimaryKey == null) ? (thatPrimaryKey != null) : !thisPrimaryKey.equals(thatPrimaryKey)) {
            return false;
        }

        // Index maps are compared by key and value, and each value's equals() also compares the
        // owning tables.
        final Map thisIndexes = this.getIndexes();
        final Map thatIndexes = that.getIndexes();
        if ((thisIndexes == null) ? (thatIndexes != null) : !thisIndexes.equals(thatIndexes)) {
            return false;
        }

        // Columns are compared in creation order, so two tables with the same columns added in a
        // different order are not equal.
        return this.columnList.equals(that.columnList);
    }

    /**
     * Compute the hash code for this object.
     *
     * @return hash code for this object.
     */
    public int hashCode() {
        // The hash combines column order, name and identity column name with XOR.
        int value = this.columnList.hashCode();
        final String name = getName();
        value ^= ((name == null) ? 0 : name.hashCode());
        final String identityColumnName = getIdentityColumnName();
        value ^= ((identityColumnName == null) ? 0 : identityColumnName.hashCode());
        return value;
    }

    /**
     * Get the string for this object.
     *
     * @return the string for this object.
     */
    public String toString() {
        return "class=[ " + getClass() + " ], name=[ " + getName() + " ], writable=[ " + isWritable()
            + " ], columns=[ " + this.columnList + " ]" + " ], primaryKey=[ " + getPrimaryKey()
            + " ], identityColumn=[ " + getIdentityColumnName() + " ], indexes=[ " + getIndexes() + " ]";
    }

    /**
     * This method returns a Map of columns gotten by converting the column names into columns in the table and
     * inserting the columns into a LinkedHashMap.  This method is intended to be called by public methods that take a
     * collection of column names for indexes, primary keys, etc.  If a repeated entry is found, this method throws an
     * IllegalArgumentException.
     *
     *
     * @param columnNameCollection The collection of column names that is converted to a list of columns.
     * @return A LinkedHashMap unique column objects with a key of the column name.
     * @throws IllegalArgumentException if the collection is empty, contains any columns that are not in this table or
     * contains any duplicates.
     * @throws NullPointerException if the collection or any of its elements is null.
     * @throws ClassCastException if any element of the collection not a String.
     */
    private LinkedHashMap getUniqueColumnMap(final Collection columnNameCollection) throws NullPointerException,
        IllegalArgumentException, ClassCastException {
        if (columnNameCollection == null) {
            throw new NullPointerException("The specified column name collection cannot be null.");
        }
        // An empty collection is rejected, so every primary key or index has at least one column.
        if (columnNameCollection.size() == 0) {
            throw new IllegalArgumentException("The specified column name collection cannot be empty.");
        }
        final LinkedHashMap uniqueColumnMap = new LinkedHashMap();
        // The counter i is the position in the caller's collection and appears in the error
        // messages to locate a bad entry.
        final Iterator columnNameIterator = columnNameCollection.iterator();
        int i = 0;
        while (columnNameIterator.hasNext()) {
            final Object columnNameObject = columnNameIterator.next();
            if (columnNameObject == null) {
                throw new NullPointerException("At least one column name in the collection is null.  index=[ " + i
                    + " ], columnNames=[ " + columnNameCollection + " ]");
            }
            // A non-String element fails here with a ClassCastException. Lowercasing before the
            // duplicate check means "A" and "a" count as a repeat.
            final String columnName = ((String)columnNameObject).toLowerCase();
            if (uniqueColumnMap.containsKey(columnName)) {
                throw new IllegalArgumentException("At least one column name is repeated in the collection."
                    + "  columnName=[ " + columnName + " ], index=[ " + i + " ], columnNames=[ "
                    + columnNameCollection + " ]");
            }
            final SQLColumnMetaData column = getColumn(columnName);
            if (column == null) {
                throw new IllegalArgumentException("Unrecognized column name.  columnName=[ " + columnName
                    + " ]");
            }
            // Keys come from column.getName(), and the LinkedHashMap keeps the caller's order. For
            // example, ["Col2", "col1"] gives col2 followed by col1.
            uniqueColumnMap.put(column.getName(), column);
            i++;
        }
        return uniqueColumnMap;
    }

    /** Simplest implementation of an ordered column set. */
    private class OrderedColumnSet implements Serializable {

        /** The Name of the index. */
        private String name;

        /** The LinkedHashMap of the columns involved with this index organized by name.  It's unmodifiable. */
        private Map columnMap;
        
        /** The list columns involved with this ordered column set in correct order. */
        private List columnList;

        /** An unmodifiable set created from columnMap's key set. */
        private Set columnNameSet;
        
        /** A reference to the owning table is kept so an invalid reference of an ordered column set between two
         * different tables does not pose as equal. */ 
        private SQLTableMetaData owningTable;

        /** Flag to indicate if this column set is unique. */
        private boolean unique;

        /** Constructor for use by subclasses.
         *
         * @param linkedColumnMap The columns involved in the column list. The column names must exist in the table and
         *        have case converted to lower case before this object is called.
         * @param name The name of the column set.  This may be {@code null}.  If the name is not {@code null} then it is
         *        converted to lower case.
         * @param unique The flag that controls whether the column set is unique.
         */
        private OrderedColumnSet(final String name, final LinkedHashMap linkedColumnMap, final boolean unique) {
            this.name = name == null ? null : name.toLowerCase();
            // The caller's map is wrapped, not copied, so the caller must not change it afterward.
            // getUniqueColumnMap builds a fresh map for each call.
            this.columnMap = Collections.unmodifiableMap(linkedColumnMap);
            // The list is copied from the values in insertion order and then made unmodifiable, so
            // getColumn(int) follows the order given by the caller.
            this.columnList = new ArrayList(this.columnMap.size());
            this.columnList.addAll(this.columnMap.values());
            this.columnList = Collections.unmodifiableList(this.columnList);
            this.columnNameSet = this.columnMap.keySet();
            // The view is captured when the set is built, so a primary key or index always points
            // back through the owning table's view and never hands out the mutable table itself.
            this.owningTable = SimpleSQLTableMetaData.this.getView();
            this.unique = unique;
        }

        /**
         * This returns the real outer table rather than the view, so equals() can compare the
         * owning tables directly.
         */
        private SimpleSQLTableMetaData getOwner() {
            return SimpleSQLTableMetaData.this;
        }

        public SQLTableMetaData getTable() {
            return this.owningTable;
        }
        
        /**
         * @return The name of this ordered columns set or {@code null} if it is unnamed or anonymous.
         */
        public String getName() {
            return this.name;
        }
        
        /**
         * @return {@code true} if this ordered column set is unique.
         */
        protected boolean isUnique() {
            return this.unique;
        }

        /**
         * @return If this index set uses the unique flag or not.  This must be fixed by implementers of this interface.
         */
        protected boolean isUsingUnique() {
            // The base set reports false, so toString leaves out the unique flag. IndexMetaData
            // overrides this to include it.
            return false;
        }

        /**
         * @return The unordered set of column names associated with this column set.
         */
        public Set getColumnNames() {
            return this.columnNameSet;
        }

        /** Get the column data for the specified column name.
         *
         * @param columnName The name of the column.
         * @return The column data for the specified column name or {@code null} if the name is not known in this column
         * set.
         */
        public SQLColumnMetaData getColumn(final String columnName) {
            // Unlike the table's lookup, this does not lowercase the name, so the caller must pass
            // the lower-case key.
            return (SQLColumnMetaData)this.columnMap.get(columnName);
        }

        /**
         * Get the column data for the specified column index.  The order of these columns is order in which they should
         * be put into a create index statement.
         *
         * @param index The index of the column.
         * @throws IndexOutOfBoundsException if the specified index is not valid.
         * @return The column data for the specified column index.
         */
        public SQLColumnMetaData getColumn(final int index) {
            if (index >= 0 && index < this.columnList.size()) {
                return (SQLColumnMetaData)this.columnList.get(index);
            }
            throw new IndexOutOfBoundsException("The specified index is not valid.  index=[ " + index + " ], "
                + "columnCount=[ " + this.columnList.size() + " ]");
        }

        /**
         * @return A Map of the columns associated with this column set organized by column name.  The key is the name
         * of the column and the value is the data for that column.
         */
        public Map getColumns() {
            return this.columnMap;
        }

        /**
         * Checks if the specified object is equal to this object.  That is, determines object equality.
         *
         * @param o The other object.
         * @return {@code true} if {@code o} is equal to this object. This is a deep equals down to each column in order.
         */
        public boolean equals(final Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }
            if (getClass() != o.getClass()) {
                return false;
            }

            final OrderedColumnSet that = (OrderedColumnSet)o;
            // Sets that belong to tables with different names are never equal, even when their names
            // and columns match. Only the owning table names are compared, because comparing whole
            // tables would come back into this method.
            final String thisOwnerName = getOwner().getName();
            final String thatOwnerName = that.getOwner().getName();
            if ((thisOwnerName == null) ? (thatOwnerName != null) : !thisOwnerName.equals(thatOwnerName)) {
                return false;
            }
            final String thisName = getName();
            final String thatName = that.getName();
            if ((thisName == null) ? (thatName != null) : !thisName.equals(thatName)) {
                return false;
            }
            // For a primary key, isUnique() is always true, because PrimaryKeyMetaData passes true
            // to the constructor.
            if (this.isUnique() != that.isUnique()) {
                return false;
            }
            
            return this.columnList.equals(that.columnList);
        }

        /**
         * Compute the hash code for this object.
         *
         * @return hash code for this object.
         */
        public int hashCode() {
            // XOR with 0 or 1 flips the low bit for non-unique sets. For example, a list hash of
            // 10 becomes 10 when unique and 11 when not.
            int value = columnList.hashCode() ^ ((isUnique()) ? 0 : 1);
            final String name = getName();
            value ^= ((name == null) ? 0 : name.hashCode());
           return value;
        }

        /**
         * Get the string for this object.
         *
         * @return The string for this object.
         */
        public String toString() {
            return "class=[ " + getClass() + " ], name=[ " + getName()
                + ((isUsingUnique()) ? (" ], unique=[ " + isUnique()) : "") + " ], columns=[ "
                + this.columnNameSet + " ]";
        }

    }

    /**
     * <p>This is an index in a table that is represented in both it's expanded list/map form as well as a set views.
     * </p>
     *
     */
    private class IndexMetaData extends OrderedColumnSet implements SQLIndexMetaData {

        /**
         * Constructor.
         * 
         * @param linkedColumnMap The columns involved in the column list. The column names must exist in the table and
         *        have case converted to lower case before this object is called.
         * @param name The name of the column set.  This may be {@code null}.  If the name is not {@code null} then it is
         *        converted to lower case.
         * @param unique The flag that controls whether the column set is unique.
         *
         */
        private IndexMetaData(final String name, final LinkedHashMap linkedColumnMap, final boolean unique) {
            super(name, linkedColumnMap, unique);
        }

        /**
         * @return True if this index is unique or not.
         */
        public boolean isUnique() {
            // This override raises visibility from protected to public, as the SQLIndexMetaData
            // interface requires.
            return super.isUnique();
        }

        /**
         * @return {@code true}.  Whether this index must be unique must be known for indexes.
         */
        protected boolean isUsingUnique() {
            return true;
        }

    }

    /**
     * <p>The primary key of a table, represented as a unique ordered column set.</p>
     */
    private class PrimaryKeyMetaData extends OrderedColumnSet implements SQLPrimaryKeyMetaData {

        /**
         * Constructor.
         * 
         * @param linkedColumnMap The columns involved in the column list. The column names must exist in the table and
         *        have case converted to lower case before this object is called.
         * @param name The name of the column set.  This may be {@code null}.  If the name is not {@code null} then it is
         *        converted to lower case.
         */
        private PrimaryKeyMetaData(final String name, final LinkedHashMap linkedColumnMap) {
            // A primary key is always unique, but isUsingUnique() stays false, so its toString
            // shows no unique flag.
            super(name, linkedColumnMap, true);
        }
    }

}

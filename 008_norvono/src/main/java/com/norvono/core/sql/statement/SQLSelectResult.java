package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.BeanProperty;
import com.norvono.core.beans.BeanPropertyDescriptor;
import com.norvono.core.beans.DynamicBean;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.reader.SQLReader;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An object which is created for encapsulating the results
 * obtained after executing a SELECT statement.
 * <P>
 * An instance of this class may be "closed" explicitly.
 * The following methods are those callers can use to explicitly close this
 * result.<ul>
 * <li><code>{@link #close() close()} throws SQLException</code></li>
 * </ul>
 *
 * This class is NOT thread-safe.
 */

public final class SQLSelectResult
{

    /**
     * Negative values can never be real table indexes, so they serve as scope markers for
     * doReadAll and doReadBean.
     */
    private static final int ALL_TABLES = -1, META_PROPERTIES = -2;
    /**
     * Subclasses initialValue so each thread gets its own ObjectHandle; the class is not
     * thread-safe, but the static scratch handle must still not be shared between threads.
     */
    private static final ThreadLocal OBJECT_HANDLE = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new ObjectHandle();
        }
    };
    private static final Logger LOGGER = CoreUtilities
        .getLogger(SQLSelectResult.class);
    
    private SQLSelect select;
    private ResultSet resultSet;
    private boolean closed;



    /**
     * Constructs an instance with the specified <code>SQLSelect</code>
     * for which this result exists.
     *
     * @param select the <code>SQLSelect</code> which this result exists for.
     * @throws NullPointerException if the specified <code>SQLSelect</code> is <code>null</code>.
     */

    SQLSelectResult(SQLSelect select)
        throws NullPointerException
    {
        if (select == null) throw new NullPointerException(
            "The specified SQLSelect cannot be null."
        );
        this.select = select;
        this.resultSet = null;
        this.closed = false;
    }

    /**
     * Constructs an instance with the specified <code>SQLSelect</code>
     * for which this result exists and the <code>ResultSet</code> which
     * this result is created from.
     *
     * @param select the <code>SQLSelect</code> which this result exists for.
     * @param resultSet the <code>ResultSet</code> which this result is created from.
     * @throws NullPointerException if the specified <code>SQLSelect</code> or
     * the specified <code>ResultSet</code> instance is <code>null</code>.
     */

    SQLSelectResult(SQLSelect select, ResultSet resultSet)
    {
        if (select == null || resultSet == null) throw new NullPointerException(
            "Neither of the specified parameters may be null.  select=[ "
            + select
            + " ], resultSet=[ " + resultSet
            + " ]"
        );
        this.select = select;
        this.resultSet = resultSet;
        this.closed = false;
    }

    /**
     * This method returns the state of this result (closed or opened).
     *
     * @return <code>true</code> if this result has been closed, <code>false</code> otherwise.
     */

    public boolean isClosed()
    {
        return this.closed;
    }

    // The method to assert valid existencial state of this instance.

    protected void assertNotClosed()
        throws IllegalStateException
    {
        if (isClosed()) throw new IllegalStateException(
            "This instance has already been closed."
        );
    }

    /**
     * Returns the <code>SQLSelect</code> instance associated with this result.
     *
     * @return the <code>SQLSelect</code> instance associated with this result.
     */

    public SQLSelect getSQLSelect()
    {
        return this.select;
    }
    
    public boolean next()
        throws SQLException
    {
        // The cursor methods below treat a missing ResultSet as an empty result: false, 0,
        // FETCH_UNKNOWN or nothing at all, instead of an exception.
        if (this.resultSet == null) return false;
        return this.resultSet.next();
    }

    public boolean previous()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.previous();
    }

    public void beforeFirst()
        throws SQLException
    {
        if (this.resultSet == null) return;
        this.resultSet.beforeFirst();
    }

    public void afterLast()
        throws SQLException
    {
        if (this.resultSet == null) return;
        this.resultSet.afterLast();
    }

    public boolean first()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.first();
    }

    public boolean last()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.last();
    }

    public boolean absolute(int rowNumber)
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.absolute(rowNumber);
    }

    public boolean relative(int rowOffset)
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.relative(rowOffset);
    }
    
    public boolean isAfterLast()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.isAfterLast();
    }

    public boolean isBeforeFirst()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.isBeforeFirst();
    }

    public boolean isFirst()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.isFirst();
    }

    public boolean isLast()
        throws SQLException
    {
        if (this.resultSet == null) return false;
        return this.resultSet.isLast();
    }
    
    public int getRow()
        throws SQLException
    {
        if (this.resultSet == null) return 0;
        return this.resultSet.getRow();
    }

    public int getFetchSize()
        throws SQLException
    {
        if (this.resultSet == null) return 0;
        return this.resultSet.getFetchSize();
    }

    public void setFetchSize(int rows)
        throws SQLException
    {
        if (this.resultSet == null) return;
        this.resultSet.setFetchSize(rows);
    }

    public int getFetchDirection()
        throws SQLException
    {
        if (this.resultSet == null) return ResultSet.FETCH_UNKNOWN;
        return this.resultSet.getFetchDirection();
    }

    public void setFetchDirection(int direction)
        throws SQLException
    {
        if (this.resultSet == null) return;
        this.resultSet.setFetchDirection(direction);
    }
    
    public SortedMap readByKey()
        throws SQLException
    {
        return doReadAll(null, (int) ALL_TABLES, true, false);
    }
    
    public SortedMap readByKey(int tableIndex) throws
    IndexOutOfBoundsException, SQLException
    {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        return doReadAll(null, tableIndex, true, false);
    }
    
    public SortedMap readByName()
        throws SQLException
    {
        return doReadAll(null, (int) ALL_TABLES, false, false);
    }
    
    public SortedMap readByName(int tableIndex) throws
    IndexOutOfBoundsException, SQLException
    {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        return doReadAll(null, tableIndex, false, false);
    }
    
    /**
     * Shared worker for all map reads. When resultMap is null a new TreeMap is created and
     * returned; when the caller supplies a map the result is written into it and null is returned.
     * Keyed reads put SQLPropertyKey or String keys in the map, name reads put plain property
     * names.
     */
    private SortedMap doReadAll(Map resultMap, int tableIndex,
    boolean keyed, boolean overwrite)
        throws SQLException
    {

        TreeMap retval = null;
        if (resultMap == null) {
            // A keyed read of all tables mixes String keys (column expressions) with
            // SQLPropertyKey keys, so a natural-order TreeMap would fail on comparing them; the
            // comparator handles both kinds, putting strings first.
            if (keyed && tableIndex == ALL_TABLES) {
                SQLPropertyComparator comparator =
                    SQLPropertyComparator.ASCENDING_STRINGS_FIRST;
                retval = new TreeMap(comparator);        
            } else {
                retval = new TreeMap();
            }
            resultMap = retval;
        }
        
        // With no ResultSet the empty new map is returned, or null when the caller supplied its
        // own map, which is left untouched.
        if (this.resultSet == null) return retval;
        
        SQLTable table = null;
        int lastTableIndex  = -1, columnIndex = -1;
        SQLReader reader = null;
        String propertyName;
        SQLSelect select = getSQLSelect();
        SortedMap outgoingMap = select.getPropertyMap();
        // Narrows the property map to a single table: keys from (tableIndex, "") up to but not
        // including (tableIndex + 1, ""). For tableIndex 2 that covers every key of table 2 and
        // nothing from tables 1 or 3.
        if (tableIndex >= 0) {
            SQLPropertyKey minus = new SQLPropertyKey(tableIndex, "");
            SQLPropertyKey plus = new SQLPropertyKey(tableIndex + 1, "");
            outgoingMap = outgoingMap.subMap(minus, plus);
        } else if (tableIndex == META_PROPERTIES) {
            outgoingMap = outgoingMap
                .headMap(new SQLPropertyKey(0, ""));
        }
        // One ObjectHandle per thread is reused as scratch space for each read and is cleared
        // before and after use, so no value stays behind in the thread's handle.
        ObjectHandle handle =
            (ObjectHandle) SQLSelectResult.OBJECT_HANDLE.get();
        // The column index is looked up only for the first readable entry. After that each reader
        // returns the next index, so the iteration order of the map has to match the column order
        // of the SELECT.
        columnIndex = -1;
        ResultSet resultSet = this.resultSet;
        
        for (
            Iterator i = outgoingMap.entrySet().iterator();
            i.hasNext();
        ) {
            
            Map.Entry entry = (Map.Entry) i.next();
            Object nextKey = entry.getKey();
            
            propertyName = null;
            reader = null;
            SQLPropertyKey propertyKey = null;
            // String keys are column expressions whose reader comes from the property map; any
            // other key is an SQLPropertyKey whose reader comes from its table.
            if (nextKey.getClass() == String.class) {
                
                propertyName = (String) nextKey;
                reader = ((SQLReadColumnExpression) entry.getValue())
                    .getSQLReader();
                if (reader == null) continue;
                if (columnIndex < 0) columnIndex =
                    select.getColumnIndex(propertyName);
                
            } else {
                
                propertyKey = (SQLPropertyKey) nextKey;
                propertyName = propertyKey.getPropertyName();
                int currentTableIndex = propertyKey.getTableIndex();
                // Entries are sorted by table index, so the table is fetched again only when the
                // index changes.
                if (currentTableIndex != lastTableIndex) {
                    table = select.getSQLTable(currentTableIndex);
                    lastTableIndex = currentTableIndex;
                }
                reader = table.getSQLReader(propertyName);
                // Skipping a property that has no reader does not advance columnIndex, which
                // implies such properties do not occupy columns in the select.
                if (reader == null) continue;
                if (columnIndex < 0) columnIndex =
                    select.getColumnIndex(propertyKey);
                
            }
            
            // Without overwrite, a value already in the map is kept. In keyed mode presence is
            // checked by the full key, in name mode by the bare name, so in name mode the first
            // table in iteration order that has a given name wins.
            if (
                overwrite
                || (
                    keyed
                    && !resultMap.containsKey(nextKey)
                )
                || (
                    !keyed
                    && !resultMap.containsKey(propertyName)
                )
            ) {
                
                handle.setValue(null);
                // sqlRead returns the column index just past the columns it consumed, so a reader
                // spanning several columns moves the cursor by that many.
                columnIndex = reader.sqlRead(
                    (WritableHandle) handle, columnIndex, resultSet
                );
                
                // A value is stored exactly as the reader produced it, including null when the
                // column held no value.
                if (keyed) {
                    resultMap.put(nextKey, handle.getValue());
                } else {
                    resultMap.put(propertyName, handle.getValue());
                }

                handle.setValue(null);
                
            } else {
                // Skip the columns of a value already present.
                columnIndex += reader.getColumnCount();
            }
        }
        return retval;
    }
    
    public void readByKey(Map resultMap, boolean overwrite)
        throws NullPointerException, SQLException
    {
        // Overwrite with a non-empty map reads each table from last to first and the meta
        // properties last, so in name mode, where names collide, the lower-numbered table's value
        // is written later and wins. An empty map has nothing to overwrite and takes the single
        // all-tables pass. A null map throws NullPointerException on size() only when overwrite is
        // true.
        if (overwrite && resultMap.size() > 0) {
            SQLSelect select = getSQLSelect();
            for (int i = select.getTableCount() - 1; i >= 0; i--) {
                doReadAll(resultMap, i, true, true);
            }
            doReadAll(resultMap, META_PROPERTIES, true, true);
        } else {
            doReadAll(resultMap, (int) ALL_TABLES, true, false);
        }
    }
    
    public void readByKey(int tableIndex, Map resultMap, boolean overwrite)
    throws IndexOutOfBoundsException, NullPointerException, SQLException {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        doReadAll(resultMap, tableIndex, true, overwrite);        
    }

    public void readByName(Map resultMap, boolean overwrite)
        throws NullPointerException, SQLException
    {
        // Same order as the keyed version: tables from last to first, then meta properties, so in
        // name mode the earliest table's value is written last and ends up in the map.
        if (overwrite && resultMap.size() > 0) {
            SQLSelect select = getSQLSelect();
            for (int i = select.getTableCount() - 1; i >= 0; i--) {
                doReadAll(resultMap, i, false, true);
            }
            doReadAll(resultMap, META_PROPERTIES, false, true);
        } else {
            doReadAll(resultMap, (int) ALL_TABLES, false, false);
        }
    }
    
    public void readByName(int tableIndex, Map resultMap, boolean overwrite)
    throws IndexOutOfBoundsException, NullPointerException, SQLException {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        doReadAll(resultMap, tableIndex, false, overwrite);        
    }
    
    public void read(DynamicBean source, boolean overwrite)
        throws NullPointerException, SQLException
    {
        // Overwrite reads each table from last to first and then the meta properties, so for a
        // name shared by several sources the value written last, and kept, comes from the meta
        // properties and then the lowest-numbered table.
        if (overwrite) {
            SQLSelect select = getSQLSelect();
            for (int i = select.getTableCount() - 1; i >= 0; i--) {
                doReadBean(source, null, i, true);
            }
            doReadBean(source, null, META_PROPERTIES, true);
        } else {
            doReadBean(source, null, (int) ALL_TABLES, false);
        }
    }
    
    public void read(int tableIndex, DynamicBean source, boolean overwrite)
    throws IndexOutOfBoundsException, NullPointerException, SQLException {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        doReadBean(source, null, tableIndex, overwrite);
    }
    
    public void read(
        DynamicBean source, SecurityToken token, boolean overwrite
    ) throws NullPointerException, UnauthorizedAccessException, SQLException
    {
        // Without a token the read would fall back to writable handles only; this overload
        // requires a token so that properties that are not writable can also be filled.
        if (token == null) throw new UnauthorizedAccessException(
            "The specified security token is not sufficient for obtaining the"
            + " underlying handles.  token=[ "
            + token
            + " ]"
        );
        if (overwrite) {
            SQLSelect select = getSQLSelect();
            for (int i = select.getTableCount() - 1; i >= 0; i--) {
                doReadBean(source, token, i, true);
            }
            doReadBean(source, token, META_PROPERTIES, true);
        } else {
            doReadBean(source, token, (int) ALL_TABLES, false);
        }
    }

    public void read(
        int tableIndex, DynamicBean source, SecurityToken token, boolean overwrite
    ) throws IndexOutOfBoundsException, NullPointerException,
        UnauthorizedAccessException, SQLException
    {
        if (tableIndex < 0) throw new IndexOutOfBoundsException(
            "The specified index cannot be negative.  tableIndex=[ "
            + tableIndex
            + " ]"
        );
        if (token == null) throw new UnauthorizedAccessException(
            "The specified security token is not sufficient for obtaining the"
            + " underlying handles.  token=[ "
            + token
            + " ]"
        );
        doReadBean(source, token, tableIndex, overwrite);
    }

    /**
     * Walks the bean's properties instead of the select's columns, looking up each column by name,
     * so the order of the bean's properties does not matter here.
     */
    private void doReadBean(DynamicBean bean, SecurityToken token,
    int tableIndex, boolean overwrite)
        throws SQLException
    {
        
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("RESULT SET IS NULL: " + (resultSet == null));
            LOGGER.fine("FROM TABLE INDEX: " + tableIndex);
            LOGGER.fine("OVERWRITE VALUES: " + overwrite);
        }
        
        if (this.resultSet == null) return;
        
        SQLSelect select = getSQLSelect();
        ResultSet resultSet = this.resultSet;
        SortedMap propertyMap = select.getPropertyMap();
        Map targetMap = bean.beanProperties();

        int columnIndex;
        SQLReader reader;
        SQLPropertyKey propertyKey;

        SQLTable table = null;
        int currentTableIndex = -1;
        if (tableIndex >= 0) {
            table = select.getSQLTable(tableIndex);
            currentTableIndex = tableIndex;
        }

        for (
            Iterator it = targetMap.entrySet().iterator();
            it.hasNext();
        ) {
            
            Map.Entry entry = (Map.Entry) it.next();
            String propertyName = (String) entry.getKey();
            BeanProperty beanProperty = (BeanProperty) entry.getValue();
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine("BEAN PROPERTY NAME: " + propertyName);
            BeanPropertyDescriptor descriptor = beanProperty.getDescriptor();
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest("BEAN PROPERTY: " + beanProperty);
                LOGGER.finest("BEAN PROP DESCRIPTOR: " + descriptor);
            }
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine(
                    "OVERWRITE / DIRTY: " +
                    overwrite + " / "
                    + beanProperty.isDirty()
                );
            // Without overwrite, a dirty property keeps the value the caller set and is not read
            // from the row.
            if (overwrite || !beanProperty.isDirty()) {
                
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine(
                        "TOKEN NULL / WRITABLE: " +
                        (token == null) + " / "
                        + descriptor.isWritable()
                    );
                // Without a token only writable properties can be set; with a token the underlying
                // handle is used, so read-only properties are filled as well.
                if (token == null && !descriptor.isWritable()) continue;
                
                columnIndex = -1;
                propertyKey = null;

                if (tableIndex >= 0) {
                    
                    LOGGER.fine("Reading from a specific table");
                    
                    propertyKey = new SQLPropertyKey(tableIndex, propertyName);
                    columnIndex = select.getColumnIndex(propertyKey);
                    if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("SQL PROP KEY: " + propertyKey);
                        LOGGER.finer("SQL COLUMN INDEX: " + columnIndex);
                    }
                    
                } else if (tableIndex == ALL_TABLES) {
                    
                    LOGGER.fine("Reading from all tables");
                    
                    // Try for non-keyed columns first.
                    columnIndex = select.getColumnIndex(propertyName);
                    if (LOGGER.isLoggable(Level.FINER))
                        LOGGER.finer("SQL COLUMN INDEX: " + columnIndex);
                    if (columnIndex < 0) {
                        // Get the first table's key for this property.
                        propertyKey = select.getFirstPropertyKey(propertyName);
                        if (LOGGER.isLoggable(Level.FINER))
                            LOGGER.finer("SQL PROP KEY: " + propertyKey);
                        if (propertyKey != null) {
                            columnIndex = select.getColumnIndex(propertyKey);
                            int newTableIndex = propertyKey.getTableIndex();
                            if (currentTableIndex != newTableIndex) {
                                table = select.getSQLTable(newTableIndex);
                                currentTableIndex = newTableIndex;
                            }
                            if (LOGGER.isLoggable(Level.FINER)) {
                                LOGGER.finer(
                                    "SQL COLUMN INDEX: " + columnIndex);
                                LOGGER.finer(
                                    "SQL TABLE INDEX: " + newTableIndex);
                            }
                        }
                    }
                    
                } else if (tableIndex == META_PROPERTIES) {

                    LOGGER.fine("Reading from a meta properties");
                    
                    // Try for non-keyed columns.
                    columnIndex = select.getColumnIndex(propertyName);
                    if (LOGGER.isLoggable(Level.FINER))
                        LOGGER.finer("SQL COLUMN INDEX: " + columnIndex);
                    
                }
                
                if (LOGGER.isLoggable(Level.FINE))
                    LOGGER.fine("COLUMN INDEX NEGATIVE: " + (columnIndex < 0));
                
                // A property with no matching column in the chosen scope is left unchanged.
                if (columnIndex < 0) continue;

                reader = null;
                // propertyKey is set only when a table column matched, so here the reader comes
                // from that table; otherwise the name matched a column expression in the property
                // map.
                if (propertyKey != null) {
                    LOGGER.fine("Getting reader from table");
                    int newTableIndex = propertyKey.getTableIndex();
                    if (currentTableIndex != newTableIndex) {
                        table = select.getSQLTable(newTableIndex);
                        currentTableIndex = newTableIndex;
                    }
                    reader = table.getSQLReader(propertyName);
                } else {
                    LOGGER.fine("Getting reader from column expression");
                    reader = ((SQLReadColumnExpression)
                        propertyMap.get(propertyName)).getSQLReader();
                }
                if (LOGGER.isLoggable(Level.FINEST))
                    LOGGER.finest("SQL READER: " + reader);
                else LOGGER.fine("SQL READER NULL: " + (reader == null));
                
                if (reader == null) continue;
                
                Object value = null;
                WritableHandle propertyValue;
                if (token != null) {
                    propertyValue = beanProperty.getUnderlyingHandle(token);
                } else {
                    propertyValue = beanProperty.getWritableHandle();
                }

                // The returned next-column index is ignored because every property finds its own
                // column index.
                reader.sqlRead(propertyValue, columnIndex, resultSet);
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.finest(
                        "BEAN PROP VALUE: " + beanProperty.getValue());
                    LOGGER.finest("BEAN PROP: " + beanProperty);
                }
            }
        }
    }
    
    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the specified property name.
     *
     * @param propertyName the name used by an aliased or unaliased column expression.
     * @return the single value read from the result set by the column name.
     * @throws NullPointerException if the specified column name is <code>null</code>.
     * @throws IllegalArgumentException if the specified property name does not exist in this result.
     * @throws SQLException if a database access error occurs.
     */

    public Object read(String propertyName)
        throws NullPointerException, IllegalArgumentException, SQLException
    {

        if (propertyName == null) throw new NullPointerException(
            "The specified property name may not be null."
        );
        
        SQLSelect select = getSQLSelect();
        // Column expression names are checked before table columns, so an alias that is the same
        // as a table column's name shadows the column.
        if (select.getPropertyMap().containsKey(propertyName)) {
            
            ResultSet resultSet = this.resultSet;
            int columnIndex = select.getColumnIndex(propertyName);
            SQLReader reader = ((SQLReadColumnExpression) select
                .getPropertyMap().get(propertyName)).getSQLReader();
            ObjectHandle handle =
                (ObjectHandle) SQLSelectResult.OBJECT_HANDLE.get();
            handle.setValue(null);
            reader.sqlRead((WritableHandle) handle, columnIndex, resultSet);
            Object retval = handle.getValue();
            handle.setValue(null);
            return retval;
            
        } else {
            
            SQLPropertyKey propertyKey = select.getFirstPropertyKey(propertyName);
            if (propertyKey == null) throw new IllegalArgumentException(
                "The specified property name is not recognized.  propertyName=[ "
                + propertyName
                + " ]"
            );
            return read(propertyKey);
            
        }
        
    }

    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the specified property name.
     *
     * @param tableIndex the index of the SQL table which obtains the property name.
     * @param propertyName the name used by an aliased or unaliased column expression.
     * @return the single value read from the result set by the column name.
     * @throws NullPointerException if the specified column name is <code>null</code>.
     * @throws IndexOutOfBoundsException if the specified table index is not within range.
     * @throws IllegalArgumentException if the specified property name does not exist in this result.
     * @throws SQLException if a database access error occurs.
     */

    public Object read(int tableIndex, String propertyName)
        throws IndexOutOfBoundsException, NullPointerException,
        IllegalArgumentException, SQLException
    {
        if (propertyName == null) throw new NullPointerException(
            "The specified property name may not be null."
        );
        return read(new SQLPropertyKey(tableIndex, propertyName));
    }

    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the table index and the property name contained
     * by the specified key.
     *
     * @param propertyKey the key containing the table index and property name to read.
     * @return the single value read from the result set by the column name.
     * @throws NullPointerException if the specified property key is <code>null</code>.
     * @throws IndexOutOfBoundsException if the specified property key contains a non-existent
     * table index.
     * @throws IllegalArgumentException if the specified property key does not exist in this result.
     * @throws SQLException if a database access error occurs.
     */

    public Object read(SQLPropertyKey propertyKey)
    throws IndexOutOfBoundsException, NullPointerException,
    IllegalArgumentException, SQLException
    {
        if (propertyKey == null) throw new NullPointerException(
            "The specified property key may not be null."
        );
        SQLSelect select = getSQLSelect();
        ResultSet resultSet = this.resultSet;
        int columnIndex = select.getColumnIndex(propertyKey);
        // getColumnIndex marks an unknown key with a negative index; it is reported here instead
        // of being passed to the reader.
        if (columnIndex < 0) throw new IllegalArgumentException(
            "The specified property key is not recognized.  propertyKey=[ "
            + propertyKey
            + " ]"
        );
        SQLReader reader = select
            .getSQLTable(propertyKey.getTableIndex())
            .getSQLReader(propertyKey.getPropertyName());
        ObjectHandle handle =
            (ObjectHandle) SQLSelectResult.OBJECT_HANDLE.get();
        handle.setValue(null);
        reader.sqlRead((WritableHandle) handle, columnIndex, resultSet);
        Object retval = handle.getValue();
        handle.setValue(null);
        return retval;
    }

    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the specified column name.
     *
     * @param propertyName the name used by an aliased or unaliased column expression.
     * @param handle the writable handle to retrieve the value read by the specified column name.
     * @throws NullPointerException if the specified column name or handle is <code>null</code>.
     * @throws IllegalArgumentException if the specified property name does not exist in this result.
     * @throws SQLException if a database access error occurs.
     * @see com.norvono.core.handle.WritableHandle
     */

    public void read(String propertyName, WritableHandle handle)
        throws NullPointerException, IllegalArgumentException, SQLException
    {

        if (propertyName == null || handle == null) throw new NullPointerException(
            "Neither of the specified parameters may be null.  propertyName=[ "
            + propertyName
            + " ], handle=[ "
            + handle
            + " ]"
        );
        
        SQLSelect select = getSQLSelect();
        if (select.getPropertyMap().containsKey(propertyName)) {
            
            ResultSet resultSet = this.resultSet;
            int columnIndex = select.getColumnIndex(propertyName);
            SQLReader reader = ((SQLReadColumnExpression) select
                .getPropertyMap().get(propertyName)).getSQLReader();
            reader.sqlRead(handle, columnIndex, resultSet);
            
        } else {
            
            SQLPropertyKey propertyKey = select.getFirstPropertyKey(propertyName);
            if (propertyKey == null) throw new IllegalArgumentException(
                "The specified property name is not recognized.  propertyName=[ "
                + propertyName
                + " ]"
            );
            read(propertyKey, handle);
        }
        
    }

    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the specified column name.
     *
     * @param tableIndex the index of the table which expects the specified property name.
     * @param propertyName the name used by an aliased or unaliased column expression.
     * @param handle the writable handle to retrieve the value read by the specified column name.
     * @throws NullPointerException if the specified column name or handle is <code>null</code>.
     * @throws IndexOutOfBoundsException if the specified table index is not with range.
     * @throws IllegalArgumentException if the specified property name does not exist in this result.
     * @throws SQLException if a database access error occurs.
     * @see com.norvono.core.handle.WritableHandle
     */

    public void read(int tableIndex, String propertyName, WritableHandle handle)
        throws IndexOutOfBoundsException, NullPointerException,
        IllegalArgumentException, SQLException
    {
        if (propertyName == null || handle == null) throw new NullPointerException(
            "Neither of the specified parameters may be null.  propertyName=[ "
            + propertyName
            + " ], handle=[ "
            + handle
            + " ]"
        );
        read(new SQLPropertyKey(tableIndex, propertyName), handle);
    }

    /**
     * Reads a single value from the returned result set maintained in
     * this instance by the specified property key.
     *
     * @param propertyKey the instance of <code>SQLPropertyKey</code> containing the table index and the property name.
     * @param handle the writable handle to retrieve the value read by the specified column name.
     * @throws NullPointerException if the specified property key is <code>null</code>.
     * @throws IndexOutOfBoundsException if the specified table index of the specified property key is not within range.
     * @throws IllegalArgumentException if the specified property key does not exist in this result.
     * @throws SQLException if a database access error occurs.
     * @see com.norvono.core.handle.WritableHandle
     */

    public void read(SQLPropertyKey propertyKey, WritableHandle handle)
        throws IndexOutOfBoundsException, NullPointerException,
        IllegalArgumentException, SQLException
    {
        if (propertyKey == null) throw new NullPointerException(
            "The specified property key may not be null."
        );
        SQLSelect select = getSQLSelect();
        ResultSet resultSet = this.resultSet;
        int columnIndex = select.getColumnIndex(propertyKey);
        if (columnIndex < 0) throw new IllegalArgumentException(
            "The specified property key is not recognized.  propertyKey=[ "
            + propertyKey
            + " ]"
        );
        SQLReader reader = select
            .getSQLTable(propertyKey.getTableIndex())
            .getSQLReader(propertyKey.getPropertyName());
        reader.sqlRead(handle, columnIndex, resultSet);
    }

    /**
     * Closes this instance and the underlying <code>ResultSet</code>, if any.
     *
     * @throws SQLException if a database access error occurs.
     */

    public void close()
        throws SQLException
    {
        // A result built without a ResultSet is never marked closed, and a second call does
        // nothing. closed is set only after close() succeeds, so if it throws, a later call tries
        // again.
        if (this.closed) return;
        if (this.resultSet == null) return;
        this.resultSet.close();
        this.closed = true;
    }
    
}

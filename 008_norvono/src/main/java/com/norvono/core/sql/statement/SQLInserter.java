/*
 * Holds a prepared INSERT and gathers the values for one row at a time, then binds and runs them
 * either directly or as a JDBC batch. Values collect in a map sorted by property name, and every
 * setter ignores names outside the owning SQLInsert's property set. Typed overloads wrap
 * primitives in handles before storing them. batch binds the map and queues the row, execute binds
 * and runs a single update, and executeBatch sends the queue; execute is refused while batched
 * rows are pending. Built without a statement, the setters and resets do nothing, batch only
 * counts, execute returns 0 and executeBatch returns null.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.beans.BeanUtilities;
import com.norvono.core.beans.DynamicBean;
import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.ShortHandle;
import com.norvono.core.security.UserContext;
import com.norvono.core.sql.SQLQueryEngine;
import com.norvono.core.sql.SQLTable;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class SQLInserter {
    
    
    // Without a statement (empty property set) all value and execute calls are no-ops.
    SQLInserter(SQLInsert update) throws NullPointerException {
        if (update == null) {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        
        this.insert = update;
        this.statement = null;
        this.valueMap = null;
        this.closed = false;
    }
    
    
    /**
     * Statement-backed form used when the insert has properties to write.
     */
    SQLInserter(SQLInsert anSQLInsert, PreparedStatement stmt) throws NullPointerException {
        if (anSQLInsert == null || stmt == null) {
            throw new NullPointerException("None of the specified parameters may be null.  insert=[ " + anSQLInsert + " ], statement=[ " + stmt + " ]");
        }
        
        
        this.insert = anSQLInsert;
        this.statement = stmt;
        // Keyed by property name and sorted, which is the map the engine binds from parameter
        // index 1 onward.
        this.valueMap = new TreeMap();
        this.closed = false;
    }
    
    
    
    public SQLInsert getSQLInsert() {
        return insert;
    }
    
    public int getBatchCount() {
        return batchCount;
    }
    
    public boolean isClosed() {
        return closed;
    }
    
    
    protected void assertNotClosed() throws IllegalStateException {
        if (isClosed()) {
            throw new IllegalStateException("This instance has already been closed.");
        }
    }
    
    
    
    /**
     * Reads a handle from the bean for each property of the insert and overwrites any earlier
     * value stored under the same name.
     */
    public SQLInserter values(DynamicBean bean) throws NullPointerException, IllegalStateException {
        assertNotClosed();
        
        if (bean == null) {
            throw new NullPointerException("The specified parameter may not be null.");
        }
        
        if (statement == null) {
            return this;
        }
        
        
        SQLInsert insert = getSQLInsert();
        SortedSet properties = insert.getPropertySet();
        
        Map updates = BeanUtilities.getReadablePropertyHandles(bean, properties);
        
        valueMap.putAll(updates);
        
        
        return this;
    }
    
    
    /**
     * Writes the context's primary user name into each user-audit property of the table. Going
     * through values(String, Object) means audit properties outside the insert's set are skipped.
     * A null context is ignored rather than rejected.
     */
    public SQLInserter values(UserContext context) throws NullPointerException, IllegalStateException {
        assertNotClosed();
        
        if (context == null) {
            return this;
        }
        
        if (statement == null) {
            return this;
        }
        
        
        String userName = context.getPrimaryUserName();
        
        SQLTable table = insert.getSQLTable();
        Set userAuditProperties = table.getUserAuditProperties();
        for (Iterator properties = userAuditProperties.iterator(); properties.hasNext(); ) {
            String userAuditProperty = (String) properties.next();
            
            values(userAuditProperty, userName);
        }
        
        
        return this;
    }
    
    
    public SQLInserter values(Map map) throws NullPointerException, IllegalStateException {
        assertNotClosed();
        
        if (map == null) {
            throw new NullPointerException("The specified parameter may not be null.");
        }
        
        if (statement == null) {
            return this;
        }
        
        
        valueMap.putAll(map);
        
        
        SQLInsert insert = getSQLInsert();
        SortedSet properties = insert.getPropertySet();
        
        Set keys = valueMap.keySet();
        // retainAll on the key-set view removes the matching map entries, so keys outside the
        // property set are dropped, e.g. map {a, x} with set {a, b} keeps only a.
        keys.retainAll(properties);
        
        
        return this;
    }
    
    
    public SQLInserter values(String propertyName, ReadableHandle valueHandle) throws NullPointerException, IllegalStateException {
        assertNotClosed();
        
        if (propertyName == null || valueHandle == null) {
            throw new NullPointerException("Neither of the specified parameters may be null.  propertyName=[ " + propertyName + " ], handle=[ " + valueHandle + " ]");
        }
        
        if (statement == null) {
            return this;
        }
        
        
        SQLInsert insert = getSQLInsert();
        SortedSet properties = insert.getPropertySet();
        
        // Names outside the property set are ignored without error.
        boolean contains = properties.contains(propertyName);
        if (contains) {
            valueMap.put(propertyName, valueHandle);
        }
        
        
        return this;
    }
    
    
    public SQLInserter values(String propertyName, Object value) throws NullPointerException, IllegalStateException {
        assertNotClosed();
        
        if (propertyName == null) {
            throw new NullPointerException("The specified property name may not be null.");
        }
        
        if (statement == null) {
            return this;
        }
        
        
        SQLInsert insert = getSQLInsert();
        SortedSet properties = insert.getPropertySet();
        
        boolean contains = properties.contains(propertyName);
        if (contains) {
            // The value itself is not checked for null before it is wrapped.
            ObjectHandle handle= new ObjectHandle(value);
            valueMap.put(propertyName, handle);
        }
        
        
        return this;
    }
    
    
    /**
     * Wraps the value in a handle; the cast routes the call to the overload that checks the name
     * and stores handles.
     */
    public SQLInserter values(String propertyName, boolean value) throws NullPointerException, IllegalStateException {
        
        BooleanHandle handle = new BooleanHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, byte value) throws NullPointerException, IllegalStateException {
        
        ByteHandle handle = new ByteHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, short value) throws NullPointerException, IllegalStateException {
        
        ShortHandle handle = new ShortHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, int value) throws NullPointerException, IllegalStateException {
        
        IntegerHandle handle = new IntegerHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, long value) throws NullPointerException, IllegalStateException {
        
        LongHandle handle = new LongHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, float value) throws NullPointerException, IllegalStateException {
        
        FloatHandle handle = new FloatHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    public SQLInserter values(String propertyName, double value) throws NullPointerException, IllegalStateException {
        
        DoubleHandle handle = new DoubleHandle(value);
        
        return values(propertyName, (ReadableHandle) handle);
    }
    
    
    
    /**
     * Clears stored values so that one row's values do not carry into the next; the map is
     * otherwise kept between batch and execute calls.
     */
    public SQLInserter resetValues() throws IllegalStateException {
        assertNotClosed();
        
        if (statement == null) {
            return this;
        }
        
        valueMap.clear();
        
        return this;
    }
    
    
    public SQLInserter batch() throws SQLException, IllegalStateException {
        assertNotClosed();
        
        if (statement == null) {
            // Counted even without a statement, so executeBatch's pending-row check still behaves
            // consistently.
            ++batchCount;
            
            return this;
        }
        
        
        SQLInsert anSQLInsert = getSQLInsert();
        SQLTable table = anSQLInsert.getSQLTable();
        SQLQueryEngine engine = table.getSQLQueryEngine();
        // Binds from parameter 1 without clearing the map, so the next row reuses these values
        // unless they are overwritten or reset.
        engine.bindColumns(statement, 1, valueMap);
        statement.addBatch();
        
        
        ++batchCount;
        
        return this;
    }
    
    
    public int execute() throws SQLException, IllegalStateException {
        assertNotClosed();
        
        // Direct execution and batching cannot be mixed; pending rows must be sent with
        // executeBatch first.
        if (getBatchCount() > 0) {
            throw new IllegalStateException("Cannot bind and execute directly since there are pending batched statements.  batchCount=[ " + getBatchCount() + " ]");
        }
        
        if (statement == null) {
            return 0;
        }
        
        
        SQLInsert anSQLInsert = getSQLInsert();
        SQLTable table = anSQLInsert.getSQLTable();
        SQLQueryEngine engine = table.getSQLQueryEngine();
        engine.bindColumns(statement, 1, valueMap);
        int execCount = statement.executeUpdate();
        
        return execCount;
    }
    
    
    public int[] executeBatch() throws SQLException, IllegalStateException {
        assertNotClosed();
        
        if (getBatchCount() == 0) {
            throw new IllegalStateException("Cannot execute the batch since there are no pending batched statements.  batchCount=[ " + getBatchCount() + " ]");
        }
        
        if (statement == null) {
            // No statement ran, so only the count is reset and null is returned in place of update
            // counts.
            batchCount = 0;
            return null;
        }
        
        
        int[] execCounts = statement.executeBatch();
        
        
        // Reset only after executeBatch returns; if it throws, the pending count is left as it
        // was.
        batchCount = 0;
        
        return execCounts;
    }
    
    
    /**
     * A second call does nothing. After the statement is closed the inserter is marked closed, and
     * every other method then fails assertNotClosed. Without a statement it returns before marking
     * itself closed.
     */
    public void close() throws SQLException {
        if (isClosed()) {
            return;
        }
        
        if (statement == null) {
            return;
        }
        
        
        statement.close();
        closed = true;
        
        batchCount = 0;
        
        return;
    }
    
    
    private SQLInsert insert;
    private PreparedStatement statement;
    private SortedMap valueMap;
    /**
     * Number of rows queued by batch since the last executeBatch.
     */
    private int batchCount;
    private boolean closed;
    
    private static final SortedSet EMPTY_SORTED_SET = Collections.unmodifiableSortedSet(new TreeSet());
}

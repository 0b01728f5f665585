package com.norvono.core.sql.script.spi;

import com.norvono.core.handle.BigDecimalHandle;
import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.SQLDateHandle;
import com.norvono.core.handle.SQLTimeHandle;
import com.norvono.core.handle.SQLTimestampHandle;
import com.norvono.core.handle.ShortHandle;
import com.norvono.core.sql.script.SQLScriptResult;
import com.norvono.core.util.AbstractViewFreezable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleSQLScriptResult extends AbstractViewFreezable implements SQLScriptResult, Serializable 
{
    /** Internal cursor implementation.  List contains Object[] items. */
    private List results;
    /** The number of columns in each row. */
    private int columnCount;
    /** The update count. */
    private int updateCount;
    /** The current cursor. */
    private transient ListIterator cursor;
    /** The current row being written or null if there is none. */
    private Object[] currentWrite;
    /** The current row being read or null if there is none. */
    private Object[] currentRead;
    /** The current row index. */
    private int currentRow;
    /** Whether or not the last result value retrived was null. */
    private Boolean wasNull;
    /** True if this instance is closed.  False otherwise. */
    private boolean closed;
    /** Map of result key to Integer index. */
    private Map indexMap;
    
    /**
     * Create a new instance with the specified number of columns and no named keys.
     * 
     * @param columnCount  the column count.  
     * @throws IllegalArgumentException if the column count is negative.
     */
    public SimpleSQLScriptResult(int columnCount) throws IllegalArgumentException
    {
        // Verify 
        if (columnCount < 0)
        { 
            throw new IllegalArgumentException(
                new StringBuffer()
                    .append("The specified column count cannot be negative.  columnCount=[ ")
                    .append(columnCount)
                    .append(" ]")
                    .toString()
                );
        }
                
        // The rest 
        this.results = new LinkedList();
        this.columnCount = columnCount;
        // With no named keys, every lookup by name fails in getIndexForKey, and getResultKeys()
        // and getAllObjects() are empty.
        this.indexMap = Collections.EMPTY_MAP;
        this.updateCount = 0;
        this.cursor = null;
        this.currentWrite = null;
        this.currentRead = null;
        this.currentRow = 0;
        this.wasNull = null;
        this.closed = false;
    }

    /**
     * Create a new instance with the given Map defining the ordered set of keys and their
     * indexes.  The Map should associate each result key with a value (Integer) column index.
     * The indexes are required not because result keys need to be ordered but because the order 
     * of the keys themselves is not specified.  
     * 
     * @param columnMap  map of result key to integer column index.
     * @throws NullPointerException if the argument is null.
     * @throws IllegalArgumentException if at least one of the column indexes is less than one.
     */
    public SimpleSQLScriptResult(Map columnMap) throws IllegalArgumentException
    {
        // Extraction
        int max = 0;
        Iterator i  = null;
        Map.Entry e = null;
        String key  = null;
        int index   = 0;
        
        // Verify
        if (columnMap == null)
        {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        i = columnMap.entrySet().iterator();
        Map temp = new HashMap();
        while (i.hasNext())
        {
            e = (Map.Entry)i.next();
            key   = (String)e.getKey();
            // A value that is not an Integer, or a key that is not a String, fails here with a
            // ClassCastException rather than the documented IllegalArgumentException.
            index = ((Integer)e.getValue()).intValue();
            if (index < 1) 
            { 
                throw new IllegalArgumentException(
                    new StringBuffer()
                        .append("The specified Map contains at least one column index that is less-than one (1).  index=[ ")
                        .append(index)
                        .append(" ], resultKey=[ ")
                        .append(key)
                        .append(" ]")
                        .toString()
                    );
            }
            if (index > max) max = index;
            // The entries are copied into a private map, so later changes to the caller's map do
            // not alter key lookup. Duplicate indexes for different keys are accepted and make
            // those keys read the same column.
            temp.put(e.getKey(), e.getValue());
        }

        // The rest 
        this.results = new LinkedList();
        // The column count is the highest index in the map, not the number of keys. For keys
        // mapped to 1 and 4, each row gets 4 slots, and columns 2 and 3 can only be reached by
        // index.
        this.columnCount = max;
        this.indexMap = Collections.unmodifiableMap(temp);
        this.updateCount = 0;
        this.cursor = null;
        this.currentWrite = null;
        this.currentRead = null;
        this.currentRow = 0;
        this.wasNull = null;
        this.closed = false;
    }

    /**
     * Verifies that the object has not already been closed.  Throws an exception if
     * it has been closed.
     * 
     * @throws SQLException  if the object has been closed.
     */
    protected void assertNotClosed() throws SQLException
    {
        if (isClosed())
        {
            // Every read, navigation and count method passes through this check, while the write
            // methods check only the frozen state.
            throw new SQLException("This instance has already been closed.");
        }
    }

    /**
     * Returns the column index associated with the given name.
     * 
     * @param key  the result key.
     * @return the column index associated with the given name.
     * @throws SQLException if the result key is not known.
     */
    public int getIndexForKey(String key) throws SQLException
    {
        // Assertions 
        assertNotClosed();
        
        // Lookup the index
        Integer index = (Integer)indexMap.get(key);
        if (index == null)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("Unknown result key.  resultKey=[ ")
                    .append(key)
                    .append(" ]")
                    .toString()
                );
        }
        // The returned index is at least 1, as the map constructor enforces, but it may be larger
        // than any key count.
        return index.intValue();
    }

    /**
     * Add a row to the collection.  The row must have the current number of columns.
     * When called, the added row becomes the current row.  The default initial column
     * value is null.
     */
    public void addRow() throws IllegalStateException, SQLException 
    { 
        // Add 
        assertNotFrozen();
        // Each new row is sized from the column count at the time it is added and is registered in
        // the list before any value is set, so a row with no values set reads back as all nulls.
        currentWrite = new Object[getResultColumnCount()];
        results.add(currentWrite);
    }
    
    /**
     * Set the value for the current row at the given index.
     * 
     * @param columnIndex  the column index.  
     * @param value  associated value.
     * @throws IllegalStateException if there is no current row.
     * @throws IndexOutOfBoundsException if the column index is out-of-bounds
     */
    public void setValue(int columnIndex, Object value) throws IllegalStateException, IndexOutOfBoundsException 
    { 
        // Set the value
        assertNotFrozen();
        if (currentWrite == null)
        {
            // Values can only be written into the most recently added row. Earlier rows cannot be
            // revisited once a new row has been added.
            throw new IllegalStateException("A row must be added before the value can be set.");
        }
        if (columnIndex < 1 || columnIndex > currentWrite.length)
        {
            throw new IndexOutOfBoundsException(
                new StringBuffer()
                    .append("The specified column index is not valid.  columnIndex=[ ")
                    .append(columnIndex)
                    .append(" ], columnCount=[ ")
                    .append(currentWrite.length)
                    .append(" ]")
                    .toString()
                );
        }
        // Column indexes are one-based, as in JDBC, so column 1 is array slot 0.
        currentWrite[columnIndex - 1] = value;
    }
    
    /**
     * Sets the update count.
     * 
     * @param updateCount  valid update count.  Must not be negative.
     */
    public void setUpdateCount(int updateCount) throws IllegalStateException, IllegalArgumentException
    {
        // Verify 
        assertNotFrozen();
        // Zero is accepted, and it is also the initial update count.
        if (updateCount < 0)
        {
            throw new IllegalArgumentException(
                new StringBuffer()
                    .append("The specified update count must not be negative.  updateCount=[ ")
                    .append(updateCount)
                    .append(" ]")
                    .toString()
                );
        }
        this.updateCount = updateCount;
    }
    
    /*
	 * @see com.norvono.core.util.AbstractViewFreezable#objectFrozen()
	 */
    protected void objectFrozen()
    {
        // Cleanup 
        currentWrite = null;
        
        // The rest 
        results = Collections.unmodifiableList(results);
        // From here on, every cursor is created from the unmodifiable list, so navigation can
        // never alter the rows.
        cursor = results.listIterator();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        cursor = results.listIterator(Math.min(currentRow, results.size()));
    }
    
    /*
	 * @see com.norvono.core.util.AbstractViewFreezable#getView()
	 */
    public SQLScriptResult getView()
    {
        // The returned object is the view proxy from the freezable base, cast to the result
        // interface it implements.
        return (SQLScriptResult)getViewProxy();
    }
    
    /*
	 * @see com.norvono.core.sql.script.SQLScriptResult#getResultRowCount()
	 */
    public int getResultRowCount() throws SQLException
    {
        assertNotClosed();
        return results.size();
    }

    /*
	 * @see com.norvono.core.sql.script.SQLScriptResult#getResultColumnCount()
	 */
    public int getResultColumnCount() throws SQLException
    {
        assertNotClosed();
        return columnCount;
    }

    /*
	 * @see com.norvono.core.sql.script.SQLScriptResult#getUpdateRowCount()
	 */
    public int getUpdateRowCount() throws SQLException
    {
        assertNotClosed();
        return updateCount;
    }

    /*
	 * @see com.norvono.core.sql.script.SQLScriptResult#getResultKeys()
	 */
    public Set getResultKeys() throws SQLException
    {
        assertNotClosed();
        // This is the unmodifiable key set of the index map, or the empty map's key set when no
        // names were given.
        return indexMap.keySet();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getRow()
	 */
    public int getRow() throws SQLException
    {
        assertNotClosed();
        // The row count comes through getResultRowCount(), which repeats the closed check, so the
        // result here is the size of the stored list.
        int rows = getResultRowCount();
        // Row is about cursor location.  If location is after end, the result row is zero (0) per API.
        if (currentRow > rows)
        {
            return 0;
        }
        return currentRow;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#isFirst()
	 */
    public boolean isFirst() throws SQLException
    {
        assertNotClosed();
        return getRow() == 1;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#isLast()
	 */
    public boolean isLast() throws SQLException
    {
        assertNotClosed();
        int rows = getResultRowCount();
        // The rows != 0 test keeps an empty result, where getRow() and the count are both 0, from
        // reporting itself as positioned on its last row.
        return getRow() == rows && rows != 0;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#isBeforeFirst()
	 */
    public boolean isBeforeFirst() throws SQLException
    {
        assertNotClosed();
        // Row 0 means the cursor is either before the first row or after the last row. Only
        // before-first still has a row ahead, so on an empty result both this and isAfterLast()
        // are false.
        return getRow() == 0 && cursor.hasNext();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#isAfterLast()
	 */
    public boolean isAfterLast() throws SQLException
    {
        assertNotClosed();
        return getRow() == 0 && cursor.hasPrevious();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#absolute(int)
	 */
    public boolean absolute(int row) throws SQLException
    {
        // Assertions
        assertNotClosed();
        int rows = getResultRowCount();
        
        // Translate to normal row
        if (row < 0) 
        {
            // A negative row counts back from the end. With 10 rows, -1 becomes 10, the last row,
            // and -11 becomes 0, which then falls into the before-first branch.
            row = rows + row + 1;
        }
        
        // Handle zero and lower 
        if (row < 1)
        {
            beforeFirst();
            return false;
        }

        // Handle after 
        if (row > rows)
        {
            afterLast();
            return false;
        }
        
        // We are on the row.  Row 1 has list index 0, row 2 has list index 1, etc.
        currentRow = row;
        // The iterator is placed just before list index row - 1 so that the next() call lands on
        // that row and leaves the iterator positioned for next() and previous() to continue from
        // it. For example, absolute(3) opens at index 2 and reads the third row, with currentRow
        // set to 3.
        cursor = results.listIterator(row - 1);
        currentRead = (Object[])cursor.next();
        return true;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#relative(int)
	 */
    public boolean relative(int row) throws SQLException
    {
        // Assertions 
        assertNotClosed();
        
        // Backwards
        if (row < 0)
        {
            cursor = results.listIterator(Math.max(currentRow - 1, 0));
            // Each step back decrements currentRow before reading. Running off the front stops at
            // whatever step failed, leaves the cursor at the start, and reports row 0 with no
            // current read row.
            for (int x = 0; x < (-1 * row); x++)
            {
                if (!cursor.hasPrevious())
                {
                    currentRead = null;
                    currentRow  = 0;
                    return false;
                }
                currentRow--;
                currentRead = (Object[])cursor.previous();
            }
            return true;
        }
        
        // Forwards
        cursor = results.listIterator(Math.min(currentRow, getResultRowCount()));
        for (int x = 0; x < row; x++)
        {
            if (!cursor.hasNext())
            {
                currentRead = null;
                // Running off the end uses rows + 1 as the position, the same value afterLast()
                // uses, so getRow() reports 0 and isAfterLast() sees a previous element.
                currentRow = getResultRowCount() + 1;
                return false;
            }
            currentRow++;
            currentRead = (Object[])cursor.next();
        }
        return true;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#afterLast()
	 */
    public void afterLast() throws SQLException
    {
        assertNotClosed();
        int rows = getResultRowCount();
        // Placing the iterator at index rows lets previous() return to the last row and makes
        // hasNext() false.
        this.currentRow = rows + 1;
        this.currentRead = null;
        this.cursor = results.listIterator(rows);
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#beforeFirst()
	 */
    public void beforeFirst() throws SQLException
    {
        assertNotClosed();
        currentRow = 0;
        currentRead = null;
        // After this, next() reads the first row and moves currentRow to 1.
        cursor = results.listIterator();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#first()
	 */
    public boolean first() throws SQLException
    {
        assertNotClosed();
        // On an empty result the cursor and position are left unchanged.
        if (getResultRowCount() == 0) return false;
        currentRow = 1;
        cursor = results.listIterator();
        currentRead = (Object[])cursor.next();
        return true;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#last()
	 */
    public boolean last() throws SQLException
    {
        assertNotClosed();
        if (getResultRowCount() == 0) return false;
        currentRow = getResultRowCount();
        // The iterator opens after the last element, and previous() steps back onto it. Afterwards
        // a later next() re-reads nothing and returns false, while previous() moves to the row
        // before it.
        cursor = results.listIterator(currentRow);
        currentRead = (Object[])cursor.previous();
        return true;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#next()
	 */
    public boolean next() throws SQLException
    {
        assertNotClosed();
        // The cursor is placed just after the current row, whichever way it last moved.
        cursor = results.listIterator(Math.min(currentRow, getResultRowCount()));
        if (!cursor.hasNext())
        {
            // Running off the end leaves the cursor after the last row.
            afterLast();
            return false;
        }
        // currentRow is moved before the read so that it always equals the one-based number of the
        // row just returned.
        currentRow++;
        currentRead = (Object[])cursor.next();
        return true;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#previous()
	 */
    public boolean previous() throws SQLException
    {
        assertNotClosed();
        // The cursor is placed just before the current row, whichever way it last moved.
        cursor = results.listIterator(Math.max(currentRow - 1, 0));
        if (!cursor.hasPrevious())
        {
            // Running off the front leaves the cursor before the first row.
            beforeFirst();
            return false;
        }
        // Stepping back from the after-last position, rows + 1, lands on rows, the last row.
        currentRow--;
        currentRead = (Object[])cursor.previous();
        return true;
    }
    
    /**
     * Verify that we are in a valid condition for reading the value at the given column index.
     * 
     * @param columnIndex  the column index.
     * @throws SQLException if the are not ready to read.
     */
    protected void verifyRead(int columnIndex) throws SQLException
    {
        // Assertions 
        assertNotClosed();
        if (currentRead == null)
        {
            throw new SQLException("No current row for this result set.  You must first position the result set on a valid row.");
        }
        // The bound uses the stored row's own length, which is the column count at the time that
        // row was added.
        if (columnIndex < 1 || columnIndex > currentRead.length)
        {
            throw new SQLException(
                new StringBuffer()
                    .append("The specified column index is not legal.  columnIndex=[ ")
                    .append(columnIndex)
                    .append(" ], columnCount=[ ")
                    .append(currentRead.length)
                    .append(" ]")
                    .toString()
                );
        }
    }
    
    /*
	 * @see com.norvono.core.sql.data.DataResult#getBigDecimal(int)
	 */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        // wasNull is reset before the null check, so a failed conversion still leaves it reporting
        // the last read as not null.
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return null;
        }
        
        // Convert
        try
        {
            // Any exception raised by the conversion is replaced by an SQLException that carries
            // the offending value in its message, but not the original cause.
            return BigDecimalHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as BigDecimal.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getBoolean(int)
	 */
    public boolean getBoolean(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            // As in JDBC, a null value comes back as false for boolean reads and as 0 for the
            // numeric reads. Callers must check wasNull() to tell a null apart from a real false
            // or zero.
            return false;
        }
        
        // Convert
        try
        {
            return BooleanHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a boolean.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getByte(int)
	 */
    public byte getByte(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return ByteHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a byte.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getDate(int)
	 */
    public Date getDate(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return null;
        }

        // Convert
        try
        {
            return SQLDateHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a java.sql.Date.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getDouble(int)
	 */
    public double getDouble(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return DoubleHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a double.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getFloat(int)
	 */
    public float getFloat(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return FloatHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a float.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getInt(int)
	 */
    public int getInt(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return IntegerHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as an integer.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getLong(int)
	 */
    public long getLong(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return LongHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a long.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getObject(int)
	 */
    public Object getObject(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        // getObject never converts, so the stored object is returned as it was set, and null is
        // reported through wasNull as well.
        wasNull = (value == null) ? Boolean.TRUE : Boolean.FALSE;
        return value;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getShort(int)
	 */
    public short getShort(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return 0;
        }

        // Convert
        try
        {
            return ShortHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a short.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getString(int)
	 */
    public String getString(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return null;
        }

        // Convert
        return value.toString();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getTime(int)
	 */
    public Time getTime(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        Object value = currentRead[columnIndex - 1];
        wasNull = Boolean.FALSE;
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return null;
        }

        // Convert
        try
        {
            return SQLTimeHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a java.sql.Time.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getTimestamp(int)
	 */
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        // Assertions 
        verifyRead(columnIndex);

        // Extract 
        wasNull = Boolean.FALSE;
        // wasNull is cleared before the extraction here, and an invalid index has already been
        // rejected by verifyRead, so the result is the same as in the other readers.
        Object value = currentRead[columnIndex - 1];
        if (value == null) 
        {
            wasNull = Boolean.TRUE;
            return null;
        }

        // Convert
        try
        {
            return SQLTimestampHandle.interpretValue(value);
        }
        catch (Exception e)
        {
            throw new SQLException(new StringBuffer()
                .append("Failed to interpret value as a java.sql.Timestamp.  value=[ ")
                .append(value)
                .append(" ]")
                .toString());
        }
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getBigDecimal(java.lang.String)
	 */
    public BigDecimal getBigDecimal(String columnName) throws SQLException
    {
        // Name lookups fail with an SQLException for unknown keys before any read happens, so
        // wasNull keeps its earlier value in that case.
        return getBigDecimal(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getBoolean(java.lang.String)
	 */
    public boolean getBoolean(String columnName) throws SQLException
    {
    	return getBoolean(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getByte(java.lang.String)
	 */
    public byte getByte(String columnName) throws SQLException
    {
        return getByte(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getDate(java.lang.String)
	 */
    public Date getDate(String columnName) throws SQLException
    {
        return getDate(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getDouble(java.lang.String)
	 */
    public double getDouble(String columnName) throws SQLException
    {
        return getDouble(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getFloat(java.lang.String)
	 */
    public float getFloat(String columnName) throws SQLException
    {
        return getFloat(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getInt(java.lang.String)
	 */
    public int getInt(String columnName) throws SQLException
    {
        return getInt(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getLong(java.lang.String)
	 */
    public long getLong(String columnName) throws SQLException
    {
        return getLong(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getObject(java.lang.String)
	 */
    public Object getObject(String columnName) throws SQLException
    {
        return getObject(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getAllObjects()
	 */
    public Map getAllObjects() throws SQLException
    {
        // The TreeMap orders the result by key name rather than by column index. Its String keys
        // come from the key map, and each value is read from the current row, so a row must be
        // positioned first.
        Map rval  = new TreeMap();
        Set names = getResultKeys();
        Iterator i = names.iterator();
        while (i.hasNext())
        {
            String name = (String)i.next();
            // Each read through getObject also updates wasNull, which afterwards reflects only the
            // last key in iteration order.
            rval.put(name, getObject(name));
        }
        return rval;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getShort(java.lang.String)
	 */
    public short getShort(String columnName) throws SQLException
    {
        return getShort(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getString(java.lang.String)
	 */
    public String getString(String columnName) throws SQLException
    {
        return getString(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getTime(java.lang.String)
	 */
    public Time getTime(String columnName) throws SQLException
    {
        return getTime(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#getTimestamp(java.lang.String)
	 */
    public Timestamp getTimestamp(String columnName) throws SQLException
    {
        return getTimestamp(getIndexForKey(columnName));
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#wasNull()
	 */
    public boolean wasNull() throws SQLException
    {
        assertNotClosed();
        if (wasNull == null) 
        {
            // wasNull stays null until some column has been read, so calling this first is an
            // error rather than a false answer.
            throw new SQLException("You must first get a column value from a row.");
        }
        return wasNull.booleanValue();
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#isClosed()
	 */
    public boolean isClosed()
    {
        return closed;
    }

    /*
	 * @see com.norvono.core.sql.data.DataResult#close()
	 */
    public void close() throws SQLException
    {
        // Closing only sets the flag. The rows are kept, but every guarded method then throws.
        // Calling close again is harmless.
        closed = true;
    }
}

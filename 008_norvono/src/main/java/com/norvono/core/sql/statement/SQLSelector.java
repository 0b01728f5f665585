/*
 * Binds criteria values to a prepared SELECT statement and runs it, producing an SQLSelectResult.
 * An instance takes one of two forms. Without a PreparedStatement, the criteria calls check only
 * the closed state and arguments, and execute builds a result from the select alone. With a
 * statement, a list of criteria writers is paired by position with a same-sized list of value
 * slots. Callers fill slots through the criteria overloads, may clear them with resetCriteria,
 * then call execute, which walks writers and values in step; once close marks the instance closed,
 * every method that calls assertNotClosed throws IllegalStateException.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.handle.BooleanHandle;
import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.DoubleHandle;
import com.norvono.core.handle.FloatHandle;
import com.norvono.core.handle.IntegerHandle;
import com.norvono.core.handle.LongHandle;
import com.norvono.core.handle.ObjectHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.ShortHandle;
import com.norvono.core.sql.writer.SQLWriter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>Instances of this class are not thread-safe in any way.</p>
 */
public final class SQLSelector {

    /**
     * The select this selector runs; it is passed to every SQLSelectResult that execute builds.
     */
    private SQLSelect select;

    /**
     * A null statement marks the statement-less form; the criteria, reset and execute methods each
     * branch on it.
     */
    private PreparedStatement statement;

    /**
     * The writer at position i binds the value held at position i of criteriaValues, so the two
     * lists must stay the same length and order.
     */
    private List criteriaWriters;

    /**
     * One slot per writer; a slot stays null until a criteria call sets it, and resetCriteria
     * returns every slot to null.
     */
    private List criteriaValues;

    private boolean closed;

    /**
     * <p>Package-level constructor.</p>
     */
    SQLSelector(SQLSelect select)
        throws NullPointerException
    {
        super();
        if (select == null) {
            throw new NullPointerException("The specified parameter may not be null.");
        }
        this.select = select;
        this.statement = null;
        this.closed = false;
        this.criteriaValues = null;
        this.criteriaWriters = null;
    }

    /**
     * <p>Package-level constructor.</p>
     */
    SQLSelector(SQLSelect select, PreparedStatement statement, List criteriaWriters)
        throws NullPointerException
    {
        super();
        if ((select == null) ||
            (statement == null) ||
            (criteriaWriters == null)) {
            throw new NullPointerException
                (new StringBuffer().
                 append("None of the specified parameters may be null.  ").
                 append("select=[ ").append(select).append(" ], ").
                 append("statement=[ ").append(statement).append(" ], ").
                 append("criteriaWriters=[ ").append(criteriaWriters).append(" ]").
                 toString()
                 );
        }
        this.select = select;
        this.statement = statement;
        this.closed = false;
        this.select.getWhereClause();
        this.criteriaWriters = criteriaWriters;
        // The list is pre-filled with nulls so that set(index, ...) works for every index below
        // the writer count; an ArrayList that only has this capacity would have size zero and
        // reject every set.
        int size = this.criteriaWriters.size();
        List values = new ArrayList(size);
        for (int i = 0 ; i<size ; i++) {
            values.add(null);
        }
        this.criteriaValues = values;
    }

    // ---------------------------------------------------------------------
    // State retrieval methods:
    // ---------------------------------------------------------------------

    public SQLSelect getSQLSelect() { return select; }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Guard called first by every criteria, reset and execute method.
     */
    protected void assertNotClosed()
        throws IllegalStateException
    {
        if (isClosed()) {
            throw new IllegalStateException("This instance has already been closed.");
        }
    }

    // ---------------------------------------------------------------------
    // Statement parameter-handling methods:
    // ---------------------------------------------------------------------

    public SQLSelector criteria
        (int index, ReadableHandle handle)
        throws NullPointerException, IndexOutOfBoundsException, IllegalStateException
    {
        assertNotClosed();
        if (handle == null) {
            throw new NullPointerException("The specified handle cannot be null.");
        }
        // Without a statement the index is not checked and the handle is dropped; the call only
        // checks the closed state and the null handle.
        if (statement != null) {
            // Valid indexes run from zero to the writer count minus one: with three writers, 0, 1
            // and 2 pass and 3 throws.
            if ((index < 0) ||
                (index >= criteriaValues.size())) {
                throw new IndexOutOfBoundsException
                    (new StringBuffer().
                     append("The specified index does not refer to a criteria parameter for this instance.  ").
                     append("index=[ ").append(index).append(" ], ").
                     append("parameterCount=[ ").append(criteriaValues.size()).append(" ]").
                     toString()
                     );
            }
            criteriaValues.set(index,handle);
        }
        return this;
    }

    /**
     * Unlike the handle overload, a null value is accepted here; it is wrapped in an ObjectHandle
     * and reaches its writer that way.
     */
    public SQLSelector criteria
        (int index, Object value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        assertNotClosed();
        if (statement != null) {
            if ((index < 0) ||
                (index >= criteriaValues.size())) {
                throw new IndexOutOfBoundsException
                    (new StringBuffer().
                     append("The specified index does not refer to a criteria parameter for this instance.  ").
                     append ("index=[ ").append(index).append(" ], ").
                     append("p    arameterCount=[ ").append(criteriaValues.size()).append(" ]").
                     toString()
                     );
            }
            criteriaValues.set(index,new ObjectHandle(value));
        }
        return this;
    }

    /**
     * Each primitive overload wraps its value in the matching handle and reuses the checks of the
     * ReadableHandle overload.
     */
    public SQLSelector criteria(int index, boolean value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new BooleanHandle(value));
    }

    public SQLSelector criteria(int index, byte value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new ByteHandle(value));
    }

    public SQLSelector criteria(int index, short value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new ShortHandle(value));
    }

    public SQLSelector criteria(int index, int value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new IntegerHandle(value));
    }

    public SQLSelector criteria(int index, long value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new LongHandle(value));
    }

    public SQLSelector criteria(int index, float value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new FloatHandle(value));
    }

    public SQLSelector criteria(int index, double value)
        throws IndexOutOfBoundsException, IllegalStateException
    {
        return criteria(index, new DoubleHandle(value));
    }

    public SQLSelector resetCriteria()
        throws IllegalStateException
    {
        assertNotClosed();
        if (statement != null) {
            // Slots are set to null in place through the ListIterator, so the list keeps its size
            // and later criteria indexes stay valid.
            ListIterator iter = criteriaValues.listIterator();
            while (iter.hasNext()) {
                iter.next();
                iter.set(null);
            }
        }
        return this;
    }

    // ---------------------------------------------------------------------
    // Query method:
    // ---------------------------------------------------------------------

    public SQLSelectResult execute()
        throws SQLException, IllegalStateException
    {
        assertNotClosed();
        // JDBC parameter positions start at 1.
        int index = 1;
        if (statement != null) {
            Iterator writerIter = criteriaWriters.iterator();
            Iterator valuesIter = criteriaValues.iterator();
            // Each writer returns the next free parameter position, so one writer may bind several
            // placeholders: writers binding one and then two parameters move the index from 1 to 2
            // to 4. Values advance in lockstep, and a slot never set reaches its writer as null.
            while (writerIter.hasNext()) {
                index = ((SQLWriter)writerIter.next()).
                    sqlWrite
                    ((ReadableHandle)valuesIter.next(), index, statement);
            }
            // Runs only after every writer has bound its value; the ResultSet is handed to
            // SQLSelectResult together with the select.
            ResultSet rs = statement.executeQuery();
            return new SQLSelectResult(select,rs);
        }
        // Statement-less form: no query is run, and the result is built from the select alone.
        return new SQLSelectResult(select);
    }

    // ---------------------------------------------------------------------
    // Close method:
    // ---------------------------------------------------------------------

    public void close()
        throws SQLException
    {
        // Repeated calls return at once without touching the statement again.
        if (isClosed()) {
            return;
        }
        if (statement == null) {
            return;
        }
        // The closed flag is set only after statement.close() returns, so if it throws
        // SQLException the selector stays open.
        statement.close();
        closed = true;
    }
}

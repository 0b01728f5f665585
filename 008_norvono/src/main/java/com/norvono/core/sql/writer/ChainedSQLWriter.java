/*
 * Combines several writers into one that fills consecutive PreparedStatement parameter positions
 * from a single value handle. Every constructor rejects null writers, keeps them in an
 * unmodifiable list in the order given, sums their column counts and caches a flat array of their
 * per-column SQL types, read once at construction. sqlWrite calls each writer in order, handing on
 * the index the previous one returned; for example writers of 1 and 2 columns starting at index 1
 * fill positions 1, 2 and 3 and return 4. equals and hashCode add the chain to the base class's
 * type comparison.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChainedSQLWriter extends AbstractSQLWriter implements SQLWriter {
	/**
	 * Read-only after construction; getChain hands out this same list, so callers see the order
	 * but cannot change it.
	 */
	private List writers;
	private int columnCount;
	/**
	 * One entry per column across the whole chain, in chain order: writers with types [A] and [B,
	 * C] give [A, B, C].
	 */
	private int[] sqlTypesForColumns;

	public ChainedSQLWriter(SQLWriter writer0, SQLWriter writer1) throws NullPointerException {
		this.writers = new ArrayList(2);
		this.writers.add(writer0);
		this.writers.add(writer1);

		this.writers = Collections.unmodifiableList(this.writers);

		// Writer numbers in the message count from 1, so a null second argument is reported as
		// writer number 2; this check runs before sumColumnCounts, which would otherwise fail on
		// the null without saying which writer it was.
		int currWriterNum = 1;
		for (Iterator iter = this.writers.iterator(); iter.hasNext(); currWriterNum++) {
			if (iter.next() == null) {
				throw new NullPointerException(new StringBuffer().append("Writer number ").append(currWriterNum)
					.append(" was null and ").append("none of the specified writers can be null.").toString());
			}
		}
		
		this.columnCount = sumColumnCounts(this.writers);
		this.sqlTypesForColumns = new int[this.columnCount];
		populateTypesForColumns(this.sqlTypesForColumns, this.writers);
	}

	public ChainedSQLWriter(SQLWriter writer0, SQLWriter writer1, SQLWriter writer2) throws NullPointerException {
		this.writers = new ArrayList(2);
		this.writers.add(writer0);
		this.writers.add(writer1);
		this.writers.add(writer2);

		this.writers = Collections.unmodifiableList(this.writers);

		int currWriterNum = 1;
		for (Iterator iter = this.writers.iterator(); iter.hasNext(); currWriterNum++) {
			if (iter.next() == null) {
				throw new NullPointerException(new StringBuffer().append("Writer number ").append(currWriterNum)
					.append(" was null and ").append("none of the specified writers can be null.").toString());
			}
		}
		
		this.columnCount = sumColumnCounts(this.writers);
		this.sqlTypesForColumns = new int[this.columnCount];
		populateTypesForColumns(this.sqlTypesForColumns, this.writers);
	}

	public ChainedSQLWriter(SQLWriter writer0, SQLWriter writer1, SQLWriter writer2, SQLWriter writer3) throws NullPointerException {
		this.writers = new ArrayList(2);
		this.writers.add(writer0);
		this.writers.add(writer1);
		this.writers.add(writer2);
		this.writers.add(writer3);

		this.writers = Collections.unmodifiableList(this.writers);

		int currWriterNum = 1;
		for (Iterator iter = this.writers.iterator(); iter.hasNext(); currWriterNum++) {
			if (iter.next() == null) {
				throw new NullPointerException(new StringBuffer().append("Writer number ").append(currWriterNum)
					.append(" was null and ").append("none of the specified writers can be null.").toString());
			}
		}
		
		this.columnCount = sumColumnCounts(this.writers);
		this.sqlTypesForColumns = new int[this.columnCount];
		populateTypesForColumns(this.sqlTypesForColumns, this.writers);
	}

	public ChainedSQLWriter(SQLWriter[] writers) throws NullPointerException, IllegalArgumentException {
		if (writers == null)
			throw new NullPointerException("The specified writer array cannot be null.");
		if (writers.length == 0)
			throw new IllegalArgumentException("The specified writer array cannot be empty.");

		// This constructor and the List one sum column counts while copying instead of calling
		// sumColumnCounts, and their error index counts from 0; writers are copied into a new
		// list, so later changes to the caller's array do not alter the chain.
		this.columnCount = 0;
		this.writers = new ArrayList(writers.length);
		for (int i = 0; i < writers.length; i++) {
			SQLWriter currWriter = writers[i];
			if (currWriter == null) {
				throw new NullPointerException(new StringBuffer()
					.append("None of the writers in the specified array can be null.")
					.append("  index=[ ").append(i)
					.append(" ]").toString());
			}

			this.columnCount += currWriter.getColumnCount();
			this.writers.add(currWriter);
		}
		this.writers = Collections.unmodifiableList(this.writers);

		this.sqlTypesForColumns = new int[this.columnCount];
		populateTypesForColumns(this.sqlTypesForColumns, this.writers);
	}

	public ChainedSQLWriter(List writers) throws NullPointerException, IllegalArgumentException {
		if (writers == null)
			throw new NullPointerException("The specified writer list cannot be null.");
		if (writers.size() == 0)
			throw new IllegalArgumentException("The specified writer list cannot be empty.");

		this.columnCount = 0;
		Iterator iterator = writers.iterator();
		this.writers = new ArrayList(writers.size());
		for (int i = 0; iterator.hasNext(); i++) {
			// An element that is not a SQLWriter fails this cast with ClassCastException rather
			// than a declared exception.
			SQLWriter currWriter = (SQLWriter)iterator.next();
			if (currWriter == null)
				throw new NullPointerException(new StringBuffer()
					.append("None of the writers in the specified list can be null.")
					.append("  index=[ ").append(i)
					.append(" ]").toString());

			this.columnCount += currWriter.getColumnCount();
			this.writers.add(currWriter);
		}
		this.writers = Collections.unmodifiableList(this.writers);

		this.sqlTypesForColumns = new int[this.columnCount];
		populateTypesForColumns(this.sqlTypesForColumns, this.writers);
	}

	private static int sumColumnCounts(List writers) {
		int columnCount = 0;
		int currWriterNum = 0;
		for (Iterator iter = writers.iterator(); iter.hasNext(); currWriterNum++) {
			SQLWriter currWriter = (SQLWriter)iter.next();
			columnCount += currWriter.getColumnCount();
		}

		return columnCount;
	}

	/**
	 * k is the running position in types across all writers; types must have exactly the summed
	 * column count, or entries stay 0 or the writes run past its end.
	 */
	private static void populateTypesForColumns(int[] types, List writers) {
		int k = 0;
		for (Iterator iter = writers.iterator(); iter.hasNext(); ) {
			SQLWriter currWriter = (SQLWriter)iter.next();
			int nextColumnCount = currWriter.getColumnCount();
			for (int currColumnIndex = 0; currColumnIndex < nextColumnCount; currColumnIndex++) {
				types[k++] = currWriter.getSQLTypeForColumn(currColumnIndex);
			}
		}
	}

	public int getColumnCount()
		{ return this.columnCount; }
	/**
	 * columnIndex has already been range-checked by getSQLTypeForColumn in the base class, so it
	 * is a valid array index.
	 */
	protected int doGetSQLTypeForColumn(int columnIndex)
		{ return this.sqlTypesForColumns[columnIndex]; }

	public List getChain()
		{ return this.writers; }

	public int sqlWrite(ReadableHandle valueHandle, int startIndex, PreparedStatement stmt) throws SQLException, NullPointerException, IllegalArgumentException {
		List chain = getChain();

		int nextIndex = startIndex;
		// Every writer receives the same valueHandle; each takes as many positions as its column
		// count, and the index it returns is where the next writer starts.
		for (Iterator iter = chain.iterator(); iter.hasNext(); ) {
			SQLWriter currWriter = (SQLWriter)iter.next();
			nextIndex = currWriter.sqlWrite(valueHandle, nextIndex, stmt);
		}

		return nextIndex;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Should be same class.
		if (!super.equals(obj))
			return false;

		// Should have same chain.
		ChainedSQLWriter other = (ChainedSQLWriter)obj;
		// The cast above cannot fail because super.equals already required exactly this class;
		// List.equals then compares writers pairwise with their own equals, so equal writers in
		// the same order make equal chains.
		List thisChain = getChain();
		List otherChain = other.getChain();
		return thisChain == null ? otherChain == null : thisChain.equals(otherChain);
	}

	public int hashCode() {
		List chain = getChain();
		int hashCode = super.hashCode();
		// XOR-ing in the chain's hash keeps hashCode consistent with equals, which also compares
		// chains.
		hashCode ^= (chain == null ? 0 : chain.hashCode());
		return hashCode;
	}
}

package com.norvono.core.sql.writer;

/**
 * Base writer with one column by default; subclasses with more or fewer columns override
 * getColumnCount.
 */
public abstract class AbstractSQLWriter implements SQLWriter {
	protected AbstractSQLWriter()
		{ /* Nothing. */ }

	public int getColumnCount()
		{ return 1; }
	/**
	 * Checks the index against getColumnCount before delegating, so doGetSQLTypeForColumn only
	 * sees indexes in range.
	 */
	public final int getSQLTypeForColumn(int columnIndex) throws IllegalArgumentException {
		if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
			throw new IllegalArgumentException(new StringBuffer()
				.append("The specified column index must be between 0 (inclusive) and ").append(getColumnCount()).append(" (exclusive).")
				.append("  columnIndex=[ ").append(columnIndex)
				.append(" ]").toString());
		}
		return doGetSQLTypeForColumn(columnIndex);
	}
	/**
	 * Called only with 0 <= columnIndex < getColumnCount().
	 */
	protected abstract int doGetSQLTypeForColumn(int columnIndex);

	public boolean equals(Object obj) {
		// The general assumption is that all SQLWriter classes will adhere
		// to the same equals() contract as this class.

		if (obj == null)
			return false;
		if (this == obj)
			return true;
		// Exact class match, not instanceof, so a subclass instance never equals its parent even
		// with identical types.
		if (getClass() != obj.getClass())
			return false;

		// Two SQLWriter objects of the same class are equal if:
		//   They have the same column count.
		//   They have the same SQL types for all columns.

		AbstractSQLWriter other = (AbstractSQLWriter)obj;
		int columnCount = getColumnCount();
		if (columnCount != other.getColumnCount())
			return false;
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			if (getSQLTypeForColumn(columnIndex) !=
					other.getSQLTypeForColumn(columnIndex))
				return false;
		}

		return true;
	}

	public int hashCode() {
		// The general assumption is that all SQLWriter classes will adhere
		// to the same equals() contract as this class.

		// Two SQLWriter objects of the same class are equal if:
		//   They have the same column count.
		//   They have the same SQL types for all columns.
		// So, base the hash code of the column count and the SQL types for
		// each column.

		int hashCode = getClass().getName().hashCode();
		// XOR of the class name hash, the count and each type; types repeated in pairs cancel out,
		// which is legal since equal writers still hash equally.
		hashCode ^= getColumnCount();
		int columnCount = getColumnCount();
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
			hashCode ^= getSQLTypeForColumn(columnIndex);
		return hashCode;
	}
}

package com.norvono.core.sql.statement.clause;

import java.io.Serializable;

/**
 *  Key identifying a property/column of a table by its nesting level and table index.
 */
public final class SQLCriteriaKey implements Serializable, Comparable {
	/**
	 *  The nesting level of the table to which this column belongs to.
	 */
	private	int	tableLevel;

	/**
	 *  The index of the table to which this column belongs to.
	 */
	private int tableIndex;

	/**
	 *  Name of the property/column.
	 */
	private	String	propertyName;

	/**
	 *  Constructor.
	 *  @param 	tableIndex						Index of the table to which this instance belongs to.
	 *  @param 	propertyName					Name of the property to which this instance belongs to.
	 *  @exception IllegalArgumentException     Thrown if the specified table index is negative.
	 *  @exception NullPointerException     	Thrown if the specified property name is null.
	 */
	public SQLCriteriaKey(int tableIndex, String propertyName)
	throws NullPointerException, IllegalArgumentException {
		// A key built without a level uses level 0, the level used for the table of the criterion
		// itself.
		this(0, tableIndex, propertyName);
	}

	/**
	 *  Constructor.
	 *  @param 	tableLevel						The nest level of the table to which this criterion belongs to.
	 *  @param 	tableIndex						Index of the table to which this instance belongs to.
	 *  @param 	propertyName					Name of the property to which this instance belongs to.
	 *  @exception IllegalArgumentException     Thrown if either the table level or the table index is negative.
	 *  @exception NullPointerException     	Thrown if the specified property name is null.
	 */
	public SQLCriteriaKey(int tableLevel, int tableIndex, String propertyName)
	throws NullPointerException, IllegalArgumentException {
		super();

		if (propertyName == null) {
			throw new NullPointerException("The specified property name cannot be null.");
		}

		// Both values must be zero or more; this bounds the subtraction in compareTo so it cannot
		// overflow.
		if ((tableLevel < 0) || (tableIndex < 0)) {
			throw new IllegalArgumentException((new StringBuffer())
													.append("The specified table level and/or table index cannot be negative.  ")
													.append("tableLevel=[ ")
													.append(tableLevel)
													.append(" ], tableIndex=[ ")
													.append(tableIndex)
													.append(" ]")
													.toString());
		}

		this.tableLevel		= tableLevel;
		this.tableIndex		= tableIndex;
		this.propertyName	= propertyName;
	}

	/**
	 *  Returns the table level represented by this instance.
	 * @return
	 */
	public int getTableLevel() {
		return	tableLevel;
	}

	/**
	 *  Returns the table index of the criterion represented by this instance.
	 * @return
	 */
	public int getTableIndex() {
		return	tableIndex;
	}

	/**
	 *  Returns the column name represented by this instance.
	 * @return
	 */
	public String getPropertyName() {
		return	propertyName;
	}

	/**
	 *  Compares whether the given object is equivalent to this instance or not.
	 *  @param 	o							An object for comparison.
	 *  @return										Returns true, if this instance and the given object are equivalent.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return	false;
		}

		if (this == o) {
			return	true;
		}

		if (getClass() != o.getClass()) {
			return	false;
		}

		SQLCriteriaKey ck	= (SQLCriteriaKey)o;
		if (getTableLevel() != ck.getTableLevel()) {
			return	false;
		}

		if (getTableIndex() != ck.getTableIndex()) {
			return	false;
		}

		String s1	= getPropertyName();
		String s2	= ck.getPropertyName();

		// The constructor rejects a null name, so the null branch only guards against instances
		// that bypass it.
		return	(s1 == null) ? (s2 == null) : s1.equals(s2);
	}

	/**
	 *  Returns the hash code for this instance.
	 */
	public int hashCode() {
		String s	= getPropertyName();

		// XOR of the three parts means keys with swapped level and index, such as level 1 index 2
		// and level 2 index 1 with the same name, share a hash code; equals still tells them
		// apart.
		return	getTableIndex() ^ getTableLevel() ^ ((s == null) ? 0 : s.hashCode());
	}

	/**
	 *  Compares the equivalency of this instance with the given instance.
	 *  @param 	o							An object of this class for comparison.
	 *  @return										Zero if both objects are equivalent.
	 *												A negative number if this object is less than the specified object.
	 *												A positive number if this object is larger than the specified object.
	 *  @exception ClassCastException     			Thrown if the specified object is not of this class or null.
	 *  @exception NullPointerException     		Thrown if the specified object is null.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			throw new NullPointerException("The specified object cannot be null.");
		}

		if (getClass() != o.getClass()) {
			throw new ClassCastException((new StringBuffer())
												.append("The specified object must be of the same class as this instance.  ")
												.append("thisClass=[ ")
												.append(getClass().getName())
												.append(" ], specifiedClass=[ ")
												.append(o.getClass().getName())
												.append(" ]")
												.toString());
		}

		SQLCriteriaKey ck	= (SQLCriteriaKey)o;

		// Keys sort by level, then by table index, then by property name; with both values
		// non-negative the difference cannot overflow.
		int result	= getTableLevel() - ck.getTableLevel();
		if (result != 0) {
			return	result;
		}

		result	= getTableIndex() - ck.getTableIndex();
		if (result != 0) {
			return	result;
		}

		// This order matches equals, so sorted sets and maps of keys treat equal keys as
		// duplicates.
		return	getPropertyName().compareTo(ck.getPropertyName());
	}

	/**
	 *  Returns a string representation of this instance.
	 * @return
	 */
	public String toString() {
		// The text has the form t<level>_<index>.<name>; level 0, index 2, name "id" gives
		// "t0_2.id".
		return	(new StringBuffer())
						.append("t")
						.append(getTableLevel())
						.append("_")
						.append(getTableIndex())
						.append(".")
						.append(getPropertyName())
						.toString();
	}
}

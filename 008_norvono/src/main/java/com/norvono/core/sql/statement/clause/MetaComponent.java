package com.norvono.core.sql.statement.clause;

import java.io.Serializable;

/**
 *  Objects of this class represent atomic elements of a SQL statement
 *  that do not require special treatment. Instance of this class are immutable.
 */
class MetaComponent implements Serializable {
	/**
	 *  An object of this class represents
	 *  a place-holder in a traditional SQL prepared statement.  A place-holder is
	 *  represented by the usual question mark (i.e., ?).
	 */
	static final MetaComponent PLACE_HOLDER	= new MetaComponent("?");

	/**
	 *  An object of this class represents the SQL keyword representing
	 *  logical 'AND'.
	 */
	static final MetaComponent AND	= new MetaComponent(" AND ");

	/**
	 *  An object of this class represents the SQL keyword representing
	 *  logical 'OR'.
	 */
	static final MetaComponent OR	= new MetaComponent(" OR ");

	/**
	 *  An object of this class represents the SQL keyword representing
	 *  logical 'NOT'.
	 */
	static final MetaComponent NOT	= new MetaComponent("NOT");

	/**
	 *  An object of this class represents the SQL keyword to open an expression.
	 */
	static final MetaComponent	OPEN_CONDITION		= new MetaComponent("(");

	/**
	 *  An object of this class represents the SQL keyword to close an expression.
	 */
	static final MetaComponent	CLOSE_CONDITION	= new MetaComponent(")");

	/**
	 *  An object of this class represents the SQL keyword to open a grouping sub-set.
	 */
	static final MetaComponent	OPEN_GROUP		= new MetaComponent("(");

	/**
	 *  An object of this class represents the SQL keyword to close a grouping sub-set.
	 */
	static final MetaComponent	CLOSE_GROUP	= new MetaComponent(")");

	/**
	 *  An object of this class represents the SQL keyword 'EXISTS'.
	 */
	static final MetaComponent EXISTS = new MetaComponent("EXISTS");

	/**
	 *  An object of this class represents the SQL keyword 'NOT EXISTS'.
	 */
	static final MetaComponent NOT_EXISTS = new MetaComponent("NOT EXISTS");

	/**
	 *  An object of this class represents the SQL keyword 'IN'.
	 */
	static final MetaComponent IN = new MetaComponent("IN");

	/**
	 *  An object of this class represents the SQL keyword 'NOT IN'.
	 */
	static final MetaComponent NOT_IN = new MetaComponent("NOT IN");

	/**
	 *  An object of this class represents the SQL keyword 'ALL'.
	 */
	static final MetaComponent ALL = new MetaComponent("ALL");

	/**
	 *  An object of this class represents the SQL keyword 'ANY'.
	 */
	static final MetaComponent ANY = new MetaComponent("ANY");

	/**
	 *  The text value.
	 */
	private String	text;

	/**
	 *  Instantiates an object of this class using a specified text value.
	 *  @param 	s								A string value.
	 *  @exception NullPointerException				Thrown if the specified string value is null.
	 */
	MetaComponent(String s) throws NullPointerException {
		super();
		// Calling toString on the argument makes a null text fail here with a
		// NullPointerException, so every instance holds a non-null text that equals and hashCode
		// can use without checks.
		text	= s.toString();
	}

	/**
	 *  Compares the equality of this object with the given object.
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

		// Exact class comparison keeps equals symmetric should a subclass appear; OPEN_CONDITION
		// and OPEN_GROUP still compare equal because both hold the same text.
		if (getClass() != o.getClass()) {
			return	false;
		}

		MetaComponent s	= (MetaComponent)o;

		// Equality rests on text alone, so two constants with the same text are interchangeable as
		// map or set keys.
		return	text.equals(s.text);
	}

	/**
	 *  Returns the hash code for this instance.
	 */
	public int hashCode() {
		// Hashing the same text that equals compares keeps equal instances in the same hash
		// bucket.
		return	text.hashCode();
	}

	/**
	 *  Returns a string representation of this instance.
	 */
	public String toString() {
		return	text;
	}

}

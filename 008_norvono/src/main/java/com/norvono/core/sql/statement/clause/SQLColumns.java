package com.norvono.core.sql.statement.clause;

import com.norvono.core.beans.BeanUtilities;
import com.norvono.core.beans.DynamicBean;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 *  Class representing the &quot;SELECT&quot; phrase of a SQL statement.
 */
public final class SQLColumns extends AbstractSQLClauseBuilder implements SQLClauseBuilder,
																		  SQLColumnsClauseable,
																		  Serializable {
	/**
	 *  The sorted set representing the properties involved in the selected columns.
	 */
	private	SortedSet	propertySet;

	/**
	 *  The clause object representing the &quot;SELECT&quot; phrase of a SQL statement.
	 */
	private	SQLColumnsClause	clause;

	/**
	 *  Constructor.
	 */
	public SQLColumns() {
		super();

		// A TreeSet keeps the property names sorted and drops duplicates, so the same name added
		// twice appears once in the clause.
		propertySet	= new TreeSet();
		clause		= null;
	}

	/**
	 *  Constructor.
	 *  @param 	property								Name of the initial property.
	 */
	public SQLColumns(String property) throws NullPointerException {
		this();

		// Calling toString makes a null property fail at once with a NullPointerException instead
		// of leaving a null inside the sorted set.
		propertySet.add(property.toString());
	}

	/**
	 *  Constructor.
	 *  @param set                             			The property set.
	 */
	public SQLColumns(Set set) throws NullPointerException {
		this();

		String property;
		Iterator i	= set.iterator();
		while (i.hasNext()) {
			// The cast makes a non-string element fail with a ClassCastException, and toString
			// makes a null element fail; names added before the failure stay in the set.
			property	= ((String)i.next()).toString();

			propertySet.add(property);
		}
	}

	/**
	 *  Constructor.
	 *  @param 	bean								Data transfer bean.
	 */
	public SQLColumns(DynamicBean bean) throws NullPointerException {
		this(bean, true);
	}

	/**
	 *  Constructor.
	 *  @param	bean								Dynamic bean representing a row in a table/view.
	 *  @param dirty                           		Flag indicating whether to restrict it to dirty properties only or not.
	 */
	public SQLColumns(DynamicBean bean, boolean dirty) throws NullPointerException {
		this(bean, dirty, true);
	}

	/**
	 *  Constructor.
	 *  @param	bean								Dynamic bean representing a row in a table/view.
	 *  @param dirty                           		Flag indicating whether to restrict it to dirty properties only or not.
	 *  @param readable                        		Flag, indicating whether properties are readable.
	 */
	public SQLColumns(DynamicBean bean, boolean dirty, boolean readable) throws NullPointerException {
		this();

		Set properties	= null;
		if (readable) {
			properties	= BeanUtilities.getReadablePropertyNames(bean, dirty);
		}
		else {
			// When readable is false, dirty picks between the keys of the dirty properties and the
			// keys of all bean properties.
			properties	= (dirty) ? BeanUtilities.getDirtyProperties(bean).keySet() : bean.beanProperties().keySet();
		}

		propertySet.addAll(properties);
	}

	/**
	 *  Returns the property set represented by this instance.
	 *  @return							The property set represented by this instance.
	 */
	public SortedSet getPropertySet() {
		// Before completion callers get a read-only view of the live set, so later add calls show
		// through it; after completion they get the frozen set held by the clause.
		return	(isCompleted()) ? clause.getPropertySet() : Collections.unmodifiableSortedSet(propertySet);
	}

	/**
	 *  Adds the specified property to this phrase.
	 *  @param property                     The property to add.
	 *  @return                  			A reference to this instance to allow call chaining.
	 *  @exception IllegalStateException    Thrown if this instance has already been completed.
	 *  @exception NullPointerException     Thrown if the specified property is null.
	 */
	public SQLColumns add(String property) throws NullPointerException, IllegalStateException {
		assertNotCompleted();

		// This call must come after assertNotCompleted so a completed builder is never changed.
		propertySet.add(property.toString());

		return	this;
	}

	/**
	 *  Adds the specified properties to this phrase.
	 *  @param 	set								Set of properties to be added.
	 *  @return                  			A reference to this instance to allow call chaining.
	 *  @exception IllegalStateException    Thrown if this instance has already been completed.
	 *  @exception NullPointerException     Thrown if the specified property set is null.
	 */
	public SQLColumns add(Set set) throws NullPointerException, IllegalStateException {
		assertNotCompleted();

		String property;
		Iterator i	= set.iterator();
		while (i.hasNext()) {
			property	= ((String)i.next()).toString();

			propertySet.add(property);
		}

		return	this;
	}

	/**
	 *  Adds the properties of the specified data transfer object.
	 *  @param 	bean								Data transfer bean.
	 *  @return                 					A reference to this instance to allow call chaining.
	 *  @exception NullPointerException     		Thrown if any of the specified parameters are null.
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public SQLColumns add(DynamicBean bean) throws NullPointerException, IllegalStateException {
		return	add(bean, true);
	}

	/**
	 *  Adds the properties of the specified data transfer object.
	 *  @param 	bean								Data transfer bean.
	 *  @param dirty                           		Flag indicating whether to restrict it to dirty properties only or not.
	 *  @return                 					A reference to this instance to allow call chaining.
	 *  @exception NullPointerException     		Thrown if any of the specified parameters are null.
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public SQLColumns add(DynamicBean bean, boolean dirty) throws NullPointerException, IllegalStateException {
		return	add(bean, dirty, true);
	}

	/**
	 *  Adds the properties of the specified data transfer object.
	 *  @param	bean								Dynamic bean representing a row in a table/view.
	 *  @param dirty                           		Flag indicating whether to restrict it to dirty properties only or not.
	 *  @param readable                        		Flag, indicating whether properties are readable.
	 *  @return                 					A reference to this instance to allow call chaining.
	 *  @exception NullPointerException     		Thrown if any of the specified parameters are null.
	 *  @throws NullPointerException
	 *  @throws IllegalStateException
	 */
	public SQLColumns add(DynamicBean bean, boolean dirty, boolean readable) throws NullPointerException, IllegalStateException {
		assertNotCompleted();

		// The explicit check gives a clear message; the constructor taking a bean has no such
		// check and fails inside the helper calls.
		if (bean == null) {
			throw new NullPointerException("The specified dynmic bean cannot be null.");
		}

		Set properties	= null;
		if (readable) {
			properties	= BeanUtilities.getReadablePropertyNames(bean, dirty);
		}
		else {
			properties	= (dirty) ? BeanUtilities.getDirtyProperties(bean).keySet() : bean.beanProperties().keySet();
		}

		propertySet.addAll(properties);

		return	this;
	}

	/**
	 *  Returns a string representation of this instance.
	 * @return
	 */
	public String toString() {
		if (isCompleted()) {
			return	(new StringBuffer())
						.append(super.toString())
						.append(", clause=[ ")
						.append(clause)
						.append(" ]")
						.toString();
		}
		else {
			return	(new StringBuffer())
						.append(super.toString())
						.append(", properties=[ ")
						.append(propertiesString(getPropertySet()))
						.append(" ]")
						.toString();
		}
	}

	/**
	 *  Returns a string representation of the properties in the given set.
	 * @param set
	 * @return
	 */
	private static String propertiesString(Collection set) {
		if (set == null) {
			return	"";
		}

		int size				= set.size();
		// Capacity is a rough guess of 50 characters per name plus 100; three names reserve 250
		// characters.
		StringBuffer buffer		= new StringBuffer(100 + (size * 50));
		String delimiter		= "";

		Iterator i				= set.iterator();
		while (i.hasNext()) {
			buffer.append(delimiter);
			buffer.append((String)i.next());

			// The delimiter is set only after the first name, so "a", "b" are joined as "a, b"
			// with no leading comma.
			delimiter	= ", ";
		}

		return	buffer.toString();
	}

	/**
	 *  Returns the atomic clause object representing the &quot;SELECT&quot; phrase of a SQL statement.
	 *  @return						The atomic clause object built by this builder.
	 */
	public SQLColumnsClause clause() {
		if (clause == null) {
			// The clause wraps the builder's set in a read-only view rather than copying it; the
			// builder then keeps only that view, so the names are frozen from here on.
			clause		= new Clause(propertySet);
			propertySet	= clause.getPropertySet();

			// After markCompleted every add throws IllegalStateException; repeat calls to clause
			// return the same instance.
			markCompleted();
		}

		return	clause;
	}

	/**
	 *  Class representing the select clause.
	 */
	private static class Clause extends AbstractSQLClause implements SQLColumnsClause,
																	 Serializable {
		/**
		 *  The sorted set representing properties involved in the select clause.
		 */
		private	SortedSet	propertySet;

		/**
		 *  Constructor to instantiate the object.
		 *  @param 	set								Sorted set of properties.
		 *  @exception NullPointerException			Thrown if the specified parameters are null.
		 */
		private Clause(SortedSet set) throws NullPointerException {
			super();

			propertySet	= Collections.unmodifiableSortedSet(set);
		}

		/**
		 *  Returns the property set represented by this instance.
		 * @return
		 */
		public SortedSet getPropertySet() {
			return	propertySet;
		}

		/**
		 *  Returns the atomic clause of this instance.
		 */
		public SQLColumnsClause clause() {
			return	this;
		}

		/**
		 *  Compares the equality of this object with the given object.
		 * @param o
		 * @return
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

			SQLColumnsClause clause	= (SQLColumnsClause)o;

			SortedSet p1	= getPropertySet();
			SortedSet p2	= clause.getPropertySet();

			// Both sets are sorted sets with the same names in them, so set equality ignores the
			// order in which names were added.
			return	(p1 == null) ? (p2 == null) : p1.equals(p2);
		}

		/**
		 *  Returns the hash code for this instance.
		 * @return The hash code for this instance.
		 */
		public int hashCode() {
			int code		= 0;

			Set properties	= getPropertySet();
			if (properties != null) {
				code		^= properties.size();

				int i		= 0;
				Iterator l	= properties.iterator();
				// Only the size and the first two names in sort order feed the hash; sets that
				// differ only in later names collide, which stays correct because equals compares
				// the full set.
				while (l.hasNext() && (i++ < 2)) {
					Object o	= l.next();

					if (o != null) {
						code	^= o.hashCode();
					}
				}
			}

			return	code;
		}

		/**
		 *  Returns a string representation of this object.
		 * @return
		 */
		public String toString() {
			return	propertiesString(getPropertySet());
		}
	}
}

package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.SQLBinaryCondition;
import com.norvono.core.sql.SQLUnaryCondition;
import com.norvono.core.sql.statement.SQLSubQuery;
import com.norvono.core.sql.writer.SQLWriter;

import java.io.Serializable;

/**
 *  A single criterion of a SQL criteria clause, made of its components and bindings.
 */
public final class SQLCriterion implements Serializable {
	/**
	 *  The list of components makeing up this criterion.  These include
	 *  the keywords (like 'NOT'), parenthesis characters and parameters.
	 */
	private Object[] components;

	/**
	 *  List of bindings used by this instance.
	 */
	private	Object[]	bindings;

	/**
	 *  Constructor.
	 */
	private SQLCriterion() {
		super();

		components	= null;
		bindings	= null;
	}

	/**
	 *  Constructor.
	 *  @param 	components						The array representing the conditional string to be appended.
	 *  @param 	bindings						The built-up list of bindings.
	 */
	private SQLCriterion(Object[] components, Object[] bindings) {
		this();

		// The arrays are stored as given and getComponents and getBindings return them directly,
		// so callers in the package share and can change them.
		this.components	= components;
		this.bindings	= bindings;
	}

	/**
	 *  Constructor.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Unary condition to use.
	 *  @exception NullPointerException			Thrown if the specified parameters are null.
	 */
	public SQLCriterion(String propertyName, SQLUnaryCondition condition)
	throws NullPointerException {
		this(0, propertyName, condition);
	}

	/**
	 *  Constructor.
	 *  @param 	tableIndex						Index of the table to which this instance belongs to.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Unary condition to use.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if the specified parameters are null.
	 */
	public SQLCriterion(int tableIndex, String propertyName, SQLUnaryCondition condition)
	throws NullPointerException, IllegalArgumentException {
		this();

		if ((condition == null) || (propertyName == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("The property name and condition may not be null.  ")
													.append("propertyName=[ ")
													.append(propertyName)
													.append(" ], condition=[ ")
													.append(condition)
													.append(" ]")
													.toString());
		}

		// The property of a unary criterion is always on level 0, the table of the query that owns
		// the criterion.
		SQLCriteriaKey key	= new SQLCriteriaKey(0, tableIndex, propertyName);

		// A unary condition on a property takes no bound value, so bindings stays null.
		components			= new Object[]	{ condition,
											  key
											};
	}

	/**
	 *  Constructor.
	 *  @param 	subQuery						The sub-query operand.
	 *  @param 	condition						Unary condition to use.
	 *  @exception NullPointerException			Thrown if the specified parameters are null.
	 */
	public SQLCriterion(SQLSubQuery subQuery, SQLUnaryCondition condition)
	throws NullPointerException {
		this();

		if ((condition == null) || (subQuery == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("The sub-query and condition may not be null.  ")
													.append("condition=[ ")
													.append(condition)
													.append(" ], subQuery=[ ")
													.append(subQuery)
													.append(" ]")
													.toString());
		}

		components			= new Object[]	{ condition,
											  subQuery
											};
	}

	/**
	 *  Constructor.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(String propertyName, SQLBinaryCondition condition)
	throws NullPointerException {
		this(0, propertyName, condition);
	}

	/**
	 *  Constructor.
	 *  @param 	tableIndex						Index of the table to which this instance belongs to.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(int tableIndex, String propertyName, SQLBinaryCondition condition)
	throws NullPointerException, IllegalArgumentException {
		this();

		if ((condition == null) || (propertyName == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("None of the parameters may be null.  ")
													.append("propertyName=[ ")
													.append(propertyName)
													.append(" ], condition=[ ")
													.append(condition)
													.append(" ]")
													.toString());
		}

		SQLCriteriaKey key	= new SQLCriteriaKey(0, tableIndex, propertyName);

		// Components come in order: the condition, the property key, and a ? place-holder for the
		// value to compare with.
		components	= new Object[]	{ condition,
										  key,
										  MetaComponent.PLACE_HOLDER
										};

		// The single binding is the same key, so the value for the ? is taken from that property
		// of the bound bean.
		bindings	= new Object[]	{ key };
	}

	/**
	 *  Constructor.
	 *  @param 	propertyName1					Name of the first property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	propertyName2					Name of the second property to use.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(String propertyName1, SQLBinaryCondition condition, String propertyName2)
	throws NullPointerException {
		this(0, propertyName1, condition, 0, propertyName2);
	}

	/**
	 *  Constructor.
	 *  @param 	index1							Index of the first table to which this instance belongs to.
	 *  @param 	propertyName1					Name of the first property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	index2							Index of the second table to which this instance belongs to.
	 *  @param 	propertyName2					Name of the second property to use.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(int index1, String propertyName1, SQLBinaryCondition condition,
						int index2, String propertyName2)
	throws NullPointerException, IllegalArgumentException {
		// With a level of 0 for the second property, both properties belong to tables of the same
		// query.
		this(index1, propertyName1, condition, 0, index2, propertyName2);
	}

	/**
	 *  Constructor.
	 *  @param 	index1							Index of the first table to which this instance belongs to.
	 *  @param 	propertyName1					Name of the first property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	level2							The nest level of the tables belonging to the parent.
	 *  @param 	index2							Index of the second table to which this instance belongs to.
	 *  @param 	propertyName2					Name of the second property to use.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(int index1, String propertyName1, SQLBinaryCondition condition,
						int level2, int index2, String propertyName2)
	throws NullPointerException, IllegalArgumentException {
		this();

		if ((condition == null) || (propertyName1 == null) || (propertyName2 == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("None of the parameters may be null.  ")
													.append("propertyName1=[ ")
													.append(propertyName1)
													.append(" ], propertyName2=[ ")
													.append(propertyName2)
													.append(" ], condition=[ ")
													.append(condition)
													.append(" ]")
													.toString());
		}

		// The first property is always on level 0; only the second may point to a table of an
		// outer query through level2.
		SQLCriteriaKey key1	= new SQLCriteriaKey(0, index1, propertyName1);
		SQLCriteriaKey key2	= new SQLCriteriaKey(level2, index2, propertyName2);

		// Both operands are columns, so no place-holder or binding is needed and bindings stays
		// null.
		components	= new Object[]	{ condition,
										  key1,
										  key2
										};
	}

	/**
	 *  Constructor.
	 *  @param 	subQuery						The sub-query operand.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	writer							The writer object representing the value of interest for the query.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(SQLSubQuery subQuery, SQLBinaryCondition condition, SQLWriter writer)
	throws NullPointerException {
		// This calls Object's constructor, not this(), so components and bindings start null only
		// until they are set below.
		super();

		if ((subQuery == null) || (condition == null) || (writer == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("The sub-query and condition may not be null.  ")
													.append("condition=[ ")
													.append(condition)
													.append(" ], writer=[ ")
													.append(writer)
													.append(" ], subQuery=[ ")
													.append(subQuery)
													.append(" ]")
													.toString());
		}

		// The ? after the sub-query is filled from the writer bound below, the only binding of
		// this criterion.
		components	= new Object[]	{ condition,
										  subQuery,
										  MetaComponent.PLACE_HOLDER
										};

		// The binding here is a writer rather than a property key, so code reading bindings must
		// handle both kinds.
		bindings	= new Object[]	{ writer };
	}

	/**
	 *  Constructor.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	subQuery						The sub-query operand.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery)
	throws NullPointerException {
		this(0, propertyName, condition, subQuery);
	}

	/**
	 *  Constructor.
	 *  @param 	tableIndex						Table index.
	 *  @param 	propertyName					Name of the property to use.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	subQuery						The sub-query operand.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(int tableIndex, String propertyName, SQLBinaryCondition condition, SQLSubQuery subQuery)
	throws NullPointerException, IllegalArgumentException {
		super();

		if ((subQuery == null) || (condition == null) || (propertyName == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("The property name, sub-query and condition may not be null.  ")
													.append("propertyName=[ ")
													.append(propertyName)
													.append(" ], condition=[ ")
													.append(condition)
													.append(" ], subQuery=[ ")
													.append(subQuery)
													.append(" ]")
													.toString());
		}

		SQLCriteriaKey property	= new SQLCriteriaKey(0, tableIndex, propertyName);

		// Components come in order: the condition, the property key on the left, and the sub-query
		// on the right; no value is bound.
		components				= new Object[]	{ condition,
												  property,
												  subQuery
												};
	}

	/**
	 *  Constructor.
	 *  @param 	subQuery1						The first sub-query operand.
	 *  @param 	condition						Comparison condition to use.
	 *  @param 	subQuery2						The second sub-query operand.
	 *  @exception NullPointerException			Thrown if the specified parameter is null.
	 */
	public SQLCriterion(SQLSubQuery subQuery1, SQLBinaryCondition condition, SQLSubQuery subQuery2)
	throws NullPointerException {
		super();

		if ((subQuery1 == null) || (condition == null) || (subQuery2 == null)) {
			throw new NullPointerException((new StringBuffer())
													.append("Neither sub-query, nor the condition may be null.  ")
													.append("condition=[ ")
													.append(condition)
													.append(" ], subQuery1=[ ")
													.append(subQuery1)
													.append(" ], subQuery2=[ ")
													.append(subQuery2)
													.append(" ]")
													.toString());
		}

		// The order of the two sub-queries decides which one is the left operand.
		components	= new Object[]	{ condition,
										  subQuery1,
										  subQuery2
										};
	}

	/**
	 *  Returns the components representing this instance.
	 * @return
	 */
	Object[] getComponents() {
		return	components;
	}

	/**
	 *  Returns the readable/writable beans passed as bindings in this instance.
	 * @return
	 */
	Object[] getBindings() {
		return	bindings;
	}

	/**
	 *  Creates a 'EXISTS' criterion block.
	 *  @param 	query							The sub-query for the 'EXISTS'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if the specified sub-query is null.
	 */
	public static SQLCriterion exists(SQLSubQuery query)
	throws NullPointerException {
		if (query == null) {
			throw new NullPointerException("The specified sub-query cannot be null.");
		}

		// A keyword in first place rather than a condition marks this as a keyword criterion;
		// bindings stays null.
		Object[] components	= new Object[] { MetaComponent.EXISTS,
												 query
											   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'NOT EXISTS' criterion block.
	 *  @param 	query							The sub-query for the 'NOT EXISTS'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if the specified sub-query is null.
	 */
	public static SQLCriterion notExists(SQLSubQuery query)
	throws NullPointerException {
		if (query == null) {
			throw new NullPointerException("The specified sub-query cannot be null.");
		}

		Object[] components	= new Object[] { MetaComponent.NOT_EXISTS,
												 query
											   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'ANY' criterion block.
	 *  @param 	propertyName					The property for the 'ANY'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query							The sub-query for the 'ANY'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion any(String propertyName, SQLBinaryCondition condition, SQLSubQuery query) {
		return	any(0, propertyName, condition, query);
	}

	/**
	 *  Creates a 'ANY' criterion block.
	 *  @param 	index							Table index.
	 *  @param 	propertyName					The property for the 'ANY'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query							The sub-query for the 'ANY'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion any(int index, String propertyName, SQLBinaryCondition condition, SQLSubQuery query)
	throws NullPointerException, IllegalArgumentException {
		if ((propertyName == null) || (condition == null) || (query == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The property name, sub-query and condition may not be null.  ")
												.append("propertyName=[ ")
												.append(propertyName)
												.append(" ], condition=[ ")
												.append(condition)
												.append(" ], subQuery=[ ")
												.append(query)
												.append(" ]")
												.toString());
		}

		SQLCriteriaKey key		= new SQLCriteriaKey(0, index, propertyName);

		// The keyword comes before the condition, unlike the constructors where the condition
		// comes first, so readers of the components must check the first element.
		Object[] components	= new Object[] { MetaComponent.ANY,
											 condition,
											 key,
											 query
										   };

		// Any value for this criterion comes from the sub-query itself, so no bindings are passed.
		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'ANY' criterion block.
	 *  @param 	query1               			The sub-query for the 'ANY'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query2               			The sub-query for the 'ANY'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion any(SQLSubQuery query1, SQLBinaryCondition condition, SQLSubQuery query2)
	throws NullPointerException {
		if ((query1 == null) || (condition == null) || (query2 == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The sub-queries and condition may not be null.  ")
												.append("condition=[ ")
												.append(condition)
												.append(" ], subQuery1=[ ")
												.append(query1)
												.append(" ], subQuery2=[ ")
												.append(query2)
												.append(" ]")
												.toString());
		}

		// query1 is the left operand and query2 the sub-query the keyword applies to.
		Object[] components	= new Object[] { MetaComponent.ANY,
											 condition,
											 query1,
											 query2
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'ALL' criterion block.
	 *  @param 	propertyName					The property for the 'ALL'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query							The sub-query for the 'ALL'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion all(String propertyName, SQLBinaryCondition condition, SQLSubQuery query) {
		return	all(0, propertyName, condition, query);
	}

	/**
	 *  Creates a 'ALL' criterion block.
	 *  @param 	index							Table index.
	 *  @param 	propertyName					The property for the 'ALL'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query							The sub-query for the 'ALL'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion all(int index, String propertyName,
								   SQLBinaryCondition condition, SQLSubQuery query)
	throws NullPointerException, IllegalArgumentException {
		if ((propertyName == null) || (condition == null) || (query == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The property name, sub-query and condition may not be null.  ")
												.append("propertyName=[ ")
												.append(propertyName)
												.append(" ], condition=[ ")
												.append(condition)
												.append(" ], subQuery=[ ")
												.append(query)
												.append(" ]")
												.toString());
		}

		SQLCriteriaKey key		= new SQLCriteriaKey(0, index, propertyName);

		// The order matches any: keyword, condition, property key, sub-query.
		Object[] components	= new Object[] { MetaComponent.ALL,
											 condition,
											 key,
											 query
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'ALL' criterion block.
	 *  @param 	query1               			The sub-query for the 'ALL'.
	 *  @param 	condition						Binary condition.
	 *  @param 	query2               			The sub-query for the 'ALL'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion all(SQLSubQuery query1, SQLBinaryCondition condition, SQLSubQuery query2)
	throws NullPointerException {
		if ((query1 == null) || (condition == null) || (query2 == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The sub-queries and condition may not be null.  ")
												.append("condition=[ ")
												.append(condition)
												.append(" ], subQuery1=[ ")
												.append(query1)
												.append(" ], subQuery2=[ ")
												.append(query2)
												.append(" ]")
												.toString());
		}

		Object[] components	= new Object[] { MetaComponent.ALL,
											 condition,
											 query1,
											 query2
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'IN' criterion block.
	 *  @param	propertyName					The property for the 'IN'.
	 *  @param 	query							The sub-query for the 'IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion in(String propertyName, SQLSubQuery query) {
		return	in(0, propertyName, query);
	}

	/**
	 *  Creates a 'IN' criterion block.
	 *  @param 	index							Table index.
	 *  @param 	propertyName					The property for the 'IN'.
	 *  @param 	query							The sub-query for the 'IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion in(int index, String propertyName, SQLSubQuery query)
	throws NullPointerException, IllegalArgumentException {
		if ((propertyName == null) || (query == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The property name and sub-query may not be null.  ")
												.append("propertyName=[ ")
												.append(propertyName)
												.append(" ], subQuery=[ ")
												.append(query)
												.append(" ]")
												.toString());
		}

		SQLCriteriaKey key		= new SQLCriteriaKey(0, index, propertyName);

		// IN has no condition, so the components are the keyword, the property key and the
		// sub-query.
		Object[] components	= new Object[] { MetaComponent.IN,
											 key,
											 query
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'IN' criterion block.
	 *  @param 	query1               			The sub-query for the 'IN'.
	 *  @param 	query2               			The sub-query for the 'IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion in(SQLSubQuery query1, SQLSubQuery query2)
	throws NullPointerException {
		if ((query1 == null) || (query2 == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The sub-queries may not be null.  ")
												.append("subQuery1=[ ")
												.append(query1)
												.append(" ], subQuery2=[ ")
												.append(query2)
												.append(" ]")
												.toString());
		}

		// query1 is the left operand and query2 supplies the set of values.
		Object[] components	= new Object[] { MetaComponent.IN,
											 query1,
											 query2
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'NOT IN' criterion block.
	 *  @param	propertyName					The property for the 'NOT IN'.
	 *  @param 	query							The sub-query for the 'NOT IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion notIn(String propertyName, SQLSubQuery query) {
		return	notIn(0, propertyName, query);
	}

	/**
	 *  Creates a 'NOT IN' criterion block.
	 *  @param 	index							Table index.
	 *  @param 	propertyName					The property for the 'NOT IN'.
	 *  @param 	query							The sub-query for the 'NOT IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception IllegalArgumentException		Thrown if table index is negative.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion notIn(int index, String propertyName, SQLSubQuery query)
	throws NullPointerException, IllegalArgumentException {
		if ((propertyName == null) || (query == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The property name and sub-query may not be null.  ")
												.append("propertyName=[ ")
												.append(propertyName)
												.append(" ], subQuery=[ ")
												.append(query)
												.append(" ]")
												.toString());
		}

		SQLCriteriaKey key		= new SQLCriteriaKey(0, index, propertyName);

		// NOT_IN holds "NOT IN" as one keyword, so this criterion does not also use the separate
		// NOT component.
		Object[] components	= new Object[] { MetaComponent.NOT_IN,
											 key,
											 query
										   };

		return	new SQLCriterion(components, null);
	}

	/**
	 *  Creates a 'NOT IN' criterion block.
	 *  @param 	query1               			The sub-query for the 'NOT IN'.
	 *  @param 	query2               			The sub-query for the 'NOT IN'.
	 *  @return										A newly built condition representing the criterion.
	 *  @exception NullPointerException			Thrown if any of the specified parameter is null.
	 */
	public static SQLCriterion notIn(SQLSubQuery query1, SQLSubQuery query2)
	throws NullPointerException {
		if ((query1 == null) || (query2 == null)) {
			throw new NullPointerException((new StringBuffer())
												.append("The sub-queries may not be null.  ")
												.append("subQuery1=[ ")
												.append(query1)
												.append(" ], subQuery2=[ ")
												.append(query2)
												.append(" ]")
												.toString());
		}

		Object[] components	= new Object[] { MetaComponent.NOT_IN,
											 query1,
											 query2
										   };

		return	new SQLCriterion(components, null);
	}
}

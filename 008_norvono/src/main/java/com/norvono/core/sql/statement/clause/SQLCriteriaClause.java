package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.statement.SQLStatement;
import com.norvono.core.sql.statement.SQLSubQueryKey;
import com.norvono.core.sql.translate.SQLTranslator;

import java.util.List;

/**
 *  Interface defining the method(s) for the &quot;WHERE&quot;
 *  and &quot;ON&quot; phrases.
 */
public interface SQLCriteriaClause extends SQLClause,
										   SQLCriteriaClauseable {
	/**
	 *  Returns the sub-query list used by this criteria.
	 * @return
	 */
	public abstract List getSubQueries();

	/**
	 *  Returns the criteria bean list used by this criteria.
	 * @return
	 */
	public abstract List getCriteriaBindList();

	/**
	 *  Appends the representation of this instance to the given string buffer and returns the string buffer.
	 * @param buffer							The buffer(to which the clause will be appended).
	 * @param parameters                        The list of bean parameters.
	 * @param statement                         The statement representing this instance.
	 * @param key                               The sub-query to which this criteria belongs to.
	 *                                          If the key is null, it is assumed that this belongs to the root or main query.
	 * @param translator						The SQL translator implementation.
	 * @return									The same string buffer that was passed in the first place.
	 * @exception NullPointerException			Thrown if the specified string buffer, parameter list is null or
	 * 											the list of sub-queries does not include the owner returned by
	 * 											this instance.
	 * @exception IllegalArgumentException		Thrown if the owner of the given sub-query does not match the owner of this criteria.
	 * @exception IndexOutOfBoundsException		Thrown if the number of sub-queries specified are not sufficient.
	 */
	public abstract StringBuffer append(StringBuffer buffer,
										List parameters,
										SQLStatement statement,
										SQLSubQueryKey key,
										SQLTranslator translator) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException;

	/**
	 *  Returns the atomic clause object of this instance.
	 * @return						The clause object of this instance.
	 */
	public abstract SQLCriteriaClause clause();
}

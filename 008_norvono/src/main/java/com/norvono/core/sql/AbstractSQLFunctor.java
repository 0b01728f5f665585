/*
 * Holds a SQL function's name and required parameter count, both fixed at construction, and gives
 * subclasses a string helper and a parameter check around their appendSQLText. Equality and
 * hashing use the runtime class, the name and the count, so functors of two different subclasses
 * never compare equal, even with the same name and count.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

public abstract class AbstractSQLFunctor implements SQLFunctor, Serializable
{
	private static final String[] EMPTY_ARRAY = new String[0];

	private String name;
	private int parameterCount;

	/**
	 * The name must be non-null and the count zero or more; with a count of zero, verifyParameters
	 * accepts any array, including null.
	 */
	protected AbstractSQLFunctor(String name, int parameterCount)
		throws NullPointerException, IllegalArgumentException
	{
		if (name == null)
		{
			throw new NullPointerException("The specified name cannot be null.");
		}
		if (parameterCount < 0)
		{
			throw new IllegalArgumentException(
				"The specified parameter count cannot be negative."
				+ "  parameterCount=[ " + parameterCount + " ]");
		}

		this.name = name;
		this.parameterCount = parameterCount;
	}

/* ------------------------------ Functor Name ------------------------------ */

	public String getName()
	{
		return name;
	}

	public int getParameterCount()
	{
		return parameterCount;
	}

/* ------------------------------ Generation Behavior ------------------------------ */

	public String getSQLText(SQLTranslator sqlTranslator, String[] parameterTexts)
		throws NullPointerException, IllegalArgumentException
	{
		// Hands a fresh buffer to the subclass's appendSQLText, so callers get a standalone
		// string.
		StringBuffer stringBuffer = new StringBuffer();
		appendSQLText(stringBuffer, sqlTranslator, parameterTexts);
		return stringBuffer.toString();
	}

/* ------------------------------ Common Parameter Handling ------------------------------ */

	protected void verifyParameters(String[] parameterTexts)
		throws IllegalArgumentException
	{
		// A null array is treated as empty, so a functor that needs 2 parameters and gets null
		// fails with '2 parameter(s) and 0'; any extra parameters beyond the count pass unchecked.
		if (parameterTexts == null)
		{
			parameterTexts = EMPTY_ARRAY;
		}

		if (parameterTexts.length < getParameterCount())
		{
			throw new IllegalArgumentException(
				"This function requires " + getParameterCount()
				+ " parameter(s) and " + parameterTexts.length
				+ " parameter(s) were specified."
				+ "  this=[ " + this + " ]");
		}
	}

/* ------------------------------ Equality ------------------------------ */

	public boolean equals(Object otherObject)
	{
		if (otherObject == null)
		{
			return false;
		}
		if (this == otherObject)
		{
			return true;
		}
		// An exact class match rather than instanceof keeps equals symmetric across subclasses.
		if (this.getClass() != otherObject.getClass())
		{
			return false;
		}

		AbstractSQLFunctor other = (AbstractSQLFunctor) otherObject;

		{
			String name0 = getName();
			String name1 = other.getName();
			if (name0 == null ? name1 != null : !name0.equals(name1))
			{
				return false;
			}
		}

		int parameterCount0 = getParameterCount();
		int parameterCount1 = other.getParameterCount();
		if (parameterCount0 != parameterCount1)
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		// XOR of the class-name hash, the parameter count and the name hash; these are the same
		// three values that equals compares.
		int computedHashCode = getClass().getName().hashCode() ^ getParameterCount();

		{
			String name = getName();
			if (name != null)
			{
				computedHashCode ^= name.hashCode();
			}
		}

		return computedHashCode;
	}

/* ------------------------------ Diagnostics ------------------------------ */

	public String toString()
	{
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("class=[ ");
		stringBuffer.append(getClass().getName());
		stringBuffer.append(" ]");

		stringBuffer.append(", name=[ ");
		stringBuffer.append(getName());
		stringBuffer.append(" ]");

		stringBuffer.append(", parameterCount=[ ");
		stringBuffer.append(getParameterCount());
		stringBuffer.append(" ]");

		return stringBuffer.toString();
	}
}

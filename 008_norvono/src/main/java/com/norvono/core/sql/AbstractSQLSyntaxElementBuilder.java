/*
 * Tracks a one-way completed flag for SQL syntax builders: subclasses call markCompleted once
 * their element is finished, and callers guard their use with assertCompleted or
 * assertNotCompleted, which throw IllegalStateException when the state is wrong.
 */
package com.norvono.core.sql;

import java.io.Serializable;

public abstract class AbstractSQLSyntaxElementBuilder implements SQLSyntaxElementBuilder, Serializable
{
	/**
	 * Starts false and can only be set to true; nothing here resets it.
	 */
	private boolean completed = false;

	protected AbstractSQLSyntaxElementBuilder()
	{
	}

/* ------------------------------ Completedness ------------------------------ */

	public final boolean isCompleted()
	{
		return completed;
	}

	protected final void markCompleted()
	{
		completed = true;
	}

	public final void assertCompleted()
		throws IllegalStateException
	{
		if (!isCompleted())
		{
			throw new IllegalStateException(
				"This SQL syntax element builder is not yet completed."
				+ " class=[ " + getClass().getName() + " ]"
				+ ", this=[ " + this + " ]");
		}
	}

	public final void assertNotCompleted()
		throws IllegalStateException
	{
		if (isCompleted())
		{
			throw new IllegalStateException(
				"This SQL syntax element builder has already been completed."
				+ "  class=[ " + getClass().getName() + " ]"
				+ ", this=[ " + this + " ]");
		}
	}

/* ------------------------------ Diagnostics ------------------------------ */

	public String toString()
	{
		// Includes the completed flag, which the assertion messages show through this.
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("class=[ ");
		stringBuffer.append(getClass().getName());
		stringBuffer.append(" ]");

		stringBuffer.append(", completed=[ ");
		stringBuffer.append(isCompleted());
		stringBuffer.append(" ]");

		return stringBuffer.toString();
	}
}

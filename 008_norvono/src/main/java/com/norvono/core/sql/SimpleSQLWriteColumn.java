package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

/**
 * A write column that holds a name fragment plus separate value fragments for INSERT and UPDATE;
 * the constructors cover every mix of String and fragment arguments.
 */
public class SimpleSQLWriteColumn
extends AbstractSQLWriteColumn
implements SQLWriteColumn, SQLColumn, Serializable, SQLTextFragments
{
	
	private SQLTextFragment columnFragment;
	private SQLTextFragment insertValFragment;
	private SQLTextFragment updateValFragment;
	
	
	public SimpleSQLWriteColumn(final String columnName)
		throws NullPointerException
	{
		//---- throw exception if parameter is null
		if (columnName == null)
		{
			throw new NullPointerException(
				"The specified column name cannot be null.");
		}
		
		//---- store column name as a SQLTextFragment
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- initialize value fragments
		this.insertValFragment = SQL_PLACE_HOLDER;  //---- place holder
		// Without an explicit value, both INSERT and UPDATE use the inherited SQL_PLACE_HOLDER
		// fragment.
		this.updateValFragment = SQL_PLACE_HOLDER;  //---- place holder
	}
	
	
	public SimpleSQLWriteColumn(final String columnName, final String valueText)
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || valueText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("Neither of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", valueText=[ ").append(valueText).append(" ]")
				.toString());
		}
		
		//---- store column name as a SQLTextFragment
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store value
		SQLTextFragment valueFragment = new SimpleSQLTextFragment(valueText);
		// One fragment object is shared by both value slots, so the same text is emitted for
		// INSERT and UPDATE.
		this.insertValFragment = valueFragment;  //---- same value fragment
		this.updateValFragment = valueFragment;  //---- same value fragment
	}
	
	
	public SimpleSQLWriteColumn(
		final String columnName,
		final SQLTextFragment valueFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || valueFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("Neither of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", valueFragment=[ ").append(valueFragment).append(" ]")
				.toString());
		}
		
		//---- store column name as a SQLTextFragment
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store value
		this.insertValFragment = valueFragment;  //---- same value fragment
		// The caller's fragment is stored directly, so later changes to it show in both the insert
		// and update values.
		this.updateValFragment = valueFragment;  //---- same value fragment
	}
	
	
	public SimpleSQLWriteColumn(final SQLTextFragment columnFragment)
		throws NullPointerException
	{
		//---- throw exception if parameter is null
		if (columnFragment == null)
		{
			throw new NullPointerException(
				"The specified SQLTextFragment cannot be null.");
		}
		
		//---- store SQLTextFragment
		this.columnFragment = columnFragment;
		
		//---- initialize value fragments
		this.insertValFragment = SQL_PLACE_HOLDER;  //---- place holder
		// Without an explicit value, both slots use the placeholder.
		this.updateValFragment = SQL_PLACE_HOLDER;  //---- place holder
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final String valueText
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || valueText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("Neither of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", valueText=[ ").append(valueText).append(" ]")
				.toString());
		}
		
		//---- store column name as a SQLTextFragment
		this.columnFragment = columnFragment;
		
		//---- store value
		SQLTextFragment valueFragment = new SimpleSQLTextFragment(valueText);
		this.insertValFragment = valueFragment;  //---- same value fragment
		this.updateValFragment = valueFragment;  //---- same value fragment
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final SQLTextFragment valueFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || valueFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("Neither of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", valueFragment=[ ").append(valueFragment).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = columnFragment;
		
		//---- store value
		this.insertValFragment = valueFragment;  //---- same value fragment
		this.updateValFragment = valueFragment;  //---- same value fragment
	}
	
	
	public SimpleSQLWriteColumn(
		final String columnName,
		final String insertText,
		final String updateText
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || insertText == null || updateText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("Neither of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", insertValueText=[ ").append(insertText).append(" ]")
				.append(", updateValueText=[ ").append(updateText).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store values
		this.insertValFragment = new SimpleSQLTextFragment(insertText);
		// Separate texts let INSERT and UPDATE emit different values for the same column.
		this.updateValFragment = new SimpleSQLTextFragment(updateText);
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final String insertText,
		final String updateText
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || insertText == null || updateText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", insertValueText=[ ").append(insertText).append(" ]")
				.append(", updateValueText=[ ").append(updateText).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = columnFragment;
		
		//---- store values
		this.insertValFragment = new SimpleSQLTextFragment(insertText);
		this.updateValFragment = new SimpleSQLTextFragment(updateText);
	}
	
	
	public SimpleSQLWriteColumn(
		final String columnName,
		final SQLTextFragment insertFragment,
		final String updateText
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || insertFragment == null || updateText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", insertValueFragment=[ ").append(insertFragment).append(" ]")
				.append(", updateValueText=[ ").append(updateText).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store values
		this.insertValFragment = insertFragment;
		// The insert fragment is stored as given, while the update text is wrapped as a literal
		// fragment.
		this.updateValFragment = new SimpleSQLTextFragment(updateText);
	}
	
	
	public SimpleSQLWriteColumn(
		final String columnName,
		final String insertText,
		final SQLTextFragment updateFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || insertText == null || updateFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", insertValueText=[ ").append(insertText).append(" ]")
				.append(", updateValueFragment=[ ").append(updateFragment).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store values
		this.insertValFragment = new SimpleSQLTextFragment(insertText);
		// The update fragment is stored as given, while the insert text is wrapped as a literal
		// fragment.
		this.updateValFragment = updateFragment;
	}
	
	
	public SimpleSQLWriteColumn(
		final String columnName,
		final SQLTextFragment insertFragment,
		final SQLTextFragment updateFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnName == null || insertFragment == null || updateFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnName=[ ").append(columnName).append(" ]")
				.append(", insertValueFragment=[ ").append(insertFragment).append(" ]")
				.append(", updateValueFragment=[ ").append(updateFragment).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = new SimpleSQLTextFragment(columnName);
		
		//---- store values
		this.insertValFragment = insertFragment;
		this.updateValFragment = updateFragment;
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final SQLTextFragment insertFragment,
		final String updateText
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || insertFragment == null || updateText == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", insertValueFragment=[ ").append(insertFragment).append(" ]")
				.append(", updateValueText=[ ").append(updateText).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = columnFragment;
		
		//---- store values
		this.insertValFragment = insertFragment;
		this.updateValFragment = new SimpleSQLTextFragment(updateText);
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final String insertText,
		final SQLTextFragment updateFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || insertText == null || updateFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", insertValueText=[ ").append(insertText).append(" ]")
				.append(", updateValueFragment=[ ").append(updateFragment).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = columnFragment;
		
		//---- store values
		this.insertValFragment = new SimpleSQLTextFragment(insertText);
		this.updateValFragment = updateFragment;
	}
	
	
	public SimpleSQLWriteColumn(
		final SQLTextFragment columnFragment,
		final SQLTextFragment insertFragment,
		final SQLTextFragment updateFragment
		)
		
		throws NullPointerException
	{
		//---- throw exception if any parameter is null
		if (columnFragment == null || insertFragment == null || updateFragment == null)
		{
			throw new NullPointerException(new StringBuffer()
				.append("None of the specified parameters may be null.")
				.append("  columnFragment=[ ").append(columnFragment).append(" ]")
				.append(", insertValueFragment=[ ").append(insertFragment).append(" ]")
				.append(", updateValueFragment=[ ").append(updateFragment).append(" ]")
				.toString());
		}
		
		//---- store column name
		this.columnFragment = columnFragment;
		
		//---- store values
		this.insertValFragment = insertFragment;
		this.updateValFragment = updateFragment;
	}
	
	
	public SQLTextFragment getColumnName()
	{
		return this.columnFragment;
	}
	
	
	public SQLTextFragment getInsertValue()
	{
		return this.insertValFragment;
	}
	
	
	public SQLTextFragment getUpdateValue()
	{
		return this.updateValFragment;
	}
	
	
	/**
	 * Unlike the read column, the alias is ignored here, so the name is always emitted
	 * unqualified.
	 */
	public StringBuffer appendColumnNameText(
		final StringBuffer stringBuffer,
		final SQLTranslator sqlTranslator,
		final String alias)
		
		throws NullPointerException
	{
		//---- append the column name in protocolled (quoted?) form
		SQLTextFragment columnName = getColumnName();
		
		//---- delegate the real work to the column name's responsible
		//     SQLTextFragment
		columnName.appendSQLText(stringBuffer, sqlTranslator);
		return stringBuffer;
	}
	
	
	/**
	 * The alias is ignored; only the insert fragment's SQL text is appended.
	 */
	public StringBuffer appendInsertValueText(
		final StringBuffer stringBuffer,
		final SQLTranslator sqlTranslator,
		final String alias)
		
		throws NullPointerException
	{
		//---- append the column value for insert protocolled (quoted?) form
		SQLTextFragment valueText = getInsertValue();
		
		//---- delegate the real work to the insert value's responsible
		//     SQLTextFragment
		valueText.appendSQLText(stringBuffer, sqlTranslator);
		return stringBuffer;
	}
	
	
	/**
	 * The alias is ignored; only the update fragment's SQL text is appended.
	 */
	public StringBuffer appendUpdateValueText(
		final StringBuffer stringBuffer,
		final SQLTranslator sqlTranslator,
		final String alias)
		
		throws NullPointerException
	{
		//---- append the column value for update protocolled (quoted?) form
		SQLTextFragment valueText = getUpdateValue();
		
		//---- delegate the real work to the update value's responsible
		//     SQLTextFragment
		valueText.appendSQLText(stringBuffer, sqlTranslator);
		return stringBuffer;
	}
	
	
	/**
	 * Returns whether two instances of this class are equal.
	 *
	 * <br/><br/>
	 * Two instances of this class are equal when their column name fragment,
	 * their insert value fragment and their update value fragment are equal.
	 */
	public boolean equals(final Object object)
	{
		//---- bail out, if the supplied object is null
		if (object == null)
		{
			return false;
		}
		
		//---- shortcut if the supplied object is this object
		if (this == object)
		{
			return true;
		}
		
		//---- bail out, if supplied object is not the same class
		//     as this object
		if (getClass() != object.getClass())
		{
			return false;
		}
		
		//---- transform supplied object to the same type as this object
		SimpleSQLWriteColumn secondColumn = (SimpleSQLWriteColumn)object;
		
		//---- compare the column names of both objects
		SQLTextFragment thisColumnFragment = this.getColumnName();
		SQLTextFragment secondColumnFragment = secondColumn.getColumnName();
		
		// All three fragments must match; comparison stops at the first mismatch, with null equal
		// only to null.
		if (thisColumnFragment == null)
		{
			if (secondColumnFragment != null)
			{
				return false;
			}
		}
		
		else if (!thisColumnFragment.equals(secondColumnFragment))
		{
			return false;
		}
		
		//---- compare the insert values of both objects
		SQLTextFragment thisInsertFragment = this.getInsertValue();
		SQLTextFragment secondInsertFragment = secondColumn.getInsertValue();
		
		if (thisInsertFragment == null)
		{
			if (secondInsertFragment != null)
			{
				return false;
			}
		}
		
		else if (!thisInsertFragment.equals(secondInsertFragment))
		{
			return false;
		}
		
		//---- compare the update values of both objects
		SQLTextFragment thisUpdateFragment = this.getUpdateValue();
		SQLTextFragment secondUpdateFragment = secondColumn.getUpdateValue();
		
		if (thisUpdateFragment == null)
		{
			if (secondUpdateFragment != null)
			{
				return false;
			}
		}
		
		else if (!thisUpdateFragment.equals(secondUpdateFragment))
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * The hash code is based on the column name, insert value and update value.
	 */
	public int hashCode()
	{
		//---- combine the hash codes of the name and value fragments
		SQLTextFragment columnFragment = this.getColumnName();
		SQLTextFragment insertFragment = this.getInsertValue();
		SQLTextFragment updateFragment = this.getUpdateValue();
		
		int columnFragmentHash = (columnFragment == null) ? 0 : columnFragment.hashCode();
		int insertFragmentHash = (insertFragment == null) ? 0 : insertFragment.hashCode();
		int updateFragmentHash = (updateFragment == null) ? 0 : updateFragment.hashCode();
		// XOR mixes the three hashes; two columns whose three fragments are all equal produce the
		// same value, which keeps hashing consistent with equals.
		return columnFragmentHash ^ insertFragmentHash ^ updateFragmentHash;
	}
	
	
	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ").append(getClass().getName()).append(" ]")
			.append(", columnName=[ ").append(getColumnName()).append(" ]")
			.append(", insertValue=[ ").append(getInsertValue()).append(" ]")
			.append(", updateValue=[ ").append(getUpdateValue()).append(" ]")
			.toString();
	}
	
}

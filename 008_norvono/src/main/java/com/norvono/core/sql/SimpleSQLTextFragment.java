package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

/**
 * An implementation of SQLTextFragment whose SQL text is made up of
 * pure literal text.
 */
public class SimpleSQLTextFragment
	extends AbstractSQLTextFragment
	implements SQLTextFragment, Serializable
{
	
	private String literalText;
	
	
	/**
	 * Null text is rejected here, so every instance holds a non-null literal.
	 */
	public SimpleSQLTextFragment(final String literalText)
		throws NullPointerException
	{
		//---- throw exception if specified parameter is null
		if (literalText == null)
		{
			throw new NullPointerException(
				"The specified literal text cannot be null."
				);
		}
		
		//---- store parameters
		this.literalText = literalText;
		
		return;
	}
	
	
	/**
	 * Returns the literal text of this object as its SQL text fragment.
	 */
	public String getSQLText(final SQLTranslator translator)
		throws NullPointerException
	{
		//---- simply return the literal text of this object; we don't
		//     perform any protocolling here
		return getLiteralText();
	}
	
	
	/**
	 * The translator is passed along but never consulted; the literal is appended unchanged.
	 */
	public StringBuffer appendSQLText(
		final StringBuffer stringBuffer, final SQLTranslator translator)
	
		throws NullPointerException
	{
		//---- throw exception if supplied string buffer is null
		if (stringBuffer == null)
		{
			// Checked explicitly so a null buffer fails with a descriptive message.
			throw new NullPointerException(
				"The specified StringBuffer cannot be null."
				);
		}
		
		//---- store the literal text of this object
		String literalText = getLiteralText();
		
		//---- append the literal text of this object to the supplied 
		//     StringBuffer and return that StringBuffer
		return stringBuffer.append((literalText == null) ? "" : literalText);
	}
	
	
	/**
	 * Returns the literal text which is this object's entire SQL text fragment.
	 */
	public String getLiteralText()
	{
		return this.literalText;
	}
	
	
	/**
	 * Equality is based on the literal text. The class of both objects must
	 * be identical.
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
		
		//---- bail out, if supplied object is not the same class as this object
		if (getClass() != object.getClass())
		{
			return false;
		}
		
		//---- transform supplied object to the same type as this object
		SimpleSQLTextFragment secondFragment = (SimpleSQLTextFragment)object;
		
		//---- compare the literal texts of both objects
		String thisLiteral = this.getLiteralText();
		String secondLiteral = secondFragment.getLiteralText();
		// The exact-class check means a subclass with the same text is never equal to an instance
		// of this class.
		return (thisLiteral == null) ? (secondLiteral == null) :
			thisLiteral.equals(secondLiteral);
	}
	
	
	/**
	 * The hash code is based on the literal text.
	 */
	public int hashCode()
	{
		//---- return the hash code of this fragment's literal text
		String text = this.getLiteralText();
		// Matches equals, so equal literals give equal hash codes, as hashed collections need.
		int hashCode = (text == null) ? 0 : text.hashCode();
		return hashCode;
	}
	
	
	public String toString()
	{
		return new StringBuffer()
			.append("class=[ ").append(getClass().getName()).append(" ]")
			.append(", literalText=[ ").append(getLiteralText()).append(" ]")
			.toString();
	}
	
}

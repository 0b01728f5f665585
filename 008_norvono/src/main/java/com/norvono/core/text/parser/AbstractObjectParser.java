package com.norvono.core.text.parser;

import java.io.Serializable;

/**
 * Provides an abstract implementation of an object parser.
 */
public abstract class AbstractObjectParser implements Serializable, ObjectParser {
	private Class objectType;
	
	//////////////////////////////////////////////////////////
	// CONSTRUCTORS
	//////////////////////////////////////////////////////////
	
	/**
	 * Constructor.
	 *
	 * @param objectType The type of object to be parsed.
	 * @throws NullPointerException if the specified object type is null.
	 */
	protected AbstractObjectParser(Class objectType) throws NullPointerException {
		super();
		
		// A null type is rejected here so that equals, hashCode and toString can dereference the
		// type without checks.
		if( objectType == null )
			throw new NullPointerException( "The specified object type cannot be null." );
		
		this.objectType = objectType;
	}
	
	//////////////////////////////////////////////////////////
	// IMPLEMENTATION METHODS
	//////////////////////////////////////////////////////////
	
	/**
	 * @see com.norvono.core.text.parser.ObjectParser#getObjectType()
	 */
	public Class getObjectType() {
		return this.objectType;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if( obj == null )
			return false;
		
		if( this == obj )
			return true;
		
		if( getClass() != obj.getClass() )
			return false;
		
		AbstractObjectParser that = (AbstractObjectParser) obj;
		
		// Types are compared by identity, so the same class loaded by two class loaders makes the
		// parsers unequal.
		return getObjectType() == that.getObjectType();
	}
	
	/**
	 * @see com.norvono.core.text.parser.ObjectParser#parse(java.lang.String)
	 */
	public Object parse(String textToParse) throws NullPointerException, IllegalArgumentException {
		// Null text yields null rather than the NullPointerException the interface declares;
		// subclasses therefore never see null in doParse.
		if( textToParse == null )
			return null;
		
		return doParse( textToParse );
	}
	
	/**
	 * Parses an object from its text representation.
	 *
	 * @param textToParse The text representation of the object.  This is a non-null value.
	 * @return The object to return.
	 * @throws IllegalArgumentException if the text is invalid.
	 */
	protected abstract Object doParse(String textToParse);
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Both inputs also decide equals (runtime class and object type), so equal parsers always
		// give equal hash codes.
		return getClass().getName().hashCode() ^ getObjectType().getName().hashCode();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer()
			.append( "class=[ " )
			.append( getClass().getName() )
			.append( " ], objectType=[ " )
			.append( getObjectType().getName() )
			.append( " ]" )
			.toString();
	}
}

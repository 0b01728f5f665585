package com.norvono.core.handle;

import com.norvono.core.text.CharacterSubset;

import java.io.Serializable;

/**
 * A <code>CharacterHandle</code> may encompass the full range of its underlying value type or may be constrained to a narrower subset of characters.  It is important to note the subtle difference between a range of characters and a subset of characters.  A range of characters is constrained by numerical equivalent character codes.  Note that character code values have no global consistency in terms of the readable characters that they represent. A subset of characters on the other hand refers to the set of properly readable characters and all those salient details of those characters, for example what would constitute uppercase and lowercase forms of them.
 */
public class CharacterHandle extends AbstractHandle implements PrimitiveReadableHandle, Handle, Cloneable, Serializable {

	/**
	 * The value of this handle.
	 * @serial
	 */
	private char value;

	/**
	 * The set of valid characters this handle will allow.
	 * @serial
	 */
	private CharacterSubset charSubset;

	/**
	 * The final initial value of this handle when it was instantiated.
	 * @serial
	 */
	private final char initialValue;

	/**
	 * Represents whether or not this handle currently represents a null value.
	 * @serial
	 */
	private boolean nullValue;

	/**
	 * Create a non-nullable <code>CharacterHandle</code> object, initialized to zero.
	 * @throws IllegalArgumentException in the unlikely event that the zero value cannot be accepted by this handle.
	 */
	public CharacterHandle ( ) {
		// Character code zero is the default. A null subset means no constraint, so zero is always
		// accepted here.
		this(( char)0, false, (CharacterSubset)null);
	}

	/**
	 * Create a <code>CharacterHandle</code> object that may be nullable, initialized to zero.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 * @throws IllegalArgumentException only if the no-arg constructor does likewise.
	 */
	public CharacterHandle ( boolean nullable ) {
		this(( char)0, nullable, (CharacterSubset)null);
	}

	/**
	 * Create a non-nullable <code>CharacterHandle</code> object with no character subset constraint, and inialized to the specified value.
	 * @param initialValue  the initial value of this handle.
	 */
	public CharacterHandle ( char initialValue ) { 
		this(initialValue, (CharacterSubset)null);
	}

	/**
	 * Create a <code>CharacterHandle</code> object with no character subset constraint, possibly nullable, and inialized to the specified value.
	 * @param initialValue  the initial value of this handle.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 */
	public CharacterHandle ( char initialValue, boolean nullable ) { 
		this(initialValue, nullable, (CharacterSubset)null);
	}


	/**
	 * Create a non-nullable <code>CharacterHandle</code> object that is immutable to values outside the specified subset, and initialized to the specified value.
	 * @param initialValue  if non-null, this is the initial value of this handle.
	 * @param subset  if non-null, then this is the legal set of valid characters for this handle.
	 */
	public CharacterHandle ( char initialValue, CharacterSubset subset ) { 
		this(initialValue, false, subset);
	}

	/**
	 * Create a <code>CharacterHandle</code> object that may be nullable and immutable to values outside the specified subset, and initialized to the specified value.
	 * @param initialValue  if non-null, this is the initial value of this handle.
	 * @param nullable  if true, then this object is capable of containing the null value;  false otherwise.
	 * @param charSubset  if non-null, then this is the legal set of valid characters for this handle.
	 */
	public CharacterHandle( char initialValue, boolean nullable, CharacterSubset charSubset ) {

		// call superclass constructor
		super(nullable);

		// check the initial value against the subset
		if ( charSubset != null && 
			!charSubset.contains(initialValue) ) {
			// The subset is checked before any field is set. A null subset skips the check
			// entirely.
			throw new IllegalArgumentException("The specified value does not fall within the specified CharacterSubset.  " + 
				"value=[ " + initialValue + " ], " + 
				"charSubset=[ " + charSubset + " ]"
			);
		}

		// assign initial value
		this.value = initialValue;
		
		// record initial value
		this.initialValue = initialValue;
		
		// assign initial null status
		this.nullValue = false;
		
		// set the subset of acceptable characters;  null means no constraint
		this.charSubset = charSubset;
	}


	/**
	 * Returns the underlying value of this handle or null if this handle currently represents a null value.
	 */
	public Object getValue ( ) { 
		// The null flag is checked first, because the primitive field keeps its last value after
		// the handle is set to null.
		return this.isNull() ? null : new Character(this.getCharValue());
	}

	/**
	 * Discover the underlying type of the data held by this handle.
	 * @return the underlying type of the data held by this handle.
	 */
	public final Class getValueType ( ) { 
		return Character.class; 
	}

	/**
	 * Determine if the value contained by this handle is null.
	 * @return  true if the value contained by this handle is null.
	 */
	public boolean isNull ( ) { 
		return this.nullValue; 
	}

   /**
    * Set the null indication of this handle to the value indicated.
    * @param nullValue  true if this handle is to contain a null value.
    */
	protected void setNull ( boolean nullValue ) {
		this.nullValue = nullValue;
	}

	/**
	 * Get the null substition value for this handle.  When this handle is read as a value and yet represents a null value, any necessary null substitution will use the result of this method.  The substituted value must be honourable by this handles value method so that an appropriate value of this handles underlying type is returned.
	 *
	 * <p><i>The difference between the <code>getNullSubstitionValue</code> and <code>getValue</code> methods is that whereas the <code>getValue</code> method may return null if this handle represents a null value, the <code>getNullSubstitionValue</code> method will never do so.  Thus, even when a handle is currently informing null, this method will return a non-null equivalent.</i></p>
	 * @return the substition value for this handle when this handle currently represents a null value;  never null.
	 */
	public Object getNullSubstituteValue ( ) {
		return new Character(this.getInitialValue());
	}

	/**
	 * Returns the initial value that this handle was instantiated with.
	 * @return the initial value that this handle was instantiated with.
	 */
	public char getInitialValue ( ) {
		return this.initialValue;
	}


	/**
	 * Get the char value for this handle.  This method is designed to support primitive type access to handle values, and therefore this handle will never represent a null value.  This handle value must therefore be informing either of a non-null or a null value.  When it represents a null value, any necessary null substition will use this handles initial value.
	 *
	 * <p><i>The difference between the <code>getCharValue</code> and <code>getValue</code> methods is that whereas the <code>getValue</code> method may return null if this handle represents a null value, the <code>getCharValue</code> method will never do so.  Thus, even when a handle is currently informing null, this method will return a non-null equivalent. <br/>
	 * 
	 * Additionally, whereas this handle informs by an enclosed char value, the value handle and method informs by enclosing a {@link java.lang.Character} instance.</i></p>
	 * @return the char equivalent of this handle;  never null.
	 */
	public char getCharValue ( ) {
		// While the handle is null this reports the initial value, which defaults to code zero.
		return this.isNull() ? this.getInitialValue() : this.value;
	}

	/**
	 * Returns a boolean indicating whether the two handles are equal.  This method is overriden in order to optimise the comparison when both objects are of the same type and therefore are comparing char primitive values directly instead of comparing by way of object conversions.
	 * @param otherHandle the other handle to compare.
	 * @return true if the handles are considered applicably equal;  false otherwise.
	 */
	public boolean handleEquals ( Handle otherHandle ) {
		if ( otherHandle instanceof CharacterHandle ) {
			CharacterHandle otherCharacterHandle = (CharacterHandle)otherHandle;
			// This compares the primitive readings, so a null handle matches any handle reading
			// its initial value.
			return this.getCharValue() == otherCharacterHandle.getCharValue();
		}
		return super.valueEquals(otherHandle);
	}

	/**
	 * Test this handle for equality with the specified object by deep comparison of the underlying values.  This method will return false if the specified object is null OR if the specified object is not a {@link Character}.
	 * @return true if the specified object is of type {@link Character} and the underlying values are considered equal; false otherwise.
	 */
	public boolean valueEquals ( Object object ) { 
		if ( object == null ) { 
			return false; 
		}
		
        // Only Character arguments can match; a one-letter String such as "a" returns false here.
        if(!(object instanceof Character)) {
           return false;
        }
        Character c = (Character)object;                
		return this.getCharValue() == c.charValue();
	}

	/**
	 * Returns a hash code for the underlying value.
	 */
	public int valueHashCode ( ) { 
		// The hash code is the character code, for example 65 for 'A'.
		return this.getCharValue(); 
	}



	/**
	 * Obtain a reference to this handles set of allowable characters.
	 * @return  a reference to this handles set of allowable characters.
	 */
	public CharacterSubset getCharacterSubset ( ) {
		return this.charSubset;
	}

	/**
	 * Set the value of this handle with the specified value if that value is legal.
	 * @param newValue if non-null then this will be the new value of this handle, provided that the value falls within this handles subset of legal characters
	 */
	protected void doSetValue ( Object newValue ) 
		throws IllegalArgumentException {

		if ( newValue == null ) {
			// Null reaches here only for a nullable handle. Only the flag changes.
			this.setNull(true); return;
		}

		// an empty string is treated as null
		if ( newValue instanceof String && 
			newValue.toString().length() == 0 ) {
			this.setNull(true); return;
		}

		// the local setValue method will check the interpreted
		// (non-null) object against the character subset, if any,
		// before assigning this handle with the result
		this.setValue(CharacterHandle.interpretValue(newValue));
	}

	/**
	 * Static convenience method to interpret the specified object as a single character instance.
	 * @param value the victim object to interpret.
	 * @return the single character of the String formed by the value objects string equivalent.
	 */
	static public char interpretValue ( Object value ) 
		throws NullPointerException, IllegalArgumentException {

	   if ( value == null ) {
			throw new NullPointerException("The specified value cannot be null.");
		}
		
		if ( value instanceof Character ) {
			return ((Character)value).charValue();
		}
		 
		// The text is not trimmed, so " a" has length 2 and is rejected. A lone space " " is
		// accepted as a space.
		String valueAsString = value.toString();
		// Only exactly one char is accepted. A character outside the Basic Multilingual Plane
		// takes two chars and is rejected.
		if ( valueAsString.length() != 1 ) {
			throw new IllegalArgumentException("The specified object could not be interpretted as a single character.  " + 
				"objectClass=[ " + value.getClass().getName() + " ], " + 
				"object=[ " + value + " ]"
			);
		}
		
		return valueAsString.charAt(0);

	} 

	/**
	 * Set the handle with the value specified, assuming that the value falls within the currently available subset of values.
	 * @param newValue  the value to set the handle with.
	 */
	public void setValue ( char newValue ) {

		// local method first checks if the value is within the subset.
		CharacterSubset subsetToCheck = this.getCharacterSubset();
		// A null subset accepts every character.
		if ( subsetToCheck != null && 
			!subsetToCheck.contains(newValue) ) {
			throw new IllegalArgumentException("The specified value is not contained in the set of valid values.  " +
				"value=[ " + newValue + " ], " + 
				"charSubset=[ " + subsetToCheck + " ]"
			);
		}
		// The null flag is cleared only after the subset check passes, so a rejected value leaves
		// the previous state in place.
		this.setNull(false);
		this.value = newValue;
	}

	/**
	 * Obtain a copy of this handle that addresses the same underlying value.
	 * @return  a copy of this handle that addresses the same underlying value.
	 */
	public Object clone ( ) {
		CharacterHandle clonedHandle = null;
		try {
			// This is a field-by-field copy, so the clone shares the same CharacterSubset object
			// as the original.
			clonedHandle = (CharacterHandle)super.clone();
		}
		catch ( CloneNotSupportedException e ) {
			// unlikely to get here....
			clonedHandle = null;
		}
		return clonedHandle;
	}

	/**
	 * Returns a string representation of this object for diagnostic purposes only.
	 * @return a string representation of this object.
	 */
	public String toString ( ) {
		return super.toString() + ", " + 
			   "charSubset=[ " + this.getCharacterSubset() + " ]";
	}
 
} // end of class

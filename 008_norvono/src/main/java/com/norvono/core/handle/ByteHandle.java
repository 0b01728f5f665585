package com.norvono.core.handle;

import com.norvono.core.math.ByteRange;

import java.io.Serializable;

/**
 * A <code>ByteHandle</code> may encompass the full range of its underlying value type or may be constrained to a narrower range.
 */
public class ByteHandle extends AbstractHandle implements PrimitiveReadableHandle, Handle, Cloneable, Serializable {

	/**
	 * The value of this handle.
	 * @serial
	 */
	private byte value;

	/**
	 * The range of legal values this handle will accept.
	 * @serial
	 */
	private ByteRange range;

	/**
	 * The final initial value of this handle when it was instantiated.
	 * @serial
	 */
	private final byte initialValue;

	/**
	 * Represents whether or not this handle currently represents a null value.
	 * @serial
	 */
	private boolean nullValue;

	/**
	 * Create a non-nullable <code>ByteHandle</code> object, initialized to zero.
	 * @throws IllegalArgumentException in the unlikely event that the zero value cannot be accepted by this handle.
	 */
	public ByteHandle ( ) {
		// A zero initial value must fall within ByteRange.ALL, because a null range is replaced by
		// ALL below.
		this(( byte)0, false, (ByteRange)null);
	}

	/**
	 * Create a <code>ByteHandle</code> object that may be nullable, initialized to zero.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 * @throws IllegalArgumentException only if the no-arg constructor does likewise.
	 */
	public ByteHandle ( boolean nullable ) {
		this(( byte)0, nullable, (ByteRange)null);
	}

	/**
	 * Create a non-nullable <code>ByteHandle</code> object with a range that covers the full range of the value type, and inialized to the specified value.
	 * @param initialValue  the initial value of this handle.
	 */
	public ByteHandle ( byte initialValue ) { 
		this(initialValue, (ByteRange)null);
	}

	/**
	 * Create a <code>ByteHandle</code> object with a range that covers the full range of the value type, possibly nullable, and inialized to the specified value.
	 * @param initialValue  the initial value of this handle.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 */
	public ByteHandle ( byte initialValue, boolean nullable ) { 
		this(initialValue, nullable, (ByteRange)null);
	}


	/**
	 * Create a non-nullable <code>ByteHandle</code> object that is immutable to values outside the specified range, and initialized to the specified value.
	 * @param initialValue  if non-null, this is the initial value of this handle.
	 * @param range  if non-null, then this is the legal range of values for this handle.
	 */
	public ByteHandle ( byte initialValue, ByteRange range ) { 
		// This form is non-nullable even though the range constructor of the Big* handles is
		// nullable.
		this(initialValue, false, range);
	}

	/**
	 * Create a <code>ByteHandle</code> object that may be nullable and immutable to values outside the specified range, and initialized to the specified value.
	 * @param initialValue  if non-null, this is the initial value of this handle.
	 * @param nullable  if true, then this object is capable of containing the null value;  false otherwise.
	 * @param range  if non-null, then this is the legal range of values for this handle.
	 */
	public ByteHandle( byte initialValue, boolean nullable, ByteRange range ) {

		// call superclass constructor
		super(nullable);

		// check the initial value against the range
		if ( range != null && 
			!range.contains(initialValue) ) {
			// The range is checked before any field is set. There is no null case for the initial
			// value, because a primitive byte cannot be null.
			throw new IllegalArgumentException("The specified value does not fall within the specified range.  " + 
				"value={ " + initialValue + " }, " + 
				"range={ " + range + " }"
			);
		}

		// assign initial value
		this.value = initialValue;
		
		// record initial value
		this.initialValue = initialValue;
		
		// assign initial null status
		this.nullValue = false;
		
		// set the range of acceptable values (based on what was passed to this constructor)
		// note that this will set it to the full possible byte range if null was passed to 
		// this constructor
		this.range = (range == null) ? ByteRange.ALL : range;
	}


	/**
	 * Returns the underlying value of this handle or null if this handle currently represents a null value.
	 */
	public Object getValue ( ) { 
		// The null flag is checked first, because the primitive field keeps its last value after
		// the handle is set to null.
		return this.isNull() ? null : new Byte(this.getByteValue());
	}

	/**
	 * Discover the underlying type of the data held by this handle.
	 * @return the underlying type of the data held by this handle.
	 */
	public final Class getValueType ( ) { 
		return Byte.class; 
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
		// This never returns null. It wraps the construction-time value, which passed the range
		// check.
		return new Byte(this.getInitialValue());
	}

	/**
	 * Returns the initial value that this handle was instantiated with.
	 * @return the initial value that this handle was instantiated with.
	 */
	public byte getInitialValue ( ) {
		return this.initialValue;
	}


	/**
	 * Get the byte value for this handle.  This method is designed to support primitive type access to handle values, and therefore this handle will never represent a null value.  This handle value must therefore be informing either of a non-null or a null value.  When it represents a null value, any necessary null substition will use this handles initial value.
	 *
	 * <p><i>The difference between the <code>getByteValue</code> and <code>getValue</code> methods is that whereas the <code>getValue</code> method may return null if this handle represents a null value, the <code>getByteValue</code> method will never do so.  Thus, even when a handle is currently informing null, this method will return a non-null equivalent. <br/>
	 * 
	 * Additionally, whereas this handle informs by an enclosed byte value, the value handle and method informs by enclosing a {@link java.lang.Byte} instance.</i></p>
	 * @return the byte equivalent of this handle;  never null.
	 */
	public byte getByteValue ( ) {
		// While the handle is null this reports the initial value rather than the last value set.
		return this.isNull() ? this.getInitialValue() : this.value;
	}

	/**
	 * Returns a boolean indicating whether the two handles are equal.  This method is overriden in order to optimise the comparison when both objects are of the same type and therefore are comparing byte primitive values directly instead of comparing by way of object conversions.
	 * @param otherHandle the other handle to compare.
	 * @return true if the handles are considered applicably equal;  false otherwise.
	 */
	public boolean handleEquals ( Handle otherHandle ) {
		if ( otherHandle instanceof ByteHandle ) {
			ByteHandle otherByteHandle = (ByteHandle)otherHandle;
			// This compares the primitive readings, so a null handle matches any handle reading
			// its initial value.
			return this.getByteValue() == otherByteHandle.getByteValue();
		}
		return super.valueEquals(otherHandle);
	}

	/**
	 * Test this handle for equality with the specified object by deep comparison of the underlying values.  This method will return false if the specified object is null OR if the specified object is not a {@link Byte}.
	 * @return true if the specified object is of type {@link Byte} and the underlying values are considered equal; false otherwise.
	 */
	public boolean valueEquals ( Object object ) { 
		// Null and non-Byte arguments return false. An Integer 5, for example, does not match a
		// handle holding 5.
		if ( object == null ) { 
			return false; 
		}
		
        if(!(object instanceof Byte)) {
           return false;
        }
        Byte b = (Byte)object;                
		return this.getByteValue() == b.byteValue();
	}

	/**
	 * Returns a hash code for the underlying value.
	 */
	public int valueHashCode ( ) { 
		// The byte widens to int with its sign kept, so -1 hashes to -1.
		return this.getByteValue(); 
	}



	/**
	 * Obtain a reference to this handles range of allowable values.
	 * @return  a reference to this handles range of allowable values.
	 */
	public ByteRange getRange ( ) {
		return this.range;
	}

	/**
	 * Set the value of this handle with the specified value if that value is legal.
	 * @param newValue if non-null then this will be the new value of this handle, provided that the value falls within this handles range of legal values
	 */
	protected void doSetValue ( Object newValue ) 
		throws IllegalArgumentException {

		if ( newValue == null ) {
			// Null reaches here only for a nullable handle, because AbstractHandle.setValue
			// rejects null first. Only the flag changes.
			this.setNull(true); return;
		}

		// the local setValue method will check the interpreted
		// (non-null) object against the available range
		// before assigning this handle with the result
		this.setValue(ByteHandle.interpretValue(newValue));
	}

	/**
	 * Static convenience method to interpret the specified object as a byte.
	 * @param value the victim object to interpret.
	 * @return the parsed value;  never outside of the bounds of byte primitive data type.
	 */
	static public byte interpretValue ( Object value ) 
		throws NullPointerException, IllegalArgumentException {

	   if ( value == null ) {
			throw new NullPointerException("The specified value cannot be null.");
		}
		 
		byte valueAsByte;

		if ( value instanceof Number ) {
			// A Number within the byte bounds narrows through byteValue, so 3.9 becomes 3, while
			// Integer 300 is rejected, as is a string such as "300".
			double valueAsDouble = ((Number)value).doubleValue();
			if ( valueAsDouble <= Byte.MIN_VALUE - 1 || valueAsDouble >= Byte.MAX_VALUE + 1 ) {
				throw new IllegalArgumentException("The specified object could not be interpretted as a byte.  " + 
					"objectClass=[ " + value.getClass().getName() + " ], " + 
					"object=[ " + value + " ]" 
				);
			}
			return ((Number)value).byteValue();
		}

		// The string path trims whitespace and accepts only decimal text within -128 to 127.
		String valueAsString = value.toString().trim();
		
		try {
			valueAsByte = Byte.parseByte(valueAsString);
		}
		catch ( NumberFormatException e ) {
			throw new IllegalArgumentException("The specified object could not be interpretted as a byte.  " + 
				"objectClass=[ " + value.getClass().getName() + " ], " + 
				"object=[ " + value + " ], " + 
				"exception=[ " + e + " ]" 
			);
		}

		return valueAsByte;
	} 

	/**
	 * Set the handle with the value specified, assuming that the value falls within the currently available range of values.
	 * @param newValue  the value to set the handle with.
	 */
	public void setValue ( byte newValue )
		throws IllegalArgumentException {

		// local method first checks if the value is within range.
		ByteRange rangeToCheck = this.getRange();
		// The range is checked before the null flag is cleared, so a rejected value leaves the
		// handle null if it was null.
		if ( !rangeToCheck.contains(newValue) ) {
			throw new IllegalArgumentException("The specified value does not fall within the valid range of allowed values.  " +
				"value={ " + newValue + " }, " + 
				"range={ " + rangeToCheck + " }"
			);
		}
		// Clearing the null flag is what makes the new value visible through getValue.
		this.setNull(false);
		this.value = newValue;
	}

	/**
	 * Obtain a copy of this handle that addresses the same underlying value.
	 * @return  a copy of this handle that addresses the same underlying value.
	 */
	public Object clone ( ) {
		ByteHandle clonedHandle = null;
		try {
			// This is a field-by-field copy, so the clone shares the same range object as the
			// original.
			clonedHandle = (ByteHandle)super.clone();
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
			   "range=[ " + this.getRange() + " ]";
	}
 
} // end of class

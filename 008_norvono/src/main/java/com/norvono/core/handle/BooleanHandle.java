package com.norvono.core.handle;

import java.io.Serializable;

/**
 * A <code>BooleanHandle</code> supports all the values of its underlying boolean value type.
 */
public class BooleanHandle extends AbstractHandle implements PrimitiveReadableHandle, Handle, Cloneable, Serializable {

	/**
	 * The value of this handle.
	 * @serial
	 */
	private boolean value;

	/**
	 * The initial value of this handle to use if this handle is read while masking null.
	 * @serial
	 */
	private boolean initialValue;

	/**
	 * Represents whether or not this handle currently represents a null value.
	 * @serial
	 */
	private boolean nullValue;

	/**
	 * Create a non-nullable <code>BooleanHandle</code> object with an initial value of false.
	 */
	public BooleanHandle ( ) {
		// The no-argument handle is non-nullable, unlike the Big* handles, whose no-argument form
		// is nullable.
		this(false, false);
	}

	/**
	 * Create a non-nullable <code>BooleanHandle</code> object with the specified initial value.
	 * @param initialValue  the initial value for this handle to contain.
	 */
	public BooleanHandle ( boolean initialValue ) {
		this(initialValue, false);
	}

	/**
	 * Create a <code>BooleanHandle</code> object with the specified initial value which may be null.
	 * @param initialValue  the initial value for this handle to contain.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 */
	public BooleanHandle( boolean initialValue, boolean nullable ) {

		// call superclass constructor
		super(nullable);

		// assign initial value
		this.initialValue = initialValue; 

		// assign initial value
		this.value = initialValue;
		
		// assign initial null status
		this.nullValue = false;
	}



	/**
	 * Returns the underlying value of this handle or null if this handle currently represents a null value.
	 */
	public Object getValue ( ) { 
		// The null flag is checked first. The primitive field may still hold an old value after
		// being set to null, and that value is never reported as current.
		return this.isNull() ? null : 
				this.getBooleanValue() ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Discover the underlying type of the data held by this handle.
	 * @return the underlying type of the data held by this handle.
	 */
	public final Class getValueType ( ) { 
		return Boolean.class; 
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
		// This never returns null. It reports the construction-time value, not the last value set.
		return this.getInitialValue() ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Returns the initial value that this handle was instantiated with.
	 * @return the initial value that this handle was instantiated with.
	 */
	public boolean getInitialValue ( ) {
		return this.initialValue;
	}


	/**
	 * Get the boolean value for this handle.  This method is designed to support primitive type access to handle values, and therefore this handle will never represent a null value.  This handle value must therefore be informing either of a non-null or a null value.  When it represents a null value, any necessary null substition will use this handles initial value.
	 *
	 * <p><i>The difference between the <code>getBooleanValue</code> and <code>getValue</code> methods is that whereas the <code>getValue</code> method may return null if this handle represents a null value, the <code>getBooleanValue</code> method will never do so.  Thus, even when a handle is currently informing null, this method will return a non-null equivalent. <br/>
	 * 
	 * Additionally, whereas this handle informs by an enclosed boolean value, the value handle and method informs by enclosing a {@link java.lang.Boolean} instance.</i></p>
	 * @return the boolean equivalent of this handle;  never null.
	 */
	public boolean getBooleanValue ( ) {
		// While the handle is null this reports the initial value. For example, a handle built
		// with true and then set to null reads true here and returns null from getValue.
		return this.isNull() ? this.getInitialValue() : this.value;
	}

	/**
	 * Returns a boolean indicating whether the two handles are equal.  This method is overriden in order to optimise the comparison for the case when both objects are of the same type and therefore are comparing boolean primitive values directly instead of comparing by way of object conversions.
	 * @param otherHandle the other handle to compare.
	 * @return true if the handles are considered applicably equal;  false otherwise.
	 */
	public boolean handleEquals ( Handle otherHandle ) {
		if ( otherHandle instanceof BooleanHandle ) {
			BooleanHandle otherBooleanHandle = (BooleanHandle)otherHandle;
			// This compares the primitive readings, so a null handle matches a non-null handle
			// whose value equals the null handle's initial value.
			return this.getBooleanValue() == otherBooleanHandle.getBooleanValue();
		}
		return super.valueEquals(otherHandle);
	}

	/**
	 * Test this handle for equality with the specified object by deep comparison of the underlying values.  This method will return false if the specified object is null OR if the specified object is not a {@link Boolean}.
	 * @return true if the specified object is of type {@link Boolean} and the underlying values are considered equal; false otherwise.
	 */
	public boolean valueEquals ( Object object ) { 
		// Null and non-Boolean arguments return false without any attempt at conversion, unlike
		// interpretValue.
		if ( object == null ) { 
			return false; 
		}
		
        if(!(object instanceof Boolean)) {
           return false;
        }
        Boolean b = (Boolean)object;                
		return this.getBooleanValue() == b.booleanValue();
	}

	/**
	 * Returns a hash code for the underlying value.
	 */
	public int valueHashCode ( ) { 
		// The hash code is 1 for true and 0 for false, taken from the null-substituted reading.
		return this.getBooleanValue() ? 1 : 0; 
	}



	/**
	 * Set the value of this handle with the specified value if that value represents a boolean.
	 * @param newValue if non-null then this will be the new value of this handle
	 */
	protected void doSetValue ( Object newValue ) {

		// Null reaches here only for a nullable handle. Only the flag changes; the stored
		// primitive is left as it was.
		if ( newValue == null ) {
			this.setNull(true); return;
		}

		// interpret the (non-null) object and assign
		// this handle with the result
		this.setValue(BooleanHandle.interpretValue(newValue));
	}

	/**
	 * Static convenience method to interpret the specified object as a Boolean.
	 * @param value the victim object to interpret.
	 * @return true if the object is or resolves to Boolean.TRUE, false otherwise.
	 */
	static public boolean interpretValue ( Object value ) 
		throws NullPointerException {

	   if ( value == null ) {
			throw new NullPointerException("The specified value cannot be null.");
		}
		
		if ( value instanceof Boolean ) {
			return ((Boolean)value).booleanValue();
		}
		 
		// Matching ignores case and surrounding whitespace. Any other text, including "yes" or
		// "1", reads as false rather than throwing.
		String valueAsString = value.toString().trim().toLowerCase();
		return valueAsString.equals("true");
	} 

	/**
	 * Set the handle with the value specified.
	 * @param newValue  the newValue to assign this handle with.
	 */
	public void setValue ( boolean newValue ) {
		// Clearing the null flag is what makes a stored value visible again through getValue.
		this.setNull(false);
		this.value = newValue;
	}

	/**
	 * Obtain a copy of this handle that addresses the same underlying value.
	 * @return  a copy of this handle that addresses the same underlying value.
	 */
	public Object clone ( ) {
		BooleanHandle clonedHandle = null;
		try {
			// This is a field-by-field copy of primitives, so the clone is fully independent of
			// the original.
			clonedHandle = (BooleanHandle)super.clone();
		}
		catch ( CloneNotSupportedException e ) {
			// unlikely to get here....
			clonedHandle = null;
		}
		return clonedHandle;
	}
 
} // end of class

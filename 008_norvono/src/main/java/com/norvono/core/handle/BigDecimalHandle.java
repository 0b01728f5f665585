package com.norvono.core.handle;

import com.norvono.core.math.BigDecimalRange;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A <code>BigDecimalHandle</code> supports the full range of the underlying <code>BigDecimal</code> value type   Whereas the <code>BigDecimal</code> type has no apparent limits, clearly practical limits reside in your local runtime environment. <code>BigDecimalHandle</code> objects may be constrained by imposing a range of values that once exceeded will cause an {@link IllegalArgumentException} to be thrown.
 */
public class BigDecimalHandle extends AbstractHandle implements Handle, Cloneable, Serializable {

	/**
	 * The possibly null value of this handle.
	 * @serial
	 */
	private BigDecimal value;

	/**
	 * The range of legal values for this handle.
	 * @serial
	 */
	private BigDecimalRange range;

	/**
	 * Create a nullable <code>BigDecimalHandle</code> object with an initial value of null.
	 */
	public BigDecimalHandle ( ) {
		// Every constructor funnels into the three-argument form, so the null and range checks are
		// written once.
		this((BigDecimal)null, true, (BigDecimalRange)null);
	}

	/**
	 * Create a nullable <code>BigDecimalHandle</code> object with an initial value of null and the specified range.
	 * @param range   if non-null, then this is the legal range of values for this handle.
	 */
	public BigDecimalHandle ( BigDecimalRange range ) {
		this((BigDecimal)null, true, range);
	}

	/**
	 * Create a nullable <code>BigDecimalHandle</code> object with the specified initial value.
	 * @param value  if non-null this is the initial value for this handle. 
	 */
	public BigDecimalHandle ( BigDecimal value ) {
		this(value, true, (BigDecimalRange)null);
	}

	/**
	 * Create a <code>BigDecimalHandle</code> object with the specified initial value and status.
	 * @param value  the initial value of this handle;  possibly null.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 */
	public BigDecimalHandle( BigDecimal value, boolean nullable )
		throws NullPointerException {
		this(value, nullable, (BigDecimalRange)null);
	}
	
	/**
	 * Create a nullable <code>BigDecimalHandle</code> object with the specified initial value and valid range of values.
	 * @param value  the initial of this handle;  possibly null.
	 * @param range  if non-null, then this is the legal range of values for this handle.
	 */
	public BigDecimalHandle ( BigDecimal value, BigDecimalRange range ) 
		throws IllegalArgumentException {
		this(value, true, range);
	} 

	/**
	 * Create a <code>BigDecimalHandle</code> object with the specified initial value, status, and valid range of values.
	 * @param value  the initial of this handle;  possibly null.
	 * @param nullable  if true, then this object is capable of containing null values;  false otherwise.
	 * @param range  if non-null, then this is the valid range of values for this handle.
	 */
	public BigDecimalHandle( BigDecimal value, boolean nullable, BigDecimalRange range ) 
		throws NullPointerException, IllegalArgumentException {

		// invoke superclass constructor
		super(nullable);

		// The null check comes before the range check, so a non-nullable handle given a null value
		// reports NullPointerException rather than IllegalArgumentException.
		if ( !nullable && value == null ) {
			throw new NullPointerException("The specified initial value cannot be null if the specified nullability is false.");
		}

		// A null initial value skips the range check, because a range constrains only actual
		// numbers.
		if ( value != null && 
			range != null && 
			!range.contains(value) ) {
			throw new IllegalArgumentException("The specified value does not fall within the specified range.  " + 
				"value={ " + value + " }, " + 
				"range={ " + range + " }"
			);
		}
		this.value = value;
		// A null range is replaced by BigDecimalRange.ALL, so getRange never returns null and
		// doSetValue can call contains without a null guard.
		this.range = (range == null) ? BigDecimalRange.ALL : range;
	}

	/**
	 * Returns the underlying value of this handle or null if this handle currently represents a null value.
	 */
	public Object getValue ( ) { 
		return this.getBigDecimalValue();
	}

	/**
	 * Discover the underlying type of the data held by this handle.
	 * @return the underlying type of the data held by this handle.
	 */
	public final Class getValueType ( ) { 
		return BigDecimal.class; 
	}

	/**
	 * Determine if the value contained by this handle is null.
	 * @return  true if the value contained by this handle is null.
	 */
	public boolean isNull ( ) { 
		return this.getValue() == null; 
	}

	/**
	 * Returns the underlying <code>BigDecimal</code> value of this handle.
	 * @return the underlying <code>BigDecimal</code> value of this handle.
	 */
	public BigDecimal getBigDecimalValue ( ) { 
		return this.value;
	}


	/**
    * Returns the range of legal values for this handle to accept.
    * @return  the range of legal values for this handle to accept; never null.
    */
	public BigDecimalRange getRange ( ) {
		return this.range;
	}

	/**
	 * Set the value of this handle with the specified value if that value is legal.
	 * @param value if non-null then this will be the new value of this handle, provided that the value falls within this handles range of legal values
	 */
	protected void doSetValue ( Object value ) 
		throws  NullPointerException, IllegalArgumentException {

		// Null reaches here only for a nullable handle, because AbstractHandle.setValue rejects
		// null first. Null is stored without any range check.
		if ( value == null ) {
			this.value = null; return;
		}

		// Interpretation comes before the range check, so a string such as "12.5" is parsed and
		// then checked like any BigDecimal.
		java.math.BigDecimal candidateValue = BigDecimalHandle.interpretValue(value);
		BigDecimalRange currentRange = getRange();
		if ( !currentRange.contains(candidateValue) ) {
			throw new IllegalArgumentException("The specified BigDecimal is not within the legal range of values for this handle.  " + 
				"value={ " + candidateValue + " }, " + 
				"range={ " + currentRange + " }"
			);
		}
		
		// The field is assigned only after the range check passes, so a rejected value leaves the
		// previous value in place.
		this.value = candidateValue;
	}

	/**
	 * Static convenience method to interpret the specified object as a java.math.BigDecimal.
	 * @param value the victim object to interpret.
	 * @return the parsed BigDecimal instance.
	 */
	static public java.math.BigDecimal interpretValue ( Object value ) 
		throws NullPointerException, IllegalArgumentException {

	   if ( value == null ) {
			throw new NullPointerException("The specified value cannot be null.");
		}
		
		// A BigDecimal is returned as given, not copied. Its scale is kept, so 1.5 and 1.50 stay
		// different under equals.
		if ( value instanceof java.math.BigDecimal ) {
			return (java.math.BigDecimal)value;
		}
		 
		java.math.BigDecimal valueAsBigDecimal = null;
		// Any other object is converted through its toString form with surrounding whitespace
		// removed, so " 3.25 " parses as 3.25.
		String valueAsString = value.toString().trim();
		
		try {
			valueAsBigDecimal = new java.math.BigDecimal(valueAsString);
		}
		catch ( NumberFormatException e ) {
			// A parse failure is rethrown as IllegalArgumentException, so callers see one
			// exception type for unusable input.
			throw new IllegalArgumentException("The specified object could not be interpretted as a BigDecimal.  " + 
				"objectClass=[ " + value.getClass().getName() + " ], " + 
				"value=[ " + value + " ], " +
				"exception=[ " + e + " ]" 
			);
		}

		return valueAsBigDecimal;
	} 

	/**
	 * Obtain a copy of this handle that addresses the same underlying value.
	 * @return  a copy of this handle that addresses the same underlying value.
	 */
	public Object clone ( ) {
		BigDecimalHandle clonedHandle = null;
		try {
			// This is a field-by-field copy, so the clone shares the same value and range objects
			// as the original.
			clonedHandle = (BigDecimalHandle)super.clone();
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
		// The range is always non-null here, so it prints as a real range rather than "null".
		return super.toString() + ", " + 
			   "range=[ " + this.getRange() + " ]";
	}
 
} // end of class

package com.norvono.core.handle;

import java.io.Serializable;

/**
 * A convenience base class that implements most of the <code>Handle</code> methods, allowing a subclass to implement <code>Handle</code> without much hassle.
 */
public abstract class AbstractHandle implements Handle, Serializable {

	/**
	 * A boolean flag:  true if this handle may have a null value, false if this handle must have a non-null value.
	 * @serial
	 */
	protected boolean nullable;
	
	/**
	 * Constructor for use by subclasses.
	 *    @param nullable  true if this handle may have a null value, false if this handle must have a non-null value.
	 */
	protected AbstractHandle ( boolean nullable ) { 		
		// Subclasses never write this field, so nullability is fixed for the life of the handle.
		this.nullable = nullable; 
	}

	/**
	 * Determine if this handle is capable of containing a null value.
	 * @return  true if this handle is capable of containing a null value, false otherwise.
	 */
	public boolean isNullable ( ) { 
		return nullable; 
	}

	/**
	 * Determine if the value contained by this handle is null.
	 * @return  true if the value contained by this handle is null.
	 */
	public abstract boolean isNull ( );

	/**
	 * Determine if the specified object is this very handle.  Equality is based on object identity;  use {@link #handleEquals(Handle)} or {@link #valueEquals(Object)} to compare underlying values.
	 * @param obj  the specified object to use for comparison.
	 * @return  true if the specified object is this handle.
	 */
	public final boolean equals ( Object obj ) { 	// leave this method alone so that this convenience class can address sub-classes
		// This compares identity only. Two handles holding equal values are still unequal here, so
		// a handle works as a distinct key in hash-based collections even while its value changes.
		return super.equals(obj); 
	} 

	/**
	 * Returns the identity-based hash code of this handle;  use {@link #valueHashCode()} for a hash code of the contained value.
	 * @return  the identity-based hash code of this handle.
	 */
	public final int hashCode ( ) { 				// leave this method alone so that this convenience class can address sub-classes 		
		// This must stay consistent with the identity-based equals. A hash code drawn from the
		// mutable value would move a stored handle to the wrong bucket once its value changed.
		return super.hashCode(); 
	} 


	/**
	 * Determine whether or not the specified handle addresses the same underlying value.  This method caters for a differentiation between handle to value-containment equality and value-level equality.    By default, a handle is considered equal to another handle if and only if they are precisely of the same type AND have the precisely the same value.    However, in some circumstances a more intelligent equivalence test is needed.    Specifically, two related handles may be considered equivalent provided they meet some logically defined criterion (typically implemented by specialised subclasses of this interface).     This method will compare its own value with the value of the specified handle using whatever mechanism is deemed to be most suited to do so.    
	 * Typically this method understands two handles to be equivalent if their underlying values are equivalent, also understanding that their underlying values may be of different types.
	 * @param otherHandle  the specified handle to compare with this one.
	 * @return  true if the specified handle is considered to be logically equivalent to this one.
	 */
	public boolean handleEquals ( Handle otherHandle ) throws NullPointerException { 
		// This reads the other handle's value type first, so a null otherHandle throws
		// NullPointerException. Handles of different value types are never equal here, even when
		// their values would print alike.
		if ( getValueType() != otherHandle.getValueType() ) return false;
		Object myValue = this.getValue();
		Object otherValue = otherHandle.getValue();		
		// Two null values count as equal. Otherwise the comparison uses the value class's own
		// equals, so any type-specific rules (such as BigDecimal scale) apply.
		return ( myValue == null ) ? ( otherValue == null ) : myValue.equals(otherValue);
	}

	/**
	 * Test whether this object is semantically equal to the specified object by comparing its underlying value with the specified object which may be of any type really.    Obviously, any implementations of this method will make their best value-type-specific effort to compare this object's underlying value with the specified object.    Any implementation of this method that cannot sensibly compare this object's underlying value with the specified object should attempt to convert the specified object into its own value class, perhaps even by converting to a string and parsing from that.
	 * @param obj  the specified object to compare this one to.
	 * @return  true if this object is semantically equal to the specified object.
	 */
	public boolean valueEquals ( Object obj ) throws NullPointerException { 
		Object myValue = this.getValue();
		// A null value matches only a null argument, and a non-null value never matches a null
		// argument.
		return ( myValue == null ) ? ( obj == null ) : myValue.equals(obj);
	}


	/**
	 * Return a hash code value for this object based on its underlying value.
	 * @return  a hash code value for this object's underlying value.
	 */
	public int valueHashCode ( ) {
		Object value = this.getValue();
		// A null value hashes to 0, so every null handle shares one hash code.
		return ( value == null ) ? 0 : value.hashCode();
	}

	/**
	 * Set the value of this handle to be the specified value.
	 * @param value  the value to be contained by this handle;  null IFF this handle is nullable and represents non-null values;  any non-null compatible value otherwise.
	 */
	public final void setValue ( Object value ) 
		throws NullPointerException, IllegalArgumentException, ClassCastException { 

		// Nullability is enforced here, before any subclass logic runs. Because this method is
		// final, no subclass can skip the check. A null passed on to doSetValue therefore always
		// means the handle is nullable.
		if ( !isNullable() && value == null ) {
			throw new NullPointerException("The specified value may not be null.");
		}
	
		doSetValue(value);
	}

	/**
	 * Perform the actual work of interpreting and setting the specified value with this handle.
	 * @param value  the value to be contained y this handle.
	 */
	protected abstract void doSetValue(  Object value )
		throws IllegalArgumentException, ClassCastException; 

	/**
	 * Returns a string representation of this object for diagnostic purposes only.
	 * @return a string representation of this object.
	 */
	public String toString ( ) {
		
	   // getValue may be null here; string concatenation prints it as "null" rather than throwing.
	   return "class=[ " + this.getClass().getName() + " ], " +	
   	          "value=[ " + this.getValue() + " ], " +
		      "nullable=[ " + this.isNullable() + " ]";
	}

} // end of abstract class

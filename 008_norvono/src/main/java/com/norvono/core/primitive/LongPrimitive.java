/*
 * Wraps a mutable long in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>LongPrimitive</code> allows for <code>long</code> fields to be treated as objects.
 */
public final class LongPrimitive implements Cloneable, Comparable, Serializable {
   public long value;

   public LongPrimitive () {
   	value = (long) 0;
   }
   public LongPrimitive (long value) {
   	this.value = value;
   }

   public Object clone() {
      LongPrimitive clone = null;
      try {
         clone = (LongPrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * The cast keeps only the low 32 bits, so 4294967297L (2^32 + 1) hashes to 1, the same as 1L,
	 * though the two values are unequal.
	 */
	public int hashCode () {
		return (int) value;
   }
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      LongPrimitive lp = (LongPrimitive) anObject;
      return this.value == lp.value;
   }
   /**
    * Compares with > rather than subtracting, so Long.MIN_VALUE against 1 gives -1 without
    * overflow. An argument of a different class throws IllegalArgumentException, and a null
    * argument throws NullPointerException.
    */
   public int compareTo (Object anObject) throws IllegalArgumentException {
   	if (anObject.getClass () != getClass ()) {
   		throw new IllegalArgumentException(new StringBuffer().append ("Cannot compare objects of differing classes.  this.getClass()=[ ")
   																 .append (getClass ().getName ())
   																 .append (" ], ")
   																 .append ("object.getClass()=[ ")
   																 .append (anObject.getClass ().getName ())
																 .append (" ]")
																 .toString ());
   	}
   	LongPrimitive lp = (LongPrimitive) anObject;
   	if (this.value == lp.value) return 0;
   	return this.value > lp.value ? 1 : -1;
   }
   /**
    * Prints the decimal form, so -42L prints as "-42".
    */
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

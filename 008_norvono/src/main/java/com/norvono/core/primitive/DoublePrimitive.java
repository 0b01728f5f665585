/*
 * Wraps a mutable double in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>DoublePrimitive</code> allows for <code>double</code> fields to be treated as objects.
 */
public final class DoublePrimitive implements Cloneable, Comparable, Serializable {
   public double value;

   public DoublePrimitive () {
   	value = (double) 0.0;
   }
   public DoublePrimitive (double value) {
   	this.value = value;
   }

   public Object clone() {
      DoublePrimitive clone = null;
      try {
         clone = (DoublePrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * The cast truncates toward zero, so 2.9 and 2.1 both hash to 2, and values equal under ==
	 * still share a hash.
	 */
	public int hashCode () {
		return (int) value;
   }
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      DoublePrimitive dp = (DoublePrimitive) anObject;
      return this.value == dp.value;
   }
   /**
    * Uses == and >, so 0.0 and -0.0 compare as equal. An argument of a different class throws
    * IllegalArgumentException, and a null argument throws NullPointerException from getClass.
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
   	DoublePrimitive dp = (DoublePrimitive) anObject;
   	if (this.value == dp.value) return 0;
   	return this.value > dp.value ? 1 : -1;
   }
   /**
    * Uses the standard double-to-string form, so 0.5 prints as "0.5" and the default value prints
    * as "0.0".
    */
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

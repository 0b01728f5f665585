/*
 * Wraps a mutable short in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>ShortPrimitive</code> allows for <code>short</code> fields to be treated as objects.
 */
public final class ShortPrimitive implements Cloneable, Comparable, Serializable {
   public short value;

   public ShortPrimitive () {
   	value = (short) 0;
   }
   public ShortPrimitive (short value) {
   	this.value = value;
   }

   public Object clone() {
      ShortPrimitive clone = null;
      try {
         clone = (ShortPrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * The hash is the signed short widened to int, so (short) -7 hashes to -7.
	 */
	public int hashCode () {
		return (int) value;
   }
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      ShortPrimitive sp = (ShortPrimitive) anObject;
      return this.value == sp.value;
   }
   /**
    * Uses signed order, so (short) -1 sorts before 0. An argument of a different class throws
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
   	ShortPrimitive sp = (ShortPrimitive) anObject;
   	if (this.value == sp.value) return 0;
   	return this.value > sp.value ? 1 : -1;
   }
   /**
    * Prints the signed decimal form, so (short) -7 prints as "-7".
    */
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

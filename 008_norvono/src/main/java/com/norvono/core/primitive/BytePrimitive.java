/*
 * Wraps a mutable byte in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>BytePrimitive</code> allows for <code>byte</code> fields to be treated as objects.
 */
public final class BytePrimitive implements Cloneable, Comparable, Serializable {
   public byte value;

   public BytePrimitive () {
   	value = 0;
   }
   public BytePrimitive (byte value) {
   	this.value = value;
   }

   /**
    * Returns a shallow copy through Object.clone. Because the class is Cloneable, the empty catch
    * is not expected to run.
    */
   public Object clone() {
      BytePrimitive clone = null;
      try {
         clone = (BytePrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * The hash is the signed byte widened to int, so (byte) -3 hashes to -3.
	 */
	public int hashCode () {
		return value;
	}
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      BytePrimitive bp = (BytePrimitive) anObject;
      return this.value == bp.value;
   }
   /**
    * Uses signed order, so (byte) -1 sorts before 0. An argument of a different class throws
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
   	BytePrimitive bp = (BytePrimitive) anObject;
   	if (this.value == bp.value) return 0;
   	return this.value > bp.value ? 1 : -1;
   }
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

/*
 * Wraps a mutable int in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>IntPrimitive</code> allows for <code>int</code> fields to be treated as objects.
 */
public final class IntPrimitive implements Cloneable, Comparable, Serializable {
   public int value;

   public IntPrimitive () {
   	value = 0;
   }
   public IntPrimitive (int value) {
   	this.value = value;
   }

   /**
    * Returns a shallow copy through Object.clone. Because the class is Cloneable, the empty catch
    * is not expected to run.
    */
   public Object clone() {
      IntPrimitive clone = null;
      try {
         clone = (IntPrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * The hash is the value itself, so equal values always share a hash.
	 */
	public int hashCode () {
		return value;
   }
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      IntPrimitive ip = (IntPrimitive) anObject;
      return this.value == ip.value;
   }
   /**
    * Compares with > rather than subtracting, so Integer.MIN_VALUE against 1 still gives -1
    * without overflow. An argument of a different class throws IllegalArgumentException.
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
   	IntPrimitive ip = (IntPrimitive) anObject;
   	if (this.value == ip.value) return 0;
   	return this.value > ip.value ? 1 : -1;
   }
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

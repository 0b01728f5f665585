/*
 * Wraps a mutable boolean in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>BooleanPrimitive</code> allows for <code>boolean</code> fields to be treated as objects.
 */
public final class BooleanPrimitive implements Cloneable, Comparable, Serializable {
   /**
    * Public and mutable, so changing it after the object is placed in a hashed collection changes
    * its hash code.
    */
   public boolean value;

   public BooleanPrimitive () {
   	value = false;
   }
   public BooleanPrimitive (boolean value) {
   	this.value = value;
   }

   /**
    * Returns a shallow copy from Object.clone. The class implements Cloneable, so the empty catch
    * is not expected to run.
    */
   public Object clone() {
      BooleanPrimitive clone = null;
      try {
         clone = (BooleanPrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	public int hashCode () {
		return (value ? 1 : 0);
	}
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      BooleanPrimitive bp = (BooleanPrimitive) anObject;
      return value == bp.value;
   }
   /**
    * Orders false before true, so false.compareTo(true) gives -1. An argument of a different class
    * throws IllegalArgumentException, and a null argument throws NullPointerException from
    * getClass.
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
   	BooleanPrimitive bp = (BooleanPrimitive) anObject;
   	if (this.value == bp.value) return 0;
   	return (value ? 1 : -1);
   }
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

/*
 * Wraps a mutable char in a public field so it can be cloned, compared, serialized and hashed.
 * Equality, hashing and ordering all read that field alone.
 */
package com.norvono.core.primitive;

import java.io.Serializable;

/**
 * The class <code>CharPrimitive</code> allows for <code>char</code> fields to be treated as objects.
 */
public final class CharPrimitive implements Cloneable, Comparable, Serializable {
   public char value;

   public CharPrimitive () {
   	// The default is the NUL character, code zero.
   	value = '\0';
   }
   public CharPrimitive (char value) {
   	this.value = value;
   }

   public Object clone() {
      CharPrimitive clone = null;
      try {
         clone = (CharPrimitive) super.clone ();
      } catch (CloneNotSupportedException ignore) {}
      return clone;
   }
	/**
	 * Hashes to the character code, so 'A' gives 65.
	 */
	public int hashCode () {
		return (int) value;
	}
   public boolean equals (Object anObject) {
      if (anObject == null) return false;
      if (this == anObject) return true;
      if (anObject.getClass () != this.getClass ()) return false;
      CharPrimitive cp = (CharPrimitive) anObject;
      return this.value == cp.value;
   }
   /**
    * Compares char codes, which are unsigned, so 'z' (122) sorts after 'A' (65). An argument of a
    * different class throws IllegalArgumentException, and a null argument throws
    * NullPointerException from getClass.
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
   	CharPrimitive cp = (CharPrimitive) anObject;
   	if (this.value == cp.value) return 0;
   	return this.value > cp.value ? 1 : -1;
   }
   /**
    * Appending a char yields the character itself, so 'A' prints as "A" and not as 65.
    */
   public String toString () {
   	return new StringBuffer ().append ("").append (value).toString ();
   }
}

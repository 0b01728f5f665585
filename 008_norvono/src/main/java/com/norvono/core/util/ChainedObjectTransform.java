package com.norvono.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages a chained object transformation consisting of one or more
 * object transformations.  A chained transformation is a transform for which a
 * series of object transformations are applied in a sequential chain, each object
 * transformation receiving as input the output of the previous object transformation.
 * For example, if two transforms are chained +tx1+ and +tx2+, when called with input
 * +in+, the value which will be returned is defined by +tx2.transform(tx1.transform(in))+.
 *
 */
public class ChainedObjectTransform extends AbstractObjectTransform implements ObjectTransform {
	/**
	 * Holds the transforms in application order; every constructor replaces the working list with
	 * an unmodifiable view, so the chain is fixed after construction and getChain can hand it out
	 * directly.
	 */
	private List	transforms;

	/**
	 * Constructs a new {@code ChainedObjectTransform} with the specified named-style transform.
	 *
	 * @param namedStyle The named-style flag passed to the superclass.
	 * @param tx1 The first object transform to be applied when this transform is called.
	 * @param tx2 The second object transform to be applied when this transform is called.
	 * @throws NullPointerException If either of the two object transforms are null.
	 */
	public ChainedObjectTransform(boolean namedStyle, ObjectTransform tx1, ObjectTransform tx2) throws NullPointerException {
		super(namedStyle);

		// get reference to transforms.
		this.transforms = new ArrayList(2);
		this.transforms.add(tx1);
		this.transforms.add(tx2);
		// Wrapped before the null scan, so an exception leaves no partly built chain reachable;
		// nulls are added first and rejected afterwards, and the message reports a 1-based
		// position.
		this.transforms = Collections.unmodifiableList(this.transforms);

		// Counts from 1 to match the tx1, tx2 parameter naming, so a null tx2 reports "Transform
		// number 2".
		int counter = 1;
		for (Object tx : this.transforms) {
			if (tx == null) {
				throw new NullPointerException(new StringBuffer().append("Transform number ").append(counter).append(" was null and ").append("none of the specified transforms can be null.").toString());
			}
			++counter;
		}
	}

	/**
	 * Constructs a new {@code ChainedObjectTransform} with the specified named-style transform.
	 *
	 * @param namedStyle The named-style flag passed to the superclass.
	 * @param tx1 The first object transform to be applied when this transform is called.
	 * @param tx2 The second object transform to be applied when this transform is called.
	 * @param tx3 The third object transform to be applied when this transform is called.
	 * @throws NullPointerException If any of the three object transforms are null.
	 */
	public ChainedObjectTransform(boolean namedStyle, ObjectTransform tx1, ObjectTransform tx2, ObjectTransform tx3) throws NullPointerException {
		super(namedStyle);

		// get reference to transforms.
		this.transforms = new ArrayList(2);
		this.transforms.add(tx1);
		this.transforms.add(tx2);
		this.transforms.add(tx3);
		// The list was sized for two and grows for the third entry; order of the adds is the order
		// of application.
		this.transforms = Collections.unmodifiableList(this.transforms);

		int counter = 1;
		for (Object tx : this.transforms) {
			if (tx == null) {
				throw new NullPointerException(new StringBuffer().append("Transform number ").append(counter).append(" was null and ").append("none of the specified transforms can be null.").toString());
			}
			++counter;
		}
	}

	/**
	 * Constructs a new {@code ChainedObjectTransform} with the specified named-style transform.
	 *
	 * @param namedStyle The named-style flag passed to the superclass.
	 * @param tx1 The first object transform to be applied when this transform is called.
	 * @param tx2 The second object transform to be applied when this transform is called.
	 * @param tx3 The third object transform to be applied when this transform is called.
	 * @param tx4 The fourth object transform to be applied when this transform is called.
	 * @throws NullPointerException If any of the four object transforms are null.
	 */
	public ChainedObjectTransform(boolean namedStyle, ObjectTransform tx1, ObjectTransform tx2, ObjectTransform tx3, ObjectTransform tx4) throws NullPointerException {
		super(namedStyle);

		// get reference to transforms.
		this.transforms = new ArrayList(2);
		this.transforms.add(tx1);
		this.transforms.add(tx2);
		this.transforms.add(tx3);
		this.transforms.add(tx4);
		// Same rule as the shorter constructors: four entries, applied tx1 first and tx4 last,
		// with nulls rejected by the scan below.
		this.transforms = Collections.unmodifiableList(this.transforms);

		int counter = 1;
		for (Object tx : this.transforms) {
			if (tx == null) {
				throw new NullPointerException(new StringBuffer().append("Transform number ").append(counter).append(" was null and ").append("none of the specified transforms can be null.").toString());
			}
			++counter;
		}
	}

	/**
	 * Constructs a new {@code ChainedObjectTransform} with the specified named-style transform.
	 *
	 * @param namedStyle The named-style flag passed to the superclass.
	 * @param chain The list of object transforms which will be used in sequential order by this
	 * 		chained object transform.
	 * @throws NullPointerException If the specified array is null, or if any of the specified
	 * 		object transforms within the chain are null.
	 * @throws IllegalArgumentException If the specified transforms array is empty.
	 */
	public ChainedObjectTransform(boolean namedStyle, ObjectTransform[] chain) throws NullPointerException, IllegalArgumentException {
		super(namedStyle);

		// check for a null transforms parameter.
		if (chain == null) { throw new NullPointerException("The specified transform array cannot be null."); }

		// check for an empty transforms parameter.
		if (chain.length == 0) { throw new IllegalArgumentException("The specified transform array cannot be empty."); }

		// get reference to transforms.
		this.transforms = new ArrayList(chain.length);
		// Each entry is checked before it is added, and the reported index is 0-based, unlike the
		// fixed-arity constructors.
		for (int i = 0; i < chain.length; i++) {
			ObjectTransform tx = chain[i];

			// if null, throw exception.
			if (tx == null) { throw new NullPointerException(new StringBuffer().append("None of the transforms in the specified array can be null.").append("  index=[ ").append(i).append(" ]").toString()); }

			// add to internal list of transforms.
			this.transforms.add(tx);
		}
		// The caller's array is copied into a new list, so later changes to the array do not alter
		// this chain.
		this.transforms = Collections.unmodifiableList(this.transforms);
	}

	/**
	 * Constructs a new {@code ChainedObjectTransform} with the specified named-style transform.
	 *
	 * @param namedStyle The named-style flag passed to the superclass.
	 * @param chain The list of object transforms which will be used in sequential order by this
	 * 		chained object transform.
	 * @throws NullPointerException If the specified list is null, or if any of the specified
	 * 		object transforms within the chain are null.
	 * @throws IllegalArgumentException If the specified transforms list is empty.
	 */
	public ChainedObjectTransform(boolean namedStyle, List chain) throws NullPointerException, IllegalArgumentException {
		super(namedStyle);

		// check for a null transforms parameter.
		if (chain == null) { throw new NullPointerException("The specified transform list cannot be null."); }

		// check for an empty transforms parameter.
		if (chain.size() == 0) { throw new IllegalArgumentException("The specified transform list cannot be empty."); }

		// get reference to transforms.
		Iterator iter = chain.iterator();
		// Entries are copied into a new list, so later changes to the caller's list do not alter
		// this chain; an element that is not an ObjectTransform fails the cast with
		// ClassCastException.
		this.transforms = new ArrayList(chain.size());
		int i = 0;
		while (iter.hasNext()) {
			ObjectTransform tx = (ObjectTransform)iter.next();

			// if null, throw exception.
			if (tx == null) { throw new NullPointerException(new StringBuffer().append("None of the transforms in the specified list can be null.").append("  index=[ ").append(i).append(" ]").toString()); }

			// add to internal list of transforms.
			this.transforms.add(tx);
			// Tracks the 0-based position only for the null error message.
			++i;
		}
		this.transforms = Collections.unmodifiableList(this.transforms);
	}

	/**
	 * Returns the list of object transforms used in this chained object transform.  The list
	 * is unmodifiable.
	 *
	 * @return A list of object transforms which are applied in sequential order to an item being
	 * 		transformed by this transform.
	 */
	public List getChain() {
		return this.transforms;
	}

	/**
	 * Executes the transform logic.
	 *
	 * @param value The item to be transformed.
	 * @return The output of the last transform in the chain.
	 * @throws NullPointerException If a transform in the chain cannot handle a null input.
	 * @throws ClassCastException If the input item is not exactly the object type required by
	 * 		the object transform.
	 * @throws IllegalArgumentException If the input parameter was the correct type but did not
	 * 		validate according to other requirements.
	 */
	protected Object doTransform(Object value) throws NullPointerException, ClassCastException, IllegalArgumentException {
		// get chain of transforms.
		List chain = getChain();

		// throw value through chain.
		Object result = value;
		// Each output feeds the next transform; with tx1 mapping 2 to 3 and tx2 doubling, input 2
		// yields 6. Any exception from a stage stops the chain and propagates unchanged.
		for (Object obj : chain) {
			ObjectTransform tx = (ObjectTransform)obj;
			result = tx.transform(result);
		}

		// return result.
		return result;
	}

	/**
	 * This method tests for equality on the basis of this object's primary data fields.  It
	 * verifies type-equality, then proceeds to compare actual field values.
	 *
	 * @param obj The object with which the target object is tested for equality.
	 * @return True if the specified object is equal to this object.
	 */
	public boolean equals(Object obj) {
		// check for like references.
		if (this == obj) { return true; }

		// test superclass equality otherwise.
		if (!super.equals(obj)) { return false; }

		// cast object.
		ChainedObjectTransform other = (ChainedObjectTransform)obj;

		// test based upon contents.
		List vals = getChain();
		// The cast above relies on super.equals having already rejected objects of another type;
		// the chains compare element by element in order, so the same transforms in a different
		// order are unequal.
		List otherVals = other.getChain();
		if (vals == null) {
			return otherVals == null;
		} else {
			return vals.equals(otherVals);
		}
	}

	/**
	 * This method returns a hash code which corresponds to this object's primary data fields.
	 *
	 * @return A hash code of this object.
	 */
	public int hashCode() {
		int val = super.hashCode();

		// calculate on basis of contents.
		List vals = getChain();
		// Mixes in the chain's list hash, which depends on order, keeping hashCode consistent with
		// the order-sensitive equals.
		val ^= (vals == null ? 0 : vals.hashCode());

		// return hash code.
		return val;
	}
}

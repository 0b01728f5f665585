package com.norvono.core.factory;

import com.norvono.core.factory.spi.FactoryObjectKey;

import java.io.Serializable;

/**
 * Represents a link to a (<i>locally managed</i>) {@link com.norvono.core.factory.FactoryObject}.  Each
 * instance specifies a {@link com.norvono.core.factory.spi.FactoryObjectKey} identifying the
 * FactoryObject to be bound.  This object serves as a proxy that can be provided at the time of
 * construction while the actual FactoryObject is bound to it later.<br>
 * <br>
 * <b>NOTE</b>: <i>Do NOT reuse this instance; it can only be bound once.</i>
 */
public final class FactoryObjectLink implements Serializable {
	
	private FactoryObjectKey objectKey;
	private FactoryObject boundObject;
	/**
	 * Tracked apart from boundObject because a null object may be bound and still counts as bound.
	 */
	private boolean bound;
	
	/**
	 * Package-private: only the factory package creates links; the key is required and never
	 * changes.
	 */
	FactoryObjectLink(FactoryObjectKey objectKey) {
		if (objectKey == null)
			throw new NullPointerException("The specified FactoryObjectKey cannot be null.");
		this.boundObject = null;
		this.bound = false;
		this.objectKey = objectKey;
	}
	
	public FactoryObject getFactoryObject() throws IllegalStateException {
		assertBound();
		return this.boundObject;
	}

	public boolean isBound() {
		return this.bound;
	}

	public void assertBound() throws IllegalStateException {
		if (!isBound())
			throw new IllegalStateException("This instance has not yet been bound to a FactoryObject.  key=[ " + this.objectKey + " ]");
	}

	public void assertNotBound() throws IllegalStateException {
		if (isBound())
			throw new IllegalStateException("This instance has already been bound to a FactoryObject.  Do NOT reuse FactoryObjectLink instances.  key=[ " + this.objectKey + " ]");
	}
	
	public String toString() {
		return "class=[ " + this.getClass().getName() + " ], objectKey={ " + this.getFactoryObjectKey() + " ], bound=[ " + this.isBound() + " ]";
	}

	FactoryObjectKey getFactoryObjectKey() {
		return this.objectKey;
	}

	/**
	 * Permits exactly one bind; a second call throws IllegalStateException and leaves the first
	 * object in place.
	 */
	void bindFactoryObject(FactoryObject foValue) throws IllegalStateException {
		assertNotBound();
		this.boundObject = foValue;
		this.bound = true;
	}

}

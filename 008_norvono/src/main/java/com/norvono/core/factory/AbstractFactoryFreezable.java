/*
 * Enforces a two-step factory life cycle. factoryPrepare keeps the settings map and runs the
 * subclass's doFactoryPrepare. factoryInitialize then runs doFactoryInitialize and, on zero
 * errors, freezes the object, marks it dirty and initialized, and drops the settings. The dirty
 * flag marks setup done outside the factory: markDirty and objectFrozen set it, and a dirty object
 * cannot be prepared. Settings are transient and held only between the two steps.
 */
package com.norvono.core.factory;

import com.norvono.core.util.AbstractViewFreezable;
import com.norvono.core.util.ViewFreezable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Supports complete management of {@link FactoryObject} life-cycles.
 */
public abstract class AbstractFactoryFreezable extends AbstractViewFreezable implements ViewFreezable, FactoryObject, Serializable {

	private boolean prepared;
	private boolean dirty;
	private boolean initialized;

	private transient Map settings = null;

	public AbstractFactoryFreezable() {
		this(false);
	}

	/**
	 * Both the parent and this class receive isDirty; passing true makes factoryPrepare reject the
	 * instance as externally initialized.
	 */
	public AbstractFactoryFreezable(boolean isDirty) {
		super(isDirty);
		this.prepared = false;
		this.dirty = isDirty;
		this.initialized = false;
		this.settings = null;
	}

	/**
	 * @see com.norvono.core.factory.FactoryObject#factoryPrepare(java.util.Map)
	 */
	public final List factoryPrepare(Map settings) throws NullPointerException, AlreadyPreparedException, AlreadyInitializedException, IllegalSettingsException {
		if (isFactoryPrepared())
			throw new AlreadyPreparedException("This instance has already been prepared by the factory.");
		if (isDirty())
			throw new AlreadyInitializedException("This instance has already been initialized externally.");
		if (settings == null)
			throw new NullPointerException("The specified factory settings cannot be null.");
		// On any throw from doFactoryPrepare, prepared stays false and dirty and settings are
		// cleared, so a later call can retry.
		boolean didPrepare = false;
		try {
			this.settings = settings;
			List values = doFactoryPrepare();
			didPrepare = true;
			return values;
		} finally {
			this.prepared = didPrepare;
			if (!didPrepare) {
				this.dirty = false;
				this.settings = null;
			} // end if
		} // end try/finally
	}

	protected final boolean isFactoryPrepared() {
		return this.prepared;
	}

	protected final Map getFactorySettings() {
		return this.settings;
	}

	protected abstract List doFactoryPrepare() throws IllegalSettingsException;

	/**
	 * @see com.norvono.core.factory.FactoryObject#factoryInitialize()
	 */
	public final int factoryInitialize() throws NeverPreparedException, AlreadyInitializedException, IllegalSettingsException {
		// An unprepared instance that is dirty or frozen was set up outside the factory, so it
		// gets a different exception than a fresh one.
		if (!isFactoryPrepared())
			if (isDirty() || isFrozen())
				throw new AlreadyInitializedException("This instance has been externally initialized.");
			else
				throw new NeverPreparedException("This instance has not yet been prepared by the factory.");
		if (isFactoryInitialized())
			return 0;
		// A nonzero error count leaves the state untouched so the caller may call again; only zero
		// freezes the object and discards the settings.
		int errorCount = doFactoryInitialize();
		if (errorCount == 0) {
			this.freeze();
			this.dirty = true;
			this.initialized = true;
			this.settings = null;
		} // end if
		return errorCount;
	}

	protected final boolean isFactoryInitialized() {
		return this.initialized;
	}

	protected abstract int doFactoryInitialize() throws IllegalSettingsException;

	protected final void objectFrozen() {
		this.dirty = true;
		doObjectFrozen();
	}

	protected void doObjectFrozen() {
	}

	protected final void markDirty() {
		this.dirty = true;
	}

	protected final boolean isDirty() {
		return this.dirty;
	}

	public String toString() {
		return "class=[ " + this.getClass().getName() + 
							" ], factoryPrepared=[ " + this.isFactoryPrepared() + 
							" ], factoryInitialized=[ " + this.isFactoryInitialized() + 
							" ], dirty=[ " + this.isDirty() + 
							" ]";
	}

}

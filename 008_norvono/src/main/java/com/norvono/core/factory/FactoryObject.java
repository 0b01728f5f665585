package com.norvono.core.factory;

import java.util.List;
import java.util.Map;

/**
 * Two-phase setup: every object is prepared first, then each is initialized, so links between
 * objects can be resolved in between.
 */
public interface FactoryObject {
	
	/**
	 * Prepares this object for initialization to the values indicated by the specified settings.
	 * The implementation MUST educe the required state of this object but MUST NOT modify the
	 * object's state in any way that will affect its main functioning.  Once the object has
	 * been prepared by the factory, no external system may assume it can use this object -
	 * i.e. the object must be initialized before use.<br>
	 * <br>
	 * <b>NOTE</b>: <i>Always</i> check the return value for a non-empty list.
	 * 
	 * @throws NullPointerException Thrown if the specified <code>settings</code> is <code>null</code>
	 * @throws AlreadyPreparedException Thrown if this object has already been prepared by the factory
	 * @throws AlreadyInitializedException Thrown if this object is already initialized
	 * @throws IllegalSettingsException Thrown if the specified <code>settings</code> is inappropriate to prepare this object
	 */
	public List factoryPrepare(Map settings) throws NullPointerException, AlreadyPreparedException, AlreadyInitializedException, IllegalSettingsException;
	
	/**
	 * Called after all factory objects have been prepared.  This method <i>completes</i> the
	 * object initialization.  It is safe to assume the instance is fully initialized when
	 * the return value is 0.
	 * 
	 * @throws NeverPreparedException Thrown if this object has <i>not</i> been prepared by the factory
	 * @throws AlreadyInitializedException Thrown if this object is already initialized
	 * @throws IllegalSettingsException Thrown if the specified <code>settings</code> is inappropriate to prepare this object
	 */
	public int factoryInitialize() throws NeverPreparedException, AlreadyInitializedException, IllegalSettingsException;

}

package com.norvono.core.util;

/**
 * Imposed upon objects whose elements may be set directly.  See the
 * {@code freeze} method for more details.
 *
 */
public interface Freezable
{
	/**
	 * Freezes objects so that values cannot be changed.  By freezing the
	 * object once the properties have been set, no corruption may be viewed in the case
	 * of an invalid reference being returned.  A typical factory request will have the cycle
	 * of creating, setting references, freezing, and returning.
	 *
	 * @throws IllegalStateException If the object cannot be frozen in its current state.
	 */
	public void freeze() throws IllegalStateException;

	/**
	 * Returns whether the target object has already been frozen.
	 *
	 * @return True if the target object has already been frozen, false otherwise.
	 */
	public boolean isFrozen();

	/**
	 * This method is used to ensure that the object is in a frozen state.
	 *
	 * @throws IllegalStateException Will be thrown if the state is not frozen.
	 */
	public void assertFrozen() throws IllegalStateException;

	/**
	 * This method is used to ensure that the object is in a non-frozen state.
	 *
	 * @throws IllegalStateException Will be thrown if the state is frozen.
	 */
	public void assertNotFrozen() throws IllegalStateException;
}

package com.norvono.core.util;

/**
 * Base interface which should be implemented by all object transformation classes.
 * Such classes are responsible for converting one object type to another where the inputted
 * object is incapable of being used directly in the given context.
 *
 */
public interface ObjectTransform
{
	/**
	 * Executes the transform logic.  The logic executed in this method defines conformity of
	 * the input value's state to the requestor's expected input state.  If such
	 * conformity cannot be achieved due to a violation of state, then the logic defined
	 * here should throw an implementation of {@code IllegalArgumentException}.
	 *
	 * @param value The {@code Object} which is to be transformed.
	 * @return A transformed object which corresponds to the input value.
	 * @throws NullPointerException If the specified object is null and cannot be transformed.
	 * @throws ClassCastException If the specified object is not of the {@code Class}
	 *		required by the object transform.
	 * @throws IllegalArgumentException If the input Object was the correct type but did not
	 *		validate according to the object transform's requirements.
	 */
	public Object transform(Object value) throws NullPointerException, ClassCastException, IllegalArgumentException;
}

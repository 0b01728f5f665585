/*
 * Contract for setting a handle's value from any object, with type and nullability queries.
 */
package com.norvono.core.handle;

public interface WritableHandle {

    Class getValueType();

    void setValue(Object object) throws NullPointerException, ClassCastException, IllegalArgumentException;

    boolean isNullable();
    
}

package com.norvono.core.handle;

import java.io.Serializable;

/**
 * Bear in mind that Handles are not thread-safe.
 * They should be used in single threaded scenarios or carefully knowing they're not thread-safe.
 *
 */
public final class HandleUtilities
{
    private HandleUtilities()
    {
    }

    /**
     * Returns a read-only version of the specified Handle.  The returned handle can never
     * be written to.  <code>isNull()</code> on the readonly handle always delegates
     * to the actual handle.
     *
     * @param handle the actual handle upon which the returned handle is based
     * @return a read-only version of the specified handle
     */
    public static ReadableHandle readOnlyHandle(Handle handle)
    {
        // Primitive handles get a proxy that also exposes getNullSubstituteValue. Other handles
        // get the plain read proxy.
        if (handle instanceof PrimitiveReadableHandle) {
            // The proxy holds the same handle, so later writes through the original are visible to
            // readers.
            return new ProxyPrimitiveReadableHandle(handle);
        }
        return new ProxyReadableHandle(handle);
    }

    /**
     * Returns a write-only version of the specified Handle.  The returned handle can
     * only be written to.
     *
     * @param handle the actual handle upon which the returned handle is based
     * @return a write-only version of the specified handle
     */
    public static WritableHandle writeOnlyHandle(Handle handle)
    {
        // Only setValue, getValueType and isNullable are exposed. Reads of the value are not
        // available through this proxy.
        return new ProxyWritableHandle(handle);
    }

    private static final class ProxyWritableHandle implements WritableHandle, Serializable
    {
        private Handle handle;

        private ProxyWritableHandle(Handle h)
        {
            handle = h;
        }

        public void setValue(Object o)
        throws NullPointerException, IllegalArgumentException, ClassCastException
        {
            // All checks and conversions stay with the wrapped handle.
            handle.setValue(o);
        }

        public Class getValueType()
        {
            return handle.getValueType();
        }

        public boolean isNullable()
        {
            return handle.isNullable();
        }
    }

    private static class ProxyReadableHandle implements ReadableHandle, Serializable
    {
        private Handle handle;

        private ProxyReadableHandle(Handle h)
        {
            handle = h;
        }

        public Object getValue()
        {
            return handle.getValue();
        }

        public Class getValueType()
        {
            return handle.getValueType();
        }

        public boolean isNull()
        {
            // Delegates on every call rather than caching, so it always reflects the current
            // state.
            return handle.isNull();
        }
    }

    private static final class ProxyPrimitiveReadableHandle
        extends ProxyReadableHandle
        implements PrimitiveReadableHandle, Serializable
    {
        private PrimitiveReadableHandle primHandle;

        private ProxyPrimitiveReadableHandle(Handle h)
        {
            super(h);
            // This cast is guarded by the instanceof check in readOnlyHandle, the only creator of
            // this class.
            primHandle = (PrimitiveReadableHandle)h;
        }

        public Object getNullSubstituteValue()
        {
            return primHandle.getNullSubstituteValue();
        }
    }
}

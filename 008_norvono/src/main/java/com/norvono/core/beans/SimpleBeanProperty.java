/*
 * Binds a property descriptor to a handle and hands out read and write handles according to the
 * descriptor's flags. The constructor decides once: a readable and writable property shares the
 * given handle for both roles. A one-way property gets a read-only or write-only wrapper from
 * HandleUtilities, and the other role is left null, which the matching getter turns into an
 * exception. The unwrapped handle stays available to subclasses.
 */
package com.norvono.core.beans;

import com.norvono.core.handle.Handle;
import com.norvono.core.handle.HandleUtilities;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.WritableHandle;
import com.norvono.core.security.SecurityToken;

public class SimpleBeanProperty extends AbstractBeanProperty implements BeanProperty
{
    private Handle handle = null;
    private ReadableHandle readHandle = null;
    private WritableHandle writeHandle = null;

    public SimpleBeanProperty(BeanPropertyDescriptor descriptor, Handle handle) throws NullPointerException
    {
        this(descriptor, handle, null);
    }

    public SimpleBeanProperty(BeanPropertyDescriptor descriptor, Handle handle, SecurityToken token) throws NullPointerException
    {
        super(descriptor, token);

        if (handle == null)
        {
            throw new NullPointerException("The specified handle may not be null.");
        }
        this.handle = handle;
        // If neither flag is set, both handles stay null and both getters throw.
        if (descriptor.isReadable() && descriptor.isWritable())
        {
            readHandle = handle; writeHandle = handle;
        }
        else if (descriptor.isReadable())
        {
            readHandle = HandleUtilities.readOnlyHandle(handle);
            writeHandle = null;
        }
        else if (descriptor.isWritable())
        {
            writeHandle = HandleUtilities.writeOnlyHandle(handle);
            readHandle = null;
        }
    }

    public ReadableHandle getReadableHandle() throws PropertyNotReadableException
    {
        if (readHandle == null)
        {
            // A null read handle means the descriptor was not readable when this object was built.
            throw new PropertyNotReadableException("The property value is not readable.");
        }

        return readHandle;
    }

    public WritableHandle getWritableHandle() throws PropertyNotWritableException
    {
        if (writeHandle == null)
        {
            throw new PropertyNotWritableException("The property value is not writable.");
        }

        return writeHandle;
    }

    /**
     * Returns the unwrapped handle whatever the flags, so callers can bypass the read-only and
     * write-only wrappers.
     */
    protected Handle getUnderlyingHandle()
    {
        return handle;
    }
}

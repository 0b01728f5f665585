package com.norvono.core.ejb;

import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;

/**
 * Implementation of various non-specific utility methods for operations
 * involving Enterprise Java Bean objects.  The provided methods aim to
 * elminate finicky exceptions or logic that may occur in an ancillary
 * enterprise bean object.
 */
public final class EJBUtilities
{
    // Constructors

    /**
     * Private constructor for the EJB utilities class.  This constructor
     * ensures that no instances of this class are created.
     */
    private EJBUtilities()
    {
    }


    // Business Methods

    /**
     * Attempt to remove the specified EJB.  Any exceptions that occur when
     * attempting to remove are caught and their stack traces printed.
     * <code>null</code> is ignored.
     * @param ejb
     *            The EJB to remove.
     */
    public static void remove
            (EJBObject ejb)
    {
        // The null check is inside the try, so every failure, including a runtime one, stays here
        // and the caller always continues.
        try
        {
            if (ejb != null)
            {
                ejb.remove();
            }
        }
        catch (Exception x)
        {
            // Errors only go to standard error; the caller cannot tell whether the removal
            // succeeded.
            x.printStackTrace();
        }
    }

    /**
     * Attempt to remove the specified EJB.  Any exceptions that occur when
     * attempting to remove are caught and their stack traces printed.
     * <code>null</code> is ignored.
     * @param ejb
     *            The EJB to remove.
     */
    public static void remove
            (EJBLocalObject ejb)
    {
        try
        {
            // Same swallow-all handling as the remote overload.
            if (ejb != null)
            {
                ejb.remove();
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Attempt to remove the EJBs of the specified wrapper.  Any exceptions that
     * occur when attempting to remove are caught and their stack traces printed.
     * <code>null</code> is ignored.
     * @param ejb
     *            The wrapper whose EJBs to remove.
     */
    public static void remove
            (EJBWrapper ejb)
    {
        try
        {
            if (ejb != null)
            {
                // removeEJB may throw any Exception; it is printed and not passed on.
                ejb.removeEJB();
            }
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }
}

package com.norvono.core.security.policy;

import java.security.Permission;
import java.security.Principal;

import javax.security.auth.Subject;

/**
 * This interface defines the methods to be implemented by all configured
 * security policies used within this system.
 * <p>
 * This object provides two basic methods that are used for security checks.
 * </p>
 * <p>
 * See the
 * {@link com.norvono.core.security.policy.spi.SecurityPolicyProvider}
 * interface, which supplies the {@link SecurityPolicy} components.
 * </p>
 * 
 * @see java.security.Permission
 * 
 */
public interface SecurityPolicy
{
	/**
	 * Used to perform a security check of the specified subject.  This object
	 * should be compared to the specified permission object, then return
	 * <code>true</code> if that permission is allowed, <code>false</code>
	 * otherwise if it is <b>not</b> allowed.
	 * 
	 * @param subject
	 *            the subject to be checked.
	 * @param permission
	 *            the permission to compare the {@link Subject} instance
	 *            against.
	 * @return <code>true</code> if the specified {@link Subject} instance has
	 *   the specified permission; <code>false</code> otherwise.
	 * @throws NullPointerException
	 *   if any one of the parameters is <code>null</code>
	 */
	public boolean checkPermission( Subject subject, Permission permission )
		throws NullPointerException;

	/**
	 * Equivalent to the {@link #checkPermission(Subject, Permission)} method
	 * except it takes a {@link Principal} object instead of a {@link Subject}
	 * object.
	 * 
	 * @param principal
	 *            the principal to be checked.
	 * @param permission
	 *            the permission to compare the {@link java.security.Principal}
	 *            instance against.
	 * @return <code>true</code> if the specified {@link java.security.Principal}
	 *   instance has the specified permission;
	 *   <code>false</code> otherwise.
	 * @throws NullPointerException
	 *   if any one of the parameters is <code>null</code>
	 */
	public boolean checkPermission( Principal principal, Permission permission )
		throws NullPointerException;
}

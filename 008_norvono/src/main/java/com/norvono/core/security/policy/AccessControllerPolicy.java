package com.norvono.core.security.policy;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * This class is an implementation of {@link SecurityPolicy} that uses a {@link
 * java.security.AccessController} to perform the permissions checks.
 * <p>
 * A denied permission is reported by returning <code>false</code> rather than
 * by throwing an {@link AccessControlException}.
 * </p>
 * <p>
 * Please note that {@link #checkPermission(Principal, Permission)} is
 * relatively inefficient since it has to create a {@link javax.security.auth.Subject}
 * object in order to call the methods on instances of this interface, and then
 * use an implementation of {@link java.security.PrivilegedExceptionAction}.
 * </p>
 * 
 */
public final class AccessControllerPolicy
  implements SecurityPolicy, Serializable
{
	/**
	 * The singleton instance of this class.
	 */
	public static final AccessControllerPolicy INSTANCE =
		new AccessControllerPolicy();


	/* (non-Javadoc)
	 * @see com.norvono.core.security.policy.SecurityPolicy#checkPermission(javax.security.auth.Subject, java.security.Permission)
	 */
	public boolean checkPermission( Subject subject, final Permission permission )
		throws NullPointerException
	{
		if( ( subject == null ) || ( permission == null ) )
		{
			throw new NullPointerException( "Neither of the specified parameters may be null.  subject=[ " +
				subject + " ], permission=[ " + permission + " ]" );
		}

		// Create the action, then execute the check.
		PrivilegedExceptionAction action = new PrivilegedExceptionAction()
		{
			public Object run()
				throws AccessControlException
			{
				// This throws AccessControlException when the Subject's protection domain lacks
				// the permission; returning normally means the permission is granted.
				AccessController.checkPermission( permission );

				return null;
			}
		};

		// Object to return.
		boolean hasRights = false;

		// A PrivilegedActionException is unwrapped and rethrown so that the outer catch can tell a
		// denial, which becomes false, apart from other failures, which become a RuntimeException.
		try
		{
			try
			{
				// Run the check as the subject.
				Subject.doAsPrivileged( subject, action, null );

				// If this point is reached, then there was no exception thrown.
				// This means that the user has rights.
				hasRights = true;
			}
			catch( PrivilegedActionException paEx )
			{
				// Unwrap the source exception so it is handled below.
				throw( paEx.getException() );
			}
		}
		catch( AccessControlException accessEx )
		{
			// Do nothing.  Since this object is not designed to throw an
			// access control exception if the user does not have rights, but
			// rather be able to return false.
			hasRights = false;
		}
		catch( Exception accessEx )
		{
			// Reincarnate this error as a runtime exception.
			throw( new RuntimeException( accessEx ) );
		}

		// All done.
		return( hasRights );
	}

	/* (non-Javadoc)
	 * @see com.norvono.core.security.policy.SecurityPolicy#checkPermission(java.security.Principal, java.security.Permission)
	 */
	public boolean checkPermission( Principal principal,  Permission permission )
		throws NullPointerException
	{
		if( ( principal == null ) || ( permission == null ) )
		{
			throw new NullPointerException( "Neither of the specified parameters may be null.  principal=[ " +
				principal + " ], permission=[ " + permission + " ]" );
		}

		// Create a set that can host the specified principal object.
		Set subjectPrincipalSet = new HashSet( 3 );
		// The Subject is built read-only and holds only this principal, with empty credential
		// sets, so the check sees exactly one principal.
		subjectPrincipalSet.add( principal );

		// Create a new subject.
		Subject subjectToCheck = new Subject( true, subjectPrincipalSet, Collections.EMPTY_SET,
			Collections.EMPTY_SET );

		// Now, use the "subject" implementation of checkPermission(...).
		return( checkPermission( subjectToCheck, permission ) );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object other )
	{
		if( other == null )
		{
			return( false );
		}
		else if( this == other )
		{
			return( true );
		}

		// Since only the class is compared, every instance of this class is equal to every other,
		// which matches hashCode below.
		return( getClass() == other.getClass() );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return( getClass().getName().hashCode() );
	}
}

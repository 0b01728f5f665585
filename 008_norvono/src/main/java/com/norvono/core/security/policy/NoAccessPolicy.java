package com.norvono.core.security.policy;

import com.norvono.core.io.IOUtilities;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.Permission;
import java.security.Principal;

import javax.security.auth.Subject;

/**
 * This class is an implementation of {@link SecurityPolicy} that <b>denies</b>
 * all permissions requested.
 * 
 */
public final class NoAccessPolicy
  implements SecurityPolicy, Serializable
{
	/**
	 * The singleton instance of this class.
	 */
	public static final NoAccessPolicy INSTANCE =
		new NoAccessPolicy();


	/* (non-Javadoc)
	 * @see com.norvono.core.security.policy.SecurityPolicy#checkPermission(javax.security.auth.Subject, java.security.Permission)
	 */
	public boolean checkPermission( Subject subject, Permission permission )
		throws NullPointerException
	{
		// Nulls are rejected before the fixed false is returned, so a null argument throws instead
		// of quietly reporting a denial.
		if( ( subject == null ) || ( permission == null ) )
		{
			throw new NullPointerException( 
				"Neither of the parameters may be null.  subject=[ " +
					subject + " ], permission=[ " + permission + " ]" );
		}

		// Just return false.
		return( false );
	}

	/* (non-Javadoc)
	 * @see com.norvono.core.security.policy.SecurityPolicy#checkPermission(java.security.Principal, java.security.Permission)
	 */
	public boolean checkPermission( Principal principal,  Permission permission )
		throws NullPointerException
	{
		if( ( principal == null ) || ( permission == null ) )
		{
			throw new NullPointerException( "Neither of the parameters may be null." +
				"  principal=[ " + principal + " ], permission=[ " + permission + " ]" );
		}

		// Just return false.
		return( false );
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

		// Only the class is compared, so any two instances are equal, consistent with the
		// class-name hashCode.
		return( getClass() == other.getClass() );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return( getClass().getName().hashCode() );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringWriter sWriter =  new StringWriter( 300 );
		PrintWriter pWriter = new PrintWriter( sWriter );

		pWriter.println( "grant {" );
		// An empty grant block lists no permissions, matching the rule that this policy denies
		// everything.
		pWriter.println();
		pWriter.println( "};" );

		// Flush the writers so that the current contents of the buffers is
		// dumped.
		pWriter.flush();
		sWriter.flush();

		// Get string.
		String pWriterString = sWriter.toString();

		// Close the writers.
		IOUtilities.close( sWriter );
		IOUtilities.close( pWriter );

		return( pWriterString );
	}
}

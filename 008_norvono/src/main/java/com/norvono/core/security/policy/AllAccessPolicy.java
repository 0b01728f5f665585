package com.norvono.core.security.policy;

import com.norvono.core.io.IOUtilities;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.Permission;
import java.security.Principal;

import javax.security.auth.Subject;

/**
 * This class is an implementation of {@link SecurityPolicy} that <b>allows</b>
 * all permissions requested.  This implementation is equivalent to <i>life
 * without security</i>.  Also,  this is a <b>VERY</b> dangerous {@link
 * SecurityPolicy} implementation to use since it allows for the arbitrary
 * execution of code.
 * 
 */
public final class AllAccessPolicy
  implements SecurityPolicy, Serializable
{
	/**
	 * The singleton instance of this class.
	 */
	public static final AllAccessPolicy INSTANCE =
		new AllAccessPolicy();


	/* (non-Javadoc)
	 * @see com.norvono.core.security.policy.SecurityPolicy#checkPermission(javax.security.auth.Subject, java.security.Permission)
	 */
	public boolean checkPermission( Subject subject, Permission permission )
		throws NullPointerException
	{
		// Nulls are rejected even though the result never depends on the arguments, so callers get
		// the same contract as from the other policies.
		if( ( subject == null ) || ( permission == null ) )
		{
			throw new NullPointerException( 
				"Neither of the parameters may be null.  subject=[ " +
					subject + " ], permission=[ " + permission + " ]" );
		}

		// Just return true.
		return( true );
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

		// Just return true.
		return( true );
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

		// The text has the form of a standard Java policy file granting AllPermission; it is for
		// display only and is never parsed here.
		pWriter.println( "grant {" );
		pWriter.println( "    permission java.security.AllPermission;" );
		pWriter.println( "};" );

		// Flush the writers so that the current contents of the buffers is
		// dumped.
		pWriter.flush();
		sWriter.flush();

		// Get string.
		String pWriterString = sWriter.toString();

		// Close the writers.
		IOUtilities.close( sWriter );
		// The PrintWriter wraps the StringWriter; the string was read before closing, so closing
		// both afterwards does not affect the returned value.
		IOUtilities.close( pWriter );

		return( pWriterString );
	}
}

package com.norvono.core.security.policy;

import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.UserContext;
import com.norvono.core.security.policy.spi.AbstractSecurityPolicyProvider;
import com.norvono.core.security.policy.spi.SecurityPolicyProvider;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;

import java.util.Properties;

/**
 * This class is an implementation of {@link
 * com.norvono.core.security.policy.spi.SecurityPolicyProvider} that obtains a
 * {@link SecurityPolicy} object from the current user context that is executing
 * the invocation.  If no user context is associated with the current thread
 * when this methods are invoked, then <code>null</code> will be returned from
 * the invocation.
 * <p>
 *		The security policy is looked up in the user context under the default
 *		substitute of the requested name.  If the attribute found there is not a
 *		{@link SecurityPolicy}, then <code>null</code> is returned.
 * </p>
 * 
 * @see UserContext
 * 
 */
public class CurrentUserSecurityPolicyProvider
  extends AbstractSecurityPolicyProvider implements ServiceProvider, SecurityPolicyProvider
{
	/**
	 * Constructor.
	 */
	public CurrentUserSecurityPolicyProvider()
	{
		super( false );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.spi.AbstractServiceProvider#doInitialize(java.lang.String)
	 */
	protected void doInitialize( String initParameter )
		throws ProviderInitializationException
	{
		if( initParameter == null )
		{
			throw new ProviderInitializationException(
				"The specified initializaton parameter cannot be null." );
		}

		try
		{
			// Parse the contents of the configuration String, then send the
			// results on to reimplemented doInitialize(Properties) method.
			doInitialize( AbstractServiceProvider.parseConfiguration( initParameter, true ) );
		}
		catch( ProviderInitializationException pie )
		{
			// Just rethrow.
			throw pie;
		}
		catch( Exception ex )
		{
			throw new ProviderInitializationException( "Failed to initialize.  " +
				"initParameter=[ " + initParameter + " ]", ex );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.spi.AbstractServiceProvider#initialize(java.util.Properties)
	 */
	public void initialize( Properties initProperties )
		throws IllegalStateException, ProviderInitializationException
	{
		synchronized( monitor )
		{
			// The check, the initialization and the marking all run under the monitor, so two
			// threads cannot both initialize one provider; a failure in doInitialize leaves it
			// unmarked.
			assertNotInitialized();
			doInitialize( initProperties );
			markInitialized();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.spi.AbstractServiceProvider#doInitialize(java.util.Properties)
	 */
	protected void doInitialize( Properties initProperties )
		throws ProviderInitializationException
	{
		if( initProperties == null )
		{
			throw new ProviderInitializationException(
				"The specified initialization properties cannot be null." );
		}

		try
		{
			// Initialize the name support substitute sets.
			initializeNameSupport( initProperties );
		}
		catch( ProviderInitializationException pie )
		{
			// Just rethrow.
			throw pie;
		}
		catch( Exception ex )
		{
			throw new ProviderInitializationException( "Failed to initialize.", ex );
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.spi.AbstractNameProvider#doGetObject(com.norvono.core.spi.ProcessedName)
	 */
	protected Object doGetObject( ProcessedName policyName )
		throws ProviderImplementationException
	{
		// First, check to see if the current user context value is set.
		UserContext userCntxt = null;
		
		// Object to return.
		Object returnValue = null;
		try
		{
			// Try to get the user context.
			userCntxt = SecurityUtilities.getCurrentUserContext();
			
			// If a user context is not associated with the current invocation, then just
			// return.  The lookup operation shouldn't fail because of this.
			if( userCntxt == null )
			{
				// No user context, return null to indicate this.
				return( null );
			}
			
			// Obtain the security policy using the lookup name we are expecting to use
			// when doing the lookup.
			Object lookedUpObject = userCntxt.getAttribute(
				getDefaultSubstitute( policyName ) );
			
			// If the object is null, or some object other than a SecurityPolicy instance,
			// then just return null; the lookup does not fail because of this.
			if( !( lookedUpObject instanceof SecurityPolicy ) )
			{
				returnValue = null;
			}
			else
			{
				returnValue = (SecurityPolicy) lookedUpObject;
			}
		}
		catch( Exception ex )
		{
			throw new ProviderImplementationException(
				"Failed to obtain SecurityPolicy from the current user context.  " +
				"policyName=[ " + policyName + " ]", ex );
		}
		
		// All done.
		return( returnValue );
	}
}

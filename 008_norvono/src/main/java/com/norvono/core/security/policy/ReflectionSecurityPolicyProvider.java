package com.norvono.core.security.policy;

import com.norvono.core.security.policy.spi.AbstractSecurityPolicyProvider;
import com.norvono.core.security.policy.spi.SecurityPolicyProvider;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.Set;

/**
 * This class is an implementation of
 * {@link com.norvono.core.security.policy.spi.SecurityPolicyProvider} that
 * obtains a {@link SecurityPolicy} object using reflection.  The {@link
 * SecurityPolicy} object can be obtained through two basic mechanisms.  First,
 * the specified class <b>must</b> implement the {@link SecurityPolicy}
 * interface and have a no-arg constructor.  Second, a public static field on
 * the specified class is obtained through reflection and has the value returned
 * directly.  The field passed to this method  <b>must</b> be of type {@link
 * SecurityPolicy}.
 * <p>
 *		The following are the configuration parameters that can be specified to
 *		initialize this class:
 *		<ul>
 *			<li>
 *				<p>
 *					{@value #TARGET_CLASS_NAME_KEY} - This parameter is <b>required</b>
 *					and specifies the fully-qualified name of the Java class that
 *					hosts the {@link SecurityPolicy} object that is to be used by
 *					this object.  If this parameter is specified, but the
 *					{@value #FIELD_NAME_KEY} parameter is <b>not</b> specified,
 *					then a new instances of the specified class will be obtained
 *					and object will <b>ONLY</b> succeedfully initialize if the
 *					specified class has a public no-arg constructor, and the
 *					specified class implements the {@link SecurityPolicy} interface.
 *				</p>
 *			</li>
 *			
 *			<li>
 *				<p>
 *					{@value #FIELD_NAME_KEY} - This parameter is optional and, if
 *					specified, must match the public, static field in the
 *					{@value #TARGET_CLASS_NAME_KEY} class.  If this field is
 *					missing, is not static, or is not of a {@link SecurityPolicy}
 *					type, then initialization of this object will <b>FAIL</b>.
 *					When caching is enabled, a <code>null</code> field value
 *					also makes initialization fail.
 *				</p>
 *			</li>
 *			
 *			<li>
 *				<p>
 *					{@value #CACHE_KEY} - This parameter is optional and indicates
 *					whether or not the {@link SecurityPolicy} component obtained
 *					from the target class field should be cached (<code>true</code>)
 *					or always looked up (<code>false</code>).  If this parameter
 *					is set to <code>true</code>, then the first value retrieved
 *					through the {@value #FIELD_NAME_KEY} parameter must <b>NOT</b>
 *					be changed for this behavior to work properly.  Otherwise,
 *					the behavior will <b>NOT</b> perform properly in this mode.
 *				</p>
 *			</li>
 *		</ul>
 * </p>
 * 
 */
public class ReflectionSecurityPolicyProvider
  extends AbstractSecurityPolicyProvider implements ServiceProvider, SecurityPolicyProvider
{
	/**
	 * The property name used to specify the Java class name to be used by the
	 * object when initialized through the Properties interface.
	 */
	public static final String TARGET_CLASS_NAME_KEY = "target-class";

	/**
	 * The property name that defines the name of the field that holds the
	 * security policy.
	 */
	public static final String FIELD_NAME_KEY = "field-name";

	/**
	 * The property name that defines whether or not the retrieved value should
	 * be cached on the first retrieval.
	 */
	public static final String CACHE_KEY = "cache";

	/**
	 * The target Java class to be used to obtain the referenced {@link
	 * SecurityPolicy} object.
	 */
	private Class targetClass = null;

	/**
	 * The field to be used to obtain the {@link SecurityPolicy} object.
	 */
	private Field field = null;

	/**
	 * The cached value of the {@link SecurityPolicy} object.
	 */
	private SecurityPolicy cachedPolicy = null;

	/**
	 * Constructor.
	 */
	public ReflectionSecurityPolicyProvider()
	{
		super( false );
	}

	/**
	 * Returning null means this provider defines no named substitutes of its own.
	 */
	protected Set getNamedSupportSubstituteSet()
	{
		// No named substitutes are provided.
		return( null );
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

			// The Java class name is ALWAYS required.
			String className = initProperties.getProperty( TARGET_CLASS_NAME_KEY );
			if( className == null )
			{
				throw new ProviderInitializationException( "The '" +
					TARGET_CLASS_NAME_KEY + "' initialization parameter must be " +
					"specified." );
			}

			// Attempt to get the target class.  First, use the thread context
			// ClassLoader.
			ClassLoader cLoader = Thread.currentThread().getContextClassLoader();
			// The context loader is tried first; if it is absent or cannot find the class, the
			// fallback below is the loader of this class.
			if( cLoader != null )
			{
				try
				{
					this.targetClass =
						Class.forName( className, true, cLoader );
				}
				catch( ClassNotFoundException cnfEx )
				{
					// A miss here is not fatal; clearing the field sends loading to the fallback
					// below.
					this.targetClass = null;
				}
			}

			// Still cannot obtain target class?  If so, use the default
			// ClassLoader.
			if( this.targetClass == null )
			{
				try
				{
					this.targetClass = Class.forName( className );
				}
				catch( ClassNotFoundException cnfEx )
				{
					throw new ProviderInitializationException( "Failed to load target class.  " +
						"targetClassName=[ " + className + " ]", cnfEx );
				}
			}

			// Now, get the optional field name.
			String fieldName =
				initProperties.getProperty( FIELD_NAME_KEY );
			if( fieldName == null )
			{
				// In this case, the target class should have a public no-arg
				// constructor (so it can be instantiated).  In addition,
				// the target class should also be a class that implements
				// SecurityPolicy.
				if( !SecurityPolicy.class.isAssignableFrom(
						this.targetClass ) )
				{
					throw new ProviderInitializationException(
						"If the '" + FIELD_NAME_KEY +
						"' parameter is not specified, then the specified " +
						"target class name MUST be a class that " +
						"implements " + SecurityPolicy.class.getName() +
						".  targetClass=[ " +
						this.targetClass.getName() + " ]" );
				}

				// Ensure that the specified class does have a public no-arg
				// constructor.
				try
				{
					// This only checks that a public no-arg constructor exists; the instance
					// itself is created later.
					this.targetClass.getConstructor( null );
				}
				catch( Exception ex )
				{
					throw new ProviderInitializationException(
						"If the '" + FIELD_NAME_KEY +
						"' parameter is not specified, then the specified " +
						"target class name MUST be a class that " +
						"has a public no-arg constructor." );
				}

				// No field; policies are created from the target class.
				this.field = null;
			}
			else
			{
				// The field name was specified, so attempt to find that
				// field in the target class.
				try
				{
					// getField finds only public fields, including inherited ones, so non-public
					// fields fail here.
					this.field = this.targetClass.getField(
						fieldName );
				}
				catch( Exception ex )
				{
					throw new ProviderInitializationException(
						"Unable to obtain the specified field from " +
						"the specified target class.  fieldName=[ " +
						fieldName + " ], targetClass=[ " +
						this.targetClass.getName() + " ]" );
				}

				// Ensure that the field is a static field.
				if( !Modifier.isStatic( this.field.getModifiers() ) )
				{
					throw new ProviderInitializationException(
						"The specified field name must be a static field " +
						"of the specified class.  The field was found, but " +
						"is not static.  fieldName=[ " + fieldName +
						" ], targetClass=[ " +
						this.targetClass.getName() + " ]" );
				}

				// Ensure that the type of the field matches.
				Class fieldType = this.field.getType();
				// This checks the declared field type; the value itself may still be null, and
				// that is caught only when caching is enabled.
				if( !SecurityPolicy.class.isAssignableFrom( fieldType ) )
				{
					throw new ProviderInitializationException(
						"The specified type of the field with the specified "
						+ "field name must implement the " +
						SecurityPolicy.class.getName() + " interface.  " +
						"fieldType=[ " +
						fieldType.getName() + " ], fieldName=[ " +
						fieldName + " ], targetClass=[ " +
						this.targetClass.getName() + " ]" );
				}
			}

			// Now, get the optional caching entry.
			String doCacheValue =
				initProperties.getProperty( CACHE_KEY );
			// Caching is on when the key is missing, so by default the policy is fetched or
			// created once at initialization. Only the exact strings "true" and "false" are
			// accepted.
			if( ( doCacheValue == null ) ||
				( "true".equals( doCacheValue ) ) )
			{
				// Obtain the cached value.
				try
				{
					if( this.field != null )
					{
						// Obtain the value.
						this.cachedPolicy = (SecurityPolicy) field.get( null );

						if( this.cachedPolicy == null )
						{
							throw new ProviderInitializationException(
								"When obtaining the security policy through a field and " +
								"cacheing the value, then the value of that field cannot " +
								"be null." );
						}
					}
					else
					{
						// Just instantiate a new instance, since we check earlier
						// in the code for a public no-arg constructor, we can
						// assume that one will exist now.
						this.cachedPolicy =
							(SecurityPolicy) this.targetClass.newInstance();
					}
				}
				catch( ProviderInitializationException pie )
				{
					// Just rethrow.
					throw pie;
				}
				catch( Exception ex )
				{
					throw new ProviderInitializationException(
						"Failed to obtain the SecurityPolicy value to cache.", ex );
				}
			}
			else if( "false".equals( doCacheValue ) )
			{
				// Null out the cached value.
				this.cachedPolicy = null;
			}
			else
			{
				// Bad value for this parameter.
				throw new ProviderInitializationException( "The '" +
					CACHE_KEY + "' parameter must either be set " +
					"to \"true\" or \"false\".  value=[ " +
					doCacheValue + " ]" );
			}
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
		// See if the provider has cached the return value.
		if( this.cachedPolicy != null )
		{
			// Just return it.
			return( this.cachedPolicy );
		}

		// Object to return.
		Object returnValue = null;
		try
		{
			// Attempt to the SecurityPolicy instance.
			SecurityPolicy policy = null;

			// Does a field name exist?
			if( this.field != null )
			{
				// Without caching, the field value may be null, and then null is returned to the
				// caller.
				policy = (SecurityPolicy) field.get( null );
			}
			else
			{
				// Just instantiate a new instance, since we check earlier
				// in the code for a public no-arg constructor, we can
				// assume that one will exist now.
				policy = (SecurityPolicy) targetClass.newInstance();
			}

			// Save the instance.
			returnValue = policy;
		}
		catch( Exception ex )
		{
			throw new ProviderImplementationException(
				"Failed to obtain SecurityPolicy through refleection.  " +
				"policyName=[ " + policyName + " ]", ex );
		}

		// All done.
		return( returnValue );
	}
}

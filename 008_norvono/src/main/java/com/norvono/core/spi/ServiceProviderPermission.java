package com.norvono.core.spi;

import com.norvono.core.security.AbstractPermission;
import com.norvono.core.security.ActionMaskSet;
import com.norvono.core.security.SimpleActionMaskSet;

import java.security.Permission;

/**
 * This class is used to represent the ability to manipulate a service's
 * provider list. The following table provides a description of the possible actions:
 * <p>
 * <table width="100%" cellpadding="4" cellspacing="0" border="1">
 * <tr bgcolor="#CCCCCC"> <td><b>Permission</b></td> <td><b>Description</b></td> <tr>
 * <tr><td><code>reset</code></td>
 * <td>Implies the permission to {@link ServiceProviderList#resetServiceProviders(java.security.AccessControlContext, ServiceProvider[])
 * reset} the service providers.</td><tr>
 * <tr><td><code>append</code></td>
 * <td>Implies the permission to {@link ServiceProviderList#appendServiceProviders(java.security.AccessControlContext, ServiceProvider[])
 * append} service providers.</td><tr>
 * <tr><td><code>prepend</code></td>
 * <td>Implies the permission to {@link ServiceProviderList#prependServiceProviders(java.security.AccessControlContext, ServiceProvider[])
 * prepend} service providers.</td><tr>
 * <tr><td><code>get</code></td>
 * <td>Implies the permission to {@link ServiceProviderList#getServiceProviders(java.security.AccessControlContext)
 * get} the service providers.</td><tr>
 * </table>
 *
 */
public final class ServiceProviderPermission
		extends AbstractPermission {
	// Static Members ******************************************

	/**
	 * The action used to specify that the list of effective providers is to
	 * be replaced.
	 */
	public static final String RESET_PROVIDERS = "reset";

	/**
	 * The action used to specify that a set of service-providers are to be
	 * added/appended to the current list of effective providers.
	 */
	public static final String APPEND_PROVIDERS = "append";

	/**
	 * The action used to specify that a set of service-providers are to be
	 * added/prepended to the current list of effective providers.
	 */
	public static final String PREPEND_PROVIDERS = "prepend";

	/**
	 * The action that specifies the list of effective service-providers is to
	 * be accessed.
	 */
	public static final String GET_PROVIDERS = "get";

	/**
	 * Bit positions and implications for the four actions; reset implies append and prepend, and
	 * each of those implies get.
	 */
	private static final ActionMaskSet MASK_SET;

	static {
		SimpleActionMaskSet mask = null;
		try {
			mask = new SimpleActionMaskSet();
			mask.addAction(GET_PROVIDERS, 0);
			mask.addAction(APPEND_PROVIDERS, 1);
			mask.addAction(PREPEND_PROVIDERS, 2);
			mask.addAction(RESET_PROVIDERS, 3);

			// Through these implications, reset also reaches get transitively, since append and
			// prepend each imply get.
			mask.addImplication(APPEND_PROVIDERS, GET_PROVIDERS);
			mask.addImplication(PREPEND_PROVIDERS, GET_PROVIDERS);
			mask.addImplication(RESET_PROVIDERS, APPEND_PROVIDERS);
			mask.addImplication(RESET_PROVIDERS, PREPEND_PROVIDERS);
			// The mask set is frozen after setup, and only a view is published, so the action
			// table cannot change after class initialization.
			mask.freeze();
		}
		finally { MASK_SET = mask.getView(); }
	}

	// Constructor(s) ******************************************

	/**
	 * Creates a new <code>ServiceProviderPermission</code> object with the
	 * specified name. The name is the name of the service.
	 *
	 * @param name the name of the ServiceProviderPermission.
	 * @param actions the actions specified in a comma seperated string.
	 *
	 * @throws   NullPointerException if <code>name</code> or <code>actions</code> is <code>null</code>.
	 * @throws   IllegalArgumentException if <code>name</code> or <code>actions</code> is empty.
	 */
	public ServiceProviderPermission(final String name, final String actions)
			throws NullPointerException, IllegalArgumentException {
		// Actions are parsed by the superclass before the null and empty checks below run, so a
		// bad action list may fail inside parseActionList before these checks are reached.
		super(name, MASK_SET.parseActionList(actions));
		if (name != null && actions != null) {
			if (name.length() == 0 || actions.length() == 0) {
				throw new IllegalArgumentException("Neither of the specified parameters can " +
						"be empty-string.  name=[ " + name + " ], actions=[ " +
						actions + " ]");
			}
		}
		else {
			throw new NullPointerException("The specified parameters " +
					"cannot be null.  name=[ " + name + " ], actions=[ " +
					actions + " ]");
		}
	}

	// Instance Methods ****************************************

	// javadoc inherited
	public boolean implies(final Permission permission) {
		// Overridden only to delegate; implication is decided entirely by the superclass using the
		// mask set.
		return super.implies(permission);
	}

	protected String getActions(final long actionMask) {
		return MASK_SET.getActionList(actionMask);
	}

	// Main Methods ********************************************

	/**
	 * This utility main reads the command line arguments and prints the
	 * name and actions of each permission; given two permissions it also
	 * displays whether the first implies the second.  Arguments:
	 * <blockquote><code>service_name1 actions1 [ service_name2 actions2 ]</code></blockquote>
	 */
	public static void main(final String[] args) {
		try {
			// Exactly two or four arguments are accepted; three means an incomplete second
			// permission. Any arguments beyond four are ignored.
			if (args.length < 2 || args.length == 3) {
				System.err.println("USAGE: java " +
						ServiceProviderPermission.class.getName() +
						" service_name1 actions1 [ service_name2 actions2 ]");
				return;
			}

			final ServiceProviderPermission obj1 =
					new ServiceProviderPermission(args[0], args[1]);

			ServiceProviderPermission obj2 = null;
			if (args.length > 3) {
				obj2 = new ServiceProviderPermission(args[2], args[3]);
			}

			System.out.println("Name (1)   : " + obj1.getName());
			System.out.println("Actions (1): " + obj1.getActions());

			if (obj2 != null) {
				System.out.println();
				System.out.println("Name (2)   : " + obj2.getName());
				System.out.println("Actions (2): " + obj2.getActions());

				System.out.println();
				System.out.println("1 implies 2: " + obj1.implies(obj2));
			}
		}
		catch (final Exception e) { e.printStackTrace(); }
	}

	/** The action names, for classes that implement this interface. */
	public interface Constants {
		// Static Constants ****************************************

		/**
		 * The action used to specify that the list of effective providers is
		 * to be replaced.
		 */
		String RESET_PROVIDERS = "reset";

		/**
		 * The action used to specify that a set of service-providers are to be
		 * added/appended to the current list of effective providers.
		 */
		String APPEND_PROVIDERS = "append";

		/**
		 * The action used to specify that a set of service-providers are to be
		 * added/prepended to the current list of effective providers.
		 */
		String PREPEND_PROVIDERS = "prepend";

		/**
		 * The action that specifies the list of effective service-providers is to
		 * be accessed.
		 */
		String GET_PROVIDERS = "get";
	}

}

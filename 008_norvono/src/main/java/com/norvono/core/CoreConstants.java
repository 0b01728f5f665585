package com.norvono.core;

/**
 * Internal interface used to share constants across the core-jar classes and
 * other classes in the SRD-NET Suite.
 */
 public interface CoreConstants {
	/************************************************************************/


	/** Base string for SRD-NET specific service names. */
	String SERVICE_NAME_BASE = "com.norvono.";

	/************************************************************************/


	/** Root of the SRD-NET specific system properties. */
	String SYSTEM_PROPERTY_BASE = "com.norvono.";

	/** The system property for the root SRD-HOME directory. */
	String SRD_HOME_PROPERTY = SYSTEM_PROPERTY_BASE + "home";

	/************************************************************************/
}

/*
 * Turns a handle into its resource value, either throwing MissingResourceException or returning a
 * given default.
 */
package com.norvono.core.resource.spi;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Generic ResourceHandle interface.
 *
 */
public interface ResourceHandle {

    Object resolveResource( Locale locale )
        throws MissingResourceException;


    Object resolveResource( Locale locale, Object defaultValue );

}

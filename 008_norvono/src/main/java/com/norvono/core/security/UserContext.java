package com.norvono.core.security;

import com.norvono.core.security.auth.LoginCredentials;

import java.util.Map;

/**
 * <p>The UserContext represents a security context.</p>
 * <p>A UserContext represents <strong>at least</strong> one user-like
 * entity in the system and it contains credentials that can be used to
 * gain access to entities in one or more domains within the system.</p>
 */
public interface UserContext {
  /**
   * Returns the primary user name for this context.
   *
   * @return The primary user name for this context.
   */
  public String getPrimaryUserName();


  /**
   * Returns the appropriate LoginCredentials for the specified
   * domain.
   *
   * @param domain The domain to return the login credentails for...
   * @return The login credentials for the specified domain.
   * @throws NullPointerException If the specified parameter is null.
   */
  public LoginCredentials getLoginCredentials(String domain) throws NullPointerException;


  /**
   * Retrieves the specified attribute from the container.
   *
   * @param name The name of the attribute to retrieve.
   * @return The requested attribute's value.
   * @throws NullPointerException If the specified string is null.
   */
  public Object getAttribute(String name) throws NullPointerException;


  /**
   * Returns a <strong>read-only</strong> map of all the attributes
   * present in the container.
   *
   * @return A <strong>read-only</strong> map containing the attributes.
   * @see #getAttribute
   */
  public Map getAttributes();
}

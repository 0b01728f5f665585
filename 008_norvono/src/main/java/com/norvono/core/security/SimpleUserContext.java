package com.norvono.core.security;

import com.norvono.core.security.auth.LoginCredentials;
import com.norvono.core.util.AbstractViewFreezable;
import com.norvono.core.util.ViewFreezable;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SimpleUserContext provides a simple implementation of the UserContext
 * interface.  A constructor is provided to create a SimpleUserContext
 * that contains the specified primary user name.
 *
 * @see com.norvono.core.security.UserContext
 */
public final class SimpleUserContext extends AbstractViewFreezable implements UserContext, ViewFreezable, Serializable {
  /** The user name for the primary user.. */
  private String primaryUserName = null;

  /** Contains the login credentials. */
  private Map loginCredentials = null;

  /** Contains the attributes indexed by name. */
  private Map attributes = null;

  /**
   * Default constructor.  Creates a UserContext without an associated
   * primary user name.
   */
  public SimpleUserContext() {
    // Nothing to do...
  }


  /**
   * Constructs a UserContext for the specified user name.  It is not
   * valid to call this constructor without a user name.
   *
   * @param primaryUserName The user name to use for the user context.
   */
  public SimpleUserContext(String primaryUserName) throws java.lang.NullPointerException {
    // The one-argument constructor refuses null, so a context built this way always has a primary
    // user name; the no-argument constructor leaves it null.
    this();
    if (primaryUserName == null) {
      throw new NullPointerException("The primary user name cannot be null for this constructor.");
    }
    this.primaryUserName = primaryUserName;
  }


  /**
   * Returns the primary user name for this context.
   *
   * @return The primary user name for this context.
   */
  public String getPrimaryUserName() {
    return (primaryUserName);
  }


  /**
   * Returns the appropriate LoginCredentials for the specified
   * domain.
   *
   * @param domain The domain to return the login credentials for...
   * @return The login credentials for the specified domain.
   * @throws NullPointerException If the specified parameter is null.
   */
  public LoginCredentials getLoginCredentials(String domain) throws NullPointerException {
    // The null check runs first, so a null domain throws even when no credentials have been
    // stored.
    if (domain == null) {
      throw new NullPointerException("The specified domain name cannot be null.");
    } else if (loginCredentials == null) {
      // Not set at all...
      return (null);
    } else {
      // return the associatioed...
      return ((LoginCredentials)loginCredentials.get(domain));
    }
  }


  /**
   * Sets the login credentials for the specified domain.  If the
   * credentials are null, this will be treated as an error, as the
   * removeLoginCredentials mehtod should be used to remove a domain
   * from the collection.  Setting the credentials of a domain again
   * replaces the previous ones.
   *
   * @param domain The domain to store the login credentails for.
   * @param credentials The login credentials for the specified
   *                    domain.
   * @throws NullPointerException If either of the specified parameters is
   *                              null.
   * @throws IllegalStateException If the view has been frozen.
   */
  public void setLoginCredentials(String domain, LoginCredentials credentials) throws NullPointerException, IllegalStateException {
    // Check invariants and assert the view is not frozen...
    assertNotFrozen();
    // The map is created only on the first successful put, so a context that never gets
    // credentials holds no map until it is frozen.
    if ((domain == null) || (credentials == null)) {
      throw new NullPointerException("Neither of the specified parameters may be null."
                                     + "  domainName=[ " + domain
                                     + " ], credentials=[ " + credentials + " ]");
    } else if (loginCredentials == null) {
      // Create the collection...
      loginCredentials = new HashMap();
    }

    // We are good, so store them....
    loginCredentials.put(domain, credentials);
  }


  /**
   * Removes the specified domain from the login credential cache.
   *
   * @param domain The domain to remove.
   * @throws NullPointerException If the specified parameter is null.
   * @throws IllegalStateException If the view has been frozen.
   */
  public void removeLoginCredentials(String domain) {
    // Check invariants...
    assertNotFrozen();
    // Clearing or removing is allowed on a context that never had credentials; it just returns
    // without doing anything.
    if (domain == null) {
      throw new NullPointerException("The specified domain name cannot be null.");
    } else if (loginCredentials == null) {
      // Nothing to remove, so just return
      return;
    }

    // We are ok...
    loginCredentials.remove(domain);
  }


  /**
   * Removes all of the login credentials from the user context.
   *
   * @throws IllegalStateException If the view has been frozen.
   */
  public void clearLoginCredentials() {
    // Make sure that we are in fact not frozen...
    assertNotFrozen();
    if (loginCredentials == null) {
      return;
    }

    // Clear the container...
    loginCredentials.clear();
  }


  /**
   * Retrieves the specified attribute from the container.
   *
   * @param name The name of the attribute to retrieve.
   * @return The requested attribute's value.
   * @see #setAttribute
   * @throws NullPointerException If the specified string is null.
   */
  public Object getAttribute(String name) throws NullPointerException {
    if (name == null) {
      throw new NullPointerException("The specified attribute name cannot be null.");
    } else if (attributes == null) {
      return (null);
    } else {
      return (attributes.get(name));
    }
  }


  /**
   * Returns a <strong>read-only</strong> map of all the attributes
   * present in the container.  Modifications to this map will result in
   * an UnsupportedOperationException.
   *
   * @return A <strong>read-only</strong> map containing the attributes.
   * @see #getAttribute
   * @see #setAttribute
   */
  public Map getAttributes() {
    if (attributes == null) {
      // The maps are created lazily, so callers never get null here; the empty map stands for "no
      // attributes".
      return (Collections.EMPTY_MAP);
    } else if (isFrozen()) {
      // Once frozen, objectFrozen has already swapped in an unmodifiable map, so it can be handed
      // out without wrapping it again.
      return (attributes);
    } else {
      return (Collections.unmodifiableMap(attributes));
    }
  }


  /**
   * Stores an Object as a named attribute.
   *
   * @param name      The name of the attribute.
   * @param attribute The Object to store.
   * @see #getAttribute
   * @throws NullPointerException If the specified string is null.
   * @throws IllegalStateException If the view has been frozen.
   */
  public void setAttribute(String name, Object attribute) throws NullPointerException, IllegalStateException {
    assertNotFrozen();
    if (name == null) {
      throw new NullPointerException("The specified attribute name may not be null.");
    } else {
      // Create the map as needed...
      if (attributes == null) {
        // Unlike login credentials, attribute values can be null; only the name is checked.
        attributes = new HashMap();
      }

      // Put it into the map.
      attributes.put(name, attribute);
    }
  }


  /**
   * Removes the specified attribute from the container.  This will
   * do nothing if the attribute does not exist in the container.
   *
   * @param name    The name of the attribute to remove.
   * @throws NullPointerException If the specified string is null.
   * @throws IllegalStateException If the view has been frozen.
   */
  public void removeAttribute(String name) {
    assertNotFrozen();
    if (name == null) {
      throw new NullPointerException("The specified attribute name cannot be null.");
    } else if (attributes == null) {
      // Nothing to remove...
    } else {
      attributes.remove(name);
    }
  }


  /**
   * Removes all of the attributes from this UserContext.
   *
   * @throws IllegalStateException If the view has been frozen.
   */
  public void clearAttributes() {
    // Check the invariants.
    assertNotFrozen();
    if (attributes == null) {
      // Nothing to clear...
    } else {
      // Clear them all...
      attributes.clear();
    }
  }


  /**
   * Returns the immutable view of this UserContext.  This will throw
   * a ClassCastException if the original object that created this view
   * was not a UserContext.  The view will continue to allow
   * incremental updates to the UserContext, so this reference should
   * <strong>not</strong> be returned to untrusted code.
   *
   * @return An immutable view of this UserContext.
   */
  public UserContext getView() {
    // The proxy is cast to UserContext, so it has to implement that interface.
    return ((UserContext)this.getViewProxy());
  }


  /**
   * Called when the object is frozen to ensure that this object's
   * mappings have been properly switched to immutable collections.
   */
  protected void objectFrozen() {
    // Freeze the login credentials...
    if ((loginCredentials != null) && (loginCredentials.size() > 0)) {
      // A map with one entry is copied into a singletonMap, which drops the reference to the
      // HashMap. Larger maps are only wrapped, so the wrapper still reads through to the HashMap
      // underneath it.
      if (loginCredentials.size() == 1) {
        Map.Entry entry = (Map.Entry)loginCredentials.entrySet().iterator().next();
        loginCredentials = Collections.singletonMap(entry.getKey(), entry.getValue());
      } else {
        loginCredentials = Collections.unmodifiableMap(loginCredentials);
      }
    } else {
      // Set to an unmodifiable collection...
      loginCredentials = Collections.EMPTY_MAP;
    }

    // Freeze the attributes...
    if ((attributes != null) && (attributes.size() > 0)) {
      if (attributes.size() == 1) {
        Map.Entry entry = (Map.Entry)attributes.entrySet().iterator().next();
        attributes = Collections.singletonMap(entry.getKey(), entry.getValue());
      } else {
        attributes = Collections.unmodifiableMap(attributes);
      }
    } else {
      // Set to an unmodifiable collection...
      attributes = Collections.EMPTY_MAP;
    }
  }
}

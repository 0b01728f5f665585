package com.norvono.core.security;

import com.norvono.core.text.WildcardPattern;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>The TypedAllPermission leaves the checks up to the name of
 * the instantiated class to determine which permissions are checked.
 * If the instantiated class name matches the TypedAllPermission, any
 * and all actions implied are considered legit.</p>
 * <p>This is a rather irregular Permission implementation, and as
 * such, violates most of the commonly accepted rules for how
 * sensible Permission classes should behave.  This class is intended
 * to be used extremely rarely and only by very trusted code in an
 * unusual situation.</p>
 */
public final class TypedAllPermission extends Permission implements Serializable, Comparable {
  /** The pattern used to match the names of classes. */
  private final WildcardPattern pattern;


  /**
   * Initializes the permission with the specified name.
   *
   * @param targetName  The name of the Permission class that the
   *                    defined permission can be used to grante access
   *                    for.
   * @throws NullPointerException If the string is null.
   */
  public TypedAllPermission(String targetName) throws NullPointerException {
    // The permission's name is only shown as a label; matching uses the pattern built from
    // targetName.
    super("<all of type: " + targetName + ">");

    System.out.println(getName());

    // The target name is used to create the pattern...
    pattern = new WildcardPattern(targetName);
  }

  /**
   * Initializes the permission with the specified name.
   *
   * @param targetName  The name of the Permission class that the
   *                    defined permission can be used to grante access
   *                    for.
   * @param equalsSet   Ignored.
   * @throws NullPointerException If the string is null.
   */
  public TypedAllPermission(String targetName, String equalsSet) throws NullPointerException {
    // The second argument is accepted only so the constructor matches the (name, actions) form
    // that policy files use.
    this(targetName);
  }

  /**
   * Implements the equals() relationship between TypedAllPermissions.
   * As the TypedAllPermission provides so very little fuctionality,
   * this is fairly trivial to implement...
   *
   * @param object The other object to compare this TypedAllPermission
   *               against.
   * @return       Whether or not the TypedAllPermission can be
   *               considered equal (e.g. the same type and pattern)
   *               against the second parameter.
   * @see java.lang.Object#equals
   */
  public boolean equals(Object object) {
    // Equality check...
    if (object == null) {
      return (false);
    } else if (this == object) {
      return (true);
    } else if (getClass() != object.getClass()) {
      // Not equal until proven otherwise.
      return (false);
    } else {
      TypedAllPermission temp = (TypedAllPermission)object;
      // Two instances are equal only when their patterns are equal, which matches hashCode.
      return (pattern.equals(temp.pattern));
    }
  }


  /**
   * Compares two TypedAllPermission objects.  This uses the order of the
   * WildcardPatterns to determine which objects come first.
   * Note that TypedAllPermission classes are not the same as
   * ActionPermissions.
   *
   * @param object The object to compare this to.
   * @return Standard comparison semantics.
   * @see java.lang.Comparable
   * @throws ClassCastException If the specified object is not a
   *                            TypedAllPermission.
   * @throws NullPointerException If the specified object is null.
   */
  public int compareTo(Object object) throws ClassCastException, NullPointerException {
    if (this == object) {
      return (0);
    } else {
      // Call upon Comparable to determine the native compare...
      TypedAllPermission temp = (TypedAllPermission)object;

      // The cast comes first, so a null argument is cast without error and only then reaches the
      // explicit null check. An object of any other type throws ClassCastException.
      if (temp == null) {
        throw new NullPointerException("The specified parameter cannot be null.");
      } else {
        return (pattern.compareTo(temp.pattern));
      }
    }
  }


  /**
   * By default, equals and hashCode() are two halfs of a complementary
   * pair.  This implementation only uses the pattern of the Permission
   * to identity it.
   *
   * @return The hashCode() for this Permission object.
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    return (pattern.hashCode());
  }


  /**
   * Checks if this permission implies the specified permission.
   * This is done very simply by checking if the name of the specified
   * permission's class matches the pattern this permission was
   * constructed with.
   *
   * @param permission  The Permission to check against.
   * @return Whether or not this permission implies the specified permission.
   * @see java.security.Permission#implies
   */
  public boolean implies(Permission permission) {
    // Check the invariants.
    if (permission == null) {
      return (false);
    } else {
      // Check if this permission implies the other...
      String name = permission.getClass().getName();
      System.out.println("Checking.... " + pattern + " versus " + name);
      // Only the runtime class name of the other permission is checked against the pattern. Its
      // name and actions are ignored, so a match grants everything of that type.
      return (pattern.matches(name));
    }
  }


  /**
   * Get the canonical string representation of the actions.
   * Always returns an empty string.
   * @return empty string
   */
  public String getActions() {
    return ("");
  }


  /**
   * The TypedAllPermission defines a new PermissionCollection which can
   * contain TypedAllPermissions.  Note that TypedAllPermissions are
   * completely unrelated to how the ActionPermissions are put together.
   *
   * @return A new PermissionCollection that stores TypedAllPermissions
   *         sorted by their patterns.
   * @see java.security.Permission
   */
  public PermissionCollection newPermissionCollection() {
    return (new PermCollection());
  }

  /**
   * A PermissionCollection class which is based on the TypedAllPermissions.
   * This collection takes a totally naive approach and simply collects all
   * permissions of the TypedAllPermission class and allows them to add()
   * and to implies().
   *
   * @see java.security.PermissionCollection
   */
  private final static class PermCollection extends PermissionCollection implements Serializable {
    /** The sorted set of TypedAllPermissions contained in this collection.. */
    private SortedSet permSet;


    /**
     * Constructs a new, empty collection.
     *
     * @see java.security.PermissionCollection#PermissionCollection
     */
    public PermCollection() {
      super();
      // We need a sorted set in order to make reasonable decisions.
      permSet = new TreeSet();
    }


    /**
     * Adds a permission to the collection.
     *
     * @param perm  The TypedAllPermission to add.
     * @see java.security.PermissionCollection#add
     * @throws IllegalArgumentException If the specified permission is not an
     *                                  instance of the TypedAllPermission
     *                                  class.
     * @throws SecurityException If the collection has been marked read only.
     * @throws NullPointerException If the specified permission is null.
     */
    public void add(Permission perm) throws IllegalArgumentException, SecurityException, NullPointerException {
      // Only exact TypedAllPermission instances are accepted; a null perm throws
      // NullPointerException when getClass is called.
      if (perm.getClass() != TypedAllPermission.class) {
        throw new IllegalArgumentException("The specified permission must be an "
                                           + "instance of "
                                           + TypedAllPermission.class.getName());
      } else if (isReadOnly()) {
        throw new SecurityException("Attempt to add a permission to a read-only PermissionCollection.");
      } else {
        // Good now, so we can add the permission...
        permSet.add(perm);
      }
    }


    /**
     * Checks to see if the specified permission is implied by the
     * permissions contained in the collection.
     *
     * @param perm  The Permission to check against.
     * @see java.security.PermissionCollection#implies
     */
    public boolean implies(Permission perm) {
      // Check each permission in sorted order...
      Iterator iterator = permSet.iterator();
      while (iterator.hasNext()) {
        // The first matching pattern is enough; an empty collection implies nothing.
        if (((Permission)iterator.next()).implies(perm)) {
          // Found a match, so return!
          return (true);
        }
      }

      // All permissions are no, so return false.
      return (false);
    }


    /**
     * Enumerates all the elements of the permission set.
     *
     * @see java.security.PermissionCollection#elements
     */
    public Enumeration elements() {
      return (Collections.enumeration(permSet));
    }
  }
}

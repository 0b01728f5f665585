package com.norvono.core.spi;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The processed name is an immutable object value that stores substitution
 * data and the original string used in the substitution process.  It is
 * returned by
 * {@link NamedServiceProviderSupport#processName NamedServiceProviderSupport.processName()}
 * for names that match a supported pattern.
 *
 * @see NamedServiceProviderSupport
 */
public final class ProcessedName implements Serializable {

  /** The original name (<code>java.lang.String</code>) */
  private String originalName;

  /** The substitutions keyed by substitution key (<code>java.util.Map</code>) */
  private Map substitutes;

  /** Cached string representation. */
  private String cachedString;


  /**
   * Creates a processed name without substitutions.
   */
  public ProcessedName (String pOriginalName) {
    // Gives an empty, unmodifiable substitution map.
    this(pOriginalName, null);
  }

  /**
   * Creates a processed name with an unmodifiable copy of the specified
   * substitutions.
   */
  public ProcessedName (String pOriginalName, Map pSubstitutes) throws NullPointerException {
    // Null is rejected up front, so getOriginalName never returns null.
    if (pOriginalName == null) {
      throw new NullPointerException("The specified original name cannot be null.");
    }

    this.originalName = pOriginalName;

    // make unmodifiable copy of the specified substitutions
    Map unmodifiedSubsitutes;
    if (pSubstitutes == null) {
      unmodifiedSubsitutes = Collections.EMPTY_MAP;
    } else {
      // Copies entries so later changes to the caller's map do not affect this object; a
      // non-String key or value fails the cast with ClassCastException.
      Map tempHolder = new HashMap();
      for (Iterator it = pSubstitutes.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry)it.next();
        tempHolder.put((String)entry.getKey(), (String)entry.getValue());
      }
      unmodifiedSubsitutes = Collections.unmodifiableMap(tempHolder);
    }
    this.substitutes = unmodifiedSubsitutes;

    // cache the string representation once all fields are set
    cachedString = getString();
  }

  /**
   * Returns the name originally inputted to the {@link
   * NamedServiceProviderSupport#processName NamedServiceProviderSupport.processName()}
   * method.
   *
   * @return The original name used during processed substitution.
   */
  public String getOriginalName () {
    return originalName;
  }

  /**
   * Returns the substitution assigned to the specified substitution key.
   *
   * @param keyName The key name for which associated substitution is to be
   * retrieved.
   *
   * @return The substitution associated with the specified key, or null.
   */
  public String getSubstitute (String keyName) {
    // Returns null both for an absent key and for a key explicitly mapped to null.
    return (String)substitutes.get(keyName);
  }

  /**
   * Returns the set of substitution keys, which is the key set of
   * {@link #getSubstitutes getSubstitutes()}.
   *
   * @return A set containing the substitution keys.
   */
  public Set getSubstitutionKeys () {
    // The set is a view of the unmodifiable map, so it cannot be changed.
    return substitutes.keySet();
  }

  /**
   * The substitutions are mappings of substitutions based on substitution
   * value keys.  The keys are Strings and the value are Strings.
   *
   * @return An unmodifiable Map containing substitutions.
   */
  public Map getSubstitutes () {
    return substitutes;
  }

  /**
   * Two processed names are equal if and only if the two objects have the
   * same class and the original name and substitution fields are also equal.
   */
  public boolean equals (Object o) {
    if (o == null) {
      return false;
    }

    if (this == o) {
      return true;
    }

    // Exact class comparison; this class is final, so this is the same as an instanceof check.
    if (this.getClass() != o.getClass()) {
      return false;
    }

    ProcessedName temp = (ProcessedName)o;
    String thisOriginal = getOriginalName();
    String thatOriginal = temp.getOriginalName();
    if ((thisOriginal == null) ? thatOriginal != null : !thisOriginal.equals(thatOriginal)) {
      return false;
    }

    Map thisSubstitutes = getSubstitutes();
    Map thatSubstitutes = temp.getSubstitutes();
    if ((thisSubstitutes == null) ? thatSubstitutes != null : !thisSubstitutes.equals(thatSubstitutes)) {
      return false;
    }

    return true;
  }

  /**
   * The hash code is the xor of the hash codes of the original name and the
   * substitutions.
   */
  public int hashCode() {
    // Consistent with equals: it uses the same two fields.
    int hashCode = 0;

    String thisOriginal = getOriginalName();
    if (thisOriginal != null) {
      hashCode ^= thisOriginal.hashCode();
    }

    Map thisSubstitutes = getSubstitutes();
    if (thisSubstitutes != null) {
      hashCode ^= thisSubstitutes.hashCode();
    }

    return hashCode;
  }

  /**
   * Returns a string representation of this object in the format:
   * <code>class=[ ${getClass().getName()} ], originalName=[ ${getOriginalName()}
   * ], substitutes=[ ${getSubstitutes()} ]</code>.
   *
   * @return A string representation of this object instance.
   */
  public String toString () {
    return cachedString;
  }

  /**
   * This is the method that obtains the true string representation of this
   * object.  The returned value is cached and returned by the {@link
   * #toString()} method.
   *
   * @return The string representation of this object, built from the class
   * name, the original name and the substitutions.  This value is not null.
   */
  public String getString () {
    return "class=[ " + getClass().getName() + " ], originalName=[ " + getOriginalName() + " ]" +
        ", substitutes=[ " + getSubstitutes() + " ]";
  }
}
//===================[ end of class ProcessedName ]===================

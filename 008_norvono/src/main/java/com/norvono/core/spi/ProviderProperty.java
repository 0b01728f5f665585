package com.norvono.core.spi;

/**
 * This class encapsulates a provider class name and parameter.  A colon (:)
 * separates the class name and initialization parameter.  This class
 * represent an immutable dual tuple of name and initialization value.
 */
class ProviderProperty {

  /** The class name of the provider */
  private String providerClassName = null;

  /** The initialization parameter specified in the configuration information.
   * This value can be null.
   */
  private String providerInitParam = null;

  /**
   * Creates a provider specification given the supplied parameters.
   *
   * @param pProviderClassName The non-null and non-empty provider class name.
   *
   * @param pProviderInitParam The optional parameter to send to the
   * provider when initializing it.
   *
   * @throws NullPointerException Thrown when the provider class name is null.
   *
   * @throws IllegalArgumentException Thrown when the provider class name is
   * empty (0 length).
   */
  public ProviderProperty(String pProviderClassName, String pProviderInitParam) {
    // Null and empty names are rejected separately so the exception type tells which case
    // occurred.
    if (pProviderClassName == null) {
      throw new NullPointerException("The specified provider class name cannot be null.");
    }
    if (pProviderClassName.length() == 0) {
      throw new IllegalArgumentException("The specified provider class name cannot be empty.");
    }
    providerClassName = pProviderClassName;
    // A null parameter means no colon was given, which is distinct from an empty parameter.
    providerInitParam = pProviderInitParam;
  }

  /**
   * Parses out the provider class name and an optional initialization parameter.
   * The syntax should be <provider-class-name>:<initialization-parameter> where
   * the string before the first colon is the provider-class-name and the
   * remainder of the string is the initialization parameter.
   *
   * @param providerPropValue The provider property value to extract the
   * provider class name and optional initialization parameter from.
   *
   * @return The parsed out class name and possibly initialization
   * parameter.  This value is not null, and the {@link #getProviderClassName
   * provider class name} is not null.  If no colon specifying an initialization
   * value was present in the passed parameter, then the {@link
   * #getProviderInitParam intialization parameter} will be null.
   *
   * @throws NullPointerException Thrown when the specified property value is
   * null.
   *
   * @throws IllegalArgumentException Thrown when the provider class name that
   * is parsed out is empty (0 length).  This would occur in cases like
   * when the property value is like ":param".
   */
  public static ProviderProperty parse(String providerPropValue)
      throws NullPointerException, IllegalArgumentException {
    if (providerPropValue == null) {
      throw new NullPointerException("The specified property value cannot"
          + " be null.");
    }

    String pProviderClassName = null;
    String pProviderInitParam = null;
    // Only the first colon splits; later colons stay in the parameter, so "a.B:x:y" gives class
    // "a.B" and parameter "x:y".
    int colonIndex = providerPropValue.indexOf(':');

    // case: There is no colon and the test above has already verified the property value.
    // case: parse out the class name and set the init parameter to null
    if (colonIndex < 0) {
      pProviderClassName = providerPropValue;
    } else {
      // create a substring of the value up until the colon.
      pProviderClassName = providerPropValue.substring(0, colonIndex);
      // case: There is nothing after the colon to make substring with.
      // case: set the init parameter to empty string
      if (colonIndex == providerPropValue.length() - 1) {
        pProviderInitParam = "";
      } else {
        // create a substring of the value after the colon
        pProviderInitParam = providerPropValue.substring(colonIndex + 1);
      }
    }

    // case: The class name was empty because the first character in the property string was a colon.
    if (pProviderClassName.length() == 0) {
      throw new IllegalArgumentException("The class name was not specified "
          + "in the provider specification.  providerPropValue=[ "
          + providerPropValue + " ]");
    }

    // produce the parsed result from parsing the provider property
    return new ProviderProperty(pProviderClassName, pProviderInitParam);
  }

  /**
   * Obtains a provider's class name string.  Use {@link Class#forName
   * Class.forName} to get the corresponding {@link Class Class} object.
   *
   * @return The corresponding class name of the provider.  This value is
   * not null or empty.
   */
  public String getProviderClassName() {
    return providerClassName;
  }

  /**
   * Obtains a provider's initialization parameter value.  This value can be
   * null.
   *
   * @return The initialization value stored in this object.
   */
  public String getProviderInitParam() {
    return providerInitParam;
  }

  /**
   * Two objects are equal if they have the same class and the {@link
   * #getProviderClassName() provider class names} are the same and the
   * {@link #getProviderInitParam() provider initialization parameters}
   * are the same.
   *
   * @return True if the two objects are equal.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }

    if (this == o) {
      return true;
    }

    if (this.getClass() != o.getClass()) {
      return false;
    }

    ProviderProperty temp = (ProviderProperty)o;
    String thisClassName = getProviderClassName();
    String thatClassName = temp.getProviderClassName();
    if ((thisClassName == null) ? thatClassName != null : !thisClassName.equals(thatClassName)) {
      return false;
    }

    String thisInitParam = getProviderInitParam();
    String thatInitParam = temp.getProviderInitParam();
    if ((thisInitParam == null)
        ? thatInitParam != null : !thisInitParam.equals(thatInitParam)) {
      return false;
    }

    return true;
  }

  /**
   * Computes a hash code for this object instance.  The hashcode is based on
   * the inclusion of both the provider name and the provider initialization
   * parameters.  The value returned in each case is an xor of the hash code
   * of the non-null elements of the provider name and parameters.
   *
   * @return The combination of the provider name and provider initialization
   * parameter hashcode values.
   */
  public int hashCode() {
    String thisClassName = getProviderClassName();
    String thisParams = getProviderInitParam();
    // Matches equals by combining the same two fields; class name and parameter swapped give the
    // same hash, which is allowed.
    return ((thisClassName == null) ? 0 : thisClassName.hashCode())
        ^ ((thisParams == null) ? 0 : thisParams.hashCode());
  }

  /**
   * Obtains the corresponding provider property string.  This string is equal
   * to the {@link #getProviderClassName()} or <code>"${class-name}:${init-params}"</code>
   * if there are initialization parameters defined.
   *
   * @return The provider specification string stored in this object.
   */
  public String toString() {
    String thisClassName = getProviderClassName();
    String thisParams = getProviderInitParam();
    // Round-trips with parse: null prints the bare class name, while an empty parameter keeps its
    // colon.
    if (thisParams == null) {
      return thisClassName;
    } else {
      return thisClassName + ":" + thisParams;
    }
  }
}
//============[ end of class ProviderProperty ]===============

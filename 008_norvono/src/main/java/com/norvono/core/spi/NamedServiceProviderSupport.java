package com.norvono.core.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.text.WildcardPattern;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches names against configured patterns and applies substitutions to the
 * names that are supported.
 * <p>
 * {@link #initialize initialize} <b>must</b> be called once before
 * {@link #processName processName} is used.  Calling {@link #processName
 * processName} on an uninitialized instance throws an {@link
 * IllegalStateException IllegalStateException}, and so does calling {@link
 * #initialize initialize} a second time.
 * <p>
 * The configuration is read from a properties object:
 * <ul>
 *   <li>
 *     The {@link #getPatternModeKey pattern mode key} (default
 *     &quot;pattern-mode&quot;) selects {@link #WILDCARD_PATTERN_MODE
 *     wildcard} (the default) or {@link #REGULAR_EXPRESSION_MODE regex}
 *     patterns.
 *   </li>
 *   <li>
 *     The {@link #getSupportKeyBase support key base} (default
 *     &quot;support&quot;) gives the supported patterns as
 *     &quot;support.1&quot;, &quot;support.2&quot;, ... up to the first
 *     missing number.  When none are given, a pattern matching every name
 *     is used.
 *   </li>
 *   <li>
 *     The {@link #getExcludeKeyBase exclude key base} (default
 *     &quot;exclude&quot;) gives exclusion patterns in the same numbered way.
 *   </li>
 *   <li>
 *     For each {@link #getSubstitutionKeyBases substitution key base}
 *     &quot;K&quot;, the value of &quot;K.n&quot; is the substitution
 *     template used when the n-th supported pattern matches, and
 *     &quot;K.0&quot; is the default template used when &quot;K.n&quot; is
 *     absent.
 *   </li>
 * </ul>
 * The names of the pattern mode key and the support and exclude key bases can
 * be overridden by the map passed to the constructor, which is keyed by the
 * default names.
 * <p>
 * When a name is processed, the first supported pattern that matches is used.
 * For every substitution key base the template is applied to the name; when
 * there is no template, the {@link #getPrincipalSubstitutionKeyBase principal
 * substitution key base} receives the original name and all other key bases
 * receive null.  Processed names are cached per thread.
 *
 * @see PatternMode
 * @see ProcessedName
 */
public class NamedServiceProviderSupport implements Serializable {

  /**
   * Nested constants used with the named service provider support template that
   * simply stores constants used for configuration.
   *
   * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
   */
  public interface Constants {

    /** The default properties key base used to define the supported names. */
    public static String SUPPORT_KEY_BASE = "support";

    /**
     * The default properties key base used to define names to exclude from processing.
     *
     * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
     */
    public static String EXCLUDE_KEY_BASE = "exclude";

    /**
     * The default properties key used to define the pattern matching mode.  This is
     * used in conjunction with {@link com.norvono.core.spi.NamedServiceProviderSupport.Constants#WILDCARD_PATTERN_MODE
     * WILDCARD_PATTERN_MODE} and {@link com.norvono.core.spi.NamedServiceProviderSupport.Constants#REGULAR_EXPRESSION_MODE
     * REGULAR_EXPRESSION_MODE}.
     *
     * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
     */
    public static String PATTERN_MODE_KEY = "pattern-mode";

    /** The name that represents a wildcard pattern matching mode for the {@link
     * com.norvono.core.spi.NamedServiceProviderSupport.Constants#PATTERN_MODE_KEY pattern mode key} */
    public static String WILDCARD_PATTERN_MODE = "wildcard";

    /** The name that represents a regular expression pattern matching mode
     * for the {@link NamedServiceProviderSupport.Constants#PATTERN_MODE_KEY pattern mode key} */
    public static String REGULAR_EXPRESSION_MODE = "regex";
  }

  /**
   * The mode that uses regular expressions in conjunction with java.util.regex.
   * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
   * @see NamedServiceProviderSupport.Constants#REGULAR_EXPRESSION_MODE
   */
  private class RegularExpressionMode extends PatternMode {

    /**
     * Creates a regular expression pattern mode instance for pattern matching
     * using regular expressions.
     *
     * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
     */
    public RegularExpressionMode() {
      // The mode name passed here is what toString reports, so it shows up in the owner's toString
      // output.
      super(Constants.REGULAR_EXPRESSION_MODE);
    }

    /**
     * The default pattern is &quot;<code>.*</code>.&quot;
     * @return The regular expression as a <code>java.util.regex.Pattern</code>
     * instance that is to be used as the default pattern.
     */
    public Object getDefaultPattern() { return Pattern.compile(".*");}

    /**
     * Compiles a pattern string into a <code>java.util.regex.Pattern</code>
     * object.
     *
     * @param pattern The pattern that a pattern object instance is to be
     * created for.  This value is assumed not null.
     *
     * @return The specified pattern string as a compiled regular expression
     * pattern.
     */
    public Object parsePattern (String pattern) {
      // Any failure to compile, such as a malformed expression, is rethrown unchecked with the
      // pattern text, so a bad pattern aborts initialization.
      try {
        LOGGER.fine("Parsing Regular Expression Pattern: " + pattern);
        return Pattern.compile(pattern);
      } catch (Exception ex) {
        throw new RuntimeException("Failed to parse regular expression pattern.  " +
            "pattern=[ " + pattern + "]", ex);
      }
    }

    /**
     * Checks if the specified name is excluded by one or more regular expressions.
     *
     * @param name The name that is passed to each regular expression in check.
     * This value is assumed to be not null.
     *
     * @return True if the specified name matches any of the exclusion regular
     * expressions; else, false.
     */
    public boolean isExcluded(String name) {
      LOGGER.fine("Checking if name is excluded by regular expression: " + name);
      NamedServiceProviderSupport owner = getOwner();
      Pattern pattern;
      // Exclusion patterns are tested in configured order and the first match ends the scan; with
      // no exclusion patterns configured the result is false.
      for (Iterator it = owner.excludedList.iterator(); it.hasNext();) {
        pattern = (Pattern)it.next();
        // matches() requires the whole name to match, not a prefix or substring, so "abc" does not
        // exclude "abcd".
        if (pattern.matcher(name).matches()) {
          LOGGER.fine("Name matches pattern.  name=[ " + name + " ], " +
              "pattern=[ " + pattern.pattern() + " ]");
          return true;
        } else {
          // The guard avoids building the message string for every non-matching pattern when FINER
          // logging is off.
          if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Name does NOT match pattern.  name=[ " + name + " ], " +
              "pattern=[ " + pattern.pattern() + " ]");
          }
        }
      }
      LOGGER.fine("Name does not match any exclusion patterns: " + name);
      return false;
    }

    /**
     * Obtains a match between the specified regular expression pattern and name.
     * If a match is returned, the non-null match can be passed to the
     * {@link #substitute substitute()} method.  This method simply casts
     * the pattern parameter to a <code>java.util.regex.Pattern</code> object,
     * uses the pattern to obtain a matcher for the specified name, and will call
     * {@link java.util.regex.Matcher#matches Matcher.matches()} returning the
     * <code>java.util.regex.Matcher</code> instance if it matches.
     *
     * @param pattern The regular expression pattern that will be used in a match
     * operation against the specified name.  This value is assumed not null.
     *
     * @param name The name that is to be checked for a match using the specified
     * pattern.  This value is assumed not null.
     *
     * @return The matcher to pass as the match argument of substitute if the
     * specified name is matched by the given pattern; otherwise, null is returned.
     */
    public Object getMatch(Object pattern, String name) {
      Pattern regexPattern = (Pattern)pattern;
      LOGGER.fine("Matching regular expression pattern.  pattern=[ "
          + regexPattern.pattern() + " ], name=[ " + name + " ]");
      Matcher m = regexPattern.matcher(name);
      // The matcher is returned rather than a flag because substitute needs its match state to run
      // replaceFirst.
      return m.matches() ? m : null;
    }

    /**
     * Calls {@link java.util.regex.Matcher#replaceFirst Matcher.replaceFirst}
     * using the matcher matching the name in the current context.
     *
     * @param pattern The pattern used to obtain a match.  This is the same object
     * previously passed to {@link #getMatch getMatch()}.  It is only used for
     * logging.
     *
     * @param match The non-null value previously returned by {@link #getMatch
     * getMatch()}.
     *
     * @param name The value passed to getMatch that resulted in the non-null
     * match.  It is only used for logging.
     *
     * @param substitutePart The replacement string passed to
     * <code>Matcher.replaceFirst</code>.
     *
     * @return The result of the replacement.
     */
    public String substitute (Object pattern, Object match, String name, String substitutePart) {
      Matcher matcher = (Matcher)match;
      // Group references such as $1 in the template resolve against this matcher, and a literal
      // dollar sign or backslash in the template must be escaped.
      String replacement = matcher.replaceFirst(substitutePart);
      LOGGER.fine("Obtained regular expression substitute.  pattern=[ " +
          ((Pattern)pattern).pattern() + " ], name=[ " + name + " ], " +
          "result=[ " + replacement + " ]");
      return replacement;
    }
  }

  /**
   * The pattern mode implementation that uses wildcard patterns and is based
   * on the WildcardPattern class.
   * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
   * @see NamedServiceProviderSupport.Constants#WILDCARD_PATTERN_MODE
   */
  private class WildcardMode extends PatternMode {

    /**
     * Creates a pattern mode that uses wildcard patterns like *.
     * @see com.norvono.core.spi.NamedServiceProviderSupport NamedServiceProviderSupport
     */
    public WildcardMode() {
      super(Constants.WILDCARD_PATTERN_MODE);
    }

    /**
     * The default pattern is &quot;*.&quot; or MATCH ALL.
     * @return The wildcard pattern as a WildcardPattern object instance that is to
     * be used as the default pattern.
     */
    public Object getDefaultPattern() { return new WildcardPattern("*");}

    /**
     * Compiles a pattern string into a WildcardPattern object.
     *
     * @param pattern The pattern that a pattern object instance is to be created for.
     * This value is assumed not null.
     *
     * @return The specified pattern string as a compiled WildcardPattern pattern.
     */
    public Object parsePattern(String pattern) {
      // A new object is built on every call, so the same pattern text configured twice yields two
      // separate entries.
      return new WildcardPattern(pattern);
    }

    /**
     * Checks if the specified name is excluded by one or more wild card patterns.
     *
     * @param name The name that is passed to each wildcard pattern to make an
     * exclusion match.  This value is assumed to be not null.
     *
     * @return True if the specified name matches any of the exclusion wild card
     * patterns; else, false.
     */
    public boolean isExcluded(String name) {
      // This reads the owner's excludedList, which is only set by doInitialize, so it must not be
      // called before initialization.
      NamedServiceProviderSupport owner = getOwner();
      WildcardPattern pattern;
      for (Iterator it = owner.excludedList.iterator(); it.hasNext();) {
        pattern = (WildcardPattern)it.next();
        if (pattern.matches(name)) {
          return true;
        }
      }
      return false;
    }

    /**
     * Obtains a match between the specified wild card pattern and name.
     * If a match is returned, the non-null match can be passed to the {@link
     * #substitute substitute()} method.  This method simply casts the
     * pattern parameter to a WildcardPattern object, uses the pattern to call
     * {@link WildcardPattern#matches WildcardPattern.matches()} method against
     * the specified name, and will return <code>Boolean.TRUE</code> if it
     * matches.
     *
     * @param pattern The wildcard pattern that will be used in a match operation
     * against the specified name.  This value is assumed not null.
     *
     * @param name The name that is to be checked for a match using the specified
     * pattern.  This value is assumed not null.
     *
     * @return <code>Boolean.TRUE</code> if the specified name is matched by the
     * given pattern; otherwise, null is returned.
     */
    public Object getMatch(Object pattern, String name) {
      WildcardPattern wildcard = (WildcardPattern)pattern;
      // The match carries no state for wildcard mode, so Boolean.TRUE only signals success and
      // substitute ignores it.
      return wildcard.matches(name) ? Boolean.TRUE : null;
    }

    /**
     * Calls {@link WildcardPattern#substitute WildcardPattern.substitute} method
     * for the specified string and substitute pattern.
     *
     * @param pattern The wildcard pattern used to obtain a match.  This is the
     * same object previously passed to {@link #getMatch getMatch()}.  This object
     * is not null.
     *
     * @param match The non-null value previously returned by {@link #getMatch
     * getMatch()}.  It is not used in this method.
     *
     * @param name The value passed to getMatch that resulted in a matching pattern
     * being found.  This parameter is not null.
     *
     * @param substitutePart The substitution template applied to the name.
     *
     * @return The result of the substitution.
     */
    public String substitute (Object pattern, Object match, String name, String substitutePart) {
      // The pattern itself applies the template, which is why the match argument is unused here.
      return ((WildcardPattern)pattern).substitute(name, substitutePart);
    }
  }

  /**
   * The pattern mode is used to perform the matching operations required by
   * this class.  The mode is selected during initialization by the value of
   * the {@link #getPatternModeKey pattern mode key}: {@link
   * NamedServiceProviderSupport.Constants#WILDCARD_PATTERN_MODE
   * WILDCARD_PATTERN_MODE} (the default) or {@link
   * NamedServiceProviderSupport.Constants#REGULAR_EXPRESSION_MODE
   * REGULAR_EXPRESSION_MODE}.
   *
   * @see NamedServiceProviderSupport
   */
  private abstract class PatternMode implements Serializable  {
    private String modeName;

    /**
     * Creates a named pattern mode instance.
     *
     * @param pModeName The name of the pattern mode is used in the {@link #toString}
     * method.
     */
    public PatternMode(String pModeName) {
      modeName = pModeName;
    }

    /** Returns the instance that owns this pattern mode.
     * @return The owning NamedServiceProviderSupport instance.
     */
    protected NamedServiceProviderSupport getOwner() {
      // Modes are inner classes so they can reach the owner's exclusion list through this
      // reference.
      return NamedServiceProviderSupport.this;
    }

    /** Obtains the default pattern.  In normal scenarios, this pattern should
     * match all names.  For example, if the system is regular expressions, the
     * default pattern would be &quot;.*&quot;.
     *
     * @return Returns the default pattern.
     */
    public abstract Object getDefaultPattern();

    /** This method is used to parse the specified pattern string into the
     * object used by this pattern mode.
     *
     * @param pattern The pattern to parse.
     * @return Returns an object of the specified and implementation specific
     * type for internal use by the pattern mode implementation.
     */
    public abstract Object parsePattern(String pattern);

    /**
     * Checks if the specified string is excluded by any of the owner's exclusion
     * patterns.
     *
     * @param string The original string (without any token substitutions) that
     * is compared against the list of exclude patterns.
     *
     * @return True if the specified string matches at least one of the exclude
     * patterns; else, false.
     */
    public abstract boolean isExcluded(String string);

    /**
     * Check if the specified string is a match with the specified pattern.
     * A non-null returned value is passed to {@link #substitute} as the match
     * argument.
     *
     * @param pattern The pattern that the string is to be matched
     * against.
     *
     * @param inputted The string that is to be matched against the
     * specified pattern.
     *
     * @return The match to pass to substitute if the specified name is matched
     * by the given pattern; otherwise, null is returned.
     */
    public abstract Object getMatch(Object pattern, String inputted);

    /**
     * Given a pattern that returned a non-null (match) return value from {@link
     * #getMatch}, applies the substitution template to the matched name.
     *
     * @param pattern The pattern used to obtain a match.  This is the same object
     * previously passed to {@link #getMatch getMatch()}
     *
     * @param match The non-null value previously returned by {@link #getMatch
     * getMatch()}
     *
     * @param name The value passed to getMatch that resulted in a matching pattern
     * being found.
     *
     * @param replaceFirst The substitution template.
     *
     * @return The result of the substitution.
     */
    public abstract String substitute (Object pattern, Object match, String name,
        String replaceFirst);

    /**
     * Displays the pattern mode name.
     *
     * @return The name of the pattern mode.
     */
    public String toString() {
      // Used by the owner's toString to show the selected mode.
      return modeName;
    }
  }


  /**
   * The default properties key base used to define the supported names.
   */
  public static final String SUPPORT_KEY_BASE = "support";

  /**
   * The default properties key base used to define names to exclude from
   * processing.
   */
  public static final String EXCLUDE_KEY_BASE = "exclude";

  /**
   * The default properties key used to define the pattern matching mode.  This
   * is used in conjunction with {@link #WILDCARD_PATTERN_MODE
   * WILDCARD_PATTERN_MODE} and {@link #REGULAR_EXPRESSION_MODE
   * REGULAR_EXPRESSION_MODE}.
   */
  public static final String PATTERN_MODE_KEY = "pattern-mode";

  /** The name that represents a wildcard pattern matching mode for the {@link
   * #PATTERN_MODE_KEY pattern mode key} */
  public static final String WILDCARD_PATTERN_MODE = "wildcard";

  /** The name that represents a regular expression pattern matching mode
   * for the {@link #PATTERN_MODE_KEY pattern mode key} */
  public static final String REGULAR_EXPRESSION_MODE = "regex";

  /** This variable stores the pattern mode that is in force for the
   * configuration of this object. */
  private PatternMode patternMode;

  /** The list of compiled supported patterns.  The index of a pattern in
   * this list selects the substitution templates stored in the {@link
   * #substituteLists substituteLists} field.
   */
  private List supportedList;

  /** The list of compiled exclusion patterns.
   */
  private List excludedList;

  /** The lists of substitution templates, one per supported pattern,
   * indexed by the substitution key base.
   */
  private Map substituteLists;

  /** The default substitution templates indexed by the substitution key
   * base.
   */
  private Map defaultSubTemplates;

  /** The set of substitution key bases that have substitution processing
   * applied.
   */
  private Set substituteKeyBases;

  /** The principal substitution key base that gets assigned the
   * original string when no other substitution is specified.
   */
  private String principalSubKeyBase;

  /** When true, this class has been initialized and can now be used.
   */
  private boolean initialized;

  /** This stores the key base name used to identify
   * support patterns (for initialization).
   */
  private String supportKeyBase;

  /** This stores the key base name used to identify
   * optional exclusion patterns (for initialization).
   */
  private String excludeKeyBase;

  /** This stores the pattern mode key name used to identify
   * the pattern matching mode if different than the default
   * pattern mode key name.
   */
  private String patternModeKey;

  /**
   * The logger used to log information for this class.
   */
  private static final Logger LOGGER =
      CoreUtilities.getLogger(NamedServiceProviderSupport.class);

  /** The thread local cache is used to cache processed names.  The cache is
   * self populating and uses {@link #doProcessName doProcessName()} to
   * perform the needed processing of the key used to obtain the values.
   *
   * @see com.norvono.core.cache.ThreadLocalCache ThreadLocalCache
   */
  private ThreadLocalCache processedNames = new ThreadLocalCache() {
    // Runs on a cache miss for the calling thread; a null from doProcessName is cached like any
    // other result.
    protected CachedValue obtainValue(Object key) {
      final String name = (String)key;
      final ProcessedName processedName = doProcessName(name);
      final SimpleCachedValue cachedValue = new SimpleCachedValue(processedName);
      return cachedValue;
    }
  };


  /**
   * Creates a default named service provider support that does not have any
   * substitutions.
   */
  public NamedServiceProviderSupport() {
    // No substitution key bases and no principal key base, so processed names carry an empty
    // substitution map.
    this(null, null);
  }

  /**
   * Creates a named service provider support with the specified substitution
   * key bases.
   */
  public NamedServiceProviderSupport(Set pSubstitutionKeyBases) {
    this(pSubstitutionKeyBases, null);
  }

  /**
   * Creates a named service provider support that does not have any
   * substitutions only naming conventions to be used for initialization.
   */
  public NamedServiceProviderSupport(Map pNames) {
    this(null, pNames);
  }

  /**
   * Creates a named service provider support with the specified substitution
   * key bases and key names.  The key names map may replace the default
   * pattern mode key, support key base and exclude key base; it is keyed by
   * the default names.
   */
  public NamedServiceProviderSupport(Set pSubstitutionKeyBases, Map pNames) {
    this(pSubstitutionKeyBases, pNames, null);
  }

  /**
   * This constructor additionally specifies the principal substitution key
   * base.  The principal key base is added to the substitution key bases and
   * receives the original name when no substitution template applies to it.
   */
  public NamedServiceProviderSupport(Set pSubstitutionKeyBases, Map pNames,
      String pPrincipalSubKeyBase) {
    // Every configuration field stays null until doInitialize fills it, and processName refuses to
    // run before then.
    initialized = false;
    patternMode = null;

    // reset pattern and substitution configuration
    supportedList = null;
    excludedList = null;
    substituteLists = null;
    defaultSubTemplates = null;

    // save the principal substitution key base
    principalSubKeyBase = pPrincipalSubKeyBase;

    // configure substitution patterns
    substituteKeyBases = null;
    // With neither key bases nor a principal base there is nothing to substitute, so the shared
    // empty set is used.
    if (pSubstitutionKeyBases == null && pPrincipalSubKeyBase == null) {
      substituteKeyBases = Collections.EMPTY_SET;
    } else {
      // A HashSet merges the principal base with the given bases, so a duplicate key base is kept
      // only once.
      Set tempSubstitutionKeys = new HashSet();
      if (pPrincipalSubKeyBase != null) {
        tempSubstitutionKeys.add(pPrincipalSubKeyBase);
      }
      if (pSubstitutionKeyBases != null) {
        for (Iterator it = pSubstitutionKeyBases.iterator(); it.hasNext();) {
          final String keyBase = (String)it.next();
          tempSubstitutionKeys.add(keyBase);
        }
      }
      // The set is made unmodifiable so the value returned by getSubstitutionKeyBases cannot
      // change the configuration.
      substituteKeyBases = Collections.unmodifiableSet(tempSubstitutionKeys);
    }

    // setup default names
    patternModeKey = NamedServiceProviderSupport.PATTERN_MODE_KEY;
    supportKeyBase = NamedServiceProviderSupport.SUPPORT_KEY_BASE;
    excludeKeyBase = NamedServiceProviderSupport.EXCLUDE_KEY_BASE;

    // setup custom naming convention overrides
    if (pNames != null) {
      // The override map is looked up by the default names; for example {"support" -> "include"}
      // makes the patterns "include.1", "include.2", and so on.
      String patternModePropDefault;
      patternModePropDefault =
          (String)pNames.get(patternModeKey);
      if (patternModePropDefault != null) {
        patternModeKey = patternModePropDefault;
      }
      String supportPropDefault;
      supportPropDefault =
          (String)pNames.get(supportKeyBase);
      if (supportPropDefault != null) {
        supportKeyBase = supportPropDefault;
      }
      String excludePropDefault;
      excludePropDefault =
          (String)pNames.get(excludeKeyBase);
      if (excludePropDefault != null) {
        excludeKeyBase = excludePropDefault;
      }
    }
  }

  /**
   * Obtains the substitution key bases, including the principal substitution
   * key base if one was specified.
   *
   * @return Returns the set of substitution key bases that get values in
   * each processed name.
   */
  public Set getSubstitutionKeyBases() {
    // Iteration order is HashSet order, not the order the key bases were given.
    return substituteKeyBases;
  }

  /**
   * This method obtains the support key base used for identifying supported name
   * handling patterns during initialization.
   */
  public String getSupportKeyBase() {
    return supportKeyBase;
  }

  /**
   * This method obtains the exclude key base used for identifying exclusion
   * patterns during initialization.
   */
  public String getExcludeKeyBase() {
    return excludeKeyBase;
  }

  /**
   * This method obtains the pattern mode key used for identifying
   * the pattern matching mode that applies to names being processed.
   */
  public String getPatternModeKey() {
    return patternModeKey;
  }

  /**
   * This method obtains the principal substitution key base used during
   * substitution patterns processing when there is no substitution specified
   * for the default substitution.
   */
  public String getPrincipalSubstitutionKeyBase() {
    return principalSubKeyBase;
  }

  /** Initializes this instance from the specified properties.  A null
   * properties object is treated as empty.
   *
   * @param params The configuration properties.
   *
   * @throws IllegalStateException Thrown when this instance has already been
   * initialized.
   */
  public final void initialize (Properties params)
      throws IllegalStateException, ProviderInitializationException {
    // Checked before doInitialize so a second call fails before any configuration is overwritten.
    assertNotInitialized();
    doInitialize(params);
    // Only reached when doInitialize returns normally, so a failed initialization leaves the
    // instance uninitialized and initialize can be called again.
    markInitialized();
  }

  /** This method will return true once the object has been successfully
   * initialized.
   * @return True if this class has been initialized, otherwise, false is
   * returned.
   */
  public final boolean isInitialized() {
    return initialized;
  }

  /**
   * After successfully initializing this class, the method should make a call
   * to this method.
   */
  protected final void markInitialized() {
    initialized = true;
  }

  /** This method throws an IllegalStateException back to the caller when
   * this class has not yet been initialized.
   * @throws IllegalStateException This exception is thrown when the invoker
   * attempted to access a "ready for use" method before the initialization
   * completed.
   */
  protected final void assertInitialized() throws IllegalStateException {
    // Guards every method that reads fields that are null until initialization.
    if (!isInitialized()) {
      throw new IllegalStateException("This instance has not yet been "
          + "initialized.");
    }
  }

  /** This method throws an IllegalStateException when the class has already
   * been initialized.
   * @throws IllegalStateException Throws this exception if it is attempting
   * to initialize the object after it is already in an initialized state.
   */
  protected final void assertNotInitialized() throws IllegalStateException {
    if (isInitialized()) {
      throw new IllegalStateException("This instance has alrady been "
          + "initialized.");
    }
  }

  /**
   * This method is called to perform class initialization.  A null
   * properties object is treated as empty.  The property values select the
   * pattern mode and give the supported, excluded and substitution patterns.
   *
   * @throws IllegalArgumentException Thrown when the pattern mode value is
   * not recognized.
   */
  protected void doInitialize(Properties params)
      throws ProviderInitializationException {
    Map configProperties = null;
    // A null properties object is treated as an empty map, which gives wildcard mode and the
    // match-everything default pattern.
    if (params == null) {
      configProperties = Collections.EMPTY_MAP;
    } else {
      configProperties = params;
    }
    LOGGER.fine("Initializing....");

    // create pattern substitution mode
    String patternModePropValue =
        (String)configProperties.get(patternModeKey);
    // A missing mode value selects wildcard mode; an unrecognized value fails below.
    if (patternModePropValue == null) {
      patternModePropValue = WILDCARD_PATTERN_MODE;
    }
    // This is always true after the defaulting above, so one of the three branches below is always
    // taken.
    if (patternModePropValue != null) {
      if (patternModePropValue.equals(WILDCARD_PATTERN_MODE)) {
        patternMode = new WildcardMode();
      } else if (patternModePropValue.equals(REGULAR_EXPRESSION_MODE)) {
        patternMode = new RegularExpressionMode();
      } else {
        // Comparison is exact and case sensitive, so "Regex" is rejected.
        throw new IllegalArgumentException("Unrecognized pattern mode.  "
            + "key=[ " + patternModeKey + " ], value=[ " + patternModePropValue + " ]");
      }
    }

    // setup support patterns
    String supportKey = getSupportKeyBase();
    int supportPropNum = 1;
    supportedList = new LinkedList();
    String entryString;
    Object supportPattern;
    // Numbering starts at 1 and stops at the first gap: with support.1 and support.3 only
    // support.1 is read.
    for (entryString = (String)configProperties.get(supportKey + "." + supportPropNum);
        entryString != null; entryString = (String)configProperties.get(supportKey + "." + supportPropNum)) {
      LOGGER.finer("ADDING SUPPORTED PATTERN: " + entryString);
      supportPattern = patternMode.parsePattern(entryString);
      supportedList.add(supportPattern);
      supportPropNum++;
    }
    // With no support patterns the mode's match-everything pattern is used, so every name is
    // supported.
    if (supportedList.size() == 0) {
      supportedList.add(patternMode.getDefaultPattern());
    }
    // Stored unmodifiable because the position of each pattern in this list selects its
    // substitution templates.
    supportedList = Collections.unmodifiableList(supportedList);

    // setup exclude patterns
    String excludeKey = getExcludeKeyBase();
    int excludePropNum = 1;
    excludedList = new LinkedList();
    Object excludePattern;
    // Same numbering rule as for support patterns; with no entries the list is empty and nothing
    // is excluded.
    for (entryString = (String)configProperties.get(excludeKey + "." + excludePropNum);
        entryString != null; entryString = (String)configProperties.get(excludeKey + "." + excludePropNum)) {
      LOGGER.finer("ADDING EXCLUDED PATTERN: " + entryString);
      excludePattern = patternMode.parsePattern(entryString);
      excludedList.add(excludePattern);
      excludePropNum++;
    }
    excludedList = Collections.unmodifiableList(excludedList);

    // substitution templates are numbered from 1 up to the number of supported patterns
    int patternIndexLimit = supportedList.size() + 1;

    // setup sub map for both substituted and default sub template data
    substituteLists = new HashMap();
    defaultSubTemplates = new HashMap();
    Iterator keyBaseIterator = getSubstitutionKeyBases().iterator();
    while (keyBaseIterator.hasNext()) {
      final String subKeyBase = (String)keyBaseIterator.next();

      // create substitute templates for the specified key
      List subTemplates = new ArrayList(supportedList.size());
      // Missing templates are stored as null so each list always has one slot per supported
      // pattern, which keeps index pi in doProcessName in range.
      for (int i = 1; i < patternIndexLimit; i++) {
        final String subTemplate =
            (String)configProperties.get(subKeyBase + "." + i);
        subTemplates.add(subTemplate);
      }

      // put the substitute templates into store
      List unmodifiableSubTemplates = Collections.unmodifiableList(subTemplates);
      substituteLists.put(subKeyBase, unmodifiableSubTemplates);

      // get the default sub key template for the given key
      String defaultSubTemplate =
          (String)configProperties.get(subKeyBase + "." + 0);
      defaultSubTemplates.put(subKeyBase, defaultSubTemplate);
    }

    // make th maps containing default and substituted templates unmodifiable
    substituteLists = Collections.unmodifiableMap(substituteLists);
    defaultSubTemplates = Collections.unmodifiableMap(defaultSubTemplates);
  }

  /**
   * Processes the specified name using the configured supported patterns and
   * substitution templates.  Results are cached per thread; the actual work
   * is done by {@link #doProcessName doProcessName}.
   *
   * @param name The name to process.  This value cannot be null.
   *
   * @return The processed name, or null if the name is excluded or no supported pattern matches.
   *
   * @throws IllegalStateException Thrown when this instance has not been
   * initialized.
   *
   * @throws NullPointerException Thrown when the specified name is null.
   */
  public ProcessedName processName (String name) {
    // Checked before the cache lookup so an uninitialized instance never reaches doProcessName.
    assertInitialized();

    // the name is required
    if (name == null) {
      throw new NullPointerException("The specified name cannot be null.");
    }

    // process the name normally
    return (ProcessedName)processedNames.get(name).getValue();
  }

  /**
   * This method does the work for processing names without caching.
   *
   * @param name The name to be processed.  This value is assumed to be not
   * null.
   *
   * @return The processed name built from the first matching supported
   * pattern, or null if the name is excluded or no supported pattern matches.
   */
  protected ProcessedName doProcessName (String name) {
    // An excluded name is not processed, whichever supported pattern it matches.
    if (patternMode.isExcluded(name)) return null;
    // pi tracks the position of the current pattern and must stay in step with the iterator,
    // because it indexes the template lists.
    int pi = 0;
    for (Iterator it = supportedList.iterator(); it.hasNext();) {
      Object pattern = it.next();
      Object matchResult = patternMode.getMatch(pattern, name);
      // The first matching supported pattern wins; later patterns are never tried for this name.
      if (matchResult != null) {
        Map substitutes = null;

        // test if there are elements to process
        if (substituteLists.size() > 0) {
          substitutes = new HashMap();
        }

        // iterate through the keys that have substitutions and substitute those values normally if possible
        String result = null;
        String principalSubstitutionKeyBase = getPrincipalSubstitutionKeyBase();
        for (Iterator keysIt = getSubstitutionKeyBases().iterator(); keysIt.hasNext();) {
          final String nextSubstitutionKeyBase = (String)keysIt.next();
          // Templates were stored for every key base during initialization, so this lookup finds a
          // list with one entry per supported pattern.
          String substitutePattern = (String)((List)substituteLists.get(nextSubstitutionKeyBase)).get(pi);

          // set the substitution value for the substitution parameter
          String substituteValue = null;
          if (substitutePattern != null) {
            substituteValue = substitutePattern;
          } else {
            // fall back to the default template of the key base
            substituteValue = (String) defaultSubTemplates.get(nextSubstitutionKeyBase);
          }

          // store the substitution value
          if (substituteValue == null) {
            // use substitute default convention
            if (nextSubstitutionKeyBase.equals(principalSubstitutionKeyBase)) {
              // default to the principal substitution value being the name
              substitutes.put(nextSubstitutionKeyBase, name);
            } else {
              // revert to null default...
              substitutes.put(nextSubstitutionKeyBase, null);
            }
          } else {
            // substitute the value using the specified substitution
            result = patternMode.substitute(pattern, matchResult, name, substituteValue);
            // result is reused across key bases; only the value stored for each key matters.
            substitutes.put(nextSubstitutionKeyBase, result);
          }
        }

        // create the processed name and return it
        final ProcessedName processedName = new ProcessedName(name, substitutes);
        return processedName;
      }
      // Increment only on a miss, because a match returns inside the loop.
      pi++;
    }

    // return null to indicate processing did not succeed
    return null;
  }

  public String toString () {
    // Before initialization the pattern and template fields print as null.
    StringBuffer strbuf = new StringBuffer();
    strbuf.append("class=[ ").append(this.getClass().getName())
    .append(" ], patternMode=[ ").append(patternMode)
    .append(" ], supported=[ ").append(supportedList)
    .append(" ], exclude=[ ").append(excludedList)
    .append(" ], substituteKeyBases=[ ").append(getSubstitutionKeyBases())
    .append(" ], substituteTemplates=[ ").append(substituteLists)
    .append(" ], defaultSubstituteTemplates=[ ").append(defaultSubTemplates)
    .append(" ]");
    return strbuf.toString();
  }
}
//===================[ end of class NamedServiceProviderSupport ]===================

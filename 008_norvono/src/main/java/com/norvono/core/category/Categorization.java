/*
 * Named, ordered set of category keys loaded from pluggable providers and kept as one canonical
 * instance per name. getCategorization asks the configured providers, builds the categories and
 * caches the name together with a ThreadLocalHybrid holding the current body. Reconfiguring
 * providers rebuilds every cached body in place through rebindCache, so a name no longer supplied
 * leaves its instance invalid and its accessors throwing IllegalStateException. encodeProvider and
 * parseProvider convert a CategoryProvider to and from text such as colors:+red,blue, and
 * readResolve maps deserialized copies back to the canonical instance.
 */
package com.norvono.core.category;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.category.spi.CategorizationData;
import com.norvono.core.category.spi.CategorizationProvider;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.text.TextUtilities;
import com.norvono.core.util.ThreadLocalHybrid;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

public final class Categorization implements CoreConstants, Serializable, Comparable {

  public static final String CATEGORIZATION_PROVIDER_PROPERTY_BASE =
                               "com.norvono.category.provider";

  public static final String CATEGORIZATION_PROPERTIES_FILE =
                               "category.properties";

  public static final String SERVICE_NAME = "com.norvono.category";

  private static final Logger LOGGER = CoreUtilities.getLogger(Categorization.class);

  private static final ServiceProviderList PROVIDER_LIST =
      new ServiceProviderList(SERVICE_NAME, CategorizationProvider.class,
          CATEGORIZATION_PROVIDER_PROPERTY_BASE, CATEGORIZATION_PROPERTIES_FILE);

  private static final Object MONITOR = new Object();

  /**
   * Maps each requested name to the ThreadLocalHybrid holding its current body; guarded by
   * MONITOR, and entries are never removed, so a dropped name stays with a null body.
   */
  private static final Map CATEGORIZATION_CACHE = new HashMap();

  private String name;

  /**
   * Shared with the cache entry for this name, so a rebuild in rebindCache changes what every
   * holder of the same bodyRef sees.
   */
  private transient ThreadLocalHybrid bodyRef;

  private transient CategoryProvider provider;

  static {
    // Starts true so that, if the first reset throws, the finally block still installs the default
    // configuration before the exception leaves the initializer.
    boolean doReset = true;
    try {
      doReset = PROVIDER_LIST.resetServiceProviders(null);
    } finally {
      if (doReset) {
        CategorizationProvider[] defaultProviderConfig =
          getDefaultProviderConfiguration();
        PROVIDER_LIST.resetServiceProviders(null, defaultProviderConfig);
      }
    }
  }

  Categorization(String name, ThreadLocalHybrid bodyRef, Set categories) throws NullPointerException {
    if ((name == null) || (bodyRef == null) || (categories == null)) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("None of the specified parameters may be null.  ");
      eMsg.append("name=[ ");
      eMsg.append(name);
      eMsg.append(" ], ");
      eMsg.append("bodyRef=[ ");
      eMsg.append(bodyRef);
      eMsg.append(" ], ");
      eMsg.append("categories=[ ");
      eMsg.append(categories);
      eMsg.append(" ]");
      throw new NullPointerException(eMsg.toString());
    }
    this.name = name;
    this.bodyRef = bodyRef;
    Set categorySet = new LinkedHashSet();
    Iterator itr = categories.iterator();
    // Ranks follow the iteration order of categories in steps of 10: keys a, b, c get ranks 10, 20
    // and 30.
    int rank = 10;
    while (itr.hasNext()) {
      String key = (String)itr.next();
      Category category = new Category(this, key, rank);
      categorySet.add(category);
      rank += 10;
    }
    // Once set, every lookup through bodyRef, including getCategorization, reaches this new
    // instance through the body.
    this.bodyRef.set(new CategorizationBody(this, categorySet));
    provider = new CategoryProvider(this);
  }

  public static Categorization getCategorization(String name)
    throws NullPointerException {
    if (name == null) {
      throw new NullPointerException(
          "The specified categorization name cannot be null.");
    }
    synchronized(MONITOR) {
      ThreadLocalHybrid bodyRef =
        (ThreadLocalHybrid)CATEGORIZATION_CACHE.get(name);
      // A cached name returns the instance recorded in its current body, so repeated calls return
      // the same object until a rebind replaces it.
      if (bodyRef != null) {
        CategorizationBody body = (CategorizationBody)bodyRef.get();
        // A reset that dropped this name leaves a null body; the name is then unknown.
        return (body == null) ? null : body.getCategorization();
      }
      // An unknown name is not cached, so each later request for it asks the providers again.
      CategorizationData data = getCategorizationData(name);
      if (data == null) return null;
      bodyRef = new ThreadLocalHybrid();
      Categorization categorization =
        new Categorization(name, bodyRef, data.getCategoryKeys());
      CATEGORIZATION_CACHE.put(name, bodyRef);
      return categorization;
    }
  }
  
  private static CategorizationData getCategorizationData(String name) {
    List providerList =
      PROVIDER_LIST.getServiceProviders(null);
    LOGGER.finer("Got provider list: " + providerList.size() + " providers");
    CategorizationData data = null;
    Iterator itr = providerList.iterator();
    // Providers are tried in list order and the first non-null answer wins; later providers are
    // not consulted.
    while (itr.hasNext() && (data == null)) {
      CategorizationProvider provider = (CategorizationProvider)itr.next();
      LOGGER.finer("Provider: " + provider);
      data = provider.getCategorizationData(name);
      LOGGER.finer("Categorization loaded by provider: " + (data != null));
    }
    LOGGER.fine("Categorization found: " + (data != null));
    LOGGER.fine("Categorization: " + data);
    return data;
  }

  public String getName() {
    return name;
  }

  /**
   * A key unknown to this categorization still yields a Category, ranked Integer.MAX_VALUE and not
   * added to the body, so lookup and contains will not find it afterwards.
   */
  public Category parse(String key)
    throws IllegalStateException {
    Category category = lookup(key);
    if (category != null) {
      return category;
    }
    category = new Category(this, key, Integer.MAX_VALUE);
    return category;
  }

  /**
   * Returns null for an unknown key; throws IllegalStateException once a rebind has left this
   * instance without a body.
   */
  public Category lookup(String key)
    throws IllegalStateException {
    CategorizationBody body = getBody(true);
    Map categoryMap = body.getCategoryMap();
    Category category = (Category)categoryMap.get(key);
    return category;
  }

  public Category find(String key)
    throws IllegalArgumentException, IllegalStateException {
    Category category = lookup(key);
    if (category == null) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("The specified category key is not recognized by this ");
      eMsg.append("Categorization.  ");
      eMsg.append("key=[ ");
      eMsg.append(key);
      eMsg.append(" ], ");
      eMsg.append("this=[ ");
      eMsg.append(this);
      eMsg.append(" ]");
      throw new IllegalArgumentException(eMsg.toString());
    }
    return category;
  }

  public Set getCategorySet()
    throws IllegalStateException {
    CategorizationBody body = getBody(true);
    Set categorySet = body.getCategorySet();
    return categorySet;
  }

  public List getCategoryList()
    throws IllegalStateException {
    CategorizationBody body = getBody(true);
    List categoryList = body.getCategoryList();
    return categoryList;
  }

  /**
   * Checks run in order: validity first, then null, then ownership by name, so an invalid instance
   * throws IllegalStateException even for a null argument.
   */
  public boolean contains(Category category)
    throws NullPointerException, IllegalArgumentException, IllegalStateException {
    assertValid();
    if (category == null) {
      throw new NullPointerException("The specified category cannot be null.");
    }
    if (!this.equals(category.getCategorization())) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("The specified Category is not of this Categorization.  ");
      eMsg.append("category=[ ");
      eMsg.append(category);
      eMsg.append(" ], ");
      eMsg.append("this=[ ");
      eMsg.append(this);
      eMsg.append(" ]");
      throw new IllegalArgumentException(eMsg.toString());
    }
    Category candidate = lookup(category.getKey());
    return (candidate != null);
  }

  public CategoryProvider getProvider() {
    assertValid();
    return provider;
  }

  /**
   * Never throws; validity only means the shared bodyRef currently holds a body.
   */
  public boolean isValid() {
    CategorizationBody body = getBody(false);
    return (body != null);
  }

  /**
   * Identity is the name alone, so an instance replaced by a rebind still equals the new one.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (this == obj) return true;
    if (getClass() != obj.getClass()) return false;
    Categorization other = (Categorization) obj;
    return this.getName().equals(other.getName());
  }

  /**
   * A null argument passes the cast and then fails on getName with NullPointerException; any other
   * type fails the cast.
   */
  public int compareTo(Object obj)
    throws NullPointerException, ClassCastException {
    if (this == obj) return 0;
    Categorization other = (Categorization) obj;
    return this.getName().compareTo(other.getName());
  }

  public int hashCode() {
    return getName().hashCode();
  }

  public String toString() {
    // Uses getBody(false) so an invalid instance still prints, with NOT AVAILABLE in place of its
    // categories.
    CategorizationBody body = getBody(false);
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("class=[ ");
    stringBuffer.append(getClass().getName());
    stringBuffer.append(" ]");
    stringBuffer.append(", categorization=[ ");
    stringBuffer.append(getName());
    stringBuffer.append(" ]");
    stringBuffer.append(", categories=[ ");
    stringBuffer.append(body == null ? "NOT AVAILABLE" : body.getCategoryList().toString());
    stringBuffer.append(" ]");
    return stringBuffer.toString();
  }

  void assertValid()
    throws IllegalStateException {
    if (!isValid()) {
      throw new IllegalStateException("This Categorization is no longer valid.");
    }
  }

  /**
   * bodyRef.get() returns null after rebindCache drops the name; with required false the caller
   * handles that null itself.
   */
  CategorizationBody getBody(boolean required)
    throws IllegalStateException {
    CategorizationBody body = (CategorizationBody)bodyRef.get();
    if (required && (body == null)) {
      throw new IllegalStateException("This Categorization is no longer valid.");
    }
    return body;
  }

  /**
   * bodyRef and provider are transient, so a deserialized copy has neither; replacing it with the
   * canonical instance for its name restores both, and an unknown name fails deserialization.
   */
  private Object readResolve()
    throws InvalidObjectException {
    String name = this.getName();
    Categorization categorization = getCategorization(name);
    if (categorization == null) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("The Categorization by the specified name could not be ");
      eMsg.append("obtained.  ");
      eMsg.append("name=[ ");
      eMsg.append(name);
      eMsg.append(" ]");
      throw new InvalidObjectException(eMsg.toString());
    }
    return categorization;
  }

  public static String encodeProvider(CategoryProvider provider)
    throws NullPointerException {
    if (provider == null) {
      throw new NullPointerException("The specified provider cannot be null.");
    }
    Categorization categorization = provider.getCategorization();
    // Called only for its check: getCategorySet throws IllegalStateException when the
    // categorization is invalid.
    categorization.getCategorySet();
    Set inclusions = provider.getIncludedCategories();
    Set exclusions = provider.getExcludedCategories();
    // Inclusions take precedence over exclusions; no inclusions and no or empty exclusions encode
    // as just the name and a colon, e.g. colors:.
    if ((inclusions == null) &&
          ((exclusions == null) || (exclusions.size() == 0))) {
      StringBuffer encoding = new StringBuffer();
      encoding.append(categorization.getName());
      encoding.append(":");
      return encoding.toString();
    }
    // Initial buffer capacity only: 100 plus 50 per target key, so 3 keys reserve 250 characters.
    int position = 100;
    int segmentSize = 50;
    int size = 0;
    if (inclusions != null) {
      size = inclusions.size();
    } else if (exclusions != null) {
      size = exclusions.size();
    }
    StringBuffer encoding = new StringBuffer(position + (segmentSize * size));
    encoding.append(categorization.getName());
    encoding.append(":");
    Set targets = null;
    // A non-null but empty inclusion set still gets a plus, giving colors:+, which parseProvider
    // reads back as an inclusive provider over no categories.
    if (inclusions != null) {
      encoding.append("+");
      targets = inclusions;
    } else if (exclusions != null) {
      encoding.append("-");
      targets = exclusions;
    }
    Iterator itr = targets.iterator();
    String separator = "";
    while (itr.hasNext()) {
      Category category = (Category)itr.next();
      String key = category.getKey();
      encoding.append(separator);
      // Each key passes through TextUtilities.escape and keys are joined by commas, so inclusions
      // red and blue give colors:+red,blue when escaping leaves them unchanged.
      encoding.append(TextUtilities.escape(key));
      separator = ",";
    }
    return encoding.toString();
  }

  public static CategoryProvider parseProvider(String encoded)
    throws NullPointerException {
    if (encoded == null) {
      throw new NullPointerException("The specified text cannot be null.");
    }
    // A colon at index 0 is not treated as a separator, so the whole text is then taken as the
    // name.
    int colon = encoded.indexOf(':');
    String categorizationName = encoded;
    if (colon > 0) {
      categorizationName = encoded.substring(0, colon);
    }
    Categorization categorization = getCategorization(categorizationName);
    if (categorization == null) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("Unrecognized categorization name.  ");
      eMsg.append("categorizationName=[ ");
      eMsg.append(categorizationName);
      eMsg.append(" ]");
      throw new IllegalArgumentException(eMsg.toString());
    }
    CategoryProvider provider = categorization.getProvider();
    // No colon, or a colon as the last character, selects the full provider: colors and colors:
    // both give the unrestricted provider of colors.
    if ((colon < 0) || (colon == (encoded.length() - 1))) {
      return provider;
    }
    char polarityC = encoded.charAt(colon + 1);
    if ((polarityC != '+') && (polarityC != '-')) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("A plus or minus must follow the colon character.  ");
      eMsg.append("text=[ ");
      eMsg.append(encoded);
      eMsg.append(" ]");
      throw new IllegalArgumentException(eMsg.toString());
    }
    Set selected = Collections.EMPTY_SET;
    String listString = null;
    // Text after the sign exists only when the colon sits before the last two characters; colors:-
    // leaves the selection empty.
    if (colon < (encoded.length() - 2)) {
      listString = encoded.substring(colon + 2);
    }
    if (listString != null) {
      selected = new TreeSet();
      String[] tokens = TextUtilities.parseTokens(listString);
      for (int x = 0; x < tokens.length; x++) {
        String key = tokens[x];
        // Keys the provider does not know are silently skipped rather than rejected.
        Category category = provider.lookup(key);
        if (category != null) {
          selected.add(category);
        }
      }
    }
    switch (polarityC) {
    case '+':
      return provider.inclusiveSubProvider(selected);
    case '-':
      return provider.exclusiveSubProvider(selected);
    default:
      {
        StringBuffer eMsg = new StringBuffer();
        eMsg.append("A plus or minus must follow the colon character.  ");
        eMsg.append("text=[ ");
        eMsg.append(encoded);
        eMsg.append(" ]");
        throw new IllegalArgumentException(eMsg.toString());
      }
    }
  }

  public static List getCategorizationProviders() {
    AccessControlContext context = getAccessControlContext();
    List providerList = PROVIDER_LIST.getServiceProviders(context);
    return providerList;
  }

  public static void resetCategorizationProviders()
    throws ProviderConfigurationException, SecurityException {
    // The reset and the rebind both run under MONITOR, the same lock getCategorization takes, so
    // lookups never see the new provider list with old bodies.
    synchronized(MONITOR) {
      AccessControlContext context = getAccessControlContext();
      // Same pattern as the static initializer: when this returns true, the default configuration
      // is installed as well.
      boolean doReset = PROVIDER_LIST.resetServiceProviders(context);
      if (doReset) {
        CategorizationProvider[] defaultProviderConfig =
          getDefaultProviderConfiguration();
        PROVIDER_LIST.resetServiceProviders(context, defaultProviderConfig);
      }
      rebindCache();
    }
  }

  public static void resetCategorizationProviders(CategorizationProvider[] providers)
    throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
    synchronized(MONITOR) {
      AccessControlContext context = getAccessControlContext();
      PROVIDER_LIST.resetServiceProviders(context, providers);
      rebindCache();
    }
  }

  public static void prependCategorizationProviders(CategorizationProvider[] providers)
    throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
    synchronized(MONITOR) {
      AccessControlContext context = getAccessControlContext();
      PROVIDER_LIST.prependServiceProviders(context, providers);
      rebindCache();
    }
  }

  public static void appendCategorizationProviders(CategorizationProvider[] providers)
    throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException {
    synchronized(MONITOR) {
      AccessControlContext context = getAccessControlContext();
      PROVIDER_LIST.appendServiceProviders(context, providers);
      rebindCache();
    }
  }

  /**
   * Returns null when no SecurityManager is installed, so provider list calls then run without an
   * access context.
   */
  private static AccessControlContext getAccessControlContext() {
    SecurityManager securityManager = System.getSecurityManager();
    if (securityManager == null) return null;
    AccessControlContext context = AccessController.getContext();
    return context;
  }

  /**
   * The default configuration is an empty provider array.
   */
  private static CategorizationProvider[] getDefaultProviderConfiguration() {
    return new CategorizationProvider[0];
  }

  /**
   * Called from the reset methods while MONITOR is already held; Java monitors are reentrant, so
   * the nested lock is harmless. For each cached name the providers are asked again: a missing
   * answer clears the body, invalidating every instance sharing that bodyRef, otherwise a new
   * instance and body replace the old.
   */
  private static void rebindCache() {
    synchronized(MONITOR) {
      Iterator itr = CATEGORIZATION_CACHE.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry cacheEntry = (Map.Entry)itr.next();
        String name = (String)cacheEntry.getKey();
        ThreadLocalHybrid bodyRef = (ThreadLocalHybrid)cacheEntry.getValue();
        CategorizationData data = getCategorizationData(name);
        if (data == null) {
          bodyRef.set(null);
        } else {
          // the constructor stores the new body in bodyRef
          new Categorization(name, bodyRef, data.getCategoryKeys());
        }
      }
    }
  }

  /**
   * Round-trips each argument: parses it into a provider, then prints its re-encoding and the
   * provider itself; any exception stops the loop and prints its stack trace.
   */
  public static void main(String[] args) {

    try {

      for (int x = 0; x < args.length; x++) {

        String text = args[x];
        CategoryProvider provider = parseProvider(text);

        System.out.println("\n\n");
        System.out.println("--------------------------------------");
        String encoded = encodeProvider(provider);
        System.out.println(encoded);

        System.out.println(provider);

      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}

package com.norvono.core.beans.spi;

import com.norvono.core.reflect.ConstructorCall;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.text.parser.ObjectParserFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * <p>This class provides support functionality for dynamic bean type
 * providers.  It provides mechanisms for extracting type-related information
 * from property sets.</p>
 */
public class DynamicBeanTypeProviderSupport {
    /**
     * The default base key for extracting type information.
     */
    public static final String TYPE_KEY_BASE = "type";

    /**
     * The default base key for extracting handle information.
     */
    public static final String HANDLE_KEY_BASE = "handle";

    /**
     * The default base key for extracting readability information.
     */
    public static final String READABLE_KEY_BASE = "readable";

    /**
     * The default base key for extracting writability information.
     */
    public static final String WRITABLE_KEY_BASE = "writable";

    /**
     * The default base key for extracting initial value information.
     */
    public static final String VALUE_KEY_BASE = "value";

    /**
     * The default base key for extracting parser information.
     */
    public static final String PARSER_KEY_BASE = "parser";

    /**
     * Map for holding the global property type information.
     */
    private Map globalTypes = new HashMap();

    /**
     * Holds a map of maps for use in holding type-specific type information.
     */
    private Map beanTypeMaps = new HashMap();

    /**
     * Map for holding the global property handle information.
     */
    private Map globalHandles = new HashMap();

    /**
     * Holds a map of maps for use in holding type-specific handle information.
     */
    private Map beanHandleMaps = new HashMap();

    /**
     * Map for holding the global property readability information.
     */
    private Map globalReads = new HashMap();

    /**
     * Holds a map of maps for use in holding type-specific readability
     * information.
     */
    private Map beanReadMaps = new HashMap();

    /**
     * Map for holding the global property writability information.
     */
    private Map globalWrites = new HashMap();

    /**
     * Holds a map of maps for use in holding type-specific writability
     * information.
     */
    private Map beanWriteMaps = new HashMap();

    /**
     * Map for holding the global property initial value information.
     */
    private Map globalValues = new HashMap();

    /**
     * Holds a map of maps for use in holding type-specific initial value
     * information.
     */
    private Map beanValueMaps = new HashMap();

    /**
     * The base key for extracting type information specific to this instance.
     */
    private String typeKeyBase;

    /**
     * The base key for extracting handle information specific to this instance.
     */
    private String handleKeyBase;

    /**
     * The base key for extracting readability information specific to this
     * instance.
     */
    private String readableKeyBase;

    /**
     * The base key for extracting writability information specific to this
     * instance.
     */
    private String writableKeyBase;

    /**
     * The base key for extracting initial value information specific to this
     * instance.
     */
    private String valueKeyBase;

    /**
     * The base key for extracting parser information specific to this instance.
     */
    private String parserKeyBase;

    /**
     * Flag to hold whether or not the object has been initialized.
     */
    private boolean initialized = false;

    /**
     * Lazily loaded class object for the Handle type.
     */
    private static Class handleType;


    /**
     * <p>Default constructor for this class.  Uses the default base keys.</p>
     */
    public DynamicBeanTypeProviderSupport() {
        // Passing null selects all the default key bases.
        this(null);
    }

    /**
     * <p>Constructor for this class.</p>
     *
     *
     * @param initKeyBases A map containing initialization mappings.  These
     *        mappings indicate the base key to use for extracting specific
     *        types of information.  If this parameter is null, or a particular
     *        key is not found, the corresponding default values will be used.
     */
    public DynamicBeanTypeProviderSupport(Map initKeyBases) {
        this.typeKeyBase = TYPE_KEY_BASE;
        this.handleKeyBase = HANDLE_KEY_BASE;
        this.readableKeyBase = READABLE_KEY_BASE;
        this.writableKeyBase = WRITABLE_KEY_BASE;
        this.valueKeyBase = VALUE_KEY_BASE;
        this.parserKeyBase = PARSER_KEY_BASE;

        // Did we receive an initialization map?
        if (initKeyBases != null) {
            // Extract the specified type key base, if supplied.
            String value = (String) initKeyBases.get(typeKeyBase);

            if (value != null) {
                typeKeyBase = value;
            }

            // Extract the specified handle key base, if supplied.
            value = (String) initKeyBases.get(handleKeyBase);

            if (value != null) {
                handleKeyBase = value;
            }

            // Extract the specified readability key base, if supplied.
            value = (String) initKeyBases.get(readableKeyBase);

            if (value != null) {
                readableKeyBase = value;
            }

            // Extract the specified writability key base, if supplied.
            value = (String) initKeyBases.get(writableKeyBase);

            if (value != null) {
                writableKeyBase = value;
            }

            // Extract the specified value key base, if supplied.
            value = (String) initKeyBases.get(valueKeyBase);

            if (value != null) {
                valueKeyBase = value;
            }

            // Extract the specified parser key base, if supplied.
            value = (String) initKeyBases.get(parserKeyBase);

            if (value != null) {
                parserKeyBase = value;
            }
        }
    }

    /**
     * <p>This method is used to extract bean property information from the
     * specified property set.  It looks for keys that start with the specified
     * base key, followed by a hyphen.  The portion of the key to the right of
     * the hyphen is taken to be the property name or property type name
     * (depending on whether or not the key has two hyphens).  The value is
     * taken to be an optional specific piece of information related to the
     * property.</p>
     *
     *
     * @param theProps The property set to extract information from.
     *
     * @param keyBase The key base to extract information for.
     *
     * @param globalMappings The map for holding the results pertaining to the
     *        entire system.
     *
     * @param specificMappings The map for holding the results pertaining to
     *        specific bean types (or subsystems) in the system.
     *
     *
     * @throws IllegalArgumentException If a matching key ends in a hyphen.
     *
     * @throws NullPointerException If the keyBase, globalMappings, or
     *         specificMappings parameter is null.
     */
    public static void extractBeanPropertyKeys(final Map theProps,
                                               final String keyBase,
                                               final Map    globalMappings,
                                               final Map    specificMappings) {
        // A null property set is treated as empty and produces no mappings, but the null checks on
        // the other arguments still apply.
        Map mappings = (theProps != null ? theProps : Collections.EMPTY_MAP);

        // Validate our arguments.
        if ((keyBase == null) || (globalMappings == null) ||
            (specificMappings == null)) {
            throw new NullPointerException(
                "The specified parameters may be null.  baseKey=[ " + keyBase +
                " ], globals=[ " + globalMappings + " ], typeSpecificMaps=[ " +
                    specificMappings + " ]");
        }

        // Keys must start with the base followed by a hyphen, so "typeX" does not match base
        // "type" but "type-x" does.
        String baseKey = keyBase + "-";
        int baseKeyLen = baseKey.length();

        // Loop through all of the initialization keys
        Iterator iter = mappings.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            // Is this key relevant?
            String key = (String) entry.getKey();
            // A non-String key causes a ClassCastException at the cast above, before this test.
            if (!key.startsWith(baseKey)) {
                continue;
            }

            // This key cannot end in a hyphen.
            if (key.endsWith("-")) {
                throw new IllegalArgumentException(
                    "The initialization key cannot end in a hyphen.  key=[ "
                        + key + " ]");
            }

            String preHyphenKey = key.substring(baseKeyLen);
            String value = (String) entry.getValue();

            // See if this key contains a second hyphen.
            int hyphenPos = preHyphenKey.indexOf('-');
            if (hyphenPos < 0) {
                globalMappings.put(preHyphenKey, value);
            } else {
                String typeName = preHyphenKey.substring(0, hyphenPos);
                String propName = preHyphenKey.substring(hyphenPos + 1);

                // Type-specific maps are created on demand, so a type appears only once it has at
                // least one property.
                Map typeMap = (Map) specificMappings.get(typeName);

                if (typeMap == null) {
                    typeMap = new HashMap();

                    specificMappings.put(typeName, typeMap);
                }

                typeMap.put(propName, value);
            }
        }
    }

    /**
     * <p>This method explicitly initializes this instance.  It extracts the
     * data from the specified property set.</p>
     *
     *
     * @param initProps The properties to extract initialation data from.
     *
     *
     * @throws IllegalStateException If this instance has already been
     *         initialized.
     *
     * @throws ProviderInitializationException If this instance fails to
     *         initialize properly.  Note that since certain properties may
     *         have been successfully mapped before an exception is thrown,
     *         instances of this exception should be treated as fatal.
     */
    public final void initialize(final Properties initProps)
        throws IllegalStateException {
        // The state check comes first so a second call fails before any mapping is touched.
        assertNotInitialized();

        // Perform the required initialization.
        doInitialize(initProps);

        // Freeze this object's state.
        freezeMaps();

        // This instance is now fully initialized.
        markInitialized();
    }

    /**
     * <p>Indicates if this instance has been initialized.</p>
     *
     *
     * @return <code>true</code> if initialization has occurred;
     *         <code>false</code> otherwise.
     */
    public final boolean isInitialized() {
        return (initialized);
    }

    /**
     * <p>Marks this instance as initialized.</p>
     */
    protected final void markInitialized() {
        this.initialized = true;
    }

    /**
     * <p>Verifies that this instance has been initialized.</p>
     *
     *
     * @throws IllegalStateException If this instance is not initialized.
     */
    protected final void assertInitialized()
        throws IllegalStateException {
        if (!isInitialized()) {
            throw new IllegalStateException(
                "This instance has not yet been initialized.");
        }
    }

    /**
     * <p>Verifies that this instance has not been initialized.</p>
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     */
    protected final void assertNotInitialized()
        throws IllegalStateException {
        if (isInitialized()) {
            throw new IllegalStateException(
                "This instance has alrady been initialized.");
        }
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the specified type.</p>
     *
     *
     * @param propName The property name to be used.
     *
     * @param propType The type that the named property should be interpreted
     *        as.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If either parameter is null.
     */
    protected void addTypeMapping(final String propName,
                                  final Class    propType)
        throws NullPointerException, IllegalStateException {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((propName == null) || (propType == null)) {
            throw new NullPointerException(
                "Neither parameter can be null.  propName=[ " + propName +
                    " ], propType=[ " + propType + " ]");
        }

        // Map the property.
        globalTypes.put(propName, propType);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the specified bean type.  This method should only be called if the
     * specified type requires a mapping other than what would normally be
     * provided by calls to
     * {@link #addTypeMapping(String, Class)}.</p>
     *
     *
     * @param beanType The name of the type to be mapped.
     *
     * @param propName The property name to be used.
     *
     * @param propType The type that the named property should be interpreted
     *        as.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If any parameter is null.
     */
    protected void addTypeMapping(final String beanType,
                                  final String propName,
                                  final Class  propType) {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((beanType == null) || (propName == null) || (propType == null)) {
            throw new NullPointerException(
                "None of the parameters can be null.  beanType=[ " +
                    beanType + " ], propName=[ " + propName + " ], propType=[ "
                        + propType + " ]");
        }

        // Map the property.
        Map propTypeMappings = (Map) beanTypeMaps.get(beanType);

        if (propTypeMappings == null) {
            // Type-specific maps are TreeMaps, so their property names must be mutually
            // comparable; they are later copied into HashMaps by freezeMaps.
            propTypeMappings = new TreeMap();

            beanTypeMaps.put(beanType, propTypeMappings);
        }

        propTypeMappings.put(propName, propType);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the handle required for writing to this property.</p>
     *
     *
     * @param propName The property name to be used.
     *
     * @param handleCtor The constructor that may be used to create the handle
     *        for the named property.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If either parameter is null.
     */
    protected void addHandleMapping(final String     propName,
                                    final ConstructorCall handleCtor)
        throws NullPointerException, IllegalStateException {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((propName == null) || (handleCtor == null)) {
            throw new NullPointerException(
                "Neither parameter can be null.  propName=[ " + propName +
                    " ], handleCtor=[ " + handleCtor + " ]");
        }

        // Map the property.
        globalHandles.put(propName, handleCtor);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the handle required for writing to this property.  This method should
     * only be called if the specified type requires a mapping other than what
     * would normally be provided by calls to
     * {@link #addHandleMapping(String, ConstructorCall)}.</p>
     *
     *
     * @param beanType The name of the type to be mapped.
     *
     * @param propName The property name to be used.
     *
     * @param handleCtor The constructor that may be used to create the handle
     *        for the named property.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If any parameter is null.
     */
    protected void addHandleMapping(final String     beanType,
                                    final String     propName,
                                    final ConstructorCall handleCtor) {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((beanType == null) || (propName == null) || (handleCtor == null)) {
            throw new NullPointerException(
                "None of the parameters can be null.  beanType=[ " +
                    beanType + " ], propName=[ " + propName +
                    " ], handleCtor=[ " + handleCtor + " ]");
        }

        // Map the property.
        Map propHandleCtorMappings = (Map) beanHandleMaps.get(beanType);

        if (propHandleCtorMappings == null) {
            propHandleCtorMappings = new TreeMap();

            beanHandleMaps.put(beanType, propHandleCtorMappings);
        }

        propHandleCtorMappings.put(propName, handleCtor);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the readability flag for that property.</p>
     *
     *
     * @param propName The property name to be used.
     *
     * @param readable The read flag to associate with the specified property
     *        name.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If either parameter is null.
     */
    protected void addReadabilityMapping(final String  propName,
                                         final Boolean readable)
        throws NullPointerException, IllegalStateException {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((propName == null) || (readable == null)) {
            throw new NullPointerException(
                "Neither parameter can be null.  propName=[ " + propName +
                    " ], readable=[ " + readable + " ]");
        }

        // Map the property.
        globalReads.put(propName, readable);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the readability flag for that property.  This method should only be
     * called if the specified type requires a mapping other than what would
     * normally be provided by calls to
     * {@link #addReadabilityMapping(String, Boolean)}.</p>
     *
     *
     * @param beanType The bean type that the specified property belongs
     *        to.
     *
     * @param propName The property name to be used.
     *
     * @param readable The read flag to associate with the specified property
     *        name.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If the bean type, property name or readable
     *         parameter is <code>null</code>.
     */
    protected void addReadabilityMapping(final String  beanType,
                                         final String  propName,
                                         final Boolean readable) {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((beanType == null) || (propName == null) || (readable == null)) {
            throw new NullPointerException(
                "None of the parameters can be null.  beanType=[ " +
                    beanType + " ], propName=[ " + propName + " ], readable=[ "
                        + readable + " ]");
        }

        // Map the property.
        Map propWriteMappings = (Map) beanReadMaps.get(beanType);

        if (propWriteMappings == null) {
            propWriteMappings = new TreeMap();

            beanReadMaps.put(beanType, propWriteMappings);
        }

        propWriteMappings.put(propName, readable);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the writability flag for that property.</p>
     *
     *
     * @param propName The property name to be used.
     *
     * @param writable The write flag to associate with the specified property
     *        name.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If either parameter is null.
     */
    protected void addWritabilityMapping(final String  propName,
                                         final Boolean writable)
        throws NullPointerException, IllegalStateException {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((propName == null) || (writable == null)) {
            throw new NullPointerException(
                "Neither parameter can be null.  propName=[ " + propName +
                    " ], writable=[ " + writable + " ]");
        }

        // Map the property.
        globalWrites.put(propName, writable);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the writability flag for that property.  This method should only be
     * called if the specified type requires a mapping other than what would
     * normally be provided by calls to
     * {@link #addWritabilityMapping(String, Boolean)}.</p>
     *
     *
     * @param beanType The bean type that the specified property belongs
     *        to.
     *
     * @param propName The property name to be used.
     *
     * @param writable The write flag to associate with the specified property
     *        name.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If the bean type, property name or writable
     *         parameter is <code>null</code>.
     */
    protected void addWritabilityMapping(final String  beanType,
                                         final String  propName,
                                         final Boolean writable) {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((beanType == null) || (propName == null) || (writable == null)) {
            throw new NullPointerException(
                "None of the parameters can be null.  beanType=[ " +
                    beanType + " ], propName=[ " + propName + " ], writable=[ "
                        + writable + " ]");
        }

        // Map the property.
        Map propWriteMappings = (Map) beanWriteMaps.get(beanType);

        if (propWriteMappings == null) {
            propWriteMappings = new TreeMap();

            beanWriteMaps.put(beanType, propWriteMappings);
        }

        propWriteMappings.put(propName, writable);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the initial value that should be assigned to that property.</p>
     *
     *
     * @param propName The property name to be used.
     *
     * @param initialValue The initial value to apply to beans that are
     *        associated with the specified property name.
     *
     *
     * @throws NullPointerException If the property name parameter is null.
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     */
    protected void addInitialValueMapping(final String propName,
                                          final Object initialValue)
        throws NullPointerException, IllegalStateException {
        // Validate instance state and parameters.
        assertNotInitialized();

        // Null is allowed as an initial value; it is also what is stored when no parser is named.
        if (propName == null) {
            throw new NullPointerException(
                "The property name cannot be null.");
        }

        // Map the property.
        globalValues.put(propName, initialValue);
    }

    /**
     * <p>Attempts to establish a mapping between the specified property and
     * the initial value that should be assigned to that property.</p>
     *
     *
     * @param beanType The name of the bean type that this property belongs to.
     *
     * @param propName The property name to be used.
     *
     * @param initialValue The initial value to apply to beans that are
     *        associated with the specified property name.
     *
     *
     * @throws IllegalStateException If this instance has been initialized
     *         already.
     *
     * @throws NullPointerException If the property name or bean type parameter
     *         is <code>null</code>.
     */
    protected void addInitialValueMapping(final String beanType,
                                          final String propName,
                                          final Object initialValue) {
        // Validate instance state and parameters.
        assertNotInitialized();

        if ((propName == null) || (beanType == null)) {
            throw new NullPointerException(
                "Neither the bean type nor the property name may be null.  " +
                    "beanType=[ " + beanType + " ], propName=[ " + propName +
                    " ]");
        }

        // Map the property.
        Map propValueMappings = (Map) beanValueMaps.get(beanType);

        if (propValueMappings == null) {
            propValueMappings = new TreeMap();

            beanValueMaps.put(beanType, propValueMappings);
        }

        propValueMappings.put(propName, initialValue);
    }

    /**
     * <p>This method explicitly initializes this instance.  It extracts the
     * data from the specified property set.</p>
     *
     *
     * @param initProps The properties to extract initialation data from.
     *
     *
     * @throws ProviderInitializationException If this instance fails to
     *         initialize properly.  Note that since certain properties may
     *         have been successfully mapped before an exception is thrown,
     *         instances of this exception should be treated as fatal.
     */
    protected void doInitialize(final Properties initProps)
        throws ProviderInitializationException {
        // A null property set is treated as empty, so initialization then records no mappings.
        Map props = (initProps == null ? Collections.EMPTY_MAP : initProps);

        // ------------------------ Process Type Data --------------------------
        Map globalTypes = new HashMap();
        Map typeSpecificTypes = new HashMap();

        extractBeanPropertyKeys(props, getTypeKeyBase(), globalTypes,
                                typeSpecificTypes);

        Iterator iter = globalTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String propName = (String) entry.getKey();
            String typeName = (String) entry.getValue();
            Class  type     = null;

            try {
                type = ReflectionUtilities.getClassForName(typeName);
            } catch (ClassNotFoundException e) {
                throw new ProviderInitializationException(
                    "The type could not be found for the global type " +
                        "mapping.  propertyName=[ " + propName +
                        " ], propertyType=[ " + typeName + " ]",
                    e);
            }

            addTypeMapping(propName, type);
        }

        iter = typeSpecificTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String beanType = (String) entry.getKey();
            Map    typeData = (Map) entry.getValue();
            Iterator tIter  = typeData.entrySet().iterator();

            while (tIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tIter.next();

                String propName = (String) tEntry.getKey();
                String typeName = (String) tEntry.getValue();
                Class  type     = null;

                try {
                    type = ReflectionUtilities.getClassForName(typeName);
                } catch (ClassNotFoundException e) {
                    throw new ProviderInitializationException(
                        "The type could not be found for the type-specific " +
                            "type mapping.  typeName=[ " + beanType +
                            " ], propertyName=[ " + propName +
                            " ], propertyType=[ " + typeName + " ]",
                        e);
                }

                addTypeMapping(beanType, propName, type);
            }
        }

        // ---------------------- Process Handle Data --------------------------
        globalTypes.clear();
        typeSpecificTypes.clear();

        extractBeanPropertyKeys(props, getHandleKeyBase(), globalTypes,
                                typeSpecificTypes);

        iter = globalTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String propName       = (String) entry.getKey();
            String ctorCallSpec   = (String) entry.getValue();
            ConstructorCall ctorCall = null;

            try {
                ctorCall = ConstructorCall.parse(ctorCallSpec);

                Class ctorClass = ctorCall.getType();

                // The Handle class is loaded by name on first use and cached in a static field; a
                // missing class surfaces as NoClassDefFoundError from loadClass, which the catch
                // below does not intercept because it is an Error.
                if (!((handleType == null) ?
                        (handleType = 
                            loadClass(
                                "com.norvono.core.handle.Handle")) :
                        handleType).isAssignableFrom(ctorClass)) {
                    // Thrown inside the try so the catch wraps it, together with parse failures,
                    // in a ProviderInitializationException.
                    throw new IllegalArgumentException(
                        "The specified ConstructorCall does not construct " +
                            "an instance of Handle.");
                }
            } catch (Exception e) {
                throw new ProviderInitializationException(
                    "The Handle ConstructorCall could not be created " +
                        "for the global type mapping.  propertyName=[ " +
                        propName + " ],   ctorCallSpec=[ " + ctorCallSpec +
                        " ], ctorCall=[ " + ctorCall + " ]",
                    e);
            }

            addHandleMapping(propName, ctorCall);
        }

        iter = typeSpecificTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String beanType = (String) entry.getKey();
            Map    typeData = (Map) entry.getValue();
            Iterator tIter  = typeData.entrySet().iterator();

            while (tIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tIter.next();

                String propName       = (String) tEntry.getKey();
                String ctorCallSpec   = (String) tEntry.getValue();
                ConstructorCall ctorCall = null;

                try {
                    ctorCall = ConstructorCall.parse(ctorCallSpec);

                    Class ctorClass = ctorCall.getType();

                    if (!((handleType == null) ?
                            (handleType = 
                                loadClass(
                                    "com.norvono.core.handle.Handle")) :
                            handleType).isAssignableFrom(ctorClass)) {
                        throw new IllegalArgumentException(
                            "The specified ConstructorCall does not " +
                                "construct an instance of Handle.");
                    }
                } catch (Exception e) {
                    throw new ProviderInitializationException(
                        "The Handle ConstructorCall could not be created " +
                            "for the global type mapping.  ctorCallSpec=[ " +
                            ctorCallSpec + " ], ctorCall=[ " + ctorCall + " ]",
                        e);
                }

                addHandleMapping(beanType, propName, ctorCall);
            }
        }

        // -------------------- Process Readability Data -----------------------
        globalTypes.clear();
        typeSpecificTypes.clear();

        extractBeanPropertyKeys(props, getReadabilityKeyBase(), globalTypes,
                                typeSpecificTypes);

        iter = globalTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String propName = (String) entry.getKey();
            String readable = (String) entry.getValue();

            // Boolean.valueOf yields true only for "true" in any case; any other text, including
            // an empty value, maps to false.
            addReadabilityMapping(propName, Boolean.valueOf(readable));
        }

        iter = typeSpecificTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String beanType = (String) entry.getKey();
            Map    typeData = (Map) entry.getValue();
            Iterator tIter  = typeData.entrySet().iterator();

            while (tIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tIter.next();

                String propName = (String) tEntry.getKey();
                String readable = (String) tEntry.getValue();

                addReadabilityMapping(beanType, propName,
                                      Boolean.valueOf(readable));
            }
        }

        // -------------------- Process Writability Data -----------------------
        globalTypes.clear();
        typeSpecificTypes.clear();

        extractBeanPropertyKeys(props, getWritabilityKeyBase(), globalTypes,
                                typeSpecificTypes);

        iter = globalTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String propName = (String) entry.getKey();
            String writable = (String) entry.getValue();

            addWritabilityMapping(propName, Boolean.valueOf(writable));
        }

        iter = typeSpecificTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String beanType = (String) entry.getKey();
            Map    typeData = (Map) entry.getValue();
            Iterator tIter  = typeData.entrySet().iterator();

            while (tIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tIter.next();

                String propName = (String) tEntry.getKey();
                String writable = (String) tEntry.getValue();

                addWritabilityMapping(beanType, propName,
                                      Boolean.valueOf(writable));
            }
        }

        // --------------------- Process Initial Value Data --------------------
        globalTypes.clear();
        typeSpecificTypes.clear();

        extractBeanPropertyKeys(props, getValueKeyBase(), globalTypes,
                                typeSpecificTypes);

        // Parser keys use their own maps because globalTypes and typeSpecificTypes now hold the
        // value specs, and both are read together below.
        Map globalParsers = new HashMap();
        Map typeParsers   = new HashMap();

        extractBeanPropertyKeys(props, getParserKeyBase(), globalParsers,
                                typeParsers);

        // Every global parser key must have a matching global value key; e.g. "parser-count" with
        // no "value-count" fails here. Type-specific parsers are not checked this way.
        if (!globalTypes.keySet().containsAll(globalParsers.keySet())) {
            throw new ProviderInitializationException(
               "Global parsers were specified for properties " +
                  "where no initial value was specified globaly.  " +
                  "globalParsers=[ " + globalParsers + " ], " +
                  "globalInitialValues=[ " + globalTypes + " ]");
        }

        iter = globalTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String propName  = (String) entry.getKey();
            String valueSpec = (String) entry.getValue();
            Object value     = null;

            ObjectParser parser     = null;
            String       parserName = (String) globalParsers.get(propName);

            // Without a parser name the value text is dropped and null is recorded as the initial
            // value, so every value needs a matching parser key to be kept.
            if (parserName != null) {
                try {
                    parser = ObjectParserFactory.getParser(parserName);

                    value = parser.parse(valueSpec);
                } catch (Exception e) {
                    throw new ProviderInitializationException(
                        "Failed to parse the value.  valueText=[ " +
                            valueSpec + " ], parserName=[ " + parserName +
                            " ], parser=[ " + parser + " ]",
                        e);
                }
            }

            addInitialValueMapping(propName, value);
        }

        iter = typeSpecificTypes.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();

            String beanType = (String) entry.getKey();
            Map    typeData = (Map) entry.getValue();
            Iterator tIter  = typeData.entrySet().iterator();
            Map tParsers    = (Map) typeParsers.get(beanType);

            // When a type has no parser entries at all, the global parsers apply to all of its
            // properties.
            if (tParsers == null) {
                tParsers = globalParsers;
            }

            while (tIter.hasNext()) {
                Map.Entry tEntry = (Map.Entry) tIter.next();

                String propName  = (String) tEntry.getKey();
                String valueSpec = (String) tEntry.getValue();
                Object value     = null;

                ObjectParser parser     = null;
                String       parserName = (String) tParsers.get(propName);

                // A type that has its own parser map still falls back to the global parser for
                // properties it does not name; when tParsers already is the global map the second
                // lookup is skipped.
                if ((parserName == null) && (tParsers != globalParsers)) {
                    parserName = (String) globalParsers.get(propName);
                }

                // Without a parser name the raw value text is discarded and null is stored as the
                // initial value; the text is never stored unparsed.
                if (parserName != null) {
                    try {
                        parser = ObjectParserFactory.getParser(parserName);

                        value = parser.parse(valueSpec);
                    } catch (Exception e) {
                        throw new ProviderInitializationException(
                            "Failed to parse the value.  valueText=[ " +
                                valueSpec + " ], parserName=[ " + parserName +
                                " ], parser=[ " + parser + " ]",
                            e);
                    }
                }

                addInitialValueMapping(beanType, propName, value);
            }
        }
    }

    /**
     * <p>Retrieves the initialization key base used to extract property type
     * mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getTypeKeyBase() {
        return (typeKeyBase);
    }

    /**
     * <p>Retrieves the initialization key base used to extract property handle
     * mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getHandleKeyBase() {
        return (handleKeyBase);
    }

    /**
     * <p>Retrieves the initialization key base used to extract property
     * readability mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getReadabilityKeyBase() {
        return (readableKeyBase);
    }

    /**
     * <p>Retrieves the initialization key base used to extract property
     * writability mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getWritabilityKeyBase() {
        return (writableKeyBase);
    }

    /**
     * <p>Retrieves the initialization key base used to extract property
     * initial value mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getValueKeyBase() {
        return (valueKeyBase);
    }

    /**
     * <p>Retrieves the initialization key base used to extract property parser
     * mappings.</p>
     *
     *
     * @return The key base.
     */
    public String getParserKeyBase() {
        return (parserKeyBase);
    }

    /**
     * <p>Freezes the state of all of the maps in this object.</p>
     */
    private void freezeMaps() {
        // Protect the global maps.
        globalTypes  = Collections.unmodifiableMap(globalTypes);
        globalHandles = Collections.unmodifiableMap(globalHandles);
        globalReads  = Collections.unmodifiableMap(globalReads);
        globalWrites = Collections.unmodifiableMap(globalWrites);
        globalValues = Collections.unmodifiableMap(globalValues);

        // Protect the bean properties and augment them with the global values.
        Iterator mapIter = null;

        mapIter = beanTypeMaps.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            // Per-type entries are copied over a copy of the global map, so a type-specific value
            // overrides the global one for the same property; e.g. global {a=String, b=Integer}
            // plus type {b=Long} gives {a=String, b=Long}.
            Map privateMap = new HashMap(globalTypes);
            privateMap.putAll((Map) entry.getValue());

            // Replacing the entry value while iterating is allowed by Map.Entry.setValue and does
            // not change the key set, so no ConcurrentModificationException arises here.
            entry.setValue(Collections.unmodifiableMap(privateMap));
        }

        mapIter = beanHandleMaps.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            Map privateMap = new HashMap(globalHandles);
            privateMap.putAll((Map) entry.getValue());

            entry.setValue(Collections.unmodifiableMap(privateMap));
        }

        mapIter = beanReadMaps.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            Map privateMap = new HashMap(globalReads);
            privateMap.putAll((Map) entry.getValue());

            entry.setValue(Collections.unmodifiableMap(privateMap));
        }

        mapIter = beanWriteMaps.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            Map privateMap = new HashMap(globalWrites);
            privateMap.putAll((Map) entry.getValue());

            entry.setValue(Collections.unmodifiableMap(privateMap));
        }

        mapIter = beanValueMaps.entrySet().iterator();
        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            Map privateMap = new HashMap(globalValues);
            privateMap.putAll((Map) entry.getValue());

            entry.setValue(Collections.unmodifiableMap(privateMap));
        }

        // Now, protect the bean property information itself.
        beanTypeMaps  = Collections.unmodifiableMap(beanTypeMaps);
        beanHandleMaps = Collections.unmodifiableMap(beanHandleMaps);
        beanReadMaps  = Collections.unmodifiableMap(beanReadMaps);
        beanWriteMaps = Collections.unmodifiableMap(beanWriteMaps);
        beanValueMaps = Collections.unmodifiableMap(beanValueMaps);
    }

    /**
     * <p>Retrieves the explicit property type mapping for the specified type.
     * This method may return the global type mapping if no explicit
     * type-specific mapping exists.  Hence, the map returned by this method
     * should <strong>not</strong> be relied upon to return a type for every
     * possible property associated with the bean type name.</p>
     *
     *
     * @param beanType The name of the bean type to get type data for.  If this
     *        parameter is null, the global property type mapping will be
     *        returned.
     *
     *
     * @return The corresponding property type map.
     */
    public Map getExplicitTypeMap(final String beanType) {
        // A null bean type returns the global map; after initialization every returned map is
        // read-only.
        if (beanType == null) {
            return (globalTypes);
        }

        Map map = (Map) beanTypeMaps.get(beanType);

        // An unknown bean type falls back to the global map, so callers cannot tell from the
        // result whether the type had its own entries.
        return ((map == null) ? globalTypes : map);
    }

    /**
     * <p>Retrieves the explicit property handle mapping for the specified type.
     * This method may return the global handle constructor mapping if no
     * explicit type-specific mapping exists.  Hence, the map returned by this
     * method should <strong>not</strong> be relied upon to return a handle
     * constructor for every possible property associated with the bean type
     * name.</p>
     *
     *
     * @param beanType The name of the bean type to get handle data for.  If
     *        this parameter is null, the global property handle constructor
     *        mapping will be returned.
     *
     *
     * @return The corresponding property handle constructor map.
     */
    public Map getExplicitHandleMap(final String beanType) {
        if (beanType == null) {
            return (globalHandles);
        }

        Map map = (Map) beanHandleMaps.get(beanType);

        return ((map == null) ? globalHandles : map);
    }

    /**
     * <p>Retrieves the explicit property readability mapping for the specified
     * type.  This method may return the global readability mapping if no
     * explicit type-specific mapping exists.  Hence, the map returned by this
     * method should <strong>not</strong> be relied upon to return a read for
     * every possible property associated with the bean type name.</p>
     *
     *
     * @param beanType The name of the bean type to get readability data for.
     *        If this parameter is null, the global property readability mapping
     *        will be returned.
     *
     *
     * @return The corresponding property readability map.
     */
    public Map getExplicitReadabilityMap(final String beanType) {
        if (beanType == null) {
            return (globalReads);
        }

        Map map = (Map) beanReadMaps.get(beanType);

        return ((map == null) ? globalReads : map);
    }

    /**
     * <p>Retrieves the explicit property writability mapping for the specified
     * type.  This method may return the global writability mapping if no
     * explicit type-specific mapping exists.  Hence, the map returned by this
     * method should <strong>not</strong> be relied upon to return a write for
     * every possible property associated with the bean type name.</p>
     *
     *
     * @param beanType The name of the bean type to get writability data for.
     *        If this parameter is null, the global property writability mapping
     *        will be returned.
     *
     *
     * @return The corresponding property writability map.
     */
    public Map getExplicitWritabilityMap(final String beanType) {
        if (beanType == null) {
            return (globalWrites);
        }

        Map map = (Map) beanWriteMaps.get(beanType);

        return ((map == null) ? globalWrites : map);
    }

    /**
     * <p>Retrieves the explicit property initial value mapping for the
     * specified type.  This method may return the global initial value mapping
     * if no explicit type-specific mapping exists.  Hence, the map returned by
     * this method should <strong>not</strong> be relied upon to return an
     * initial value for every possible property associated with the bean type
     * name.</p>
     *
     *
     * @param beanType The name of the bean type to get initial value data for.
     *        If this parameter is null, the global property initial value
     *        mapping will be returned.
     *
     *
     * @return The corresponding property initial value map.
     */
    public Map getInitialValueMap(final String beanType) {
        if (beanType == null) {
            return (globalValues);
        }

        Map map = (Map) beanValueMaps.get(beanType);

        // Once frozen, a type-specific map already includes the global values, so no separate
        // merge is needed here.
        return ((map == null) ? globalValues : map);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
     * original as its cause, so the call can sit inside an expression.
     */
    private static final Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError()
                .initCause(e);
        }
    }
}

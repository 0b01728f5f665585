package com.norvono.core.spi;

import com.norvono.core.CoreUtilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A provider that obtains the value of a specified field from a named field
 * constant.
 * 
 * Only public static final fields are used, and if an object type is
 * provided, only fields whose type is assignable to it.
 * 
 * The source classes are found using standard <code>Class.forName()</code>
 * logic, and their field values are collected during initialization.  Any
 * number of classes may be specified.
 * 
 * If no class name is specified for a given name, then <b>ALL</b> classes are
 * searched.  This might return values that you aren't actually expecting.
 * It is strongly suggested that you always be explicit with the type of
 * Field that you want.
 * 
 * <b>This class always works from the ThreadContext classloader first (if there
 * is one)!!!</b>
 */
public class AbstractFieldReflectObjectProvider extends AbstractNamedObjectProvider implements ServiceProvider {
    /**
     * The "substitute variable" key we use to obtain the field from the name
     */
    public static final String DEFAULT_FIELD_SUBSTITUTE_KEY_BASE = "field";

    /**
     * The "substitute variable" key we use to obtain the class from the name
     */
    public static final String DEFAULT_CLASS_SUBSTITUTE_KEY_BASE = "class";

    /**
     * The base key we use to obtain the classes that
     * we will be pulling fields from.  The first one should have a "1"
     * appended to it, the second a "2" (e.g. "source-class.1")
     */
    public static final String DEFAULT_SOURCE_CLASS_KEY_BASE = "source-class";

    /**
     * The Logger used by instances of of this class.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger(AbstractFieldReflectObjectProvider.class);

    /**
     * Set to a non-null value after initialization is complete.  Keys are
     * field names, values are the field values.  Immutable after
     * initialization.
     */
    private Map globalFields = null;

    /**
     * Set to a non-null value after initialization is complete.  Keys
     * are the source classes, values are immutable maps of field names
     * to field values.
     */
    private Map classFieldMaps = null;

    /**
     * The "substitute-variable" base in the <code>ProcessedName</code> instances
     * that this class will process that represents the class name of the
     * constant field.  Can be set to null if you want all classes searched.
     * 
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_CLASS_SUBSTITUTE_KEY_BASE DEFAULT_CLASS_SUBSTITUTE_KEY_BASE}.
     */
    private String classSubstituteKeyBase = DEFAULT_CLASS_SUBSTITUTE_KEY_BASE;

    /**
     * The "substitute-variable" base in the <code>ProcessedName</code> instances
     * that this class will process that represents the field name.  If null,
     * the original name of the <code>ProcessedName</code> is used.
     * 
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_FIELD_SUBSTITUTE_KEY_BASE DEFAULT_FIELD_SUBSTITUTE_KEY_BASE}.
     */
    private String fieldSubstituteKeyBase = DEFAULT_FIELD_SUBSTITUTE_KEY_BASE;

    /**
     * The base key in the initialization properties
     * that this class will use to obtain the source classes that will be 
     * searched for field constants.
     *
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_SOURCE_CLASS_KEY_BASE DEFAULT_SOURCE_CLASS_KEY_BASE}.
     */
    private String sourceClassKeyBase = DEFAULT_SOURCE_CLASS_KEY_BASE;

    /**
     * Constructor for the AbstractFieldReflectObjectProvider object.
     *
     */
    protected AbstractFieldReflectObjectProvider() {
        // With no object type, every public static final field of the source classes is accepted,
        // whatever its type.
        this(null, null);
    }

    /**
     * Constructor for the AbstractFieldReflectObjectProvider object.
     *
     * @param objectType  The new ObjectType value
     */
    protected AbstractFieldReflectObjectProvider(final Class objectType) {
        this(objectType, null);
    }

    /**
     * Constructor for the AbstractFieldReflectObjectProvider object.
     *
     * @param map  Unused
     */
    protected AbstractFieldReflectObjectProvider(final Map map) {
        this(null, map);
    }

    /**
     * Constructor for the AbstractFieldReflectObjectProvider object.
     *
     * @param objectType  The new ObjectType value
     * @param map  Unused
     */
    protected AbstractFieldReflectObjectProvider(final Class objectType, final Map map) {
        // Caching is always off here, and the map argument is ignored.
        super(false, false, objectType);
    }

    /**
     * A LinkedHashSet keeps insertion order, so the field key, being added first, becomes the
     * principal substitute.
     */
    protected Set getNamedSupportSubstituteSet() {
        // The field key comes first so that it is the principal substitute.
        final Set set = new LinkedHashSet();
        final String field = this.getFieldSubstituteKeyBase();
        if(field != null) {
            set.add(field);
        }
        final String clazz = this.getClassSubstituteKeyBase();
        if(clazz != null) {
            set.add(clazz);
        }
        return set;
    }

    /**
     * Obtains the "substitute-variable" base in the <code>ProcessedName</code> instances
     * that this class will process that represents the field name.  If
     * null, then the <code>ProcessedName.getOriginalName()</code> value
     * will be used.
     * 
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_FIELD_SUBSTITUTE_KEY_BASE DEFAULT_FIELD_SUBSTITUTE_KEY_BASE}.
     * 
     * @return    The FieldSubstituteKeyBase value
     */
    public String getFieldSubstituteKeyBase() {
        return fieldSubstituteKeyBase;
    }

    /**
     * Obtains the "substitute-variable" base in the <code>ProcessedName</code> instances
     * that this class will process that represents the class name of the
     * constant field.  Can be null if you want all classes searched
     * for the specified field.
     * 
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_CLASS_SUBSTITUTE_KEY_BASE DEFAULT_CLASS_SUBSTITUTE_KEY_BASE}.
     * 
     * @return    The ClassSubstituteKeyBase value
     */
    public String getClassSubstituteKeyBase() {
        return classSubstituteKeyBase;
    }

    /**
     * Obtains the base key in the initialization properties
     * that this class will use to obtain the source classes that will be 
     * searched for field constants.
     *
     * Defaults to {@link AbstractFieldReflectObjectProvider#DEFAULT_SOURCE_CLASS_KEY_BASE DEFAULT_SOURCE_CLASS_KEY_BASE}.
     * 
     * @return    The SourceClassKeyBase value
     */
    public String getSourceClassKeyBase() {
        return sourceClassKeyBase;
    }

    /**
     * With a null field key base the whole original name is used as the field name, e.g.
     * "MAX_SIZE".
     */
    protected String getFieldName(final ProcessedName name) {
        final String field = this.getFieldSubstituteKeyBase();
        if(field == null) {
            return name.getOriginalName();
        }
        return name.getSubstitute(field);
    }

    /**
     * A null result means no class was given, and the lookup then searches the fields gathered
     * from all source classes.
     */
    protected String getClassName(final ProcessedName name) {
        final String clazz = this.getClassSubstituteKeyBase();
        if(clazz == null) {
            return null;
        }
        return name.getSubstitute(clazz);
    }

    /**
     * Initializes this instance using a delimited string for its input parameter
     * instead of properties object.  This method parses the configuration string
     * into a properties object, then calls <code>doInitialize(Properties)</code>.
     *
     * @param initParameter	An implementation-specific parameter providing
     * additional information needed by this ServiceProvider or null if no additional
     * information is needed.
     * @exception ProviderInitializationException Thrown if this
     * service provider could not be initialized for any reason.
     * @throws IllegalStateException Thrown if this ServiceProvider has already
     * been initialized.
     */
    protected void doInitialize(final String initParameter) throws ProviderInitializationException {
        // A null parameter skips parsing and goes straight to the Properties form, which treats
        // null as an empty map.
        if(initParameter == null) {
            this.doInitialize((Properties)null);
            return;
        }
        try {
            // Any failure while parsing is wrapped, so callers only ever see
            // ProviderInitializationException.
            this.doInitialize(AbstractServiceProvider.parseConfiguration(initParameter, true));
        } catch(Exception e) {
            throw new ProviderInitializationException("Failed to initialize.  initParameter=[ " + initParameter + " ]", e);
        }
    }

    /**
     * Initializes this instance from the specified properties.  The source
     * classes are read from the keys "source-class.1", "source-class.2", ...
     * (using the source class key base).
     *
     * @param properties  The properties that initialize this instance.
     * @throws IllegalStateException Thrown if this ServiceProvider has already
     * been initialized.
     * @throws ProviderInitializationException Thrown if the initialization
     * parameters are bad.
     */
    public void initialize(final Properties properties) throws IllegalStateException, ProviderInitializationException {
        // The not-initialized check, the work and the marking all happen under one monitor, so two
        // threads cannot both initialize.
        synchronized(this.monitor) {
            this.assertNotInitialized();
            this.doInitialize(properties);
            this.markInitialized();
        }
    }

    /**
     * Initializes this instance using the specified properties.
     * 
     * This method processes the specified properties, extracting the legal
     * classes that will be examined for field constants via reflection.
     *
     * @param properties The properties the specify the initialization
     * parameters of this instance.
     * @throws ProviderInitializationException Thrown if the initialization is
     * bad.
     */
    protected void doInitialize(Properties properties) throws ProviderInitializationException {
        // Name support must be set up before markInitialized runs, because initializeNameSupport
        // itself checks that the instance is not yet initialized.
        this.initializeNameSupport(properties);

        // The cast to Map reads raw entries, so values added through Properties defaults are not
        // seen.
        Map map = properties;
        if(map == null) {
            map = Collections.EMPTY_MAP;
        }

        try {
            // The context class loader is tried first, so classes visible only to the calling
            // application can still be found.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if(loader == null) {
                loader = this.getClass().getClassLoader();
            }

            // Note, we look for properties of the format:
            // source-class.1, source-class.2, ... stopping when one
            // in the sequence cannot be found.
            final String sourceKeyBase = this.getSourceClassKeyBase();
            final Class type = this.getObjectType();
            final Set classSet = new HashSet();
            // Numbering must be continuous from 1.
            for(int i = 1; ; i++) {
                final String key = sourceKeyBase + "." + i;
                final String className = (String)map.get(key);
                if(className == null) {
                    break;
                }
                // Class.forName with true runs static initializers, so the field values are final
                // before they are read below.
                final Class clazz = Class.forName(className.trim(), true, loader);
                // A class listed twice is kept once, because classSet is a Set.
                classSet.add(clazz);
            }

            // Zero source classes makes this provider useless, so it fails at initialization
            // rather than returning null forever.
            if(classSet.size() == 0) {
                throw new ProviderInitializationException("Must specify at least one source class during initialization.  missingProperty=[ " + sourceKeyBase + ".1 ], properties=[ " + properties + " ]");
            }

            this.globalFields = new HashMap();
            this.classFieldMaps = new HashMap();

            final Iterator classItr = classSet.iterator();
            while(classItr.hasNext()) {
                final Class clazz = (Class)classItr.next();
                final Field[] fields = clazz.getDeclaredFields();
                for(int i = 0; i < fields.length; i++) {
                    final Field field = fields[i];
                    final int modifiers = field.getModifiers();

                    //Any public, static, final field that matches the type is legal....
                    //all other are NOT legal for this class.
                    final boolean legal = 
                        ((Modifier.isStatic(modifiers)) && (Modifier.isPublic(modifiers)) && (Modifier.isFinal(modifiers)) &&  ((type == null) || (type.isAssignableFrom(field.getType()))));

                    if(!legal) {
                        continue;
                    }

                    // Only declared fields are read, so constants inherited from superclasses or
                    // interfaces are not collected.
                    final String name = field.getName();
                    // The field is static, so the instance argument to get is null.
                    final Object value = field.get(null);

                    // The first class to declare a name wins in the global map. HashSet iteration
                    // order decides which class that is, so duplicate names across classes give an
                    // unpredictable global value.
                    if(!this.globalFields.containsKey(name)) {
                        this.globalFields.put(name, value);
                    }

                    // A class with no legal fields never gets an entry, so a lookup naming it
                    // finds a null map.
                    Map fieldMap = (Map)this.classFieldMaps.get(clazz);
                    if(fieldMap == null) {
                        fieldMap = new HashMap();
                        this.classFieldMaps.put(clazz, fieldMap);
                    }
                    fieldMap.put(name, value);
                }
            }

            // Make the inner maps immutable.
            for(Iterator itr = this.classFieldMaps.entrySet().iterator(); itr.hasNext(); ) {
                final Map.Entry entry = (Map.Entry)itr.next();
                // Replacing values through Map.Entry.setValue is allowed while iterating a
                // HashMap, because the keys do not change.
                entry.setValue(Collections.unmodifiableMap((Map)entry.getValue()));
            }

            // Both maps are published read-only, so later lookups can run without locking.
            this.globalFields = Collections.unmodifiableMap(this.globalFields);
            this.classFieldMaps = Collections.unmodifiableMap(this.classFieldMaps);
        } catch(ProviderInitializationException e) {
            throw e;
        } catch(Exception e) {
            throw new ProviderInitializationException("Failed to initialize.", e);
        }
    }

    /**
     * Obtains the Object associated with the processed name.  
     *
     * @param name The non-null name whose field value should be obtained
     * @return  The field value or null if there isn't one
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation.
     */
    protected Object doGetObject(final ProcessedName name) throws ProviderImplementationException {
        try {
            final String className = this.getClassName(name);
            final String fieldName = this.getFieldName(name);

            LOGGER.fine("GETTING FIELD FOR: " + className + " / " + fieldName);

            // With neither a class nor a field name there is nothing to look up, so the result is
            // null.
            if((className == null) && (fieldName == null)) {
                return null;
            }

            Map map = this.globalFields;
            if(className != null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if(loader == null) {
                    loader = this.getClass().getClassLoader();
                }

                // A class that cannot be found ends up as a ProviderImplementationException
                // through the generic catch below.
                final Class clazz = Class.forName(className, true, loader);

                // The Class object here must equal the one loaded at initialization. If a
                // different loader returns another Class, the map is null.
                map = (Map)this.classFieldMaps.get(clazz);
                if(map == null) {
                    return null;
                }
            }

            //NOTE globalFields is now immutable!!!...
            return map.get(fieldName);
        } catch(ProviderImplementationException e) {
            throw e;
        } catch(Exception e) {
            throw new ProviderImplementationException(e);
        }
    }
}

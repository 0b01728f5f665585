package com.norvono.core.enumeration;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.text.TextUtilities;
import com.norvono.core.util.ConsistentHasher;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
    This provides the developer with a means to develop a type-safe enumerated
    set of constant values.  Instances of EnumeratedConstant have a unique
    string key and a unique integer value associated with them.

    The developer must define subclasses of this class to use it.  A subclass
    must be declared final, and all of its constructors must be private.  The
    subclass creates its instances and then seals the enumeration with
    sealEnumeration; after that no further instances can be created, and the
    provider for the enumeration is available through getProvider.

    Instances of the class may be serialized to a stream; when the stream is
    deserialized, they are replaced by the matching instance of the
    deserializing VM.

    A provider, or a subset of one, can be encoded into a string with
    encodeProvider and turned back into a provider with parseProvider.
    <pre>
        public final class DieSide extends EnumeratedConstant
        {
            public static final DieSide Side1 = new DieSide("Side1", 1);
            public static final DieSide Side2 = new DieSide("Side2", 2);
            public static final DieSide Side3 = new DieSide("Side3", 3);
            public static final DieSide Side4 = new DieSide("Side4", 4);
            public static final DieSide Side5 = new DieSide("Side5", 5);
            public static final DieSide Side6 = new DieSide("Side6", 6);
        
            private DieSide(String key, int value)
            {
                super(key, value);
            }
        
            static
            {
                sealEnumeration(DieSide.class);
            }
        
            public static EnumerationProvider getSideProvider()
            {
                return getProvider(DieSide.class);
            }
        }
    </pre>
    @see EnumerationProvider
**/
public abstract class EnumeratedConstant implements Serializable, Comparable, ConsistentHasher
{
    /**
     * Classes that passed verifyClass. Entries are never removed, so each subclass has its
     * modifiers and constructors checked once per VM.
     */
    private static final Set VERIFIED_CLASSES = new HashSet();
    /**
     * Maps each sealed subclass to its SealedProvider. A class that has an entry here counts as
     * sealed, and no more instances of it may be created.
     */
    private static final Map PROVIDER_MAP = new HashMap();
    /**
     * Maps each unsealed subclass to the keys, IDs and instances collected so far. sealEnumeration
     * removes the entry when it creates the provider.
     */
    private static final Map TEMPORARY_MAP = new HashMap();
    /**
     * Guards all three maps and the TemporaryData sets. Every read and write of them takes this
     * lock.
     */
    private static final Object MONITOR = new Object();

    private String key;
    private int numericID;

    /**
        Creates the instances of the enumerated constant.  After creating all of the
        instances, it is mandatory that the static sealEnumeration method be used
        to seal the instance and actually "freeze" the enumeration.  Attempts
        to create instances after sealing the enumeration will fail because the
        enumeration cannot be altered after it has been sealed.

        @param key a unique String object is used to identify the specific instance.
        This value must not change during the life of the enumeration.  Serialized
        streams of objects may require that the definition of the enumerations does
        not change.

        @param integerValue a unique integer value to be associated with
        the instance.  Assume that if you change this value and save it to a stream of
        objects that you will have an issue when those values are loaded into another VM
        whose enumerations aren't in sync.  Otherwise, this value may be changed.

        @throws DuplicateEnumerationKeyException Thrown if the specified key is equal
        to the key of another enumeration value that has been defined.

        @throws DuplicateEnumerationIDException Thrown if the specified numeric ID is
        equal to the ID of another enumeration value that has been defined.

        @throws NullPointerException Thrown if a null reference is passed as the
        String object identifying the instance.
    **/
    protected EnumeratedConstant(String key, int integerValue)
        throws NullPointerException, InvalidEnumerationClassException,
        EnumerationAlreadySealedException, DuplicateEnumerationKeyException,
        DuplicateEnumerationIDException
    {
        Class clazz = getClass();
        // This is fetched before the lock is taken. It checks the class and that it is not sealed,
        // so an invalid or sealed class fails before any key is looked at.
        TemporaryData tmp = getTemporaryData(clazz);

        synchronized( MONITOR )
        {
            // This check runs after the class checks. A null key on an invalid or sealed class
            // therefore reports the class problem first.
            if (key == null)
                throw new NullPointerException("The specified key cannot be null.");

            if (tmp.keySet.contains(key))
                throw new DuplicateEnumerationKeyException
                ("The specified enumeration key is already in use for the " + 
                clazz.getName() + " enumeration.  key=[ " + key + 
                " ], numericID=[ " + integerValue + " ]");

            // A duplicate key is reported before a duplicate ID. If both collide, only the key
            // error is thrown.
            Integer numID = new Integer(integerValue);
            if (tmp.numericIDSet.contains(numID))
                throw new DuplicateEnumerationIDException
                ("The specified enumeration ID is already in use for " +
                "the " + clazz.getName() + " enumeration.  numericID=[ " +
                integerValue + " ], key=[ " + key + " ]");

            // Fields are set and recorded only after both uniqueness checks pass. A rejected
            // constructor leaves no trace in the temporary data.
            this.key = key;
            this.numericID = integerValue;

            tmp.keySet.add(key);
            tmp.numericIDSet.add(numID);
            // Instances are kept in creation order here. The provider reorders them by numeric ID
            // when the enumeration is sealed.
            tmp.instanceList.add(this);
        }
    }

    /**
        Returns the key that identifies the object.  The developer must provide
        a unique key when the object is created.  Generally this should be the
        name of the type as defined in the source code as per a standard java
        definition for an enumerated type.
    **/
    public final String getKey()
    {
        return key;
    }

    /**
        Returns the integer value that the developer has associated to the object.
        The developer must provide a unique ID when the object was created.
    **/
    public final int getNumericID()
    {
        return numericID;
    }

    /**
        Two enumerated constants are equal iff they reference the same instance of a
        sub-class of EnumeratedConstant.

        @param object the target of the equality test.
    **/
    public final boolean equals(Object object)
    {
        // Identity is enough because readResolve maps every deserialized copy back to the one VM
        // instance. No two distinct instances can be meant as equal.
        return this == object;
    }


    public final int hashCode()
    {
        // The numeric ID is unique within a class, so this spreads constants of one enumeration
        // without collisions. Constants of different classes may share a hash.
        return numericID;
    }
    
    /**
        @param object the object being compared against
        @return the difference between this enum and the other with the same class
        @throws NullPointerException if the target object is null
        @throws ClassCastException if the target object is not the same class
    **/
    public final int compareTo(Object object)
    {
        if (object == null)
            throw new NullPointerException("Cannot compare against a null argument.");

        Class thisClass = getClass();
        Class objClass = object.getClass();

        // The classes must match exactly; being related is not enough. Sorted sets therefore never
        // mix enumerations.
        if (thisClass != objClass)
            throw new ClassCastException("Cannot compare objects of differing classes." +
            "  thisClass=[ " + thisClass.getName() +
            " ], objClass=[ " + objClass.getName() + " ]");

        EnumeratedConstant constant = (EnumeratedConstant) object;
        return Integer.compare(getNumericID(), constant.getNumericID());
    }

    public String toString()
    {
        return "class=[ " + getClass().getName() +
        " ], key=[ " + getKey() +
        " ], numericID=[ " + getNumericID() + " ]";
    }

    /**
        This method should never be directly called.  It will ensure the
        instance that is returned as a result of deserializing a stream
        will always be the same instance that is within the classes
        enumeration.
    **/
    protected final Object readResolve() throws InvalidObjectException
    {
        // Asking for the provider may initialize and seal the class. It throws
        // EnumerationNotSealedException if the class still is not sealed.
        EnumerationProvider prov = getProvider(getClass());

        EnumeratedConstant byID = prov.lookup(getNumericID());
        EnumeratedConstant byKey = prov.lookup(getKey());
        // The stream's key and ID must both resolve to the same local instance. A constant that
        // was renamed or renumbered in only one VM is rejected, not silently swapped.
        if (byID == null || byKey == null || byID != byKey)
            throw new InvalidObjectException("The deserialized instance does not " +
            "match a defined instance in this JVM.  thisKey=[ " + getKey() +
            " ], thisID=[ " + getNumericID() + " ]" +
            ", keyWhenResolvedByID=[ " + (byID == null ? null : byID.getKey()) + " ]" +
            ", idWhenResolvedByKey=[ " +
            (byKey == null ? null : Integer.valueOf(byKey.getNumericID())) + " ]");

        return byID;
    }


    /**
     * Checks the class and its sealed state once without the lock, which is cheap for verified
     * classes. It checks again under the lock before creating the entry, so a class sealed in
     * between cannot gain a new TemporaryData.
     */
    private static TemporaryData getTemporaryData(Class clazz)
        throws InvalidEnumerationClassException, EnumerationAlreadySealedException
    {
        verifyClass(clazz);
        assertNotSealed(clazz);
        synchronized( MONITOR )
        {
            TemporaryData data = (TemporaryData) TEMPORARY_MAP.get(clazz);
            if (data == null)
            {
                // Repeated under the lock. The first check ran unlocked, and another thread may
                // have sealed the class since.
                assertNotSealed(clazz);
                verifyClass(clazz);
                data = new TemporaryData();
                TEMPORARY_MAP.put(clazz, data);
            }
            return data;
        }
    }

    /**
        Prevents any further modification to an enumeration.  Generally, this is
        done right after all the instances are created.  The developer will not be
        able to create instances after this method is invoked.
    **/
    protected static EnumerationProvider sealEnumeration(Class clazz)
        throws InvalidEnumerationClassException, EnumerationAlreadySealedException
    {
        synchronized( MONITOR )
        {
            // The order matters: the provider must be in PROVIDER_MAP before the temporary entry
            // goes. From then on, constructors and further seals see the class as sealed.
            TemporaryData data = getTemporaryData(clazz);
            SealedProvider prov = new SealedProvider(clazz, data.instanceList);
            PROVIDER_MAP.put(clazz, prov);
            TEMPORARY_MAP.remove(clazz);
            return prov;
        }
    }

    /**
     * Rejects classes that are not EnumeratedConstant subclasses, are not final, or declare a
     * non-private constructor. The lock is released while reflecting, so two threads may both
     * verify the same class; adding it to the set twice is harmless.
     */
    private static void verifyClass(Class clazz)
        throws InvalidEnumerationClassException
    {
        synchronized( MONITOR )
        {
            if (VERIFIED_CLASSES.contains(clazz)) return;
        }

        if (!EnumeratedConstant.class.isAssignableFrom(clazz))
            throw new InvalidEnumerationClassException("The specified class " +
            "MUST directly or indirectly extend " +
            EnumeratedConstant.class.getName() +
            ".  class=[ " + clazz.getName() + " ]");

        // The enumeration class itself must not be subclassed.
        d: {
            int mod = clazz.getModifiers();
            if (Modifier.isFinal(mod)) break d;
            throw new InvalidEnumerationClassException("The specified class " +
            "MUST be declared final.  class=[ " + clazz.getName() +
            " ]");
        }

        // getDeclaredConstructors covers only constructors declared by this class. A single
        // protected, package or public one fails the whole class.
        Constructor[] cons = clazz.getDeclaredConstructors();
        for( int i = 0 ; i < cons.length ; ++i )
        {
            Constructor con = cons[i];
            int mod = con.getModifiers();

            if (Modifier.isPrivate(mod)) continue;
            throw new InvalidEnumerationClassException
            ("At least one of the constructors are not private." +
            "  constructor=[ " + con + " ]");
        }

        synchronized( MONITOR )
        {
            VERIFIED_CLASSES.add(clazz);
        }
    }

    /**
        @param clazz the class derived from this class that represents the instance of
        the enumeration.
        @return the provider for the enumeration when it has been sealed.
        @throws IllegalArgumentException if the class is not derived from this class.
        @throws NullPointerException an exception whenever a null object is passed in
        for any of the arguments.
        @throws EnumerationNotSealedException thrown when the enumeration hasn't yet
        been sealed so it is not possible to get a provider for the enumerations.
    **/
    public static EnumerationProvider getProvider(Class clazz)
        throws IllegalArgumentException, NullPointerException, EnumerationNotSealedException
    {
        if (clazz == null)
            throw new NullPointerException("The specified class cannot be null.");

        if (!EnumeratedConstant.class.isAssignableFrom(clazz))
            throw new IllegalArgumentException("The specified class is not " +
            "derived from " + EnumeratedConstant.class.getName() +
            ".  class=[ " + clazz.getName() + " ]");

        EnumerationProvider prov = null;
        synchronized( MONITOR )
        {
            prov = (EnumerationProvider) PROVIDER_MAP.get(clazz);
        }

        // Class.forName with initialization runs the static initializer, where the subclass
        // normally calls sealEnumeration. This lets a provider be requested through a Class
        // literal before any constant was touched.
        if (prov == null)
        {
            // Not sealed yet: initialize the class (through the context ClassLoader
            // if there is one) so its static initializer can seal it, then look again.
            ClassLoader contLoader = Thread.currentThread().getContextClassLoader();
            try
            {
                // With no context loader, the one-argument forName uses the loader of this class.
                // The class must then be visible to that loader.
                if (contLoader == null)
                {
                    clazz = Class.forName(clazz.getName());
                }
                else
                {
                    clazz = Class.forName(clazz.getName(), true, contLoader);
                }
            }
            catch( ClassNotFoundException e )
            {
                // The class object was already in hand, so failing to find it by name means the
                // loader used cannot see it. This is wrapped as unchecked, as the method declares
                // no checked exception for it.
                throw new RuntimeException("Class that was already loaded " +
                "reports not found upon initialization.  className={ " + 
                clazz.getName() + " ]", e);
            }

            synchronized( MONITOR )
            {
                // Still null means the static initializer did not seal the class, or the class was
                // already initialized without sealing.
                prov = (EnumerationProvider) PROVIDER_MAP.get(clazz);
            }
        }

        if (prov == null)
            throw new EnumerationNotSealedException("The speciifed enumeration " +
            "class has not been sealed.  class=[ " + clazz.getName() + " ]");

        return prov;
    }

    /**
        Encodes the provider as a string: the name of the enumeration class and a
        colon, followed by nothing when all values are present, otherwise by a
        '-' and the comma-separated keys that are missing, or by a '+' and the
        comma-separated keys that are present.
    **/
    public static String encodeProvider(EnumerationProvider prov)
        throws NullPointerException
    {
        if (prov == null)
            throw new NullPointerException("The specified provider cannot be null.");

        Class allValsClass = prov.getValueType();
        EnumerationProvider allValsProv =
            EnumeratedConstant.getProvider(allValsClass);

        int allValsSize = allValsProv.getValueList().size();
        int currValsSize = prov.getValueList().size();

        // A provider holding every value encodes as just the name and a colon, for example
        // "DieSide:" if DieSide were a top-level class.
        if (allValsSize == currValsSize)
            return allValsClass.getName() +":";

        StringBuffer encoding = new StringBuffer(100 + (allValsSize * 50));

        final String strValsClass = allValsClass.getName();
        encoding.append(strValsClass);
        encoding.append(":");

        final Set encodeSet;
        // Whichever list is shorter is written. For example, 4 of 6 values gives "-" plus the 2
        // missing keys, and 2 of 6 gives "+" plus the 2 present keys. An exact half, such as 3 of
        // 6, takes the "-" branch.
        if (currValsSize * 2 >= allValsSize)
        {
            // If at least half of the available values are there, we list
            // the values that are missing.
            TreeSet tmp = new TreeSet(allValsProv.getValueSet());
            tmp.removeAll(prov.getValueSet());
            encodeSet = tmp;
            encoding.append("-");
        }
        else
        {
            // Under half.  We list the values that are present.
            encodeSet = prov.getValueSet();
            encoding.append("+");
        }

        String comma = "";
        Iterator iter = encodeSet.iterator();
        while( iter.hasNext() )
        {
            EnumeratedConstant enumc = (EnumeratedConstant) iter.next();
            String key = enumc.getKey();

            // Now glue the key on the output.
            encoding.append(comma);
            encoding.append(TextUtilities.escape(key));

            // No separator before the first key.
            comma = ",";
        }

        return encoding.toString();
    }

    /**
        Takes a String encoded in the format provided by encodeProvider and returns
        the correct provider.

        @param text the encoded provider.  Possible forms are:
        <ul>
            <li>
                <code>ClassName</code> or <code>ClassName:</code>
                <p>
                    All the values of the enumeration class.
                </p>
            </li>
            <li>
                <code>ClassName:+key1,key2</code>
                <p>
                    Only the listed values of the enumeration.
                </p>
            </li>
            <li>
                <code>ClassName:-key1,key2</code>
                <p>
                    All the values of the enumeration except the listed ones.
                </p>
            </li>
        </ul>

        @throws IllegalArgumentException if the class cannot be found, the colon
        is not followed by a plus or minus, or a key is not part of the enumeration.
    **/
    public static EnumerationProvider parseProvider(String text)
        throws NullPointerException
    {
        if (text == null)
            throw new NullPointerException("The specified text cannot be null.");

        // Prefers the thread's context loader, falling back to this class's loader. Loading with
        // initialize=true gives the class's static initializer a chance to seal the enumeration.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = EnumeratedConstant.class.getClassLoader();
        int colon = text.indexOf(':');
        String evKey = text;
        if (colon > 0) evKey = text.substring(0, colon);
        EnumerationProvider prov = null;
        try
        {
            prov = EnumeratedConstant.getProvider
                (Class.forName(evKey, true, loader));
        }
        catch( ClassNotFoundException e )
        {
            throw new IllegalArgumentException("The enumerated class could not " +
                    "be found.  className=[ " + evKey + " ], text=[ " + text + " ]");
        }

        // Nothing after the colon means the whole enumeration.
        if (colon < 0 || colon == text.length() - 1)  return prov;

        char modInd = text.charAt(colon + 1);
        if (modInd != '+' && modInd != '-')
            throw new IllegalArgumentException("A plus or minus must follow the colon character." +
            "  text=[ " + text + " ]");

        // The text may end right after the sign, as in "X:+" or "X:-". The set stays empty, so the
        // result is the empty subset or the full enumeration.
        Set set = Collections.EMPTY_SET;
        String encoding = null;
        if (colon < text.length() - 2)
            encoding = text.substring(colon + 2);

        if (encoding != null)
        {
            set = new TreeSet();

            String[] vals = TextUtilities.parseTokens(encoding);
            for( int i = 0 ; i < vals.length ; ++i )
            {
                // find throws IllegalArgumentException for an unknown key, so one bad key fails
                // the whole parse. Duplicate keys just collapse into the set.
                EnumeratedConstant c = prov.find(vals[i]);
                set.add(c);
            }
        }

        switch( modInd )
        {
        case '+':
            // Sub-providers come from per-thread caches keyed by the set. Parsing the same subset
            // again on the same thread may return the same provider.
            prov = prov.inclusiveSubProvider(set);
            break;

        case '-':
            prov = prov.exclusiveSubProvider(set);
            break;

        // This shouldn't ever happen
        default:
            throw new IllegalArgumentException("A plus or minus must follow the colon character." +
            "  text=[ " + text + " ]");
        }

        return prov;
    }

    /**
     * Counterpart of assertNotSealed. A class counts as sealed exactly when it has an entry in
     * PROVIDER_MAP.
     */
    private static void assertSealed(Class clazz)
        throws EnumerationNotSealedException
    {
        synchronized( MONITOR )
        {
            if (PROVIDER_MAP.containsKey(clazz)) return;
            throw new EnumerationNotSealedException
                ("The enumeration for the specified class name has not yet " +
                "been frozen.  class=[ " + clazz.getName() + " ]");
        }
    }

    private static void assertNotSealed(Class clazz)
        throws EnumerationAlreadySealedException
    {
        synchronized( MONITOR )
        {
            if (!PROVIDER_MAP.containsKey(clazz)) return;
            throw new EnumerationAlreadySealedException
                ("The enumeration for the specified class name has already " +
                "been frozen.  class=[ " + clazz.getName() + " ]");
        }
    }


    /**
        The provider that gives access to the values of an enumeration once it
        has been sealed, or to a subset of those values.
    **/
    // This is internal only.  The public api described by EnumerationProvider
    // is fine for people to use.
    private static final class SealedProvider implements EnumerationProvider, Serializable
    {
        private final Class valueType;
        private final int offset;
        private final int[] lookupArray;
        private final List valueList;
        private final Map valueMap;
        private final SortedSet valueSet;

        /**
         * Per thread, caches the sub-provider built for a given excluded set. The set is used as
         * the cache key, so it should not be changed after the call.
         */
        private final ThreadLocalCache excludeCache =
            new ThreadLocalCache()
            {
                protected CachedValue obtainValue(Object obj)
                {
                    final Set exclude = (Set) obj;

                    SealedProvider prov = SealedProvider.this;
                    prov.validateSet(exclude);

                    // The cached provider is built from a copy. Changing the argument afterwards
                    // does not alter it.
                    Set subSet = new TreeSet(prov.valueSet);
                    subSet.removeAll(exclude);
                    prov = new SealedProvider(prov.getValueType(), subSet);
                    return new SimpleCachedValue(prov);
                }
            };

        private final ThreadLocalCache includeCache =
            new ThreadLocalCache()
            {
                protected CachedValue obtainValue(Object obj)
                {
                    final Set includes = (Set) obj;

                    SealedProvider prov = SealedProvider.this;
                    prov.validateSet(includes);

                    Set subSet = new TreeSet(prov.valueSet);
                    subSet.retainAll(includes);
                    prov = new SealedProvider(prov.getValueType(), subSet);
                    return new SimpleCachedValue(prov);
                }
            };

        /**
         * Builds sorted views of the values: a TreeSet ordered by numeric ID, a list in the same
         * order, a key map, and a sorted array of IDs for binary search. The list index of a
         * constant matches its array index.
         */
        private SealedProvider(Class valueType, Collection valueCollection)
        {
            SortedSet valueSet = null;
            List valueList = null;
            Map valueMap = null;
            int[] lookupArray = null;
            int offset = 0;

            try
            {
                valueSet = new TreeSet(valueCollection);
                valueMap = new HashMap();
                Iterator iter = valueCollection.iterator();
                while( iter.hasNext() )
                {
                    EnumeratedConstant constant = (EnumeratedConstant) iter.next();
                    // Keys are unique within a class, so no entry is overwritten.
                    valueMap.put(constant.getKey(), constant);
                }
                valueList = new ArrayList(valueSet);
                lookupArray = new int[valueList.size()];
                iter = valueSet.iterator();
                for( int i = 0, size = lookupArray.length ; iter.hasNext() && i < size ; ++i )
                {
                    EnumeratedConstant constant = (EnumeratedConstant) iter.next();
                    lookupArray[i] = constant.getNumericID();
                }

                // When the IDs form a run, an offset replaces the binary search.
                boolean sequential = true;
                for( int i = 1 ; i < lookupArray.length ; ++i )
                {
                    if (lookupArray[i] == lookupArray[i - 1] - 1) continue;
                    sequential = false;
                    break;
                }

                if (sequential)
                {
                    // For example, IDs 0,1,2 would give offset 0 and IDs 5,6,7 offset -5. An index
                    // is then ID plus offset, with no array kept. An empty collection gives offset
                    // 0.
                    offset = -1 * (lookupArray.length>0 ? lookupArray[0] : 0);
                    lookupArray = null;
                }
            }
            finally
            {
                // Ensure these associated values belong to this, not to the simple
                // collection that may have been provided.
                this.valueType = valueType;
                this.offset = offset;
                this.lookupArray = lookupArray;
                this.valueMap = Collections.unmodifiableMap(valueMap);
                this.valueSet = Collections.unmodifiableSortedSet(valueSet);
                this.valueList = Collections.unmodifiableList(valueList);
            }
        }

        public Class getValueType()
        {
            return valueType;
        }

        /**
         * Returns the list index of a numeric ID, or a negative value when it is absent.
         * Arrays.binarySearch gives a negative insertion point on a miss.
         */
        private int getIndex(int key)
        {
            int index;

            if (lookupArray == null)
            {
                index = offset + key;
                // Only the upper bound is checked here; callers treat any negative index as no
                // match.
                if (index >= valueList.size()) index = -1;
            }
            else
                index = Arrays.binarySearch(lookupArray, key);

            return index;
        }

        /**
            Returns the enumerated value that is associated with the specified
            key.
            
            @param key a key that uniquely identifies the value being
            looked up.
            
            @return An object matching the key, or null if there is no match.
        **/
        public EnumeratedConstant lookup(String key)
        {
            EnumeratedConstant enumc = null;
            if (key != null) enumc = (EnumeratedConstant) valueMap.get(key);
            return enumc;
        }

        /**
            Returns the constant whose integer ID is the same as the value
            passed in.

            @return the object matching the ID, or null if there are none.
        **/
        public EnumeratedConstant lookup(int key)
        {
            EnumeratedConstant enumc = null;

            int index = getIndex(key);
            // Any negative index means the ID is not present, so the method returns null rather
            // than throwing.
            if (index < 0) return null;
            enumc = (EnumeratedConstant) valueList.get(index);

            return enumc;
        }

        /**
            @throws NullPointerException Thrown whenever null is passed
            in as an argument (other than to <code>lookup()</code>.
            @throws IllegalArgumentException Thrown when the argument
            doesn't seem to fit into the enumeration.
        **/
        public EnumeratedConstant find(String key)
            throws NullPointerException, IllegalArgumentException
        {
            if (key == null)
                throw new NullPointerException("The specified key cannot be null.");

            EnumeratedConstant enumc = (EnumeratedConstant) valueMap.get(key);
            if (enumc == null)
                throw new IllegalArgumentException("The specified key is not " +
                "recognized for the enumeration.  valueType=[ " +
                getValueType().getName() + " ], key=[ " + key + " ]");

            return enumc;
        }

        /**
            @throws IllegalArgumentException Thrown when the argument
            doesn't seem to fit into the enumeration.
        **/
        public EnumeratedConstant find(int key)
            throws IllegalArgumentException
        {
            int index = getIndex(key);
            if (index < 0)
                throw new IllegalArgumentException("The specified numeric ID is not " +
                "recognized for the enumeration." + " valueType=[ " +
                getValueType().getName() + " ], numericID=[ " + key + " ]");

            EnumeratedConstant enumc = (EnumeratedConstant) valueList.get(index);
    
            // The list is built from a TreeSet of non-null constants, so a non-negative index
            // normally yields a value. This check turns any null into the same error as a miss.
            if (enumc == null)
                throw new IllegalArgumentException("The specified numeric ID is not " +
                "recognized for the enumeration." + " valueType=[ " +
                getValueType().getName() + " ], numericID=[ " + key + " ]");

            return enumc;
        }

        /**
            Returns the set of the enumerated values of this provider.

            The returned set is unmodifiable.
        **/
        public SortedSet getValueSet()
        {
            return valueSet;
        }

        /**
            Returns the list of the enumerated values of this provider.

            The returned list is unmodifiable.
        **/
        public List getValueList()
        {
            return valueList;
        }

        public EnumerationProvider exclusiveSubProvider(EnumeratedConstant val)
            throws NullPointerException, IllegalArgumentException
        {
            // A null value is placed in the singleton set, and validateSet then rejects it with
            // NullPointerException.
            EnumerationProvider prov = exclusiveSubProvider(Collections.singleton(val));
            return prov;
        }

        public EnumerationProvider exclusiveSubProvider(Set valueSet)
            throws NullPointerException, ClassCastException, IllegalArgumentException
        {
            CachedValue data = excludeCache.get(valueSet);
            return (EnumerationProvider) data.getValue();
        }

        public EnumerationProvider inclusiveSubProvider(Set valueSet)
            throws NullPointerException, ClassCastException, IllegalArgumentException
        {
            CachedValue data = includeCache.get(valueSet);
            return (EnumerationProvider) data.getValue();
        }

        /**
         * Requires a non-null set with only non-null instances of this provider's value type.
         * Values of the right type that are missing from this provider are accepted and simply
         * have no effect.
         */
        private void validateSet(Set valueSet) 
            throws NullPointerException, ClassCastException, IllegalArgumentException
        {
            if (valueSet == null)
                throw new NullPointerException("The specified set cannot be null.");

            Iterator iter = valueSet.iterator();
            while( iter.hasNext() )
            {
                Object elem = iter.next();
                if (elem == null)
                    throw new NullPointerException("At least one of the elements in " +
                        "the specified Set is null.  set=[ " + valueSet + " ]");

                if (!(elem instanceof EnumeratedConstant))
                    throw new ClassCastException("At least one of the elements in " +
                        "the specified Set is not an inastance of EnumeratedConstant.  " +
                        "element=[ " + elem + " ], set=[ " + valueSet + " ]");

                Class enumType = elem.getClass();
                Class expectedType = getValueType();
                if (!expectedType.isInstance(elem))
                    throw new IllegalArgumentException("At least one of the elements in " +
                        "the specifeid Set is the wrong kind of EnumeratedConstant." +
                        "  enumType=[ " + enumType.getName() +
                        " ], expectedType=[ " + expectedType.getName() +
                        " ], elem=[ " + elem +
                        " ], set=[ " + valueSet + " ]");
            }
        }

        public boolean equals( Object other )
        {
            if (this == other) return true;
            if (other == null) return false;

            Class thisClass = this.getClass();
            Class otherClass = other.getClass();
            if (thisClass != otherClass) return false;

            SealedProvider cmp = (SealedProvider) other;
            Class otherType = cmp.getValueType();
            Class thisType = this.getValueType();
            // Providers are equal when they have the same value type and the same values in the
            // same order. For example, two sub-providers built separately from the same subset are
            // equal.
            if (otherType != thisType) return false;

            List thisList = this.getValueList();
            List list = cmp.getValueList();

            boolean result; 
            result = (thisList == null ? list == null : thisList.equals(list));
            return result;
        }

        public int hashCode()
        {
            int hash = 0;

            Class valueType = this.getValueType();
            if (valueType != null) hash ^= valueType.hashCode();
            List list = this.getValueList();
            if (list != null) hash ^= list.hashCode();
            // Consistent with equals: both use the value type and the value list.
            return hash;
        }

        public String toString()
        {
            List list = getValueList();
            int count = (list == null ? 0 : list.size());

            // (size * 100 bytes)
            StringBuffer buff = new StringBuffer(300 + (count * 100));
            buff.append("class=[ ")
                .append(this.getClass().getName())
                .append(" ], valueType=[ ")
                .append(getValueType().getName())
                .append(" ], valueCount=[ ")
                .append(count);

            if (list != null)
            {
                int i = 0;
                Iterator iter = list.iterator();
                while( iter.hasNext() )
                {
                    EnumeratedConstant val = (EnumeratedConstant) iter.next();
                    buff.append(" ], value( ")
                        .append(i++)
                        .append(" )=[ ")
                        .append(val.getKey())
                        .append(", ")
                        .append(val.getNumericID());
                }
            }

            buff.append(" ]");
            return buff.toString();
        }
    }

    // This is tracked per class.  Once an enumeration provider is
    // generated for the class, then it is no longer alterable.
    private static final class TemporaryData implements Serializable
    {
        public Set keySet;
        public Set numericIDSet;
        public List instanceList;

        public TemporaryData()
        {
            keySet = new TreeSet();
            numericIDSet = new TreeSet();
            instanceList = new LinkedList();
        }
    }

    /**
     * Parses each argument as a provider, then prints its re-encoding and its contents. Any
     * exception ends the whole run after printing its stack trace.
     */
    public static void main( String[] args )
    {
        try
        {
            for( int i = 0 ; i < args.length ; ++i )
            {
                EnumerationProvider prov = parseProvider(args[i]);
                System.out.println("\n\n");
                System.out.println("--------------------------------------");
                String c = encodeProvider(prov);
                System.out.println(c);
                System.out.println(prov);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}

/*
 * Builds bean proxies for a fixed set of interfaces, giving each proxy fresh property state. The
 * constructors expand each given interface into its public interfaces through ReflectionUtilities,
 * then check and copy the initial values and handle constructor calls into unmodifiable maps. Each
 * create call builds a new property map in createHandleValueMap and passes it, with the interface
 * array and an optional class loader and token, to BeanUtilities.newBeanProxy. In that map,
 * properties with a constructor call get a newly built handle, and the other initial values are
 * passed as plain objects.
 */
package com.norvono.core.beans;

import com.norvono.core.handle.Handle;
import com.norvono.core.reflect.ConstructorCall;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.SecurityToken;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleBeanProxyFactory implements BeanProxyFactory, Serializable
{
    // map<String, ConstructorCall>
    private Map handleMap = null;

    // map<String, Object>
    private Map initValueMap = null;

    // set<Class>
    private Set interfaceSet = null;
    /**
     * Built once from the set so each create call can pass it straight to the proxy builder.
     */
    private Class[] interfaceArray = null;

    public SimpleBeanProxyFactory(Class interfaze)
    {
        this(getInterfaceSet(interfaze), null, null);
    }

    public SimpleBeanProxyFactory(Class[] interfaces)
    {
        this(getInterfaceSet(interfaces), null, null);
    }

    public SimpleBeanProxyFactory(Class interfaze, Map initialValues, Map handleConstructors)
    {
        this(getInterfaceSet(interfaze), initialValues, handleConstructors);
    }

    public SimpleBeanProxyFactory(Class[] interfaces, Map initialValues, Map handleConstructors)
    {
        this(getInterfaceSet(interfaces), initialValues, handleConstructors);
    }

    private SimpleBeanProxyFactory(Set interfaceSet, Map initialValuesMap, Map handleConstructorsMap) throws IllegalArgumentException
    {
        // An empty interface array yields an empty set and is rejected here.
        if (interfaceSet.size() == 0)
        {
            throw new IllegalArgumentException("At least one interface must be specified.");
        }

        this.interfaceSet = interfaceSet;
        // Sized to the set, so toArray fills this array in place.
        this.interfaceArray = (Class[]) (new Class[this.interfaceSet.size()]);
        this.interfaceArray = (Class[]) this.interfaceSet.toArray(interfaceArray);

        // Null stays null rather than becoming an empty map; createHandleValueMap treats null as
        // no initial values.
        if (initialValuesMap == null)
        {
            initValueMap = null;
        }
        else
        {
            initValueMap = new HashMap();
            for (Iterator i = initialValuesMap.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry me = (Map.Entry) i.next();
                String propName = (String) me.getKey();
                Object propValue = me.getValue();

                // Null names are rejected, but null values are kept and left for the handles to
                // accept or refuse.
                if (propName == null)
                {
                    throw new NullPointerException("At least one property name is null.");
                }

                // We let the handles take care of checking the validity of the value
                initValueMap.put(propName, propValue);
            }

            // Wrapped read-only because createHandleValueMap may return this same map to every
            // proxy.
            initValueMap = Collections.unmodifiableMap(initValueMap);
        }

        if (handleConstructorsMap == null)
        {
            handleMap = null;
        }
        else
        {
            handleMap = new HashMap();
            for (Iterator i = handleConstructorsMap.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry me = (Map.Entry) i.next();
                String propName = (String) me.getKey();
                ConstructorCall cc = (ConstructorCall) me.getValue();

                if (propName == null || cc == null)
                {
                    throw new NullPointerException("At least one property name or constructor call is null.  propName=[ " + propName + " ], constructorCall=[ " + cc + " ]");
                }

                // Checks that the constructor's declaring class is Handle or a subtype; the Handle
                // class is looked up once and cached in handleClass.
                Class convert = cc.getConstructor().getDeclaringClass();
                if ((handleClass == null
                     ? (handleClass = classForName("com.norvono.core.handle.Handle"))
                     : handleClass).isAssignableFrom(convert) == false)
                {
                    throw new IllegalArgumentException("At least one of the constructor calls does not construct Handle instances.  propName=[ " + propName + " ], constructorCall=[ " + cc + " ]");
                }

                handleMap.put(propName, cc);
            }

            handleMap = Collections.unmodifiableMap(handleMap);
        }
    }

    private static Set getInterfaceSet(Class interfaze) throws IllegalArgumentException
    {
        // Any class that is not an interface is rejected, with its name in the message.
        if (interfaze.isInterface() == false)
        {
            throw new IllegalArgumentException("The specified Class does not represent an interface.  class=[ " + interfaze.getName() + " ]");
        }

        return ReflectionUtilities.getAllPublicInterfaces(interfaze);
    }

    private static Set getInterfaceSet(Class[] interfaces) throws IllegalArgumentException
    {
        // Takes the union of each interface's public interfaces; overlapping hierarchies collapse,
        // because a HashSet keeps each class once.
        Set aggregate = new HashSet();
        for (int i = 0; i < interfaces.length; ++i)
        {
            aggregate.addAll(getInterfaceSet(interfaces[i]));
        }

        return Collections.unmodifiableSet(aggregate);
    }

    public Set getInterfaces()
    {
        // For the array constructors this set is unmodifiable; for the single-interface ones it is
        // whatever set ReflectionUtilities returned.
        return interfaceSet;
    }

    public Proxy create()
    {
        return BeanUtilities.newBeanProxy(interfaceArray, createHandleValueMap(), null);
    }

    public Proxy create(ClassLoader classLoader)
    {
        return BeanUtilities.newBeanProxy(interfaceArray, classLoader, createHandleValueMap(), null);
    }

    public Proxy create(SecurityToken token)
    {
        return BeanUtilities.newBeanProxy(interfaceArray, createHandleValueMap(), token);
    }

    public Proxy create(ClassLoader classLoader, SecurityToken token)
    {
        return BeanUtilities.newBeanProxy(interfaceArray, classLoader, createHandleValueMap(), token);
    }

    protected Map createHandleValueMap()
    {
        // With no handle constructors, the shared read-only initial value map (possibly null) is
        // returned as is, so every proxy receives the same map.
        if (handleMap == null || handleMap.size() == 0)
        {
            return initValueMap;
        }

        // This local TreeMap hides the field of the same name, so the result is sorted by property
        // name; the loop below reads the field through this.
        Map handleMap = new TreeMap();

        // Create the handles
        for (Iterator i = this.handleMap.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry me = (Map.Entry) i.next();
            String propName = (String) me.getKey();
            ConstructorCall cc = (ConstructorCall) me.getValue();

            Handle handle = null;
            try
            {
                // A new handle is built on each call so proxies never share handle state; a
                // failure inside the constructor is rethrown as RuntimeException.
                handle = (Handle) cc.newInstance();
            }
            catch (InvocationTargetException e)
            {
                throw new RuntimeException(e);
            }

            if (initValueMap != null && initValueMap.containsKey(propName))
            {
                handle.setValue(initValueMap.get(propName));
            }

            handleMap.put(propName, handle);
        }

        // Fill in the non-handle-wrapped values
        for (Iterator i = (initValueMap == null ? Collections.EMPTY_MAP : initValueMap).entrySet().iterator(); i.hasNext();)
        {
            Map.Entry me = (Map.Entry) i.next();
            String propName = (String) me.getKey();
            Handle handle = (Handle) handleMap.get(propName);
            Object propValue = me.getValue();

            if (handle != null)
            {
                // We let the handles take care of checking the validity of the value
                handle.setValue(propValue);
            }
            else
            {
                // A property without a handle carries its raw value in the map.
                handleMap.put(propName, propValue);
            }
        }

        return handleMap;
    }

    /**
     * Cache for the Handle class, filled lazily on the first constructor-call check.
     */
    static Class handleClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}

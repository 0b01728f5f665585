/*
 * Turns dotted property expressions into Getter objects and uses them to read values out of maps,
 * lists, arrays, dynamic beans and plain objects. parseGetters scans the text once, character by
 * character, and emits one Getter per property, each holding a property name, an optional quoted,
 * bracketed or braces argument, and a normalized expression text. getProperty dispatches on the
 * runtime type of the bean and handles key and index lookups directly. Everything else goes to
 * reflectProperty, which resolves an accessor method or public field for the bean's class through
 * two caches fed by getMethod and getField. When a no-argument accessor, field or map entry yields
 * a container, dereferenceValue applies the getter's argument to it, and every path can report
 * through the optional found flag whether the property existed.
 */
package com.norvono.core.beans;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.primitive.BooleanPrimitive;
import com.norvono.core.reflect.ReflectionUtilities;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <tt>Getter</tt> class utilizes Java reflection for getting a property value from a bean.  A getter is created from a
 * property expression using {@link #parse(String)}, or a chain of getters is created using {@link #parseGetters(String)}
 * where the properties are separated by periods.  Each property uses one of the styles listed below.
 *
 * <p><pre><code>
 *      FirstStyle:    propName
 *      SecondStyle:   propName( "propArgValue" )
 *      ThirdStyle:    propName[ propArgIndex ]
 *      FourthStyle:   propName{ }
 * </code></pre></p>
 *
 * <p>For a property name the methods <tt>getPropName()</tt>, <tt>isPropName()</tt> and <tt>propName()</tt> are tried, taking a
 * <tt>String</tt> argument for the second style, an <tt>int</tt> or <tt>Integer</tt> argument for the third style, or no
 * argument.  When no such method exists the public field of that name is used.  If a method without arguments is found for the
 * second or third style then the argument is applied to the returned value.</p>
 *
 * <p>Maps, lists, arrays and dynamic beans are supported.  If no property name is specified then the argument value is used as a
 * key when the bean is a map, or as an index when the bean is a list or array.  Negative indexes count backward from the end.
 * The braces style forces the property to be retrieved by reflection.  Special characters in a property name can be escaped
 * with a backslash.</p>
 *
 * <p>The toString() method of the <tt>Getter</tt> class returns the expression it was parsed from.</p>
 */
final public class Getter implements Serializable
{
    // Constants.
    // -------------------------------------------------------------------------
    private static final Class             [] INT_ARG_ARRAY =         new Class             [] { Integer.TYPE };
    /**
     * Parameter lists handed to Class.getMethod: for a bracketed index the primitive int list is
     * tried first and this boxed Integer list second for each candidate name, while the String
     * list serves the quoted style.
     */
    private static final Class             [] INTEGER_ARG_ARRAY =     new Class             [] { Integer.class };
    private static final Class             [] STRING_ARG_ARRAY =      new Class             [] { String.class  };
    /**
     * Shared argValue for the braces style, so a getter with argType NoArgument.class still passes
     * the constructor rule that a non-null type needs a non-null value; it is never passed to a
     * method, because methodArgs stays null for that type.
     */
    private static final NoArgument NO_ARGUMENT = new NoArgument();
    private static final Logger                       LOGGER = CoreUtilities.getLogger( Getter.class );


    // Instance Attributes.
    // -------------------------------------------------------------------------
    private String             propName;
    /**
     * Candidate accessor names, tried in array order by getMethod, so getX wins over isX, and isX
     * wins over a method named exactly after the property.
     */
    private String             [] methodNames;
    /**
     * Array handed to Method.invoke when the resolved method takes the argument; it holds the
     * single String or Integer value and is null for the plain and braces styles.
     */
    private Object             [] methodArgs;
    /**
     * One of null (plain name), String.class (quoted), Integer.class (bracketed index) or
     * NoArgument.class (braces); the constructor rejects any other class.
     */
    private Class              argType;
    private Object             argValue;
    /**
     * Text the getter was parsed from, with whitespace outside quotes dropped; equals, hashCode
     * and toString use only this value.
     */
    private String             expression;

    // Transient Attributes.
    // -------------------------------------------------------------------------
    private transient ThreadLocalCache methodCache = new ThreadLocalCache()
    {
        // Resolves the accessor for a bean class on behalf of reflectProperty; the entry may hold
        // null when no candidate method exists, and reflectProperty reads that null as the cue to
        // try a public field.
        protected CachedValue obtainValue( Object key )
        {
            final Class         cls = (Class) key;
            final Method        method = getMethod( cls );
            

            return new SimpleCachedValue( method );
        }
    };

    private transient ThreadLocalCache fieldCache = new ThreadLocalCache()
    {
        // Same pattern for public fields, keyed by the bean class; a null entry means the class
        // has no public field named propName, so the property is reported as not found.
        protected CachedValue obtainValue( Object key )
        {
            final Class         cls = (Class) key;
            final Field         field = getField( cls );
            

            return new SimpleCachedValue( field );
        }
    };


    // Construction.
    // -------------------------------------------------------------------------
    private Getter( String propName, Class argType, Object argValue, String expression )
        throws IllegalArgumentException
    {
        // Argument type and value must be both null or both non-null; the first two checks enforce
        // each direction, which lets later code test argType alone to know whether argValue is
        // usable.
        if (( argType == null ) && ( argValue != null ))
        {
            throw new IllegalArgumentException( "The specified argument value must be null if the argument "
                                                + " type is null.  argType=[ " + argType + " ], argValue=[ " + argValue + " ]" );
        }

        if (( argType != null ) && ( argValue == null ))
        {
            throw new IllegalArgumentException( "The specified argument value cannot be null when the argument type"
                                                + " is provided.  argType=[ " + argType + " ], argValue=[ " + argValue + " ]" );
        }

        if (( argType != null )
            && ( argType != String.class )
            && ( argType != Integer.class )
            && ( argType != NoArgument.class ))
        {
            throw new IllegalArgumentException( "If the arg type is specified then it must either be"
                                                + " String.class, Integer.class, or NoArgument.class.  argType=[ "
                                                + argType + " ]" );
        }

        this.propName = propName;
        this.argType = argType;
        this.argValue = argValue;

        // Upper-cases the first character to build the accessor names, so propName "name" yields
        // getName, isName and name. An empty name, used by the bare [i] and ("key") styles, yields
        // just get and is, so a bean with get(int) or get(String) can still be indexed.
        if ( propName.length() > 0 )
        {
            String      mutName = propName.substring( 0, 1 ).toUpperCase() + propName.substring( 1 );


            this.methodNames = new String [] { ( "get" +  mutName ),
                                               ( "is" +  mutName ),
                                               propName };
        }
        else
        {
            // For when properties are referenced by index or key.
            this.methodNames = new String [] { "get", "is" };
        }

        // Only String and Integer arguments are passed to the method itself; the braces style has
        // nothing to pass, so it shares the null array of the plain style.
        this.methodArgs = ( ( argType != null ) && ( argType != NoArgument.class ) ) ? new Object [] { argValue } : null;

        this.expression = expression;
    }


    /**
     * Rebuilds the getter after deserialization so that its transient caches are created again.
     */
    private Object readResolve()
    {
        // Going through the constructor reruns the argument checks and derives methodNames and
        // methodArgs afresh from the four serialized fields.
        return new Getter( propName, argType, argValue, expression );
    }


    // Operations.
    // -------------------------------------------------------------------------

    public Object getProperty( Object bean )
    {
        // Passes a null flag, so callers of this form cannot tell a missing property from one
        // whose value is null.
        return getProperty( bean, null );
    }


    /**
     * Retrieves the property value from the given bean.
     *
     * @param bean the bean to retrieve the property value from.
     * @param found when not null this value is set to indicate if the property was found.
     *
     * @return the property value.
     */
    public Object getProperty( Object bean, BooleanPrimitive found )
    {
        if ( LOGGER.isLoggable( Level.FINE ) )
            LOGGER.fine( "GETTER: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ]" );


        // Can't get a property from a null value.
        if ( bean == null )
        {
            LOGGER.fine( "RETURNING NULL FOR NULL BEAN: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ]" );

            // A null bean yields null and counts as not found; no lookup or reflection is
            // attempted.
            if ( found != null )
                found.value = false;

            return null;
        }


        // Maps are read by key unless the braces style forces reflection; the tests below go from
        // the bare-argument form to the named form to the braces form.
        if ( bean instanceof Map )
        {
            if ( LOGGER.isLoggable( Level.FINEST ) )
                LOGGER.fine( "DETECTED MAP: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ], map=[ " + bean + " ]");

            Map map = (Map) bean;

            // With no property name the argument itself is the key: ("k") looks up the String k
            // and [3] looks up the Integer 3. found comes from containsKey, so a key mapped to
            // null still counts as found.
            if ( propName.length() == 0 )
            {
                LOGGER.fine( "Getting property from map using argument value as key.  getter=[ " + this + " ]" );

                if ( found != null )
                    found.value = map.containsKey( argValue );

                return map.get( argValue );
            }
            else if ( argType != NoArgument.class )
            {
                // With a name and no braces, the name is the key, and any String or Integer
                // argument is then applied to the mapped value, so items[0] on a map reads entry
                // items and then its first element.
                LOGGER.fine( "Getting property from map using property name as key.  getter=[ " + this + " ]" );

                // containsKey is checked first so an absent key is reported as not found rather
                // than as a found null.
                if ( !map.containsKey( propName ) )
                {
                    if ( found != null )
                        found.value = false;

                    return null;
                }

                Object      value = map.get( propName );


                // dereferenceValue sets found itself for the argument step; a plain name found in
                // the map only needs the flag set here.
                if ( argType != null )
                    value = dereferenceValue( value, found );
                else if ( found != null )
                    found.value = true;

                return value;
            }
            else
            {
                // Braces ask for the map object's own accessor instead of an entry: size{ } on a
                // HashMap calls size() through reflection, whereas size alone would look up the
                // key size.
                return reflectProperty( bean, found );
            }
        }
        else if ( bean instanceof List )
        {
            // Lists are indexed directly only for the bare [i] form; every other expression on a
            // list goes to reflection.
            if ( LOGGER.isLoggable( Level.FINEST ) )
                LOGGER.finest( "DETECTED LIST: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ], list=[ " + bean + " ]");

            // When we have no propName then we're performing the following optimizations:
            //
            //     (1) if the index is positive then perform a forward index.
            //     (2) if the index is negative then perform a backward index.
            //
            if (( propName.length() == 0 ) && ( argType == Integer.class ))
            {
                // argValue is an Integer here because argType is Integer.class and the constructor
                // pairs each type with a non-null value.
                List        list = (List) bean;
                int         index = ((Integer) argValue).intValue();


                // Forward index.
                if ( index >= 0 )
                {
                    LOGGER.fine( "Getting property from list by forward indexing.  index=[ " + index + " ], getter=[ " + this + " ], listSize=[ " + list.size() + " ]" );

                    // An index at or past the end is reported as not found instead of letting
                    // List.get throw.
                    if ( index < list.size() )
                    {
                        if ( found != null )
                            found.value = true;

                        return list.get( index );
                    }
                    else
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }
                }
                // Backward index.
                else
                {
                    LOGGER.fine( "Getting property from list by backward indexing.  index=[ " + index + " ], getter=[ " + this + " ], listSize=[ " + list.size() + " ]" );

                    // A negative index counts from the end: with size 5, [-1] becomes 4 and [-2]
                    // becomes 3, while [-6] becomes -1 and is not found.
                    index = list.size() + index;

                    LOGGER.finer( "Recomputed index = " + index );

                    // Only the lower bound needs checking, because adding a negative index to the
                    // size always lands below the size.
                    if ( index < 0 )
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }

                    if ( found != null )
                        found.value = true;

                    return list.get( index );
                }
            }
            else
            {
                // Names and quoted arguments on a list go through reflection, so size calls size()
                // and items[0] looks for an items accessor on the list's class.
                return reflectProperty( bean, found );
            }
        }
        else if ( bean.getClass().isArray() )
        {
            LOGGER.finest( "DETECTED ARRAY: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ], arrayLength=[ " + Array.getLength( bean ) + " ]");

            // When we have no propName then we're performing the following optimizations:
            //
            //     (1) if the index is positive then perform a forward index.
            //     (2) if the index is negative then perform a backward index.
            //
            if (( propName.length() == 0 ) && ( argType == Integer.class ))
            {
                // Same forward and backward rules as the list branch, but read through
                // java.lang.reflect.Array so primitive arrays work too; Array.get returns
                // primitive elements boxed.
                int         index = ((Integer) argValue).intValue();
                int         arrayLength = Array.getLength( bean );


                // Forward index.
                if ( index >= 0 )
                {
                    LOGGER.fine( "Getting property from array by forward indexing.  index=[ " + index + " ], getter=[ " + this + " ], arrayLength=[ " + arrayLength + " ]" );

                    if ( index < arrayLength )
                    {
                        if ( found != null )
                            found.value = true;

                        return Array.get( bean, index );
                    }
                    else
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }
                }
                // Backward index.
                else
                {
                    LOGGER.fine( "Getting property from array by backward indexing.  index=[ " + index + " ], getter=[ " + this + " ], arrayLength=[ " + arrayLength + " ]" );

                    // With length 3, [-1] maps to 2 and [-4] maps to -1, which is reported as not
                    // found.
                    index = arrayLength + index;

                    LOGGER.finer( "Recomputed index = " + index );

                    if ( index < 0 )
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }

                    if ( found != null )
                        found.value = true;

                    return Array.get( bean, index );
                }
            }
            // When we're looking at the number of entries in the array.
            else if (( argType == null ) && ( propName.equals( "length" ) ))
            {
                if ( found != null )
                    found.value = true;

                // A plain length on an array is answered here from Array.getLength with found set
                // to true; a quoted or bracketed length falls through to reflection.
                return new Integer( Array.getLength( bean ) );
            }
            else
            {
                // Any other array expression, including braces such as length{ }, goes to
                // reflectProperty.
                return reflectProperty( bean, found );
            }
        }
        else if ( bean instanceof DynamicBean )
        {
            // A dynamic bean supplies its properties by name through beanProperties(); the braces
            // style bypasses that map and reflects on the bean object.
            if ( argType != NoArgument.class )
            {
                BeanProperty   bp = (BeanProperty) ((DynamicBean) bean).beanProperties().get( propName );


                // A missing entry, or one whose descriptor is not readable, counts as not found
                // and yields null without calling getValue.
                if ( bp == null )
                {
                    if ( found != null )
                        found.value = false;

                    return null;
                }

                if ( !bp.getDescriptor().isReadable() )
                {
                    if ( found != null )
                        found.value = false;

                    return null;
                }

                Object      value = bp.getValue();


                // As with maps, a String or Integer argument is applied to the property's value,
                // and dereferenceValue then sets found.
                if ( argType != null )
                    value = dereferenceValue( value, found );
                else if ( found != null )
                    found.value = true;

                return value;
            }
            else
            {
                return reflectProperty( bean, found );
            }
        }
        else
        {
            // Every other bean is read through a public accessor method or public field.
            return reflectProperty( bean, found );
        }
    }


    /**
     * Retrieves the property value through a public method or, failing that, a public field of the bean's class.
     */
    protected Object reflectProperty( Object bean, BooleanPrimitive found )
    {
        // Declared outside the try block so both catch clauses can log whichever member was in use
        // when the failure happened.
        Method      method = null;
        Field       field = null;


        try
        {
            // The method comes from methodCache under the bean's runtime class; the cached value
            // is null when getMethod found no candidate.
            method = (Method) methodCache.get( bean.getClass() ).getValue();

            Object              value = null;

            if ( method != null )
            {
                // The resolved method's own parameter count decides the call, since getMethod can
                // return a no-argument accessor even when the getter carries an argument.
                Class []        methodArgs = method.getParameterTypes();


                // A no-argument method is invoked with a null argument array, which Method.invoke
                // treats as no arguments; otherwise the single String or Integer in methodArgs is
                // passed.
                if ( methodArgs.length == 0 )
                    value = method.invoke( bean, null );
                else
                    value = method.invoke( bean, this.methodArgs  );

                // When the accessor took no argument but the expression had one, the argument is
                // applied to the result: for items[2], getItems() returns a list and element 2 of
                // that list is returned.
                if (( methodArgs.length == 0 ) && ( argType != null ) && (argType != NoArgument.class))
                    return dereferenceValue( value, found );
                else
                {
                    // A method that consumed the argument, or one called for a plain or braces
                    // getter, counts as found even when it returns null.
                    if ( found != null )
                        found.value = true;

                    return value;
                }
            }
            else
            {
                // Fields are consulted only when no accessor method resolved, so a public getter
                // always wins over a public field of the same name.
                field = (Field) fieldCache.get( bean.getClass() ).getValue();

                if ( field == null )
                {
                    if ( found != null )
                        found.value = false;

                    return null;
                }

                // field.get boxes primitive field values; a String or Integer argument is then
                // applied to the field's value just as for a no-argument method.
                value = field.get( bean );

                if ( ( argType != null ) && ( argType != NoArgument.class ) )
                    value = dereferenceValue( value, found );
                else
                {
                    if ( found != null )
                        found.value = true;
                }

                return value;
            }
        }
        catch( RuntimeException e )
        {
            if ( LOGGER.isLoggable( Level.FINE ) )
                LOGGER.log( Level.FINE, "Failed to reflect property. method=[ " + method + " ], field=[ " + field + " ]", e );

            // Unchecked exceptions, including those from the invoked method body's callers such as
            // dereferenceValue, propagate unchanged after logging.
            throw e;
        }
        catch( Exception e )
        {
            if ( LOGGER.isLoggable( Level.FINE ) )
                LOGGER.log( Level.FINE, "Failed to reflect property. method=[ " + method + " ], field=[ " + field + " ]", e );

            // Checked reflection exceptions such as IllegalAccessException or
            // InvocationTargetException are wrapped, so getProperty declares no checked
            // exceptions.
            throw new RuntimeException( e );
        }
    }


    /**
     * Applies the argument value of this getter as a key or index to the given value.
     */
    protected Object dereferenceValue( Object value, BooleanPrimitive found )
    {
        if ( LOGGER.isLoggable( Level.FINE ) )
            LOGGER.fine( "DEREFERENCE: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ]" );


        // With no argument to apply, the value is returned as it is and counts as found; the calls
        // in this class reach this method only with a String or Integer argument.
        if (( argType == null ) || ( argType == NoArgument.class ))
        {
            if ( found != null )
                found.value = true;

            return value;
        }

        //
        // When we encounter a null value just return the null value because we cannot dereference a null value.
        //
        if ( value == null )
        {
            // A null container cannot be keyed or indexed, so the argument step reports not found.
            if ( found != null )
                found.value = false;

            return null;
        }


        // Dereference from a map.
        // -------------------------------------------------------------------------
        if ( value instanceof Map )
        {
            // A map accepts either argument type as a key: a bracketed index looks up an Integer
            // key and a quoted argument a String key, with found taken from containsKey.
            Map         map = (Map) value;


            LOGGER.fine( "Getting property from map using argument value as key.  getter=[ " + this + " ]" );

            if ( found != null )
                found.value = map.containsKey( argValue );

            return map.get( argValue );
        }



        // Dereference from a list.
        // -------------------------------------------------------------------------
        if ( value instanceof List )
        {
            // Lists accept only an index; a quoted argument applied to a list is reported as not
            // found rather than raising an error.
            if ( argType == Integer.class )
            {
                List        list = (List) value;
                int         index = ((Integer) argValue).intValue();


                // Forward index.
                if ( index >= 0 )
                {
                    LOGGER.fine( "Getting property from list by forward indexing.  index=[ " + index + " ], getter=[ " + this + " ], listSize=[ " + list.size() + " ]" );

                    if ( index < list.size() )
                    {
                        if ( found != null )
                            found.value = true;

                        return list.get( index );
                    }
                    else
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }
                }
                // Backward index.
                else
                {
                    LOGGER.fine( "Getting property from list by backward indexing.  index=[ " + index + " ], getter=[ " + this + " ], listSize=[ " + list.size() + " ]" );

                    // Backward indexing as in getProperty: size 4 with [-1] reads element 3, and
                    // [-5] gives -1 and is not found.
                    index = list.size() + index;

                    LOGGER.finer( "Recomputed index = " + index );

                    if ( index < 0 )
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }

                    if ( found != null )
                        found.value = true;

                    return list.get( index );
                }
            }
            else
            {
                if ( found != null )
                    found.value = false;

                return null;
            }
        }



        // Dereference from an array.
        // -------------------------------------------------------------------------
        if ( value.getClass().isArray() )
        {
            if ( LOGGER.isLoggable( Level.FINER ) )
                LOGGER.finer( "ENCOUNTRED AN ARRAY: " + value );

            // Arrays likewise accept only an index, read through Array so primitive arrays return
            // boxed elements.
            if ( argType == Integer.class )
            {
                int         index = ((Integer) argValue).intValue();
                int         arrayLength = Array.getLength( value );


                // Forward index.
                if ( index >= 0 )
                {
                    LOGGER.fine( "Getting property from array by forward indexing.  index=[ " + index + " ], getter=[ " + this + " ], arrayLength=[ " + arrayLength + " ]" );

                    if ( index < arrayLength )
                    {
                        if ( found != null )
                            found.value = true;

                        return Array.get( value, index );
                    }
                    else
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }
                }
                // Backward index.
                else
                {
                    LOGGER.fine( "Getting property from array by backward indexing.  index=[ " + index + " ], getter=[ " + this + " ], arrayLength=[ " + arrayLength + " ]" );

                    index = arrayLength + index;

                    LOGGER.finer( "Recomputed index = " + index );

                    if ( index < 0 )
                    {
                        if ( found != null )
                            found.value = false;

                        return null;
                    }

                    if ( found != null )
                        found.value = true;

                    return Array.get( value, index );
                }
            }
            else
            {
                if ( found != null )
                    found.value = false;

                return null;
            }
        }
        else
        {
            // Any other value type cannot take an argument, so the step reports not found with
            // null.
            if ( found != null )
                found.value = false;

            return null;
        }
    }


    private Method getMethod( Class cls )
    {
        Method      method = null;
        // Keeps the bean's own class so that, after climbing to a public superclass, its public
        // interfaces can still be searched.
        Class       orig = cls;


        // Invoking a method looked up through a non-public class can fail with
        // IllegalAccessException, so the search first climbs to the nearest public superclass.
        int         clsModifiers = cls.getModifiers();

        // Methods are looked up on the nearest public class in the hierarchy.
        while (( cls != null ) && ( !Modifier.isPublic( clsModifiers ) ))
        {
            cls = cls.getSuperclass();
            clsModifiers = cls.getModifiers();
        }

        // Runs only for non-public classes: the public ancestor is searched by this same routine,
        // and its result is kept only when its parameter count equals what this getter would pass.
        if ( cls != orig )
        {
            if ( cls != null )
                method = getMethod( cls );

            // The expected count is 1 for quoted and bracketed getters and 0 for plain and braces
            // getters, matching the length of methodArgs.
            int         methodArgsLen = methodArgs == null ? 0 : methodArgs.length;


            // For items[0], a public ancestor with getItems(int) returns at once, while one with
            // only getItems() is held as a fallback while the interfaces are tried.
            if (( method != null ) && ( method.getParameterTypes().length == methodArgsLen ))
                return method;

            // Fall back to the public interfaces, preferring a method whose argument count matches.
            for ( Iterator it = ReflectionUtilities.getAllPublicInterfaces( orig ).iterator(); it.hasNext(); )
            {
                Class       iface = (Class) it.next();
                Method      mthd = null;


                // Each interface is searched by the full routine, which for a public interface
                // means the direct name and argument search below.
                mthd = getMethod( iface );

                if ( mthd == null )
                    continue;


                // The first interface method with the expected count is returned; otherwise the
                // ancestor's method, or failing that the first interface method found, is kept.
                if ( mthd.getParameterTypes().length == methodArgsLen )
                    return mthd;
                else if ( method == null )
                    method = mthd;
            }

            // May be null when neither the ancestor nor any interface has a candidate, which sends
            // reflectProperty to the field cache.
            return method;
        }


        // For a quoted argument every candidate name is tried with a single String parameter
        // before any no-argument accessor, so getName(String) beats getName().
        if ( argType == String.class )
        {
            // Method args: String.class
            for ( int i = 0; i< methodNames.length; i++ )
            {
                String      methodName = methodNames[ i ];


                try
                {
                    // Class.getMethod finds only public methods, inherited ones included, and
                    // throws NoSuchMethodException when none matches; the empty catch moves on to
                    // the next name.
                    method = cls.getMethod( methodName, STRING_ARG_ARRAY );

                    if ( method != null )
                        return method;
                }
                catch( Exception e )
                {
                }
            }
        }
        else if ( argType == Integer.class )
        {
            // Method args: Integer.TYPE, then Integer.class
            for ( int i = 0; i< methodNames.length; i++ )
            {
                String      methodName = methodNames[ i ];


                try
                {
                    // For each name the primitive int form is tried before the boxed Integer form,
                    // so getItem(int) beats getItem(Integer), and both beat any later name.
                    method = cls.getMethod( methodName, INT_ARG_ARRAY );
                    if ( method != null )
                        return method;
                }
                catch( Exception e )
                {
                    try
                    {
                        method = cls.getMethod( methodName, INTEGER_ARG_ARRAY );
                        if ( method != null )
                            return method;
                    }
                    catch( Exception e2 )
                    {
                    }
                }
            }
        }

        // Method args: None
        for ( int i = 0; i< methodNames.length; i++ )
        {
            // Reached by argument-taking getters when no method accepts the argument, and directly
            // by plain and braces getters; a null parameter list asks for a method with no
            // parameters.
            String      methodName = methodNames[ i ];


            try
            {
                method = cls.getMethod( methodName, null );
                if ( method != null )
                    return method;
            }
            catch( Exception e )
            {
            }
        }

        // Null means no candidate; reflectProperty treats it as a miss and falls back to a public
        // field.
        return null;
    }


    private Field getField( Class cls )
    {
        try
        {
            // Class.getField returns public fields only, inherited ones included; any failure
            // becomes null.
            return cls.getField( propName );
        }
        catch( Exception e ) // NoSuchFieldException
        {
            return null;
        }
    }


    public boolean equals( Object obj )
    {
        if ( obj == null )
            return false;
        if ( this == obj )
            return true;
        if ( this.getClass() != obj.getClass() )
            return false;

        Getter      getter = (Getter)obj;

        // Equality rests on expression alone, so name( "x" ) and name("x") both normalize to
        // name("x") and compare equal.
        return ( this.expression == null ) ? ( getter.expression == null ) : this.expression.equals( getter.expression );
    }


    public int hashCode()
    {
        // Consistent with equals, which also compares only expression.
        return expression.hashCode();
    }


    public String toString()
    {
        return expression;
    }


    // Static Operations.
    // -------------------------------------------------------------------------

    public static Getter parse( String propExpression )
        throws NullPointerException, IllegalArgumentException
    {
        if ( propExpression == null )
            throw new NullPointerException( "The specified property specification cannot be null." );

        List        ret = parseGetters( propExpression );


        // A chain such as a.b or list[0][1] produces several getters and is rejected here;
        // parseGetters is the entry point for chains.
        if ( ret.size() > 1 )
        {
            throw new IllegalArgumentException( "The specified property specification specifies more than one property in"
                                                + " the chain.  text=[ " + propExpression + " ]" );
        }

        // parseGetters either throws or adds a final getter after its loop, so the list is never
        // empty here.
        return (Getter) ret.get( 0 );
    }


    public static List parseGetters( String propExpression )
        throws NullPointerException, IllegalArgumentException
    {
        // Convert the expression string to a char array for speed and performance.
        char []     chars = propExpression.toCharArray();
        // Collects the normalized expression text of the getter being parsed and is reset after
        // each one; each input character adds at most one character, and an escaped character only
        // puts back the backslash it consumed, so the input length is enough room.
        char []     exprChars = new char[ chars.length ];


        // Parsing expressions by the period character ( . ) but keeping track of when to ignore the periods.
        List        ret = new LinkedList();
        // Parser state: which argument region is open, whether a quoted string or a run of index
        // digits is open, and whether the previous character was a backslash.
        boolean     inParens = false,
                    inBrackets = false,
                    inBraces = false,
                    inQuotes = false,
                    inDigits = false,
                    escaping = false;
        char        prevChar = ' ';
        // writeIndex compacts accepted characters back into chars itself, dropping backslashes and
        // whitespace; it never passes i because each step writes at most once, and it is never
        // reset, so the start and end marks are positions in that compacted buffer.
        int         writeIndex = 0,
                    exprIndex = 0,
                    propStart = -1,
                    propEnd = -1,
                    parenStart = -1,
                    parenEnd = -1,
                    bracketStart = -1,
                    bracketEnd = -1,
                    quoteStart = -1,
                    quoteEnd = -1,
                    digitStart = -1,    // The first digit in an index argument. ( arg[ INDEX  ])
                    digitEnd = -1,      // The end of the last digit in the index argument. ( arg[ INDEX   ]  -- that is, the position after the last digit
                    braceStart = -1,
                    braceEnd = -1;


        for ( int i = 0; i < chars.length; i++ )
        {
            if ( LOGGER.isLoggable( Level.FINEST ) )
            {
                String  prop = "";

                if ( propStart >= 0 )
                    prop = new String( chars, propStart, writeIndex - propStart );

                LOGGER.finest( "\n"
                               + "------------------------------------------------------\n"
                               + "CURRENT CHAR / WRITE INDEX  = " + chars[ i ] + " / " + writeIndex + "\n"
                               + "EXPR INDEX / EXPRESSION     = " + exprIndex + " / " + new String( exprChars, 0, exprIndex ) + "\n"
                               + "ESCAPING                    = " + escaping + "\n"
                               + "PROP / START / END          = " + prop + " / " + propStart + " / " + propEnd + "\n"
                               + "IN PARENS / START / END     = " + inParens + " / " + parenStart + " / " + parenEnd + "\n"
                               + "IN BRACKETS / START / END   = " + inBrackets + " / " + bracketStart + " / " + bracketEnd + "\n"
                               + "IN BRACES / START / END   = " + inBraces + " / " + braceStart + " / " + braceEnd + "\n"
                               + "IN QUOTES / START / END     = " + inQuotes + " / " + quoteStart + " / " + quoteEnd + "\n"
                               + "IN DIGITS / START / END     = " + inDigits + " / " + digitStart + " / " + digitEnd + "\n"
                               + "\n\n" );
            }


            char        c = chars[ i ];


            // Inside parentheses only whitespace, one quoted string and the closing parenthesis
            // are allowed.
            if ( inParens )
            {
                if ( inQuotes )
                {
                    // Check to see if we're escaping a character.
                    if ( escaping )
                    {
                        // Inside quotes a backslash makes the next character literal; the value
                        // keeps only that character, while the expression text restores the
                        // backslash only before a double quote, so a quoted x\"y gives the value
                        // x"y and keeps x\"y in the expression.
                        chars[ writeIndex++ ] = c;

                        // Keep double-quote characters escaped in the expression text.
                        if ( c == '"' )
                            exprChars[ exprIndex++ ] = (byte) '\\';

                        exprChars[ exprIndex++ ] = c;

                        escaping = false;
                    }
                    // Check to see if we've reached the end of the quoted argument.
                    else if ( c == '"' )
                    {
                        // quoteEnd is the compacted position just past the last quoted character,
                        // so quoteStart to quoteEnd spans the value without its quotes.
                        quoteEnd = writeIndex;

                        inQuotes = false;

                        exprChars[ exprIndex++ ] = c;
                    }
                    // Check to see if this character starts our escape sequence.
                    else if ( c == '\\' )
                    {
                        escaping = true;
                    }
                    else
                    {
                        chars[ writeIndex++ ] = c;
                        exprChars[ exprIndex++ ] = c;
                    }
                }
                // Check for the end of parens.
                else if ( c == ')' )
                {
                    // A closing parenthesis needs a quoted string before it, so an empty ( ) is
                    // rejected.
                    if ( quoteStart < 0 )
                    {
                        throw new IllegalArgumentException( "Expected a double-quote or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }

                    inParens = false;
                    parenEnd = writeIndex;

                    exprChars[ exprIndex++ ] = c;
                }
                // Check for the beginning of our argument's value.
                else if ( c == '"' )
                {
                    // Only one quoted string is allowed within one pair of parentheses.
                    if ( quoteStart >= 0 )
                    {
                        throw new IllegalArgumentException( "Unexpected double-quote character at " + i
                                                            + " -- cannot have more than one quoted string.  text=[ "
                                                            + propExpression + " ]" );
                    }

                    quoteStart = writeIndex;

                    inQuotes = true;

                    exprChars[ exprIndex++ ] = c;
                }
                // Ignore whitespace.
                else if ( Character.isWhitespace( c ) )
                {
                    // Whitespace around the quoted string is dropped from both the value and the
                    // expression, while whitespace inside the quotes is kept.
                    continue;
                }
                else
                {
                    if ( quoteStart < 0 )
                    {
                        throw new IllegalArgumentException( "Expected double-quote or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }
                    else
                    {
                        throw new IllegalArgumentException( "Expected closing parentheses or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }
                }
            }
            else if ( inBrackets )
            {
                // Inside brackets the index is a run of digits, optionally led by a minus sign,
                // ended by whitespace or the closing bracket.
                if ( inDigits )
                {
                    // Check for the end of the digits.
                    if ( Character.isWhitespace( c ) )
                    {
                        // Whitespace ends the digit run; a digit after it is then rejected below,
                        // so [1 2] fails.
                        inDigits = false;

                        digitEnd = writeIndex;
                    }
                    // Check for the end of the bracket.
                    else if ( c == ']' )
                    {
                        inDigits = false;
                        inBrackets = false;

                        digitEnd = writeIndex;
                        bracketEnd = writeIndex;

                        exprChars[ exprIndex++ ] = c;
                    }
                    // Check for the start of the digits.
                    else if (( c >= '0' ) && ( c <= '9' ))
                    {
                        chars[ writeIndex++ ] = c;

                        exprChars[ exprIndex++ ] = c;
                    }
                    else
                    {
                        throw new IllegalArgumentException( "Expected a digit, whitepace, or closing bracket at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }
                }
                // Check for the end of the bracket.
                else if ( c == ']' )
                {
                    // An empty [ ] is rejected because there is no index to parse.
                    if ( digitStart < 0 )
                    {
                        throw new IllegalArgumentException( "Expected the first digit of an index at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }

                    inBrackets = false;

                    bracketEnd = writeIndex;

                    exprChars[ exprIndex++ ] = c;
                }
                // Check for the start of the digits.
                else if (( c == '-' ) || (( c >= '0' ) && ( c <= '9' )))
                {
                    // A minus sign is accepted only as the first character of the index, and a
                    // second run of digits after whitespace is an error.
                    if ( digitStart >= 0 )
                    {
                        throw new IllegalArgumentException( "Expected whitespace or a closing bracket at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }

                    digitStart = writeIndex;

                    inDigits = true;

                    chars[ writeIndex++ ] = c;

                    exprChars[ exprIndex++ ] = c;
                }
                // Ignore whitespace.
                else if ( Character.isWhitespace( c ) )
                {
                    continue;
                }
                else
                {
                    if ( digitStart < 0 )
                    {
                        throw new IllegalArgumentException( "Expected a negative-sign, a digit, or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }
                    else
                    {
                        throw new IllegalArgumentException( "Expected closing brackets or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                    }
                }
            }
            else if ( inBraces )
            {
                // Check for the end of the braces.
                if ( c == '}' )
                {
                    // Braces take nothing but whitespace; they only mark the getter as NoArgument,
                    // which makes getProperty use reflection.
                    inBraces = false;

                    braceEnd = writeIndex;

                    exprChars[ exprIndex++ ] = c;
                }
                // Ignore whitespace.
                else if ( Character.isWhitespace( c ) )
                {
                    continue;
                }
                else
                {
                    throw new IllegalArgumentException( "Expected closing braces or whitespace at " + i + ".  text=[ "
                                                            + propExpression + " ]" );
                }
            }
            else
            {
                // Outside any argument, separators and openers are recognized only when the
                // previous character was not a backslash.
                if ( !escaping )
                {
                    // A period always ends the current property, and an opener ends it only after
                    // an argument has already closed; for list[0][1] the second bracket first
                    // emits list[0] and then starts the getter [1] with an empty name.
                    if (( c == '.' ) || ((( c == '(' ) || ( c == '[' ) || ( c == '{' ) ) && (( parenEnd >= 0 ) || ( bracketEnd >= 0 ) || ( braceEnd >= 0 ))))
                    {
                        // We've detected a period but the expression is empty.
                        if ( exprIndex == 0 )
                        {
                            // A leading period is skipped, but a period straight after another
                            // period throws, because prevChar records the last separator.
                            if ( prevChar == '.' )
                            {
                                throw new IllegalArgumentException( "Empty expression is not allowed (i.e.: a \"..\" was detected."
                                                                    + "  text=[ " + propExpression + " ]" );
                            }

                            // Keep track of the previously parsed character so that we correctly detect when
                            // a period has been specified after an argument ending parens or bracket.
                            prevChar = c;

                            continue;
                        }

                        // When no opener set the marks, the name runs from propStart to the
                        // current write position; an expression starting with an opener has equal
                        // marks and an empty name.
                        if ( propStart < 0 )
                            propStart = writeIndex;

                        if ( propEnd < 0 )
                            propEnd = writeIndex;


                        // For a.b[2] the compacted buffer holds a, b, 2; the period emits a, and
                        // the end of input emits b with the Integer 2 read between digitStart and
                        // digitEnd.
                        String      propName = new String( chars, propStart, ( propEnd - propStart ) );
                        Class       argType = null;


                        // At most one opener mark can be set per getter, since a second opener
                        // either splits or throws, so the order of these tests does not change the
                        // result.
                        if ( parenStart >= 0 )
                            argType = String.class;
                        else if ( bracketStart >= 0 )
                            argType = Integer.class;
                        else if ( braceStart >= 0 )
                            argType = NoArgument.class;

                        Object      argValue = null;

                        // Integer.valueOf throws NumberFormatException, an
                        // IllegalArgumentException, for a lone minus sign or an index outside the
                        // int range.
                        if ( argType == String.class )
                            argValue = new String( chars, quoteStart, quoteEnd - quoteStart );
                        else if ( argType == Integer.class )
                            argValue = Integer.valueOf( new String( chars, digitStart, digitEnd - digitStart ) );
                        else if ( argType == NoArgument.class )
                            argValue = NO_ARGUMENT;

                        String      expr = new String( exprChars, 0, exprIndex );


                        if ( LOGGER.isLoggable( Level.FINER ) )
                            LOGGER.finer( "CREATING GETTER: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ], expr=[ " + expr + " ]" );

                        ret.add( new Getter( propName, argType, argValue, expr ) );


                        // Every per-getter mark and flag is reset, but writeIndex keeps growing,
                        // so the next getter's characters follow the previous ones in chars.
                        exprIndex = 0;

                        propStart = -1;
                        propEnd = -1;

                        parenStart = -1;
                        parenEnd = -1;

                        bracketStart = -1;
                        bracketEnd = -1;

                        braceStart = braceEnd = -1;

                        quoteStart = -1;
                        quoteEnd = -1;

                        digitStart = -1;
                        digitEnd = -1;

                        inParens = false;
                        inQuotes = false;
                        inDigits = false;
                        inBrackets = false;
                        escaping = false;

                        // Recording the separator lets a following period detect the empty segment
                        // in a..b.
                        prevChar = c;

                        // A period only separates properties; an opening parens, bracket or brace also starts the next one.
                        if ( c == '.' )
                            continue;
                    }

                    // propEnd fixes the name at the opener, and propStart is set too so that an
                    // opener with no name before it gives an empty propName instead of a start of
                    // -1.
                    if ( c == '(' )
                    {
                        // We've detected broken paren pairing.
                        if (( parenStart >= 0) || ( bracketStart >= 0 ) || ( braceStart >= 0 ) )
                        {
                            throw new IllegalArgumentException( "Unexpected opening parentheses at " + i + ". text=[ "
                                                                    + propExpression + " ]" );
                        }

                        parenStart = writeIndex;

                        // The property name ends where the argument begins.
                        propEnd = writeIndex;

                        if ( propStart < 0 )
                            propStart = writeIndex;

                        inParens = true;

                        exprChars[ exprIndex++ ] = c;

                        continue;
                    }

                    if ( c == '[' )
                    {
                        // We've detected broken bracket pairing.
                        if (( parenStart >= 0) || ( bracketStart >= 0 ) || ( braceStart >= 0 ) )
                        {
                            throw new IllegalArgumentException( "Unexpected opening brackets at " + i + ". text=[ "
                                                                    + propExpression + " ]" );
                        }

                        bracketStart = writeIndex;

                        // The property name ends where the index begins.
                        propEnd = writeIndex;

                        if ( propStart < 0 )
                            propStart = writeIndex;

                        inBrackets = true;

                        exprChars[ exprIndex++ ] = c;

                        continue;
                    }

                    if ( c == '{' )
                    {
                        // We've detected broken brace pairing.
                        if (( parenStart >= 0 ) || ( bracketStart >= 0 ) || ( braceStart >= 0 ) )
                        {
                            throw new IllegalArgumentException( "Unexpected opening braces at " + i + ". text=[ "
                                                                    + propExpression + " ]" );
                        }

                        braceStart = writeIndex;

                        // The property name ends where the braces begin.
                        propEnd = writeIndex;

                        if ( propStart < 0 )
                            propStart = writeIndex;

                        inBraces = true;

                        exprChars[ exprIndex++ ] = c;

                        continue;
                    }

                    // The backslash itself is not copied; the escaping flag makes the next
                    // character part of the name even if it is a period or an opener.
                    if ( c == '\\' )
                    {
                        // Don't process the following character in case it is a special character such as '.'.
                        escaping = true;

                        continue;
                    }
                }

                if ( propStart < 0 )
                    propStart = writeIndex;

                // If the character is escaped, then keep the escape character
                if ( escaping ) {
                    // Escaped special characters keep their backslash in the expression text, so
                    // a\.b names the single property a.b and toString still reads a\.b; other
                    // escaped characters lose the backslash.
                    switch (c) {
                        case '(':
                        case '[':
                        case '{':
                        case '.':
                        case '\\':
                            exprChars[ exprIndex++ ] = '\\';
                            break;
                    }
                    escaping = false;
                }


                if ( propStart >= 0 )
                {
                    // Name characters go to both the compacted buffer and the expression text.
                    chars[ writeIndex++ ] = c;
                    exprChars[ exprIndex++ ] = c;
                }
            }
        }


        if ( LOGGER.isLoggable( Level.FINEST ) )
        {
            String  prop = "";

            if ( propStart >= 0 )
                prop = new String( chars, propStart, writeIndex - propStart );

            LOGGER.finest( "\n"
                           + "------------------------------------------------------\n"
                           + "WRITE INDEX  = " + writeIndex + "\n"
                           + "EXPR INDEX / EXPRESSION     = " + exprIndex + " / " + new String( exprChars, 0, exprIndex ) + "\n"
                           + "ESCAPING                    = " + escaping + "\n"
                           + "PROP / START / END          = " + prop + " / " + propStart + " / " + propEnd + "\n"
                           + "IN PARENS / START / END     = " + inParens + " / " + parenStart + " / " + parenEnd + "\n"
                           + "IN BRACKETS / START / END   = " + inBrackets + " / " + bracketStart + " / " + bracketEnd + "\n"
                           + "IN BRACES / START / END   = " + inBraces + " / " + braceStart + " / " + braceEnd + "\n"
                           + "IN QUOTES / START / END     = " + inQuotes + " / " + quoteStart + " / " + quoteEnd + "\n"
                           + "IN DIGITS / START / END     = " + inDigits + " / " + digitStart + " / " + digitEnd + "\n"
                           + "\n\n" );
        }

        // An empty input or a trailing period leaves no text for the last getter and is rejected.
        if ( exprIndex == 0 )
        {
            throw new IllegalArgumentException( "Empty expression is not allowed (i.e.: a \"..\" was detected."
                                                + "  text=[ " + propExpression + " ]" );
        }

        if ( propStart < 0 )
            propStart = writeIndex;

        if ( propEnd < 0 )
            propEnd = writeIndex;


        // The final getter is built exactly as the ones emitted inside the loop, so every
        // successful parse returns at least one getter.
        String      propName = new String( chars, propStart, ( propEnd - propStart ) );
        Class       argType = null;


        if ( parenStart >= 0 )
            argType = String.class;
        else if ( bracketStart >= 0 )
            argType = Integer.class;
        else if ( braceStart >= 0 )
            argType = NoArgument.class;

        Object      argValue = null;

        if ( argType == String.class )
            argValue = new String( chars, quoteStart, quoteEnd - quoteStart );
        else if ( argType == Integer.class )
            argValue = Integer.valueOf( new String( chars, digitStart, digitEnd - digitStart ) );
        else if ( argType == NoArgument.class )
            argValue = NO_ARGUMENT;

        String      expr = new String( exprChars, 0, exprIndex );


        if ( LOGGER.isLoggable( Level.FINER ) )
            LOGGER.finer( "CREATING GETTER: propName=[ " + propName + " ], argType=[ " + argType + " ], argValue=[ " + argValue + " ], expr=[ " + expr + " ]" );

        ret.add( new Getter( propName, argType, argValue, expr ) );


        return ret;
    }

    /**
     * Marker type for the braces style; NO_ARGUMENT is its only instance.
     */
    private static class NoArgument
    {
    }
}

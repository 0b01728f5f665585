package com.norvono.core.beans;

import com.norvono.core.handle.Handle;
import com.norvono.core.handle.PrimitiveReadableHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.handle.StringHandle;
import com.norvono.core.reflect.MethodSignature;
import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

import java.beans.DesignMode;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/***********************************************************************
 * Provides support for creating new types of Java Beans at runtime.  The Java Bean interfaces
 * supported by this invocation handler do not necessarily have to strictly follow
 * the semantics of Java Beans (i.e., not every getXyz method must have a matching setXyz method), but in the
 * presence of accessor methods of the form ( getXyz, isXyz, xyz ) or
 * ( setXyz ), they must have a value of one of the supported property types. 
 * </p>
 * 
 ***********************************************************************/

public class BeanInvocationHandler implements Serializable, Cloneable, InvocationHandler {

    // Cached Class instances, loaded lazily by name:

    private static Class objectClass;

    private static Class stringClass;

    private static Class dynamicBeanClass;
    
    private static Class beanInvocationHandlerClass;
    
    private static Class fooClass;

    private static Class barClass;

    private static Class designModeClass;

    // Members providing support for generically handling equals(), hashCode(), toString():
    
    private static final Map DEFAULT_METHOD_MAP;

    // Static initializer for the default method map:
    
    static {
        Map map = new HashMap();
        
        try {
            Class cls = null;
            Method m = null;
            Method[] methods = null;
            
            // Class references are resolved by name and cached in static fields. Each ternary
            // loads a class only the first time it is needed.
            cls = ( ( beanInvocationHandlerClass != null ) ? beanInvocationHandlerClass :
                ( beanInvocationHandlerClass = loadClass( "com.norvono.core.beans.BeanInvocationHandler" ) ) );
            
            // The handler-side equals takes (self, other), so it is looked up with two Object
            // parameters. It is keyed by the proxy-side signature equals(Object) returning
            // boolean, which is the signature the proxy dispatches.
            m = cls.getDeclaredMethod( "equals", new Class[ ] { ( ( objectClass != null ) ? objectClass :
                ( objectClass = loadClass( "java.lang.Object" ) ) ), ( ( objectClass != null ) ? objectClass :
                ( objectClass = loadClass( "java.lang.Object" ) ) ) } );
            map.put( new MethodSignature( "equals", boolean.class, ( ( objectClass != null ) ? objectClass :
                ( objectClass = loadClass( "java.lang.Object" ) ) ) ), m );
            
            // Each Object override is found by its handler-side parameter list, which has one
            // extra leading Object for the proxy. It is keyed by the signature the proxy reports.
            m = cls.getDeclaredMethod( "hashCode", new Class[ ] { ( ( objectClass != null ) ? objectClass :
                ( objectClass = loadClass( "java.lang.Object" ) ) ) } );
            map.put( new MethodSignature( "hashCode", int.class ), m );
            
            m = cls.getDeclaredMethod( "toString", new Class[ ] { ( ( objectClass != null ) ? objectClass :
                ( objectClass = loadClass( "java.lang.Object" ) ) ) } );
            map.put( new MethodSignature( "toString", ( ( stringClass != null ) ? stringClass :
                ( stringClass = loadClass( "java.lang.String" ) ) ) ), m );
            
            methods = ( ( dynamicBeanClass != null ) ? dynamicBeanClass : ( dynamicBeanClass = loadClass( "com.norvono.core.beans.DynamicBean" ) ) ).getMethods();
            
            // Each DynamicBean method maps to a private method of this class taking the proxy as an extra first parameter:
            for ( int i = 0; i < methods.length; i++ ) {
                String methodName = null;
                Method targetMethod = null;
                Class[ ] methodParameters = null;
                MethodSignature key = null;
                Class[ ] targetMethodParameters = null;
                
                m = methods[ i ];
                methodName = m.getName( );
                key = new MethodSignature( m );
                methodParameters = m.getParameterTypes( );
                targetMethodParameters = new Class[ methodParameters.length + 1 ];

                // The leading Object slot receives the proxy, matching the extra first parameter
                // that invoke inserts.
                targetMethodParameters[ 0 ] = ( ( objectClass != null ) ? objectClass : ( objectClass = loadClass( "java.lang.Object" ) ) );
                
                for ( int j = 0; j < methodParameters.length; j++ ) targetMethodParameters[ j + 1 ] = methodParameters[ j ];
                
                // Every public DynamicBean method must have a private counterpart declared here
                // with this extended parameter list. If one is missing, NoSuchMethodException ends
                // the initializer with ExceptionInInitializerError.
                targetMethod = cls.getDeclaredMethod( methodName, targetMethodParameters );
                
                map.put( key, targetMethod );
            }
        }
        catch ( Exception e ) {
            // A failure here leaves the class unusable, because every later use would fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError( e );
        }

        finally {
            // Assigning in finally makes sure the blank final is set on every path, including the
            // failing one.
            DEFAULT_METHOD_MAP = Collections.unmodifiableMap( map );
        }
        
    }

    private static final Map DEFAULT_PRIMITIVE_MAP;

    // Static initializer for the default primitive return value map:
    
    static {
        Map map = new HashMap();
        
        try {
            // These are the zero values returned for primitive getters whose property value is
            // null.
            map.put( Boolean.TYPE, Boolean.FALSE );
            map.put( Byte.TYPE, new Byte( ( byte )0 ) );
            map.put( Character.TYPE, new Character( ( char )0 ) );
            map.put( Double.TYPE, new Double( ( double )0 ) );
            map.put( Float.TYPE, new Float( ( float )0 ) );
            map.put( Integer.TYPE, new Integer( ( int )0 ) );
            map.put( Long.TYPE, new Long( ( long )0 ) );
            map.put( Short.TYPE, new Short( ( short )0 ) );
        }

        finally {
            DEFAULT_PRIMITIVE_MAP = Collections.unmodifiableMap( map );
        }
        
    }

    //  Beans:  
    
    private ReflectionBeanDescriptor descriptor;

    private SortedMap properties;
    
    private Set unsupportedMethods;

    // Security:
    
    private SecurityToken securityToken;
    
    /**
     * <p>Creates a new invocation handler for the specified interfaces and populates its properties from the specified property map.</p>
     * 
     * @param dynamicInterfaces the array of dynamic interfaces to use for this invocation handler
     * @param propertyValues the map of property names to initial values or <code>com.norvono.core.handle.Handle</code> instances, or null
     * @param ownerToken the SecurityToken instance that acts as the owner token for the properties, or null to create a new one
     * @throws NullPointerException if the specified interface array is null
     * @throws IllegalArgumentException if any of the Class instances in the specified interface array do not represent an interface
     * @throws IllegalArgumentException if the specified owner token is not perpetual (i.e., <code>SecurityToken.isPerpetual( )</code> returns false)
     * @throws IllegalStateException if a handle in the specified property map reports a null value type
     */
    
    public BeanInvocationHandler( Class[] dynamicInterfaces, Map propertyValues, SecurityToken ownerToken ) throws NullPointerException, IllegalArgumentException {
        // Object has no superclass state to set up, so this call only makes the default
        // construction explicit.
        super( );

        // Every element is checked before any state is assigned, so a bad array leaves no
        // partially built handler.
        if ( dynamicInterfaces == null ) throw new NullPointerException( "The specified interface array may not be null." );

        for ( int i = 0;  i < dynamicInterfaces.length; i++ ) {
            Class dynamicInterface = dynamicInterfaces[ i ];

            if ( dynamicInterface == null ) throw new NullPointerException( "None of the interfaces in the specified array may be null.  index=[ " + i + " ]" );

            if ( ! dynamicInterface.isInterface( ) ) {
                throw new IllegalArgumentException( "At least one of the Class instances in the specified interface array is not an interface.  class=[ " + dynamicInterface.getName( ) + " ]" );
            }

        }

        // A caller-supplied token has to be perpetual. With no token, the handler creates its own.
        if ( ownerToken != null ) {
            // Check to ensure that the specified token is perpetual:
            if ( ! ownerToken.isPerpetual( ) ) {
                throw new IllegalArgumentException( "The specified SecurityToken must be perpertual.  ownerToken=[ " + ownerToken + " ]" );
            }

            this.securityToken = ownerToken;
        }
        else {
            this.securityToken = new SecurityToken( );
        }

        // Generate the map of property types:
        Map propertyTypes = null;
        // Only Handle values contribute an explicit type. Plain values are skipped here and have
        // their types taken from the interfaces. A null or empty map leaves propertyTypes null.
        if ( ( propertyValues != null ) && ( propertyValues.size( ) > 0 ) ) {
            Map mutablePropertyTypes = new HashMap( );

            Set entrySet = propertyValues.entrySet( );
            for ( Iterator iter = entrySet.iterator( ); iter.hasNext( ); ) {
                Map.Entry entry = ( Map.Entry )iter.next( );
                String propertyName = ( String )entry.getKey( );
                Object value = entry.getValue( );
                
                // A non-Handle value only provides an initial value, so it is not added to the
                // type map.
                if ( ! ( value instanceof Handle ) ) continue;

                Handle handle = ( Handle )value;
                Class valueType = handle.getValueType( );

                // The descriptor needs a concrete type for every handle-backed property, so a null
                // type is rejected before the descriptor is built.
                if ( valueType == null ) {
                    throw new IllegalStateException( "The specified handle reports that its type is null.  propertyName=[ " + propertyName + " ], handle=[ " + handle + " ]" );
                }

                mutablePropertyTypes.put( propertyName, valueType );
            }

            propertyTypes = Collections.unmodifiableMap( mutablePropertyTypes );
        }

        // Initialize the descriptor for this Java Bean:
        this.descriptor = ReflectionBeanDescriptor.getDescriptor( dynamicInterfaces, propertyTypes, true );

        // Initialize the set of registered Java Bean properties:
        this.properties = new TreeMap( );
        // Property values can only be populated once the descriptor exists, because the descriptor
        // defines which properties are valid.
        BeanUtilities.populateProperties( this.properties, this.descriptor, propertyValues, this.securityToken );
        
        // Make the set of registered properties unmodifiable:
        this.properties = Collections.unmodifiableSortedMap( this.properties );
        
        // Compute the set of interface methods not directly supported by this Java Bean:
        Set ummutableUnsupportedMethods = null;
        // The set is created lazily, so a bean with no unsupported methods shares
        // Collections.EMPTY_SET instead of holding an empty HashSet.
        Set mutableUnsupportedMethods = null;
        
        for ( int i = 0; i < dynamicInterfaces.length; i++ ) {
        	Method[] dynamicInterfaceMethods = dynamicInterfaces[ i ].getMethods( );
        	
        	for ( int j = 0; j < dynamicInterfaceMethods.length; j++ ) {
        		Method dynamicInterfaceMethod = dynamicInterfaceMethods[ j ];
        		String propertyName = this.getPropertyName( dynamicInterfaceMethod );
        		
        		// Accessors are handled directly by invoke, so only non-accessor methods need an
        		// entry in the default method map.
        		if ( propertyName != null ) continue;  // Property accessor methods are always supported. 
        		
        		MethodSignature signature = new MethodSignature( dynamicInterfaceMethod );
        		Method specialMethod = ( Method )DEFAULT_METHOD_MAP.get( signature );
        		
        		if ( specialMethod == null ) {
        			if ( mutableUnsupportedMethods == null ) mutableUnsupportedMethods = new HashSet( );
        			mutableUnsupportedMethods.add( dynamicInterfaceMethod );
        		}
        		
        	}
        	
        }

        // The set is read-only from here on. getUnsupportedMethods hands it out directly.
        ummutableUnsupportedMethods = ( ( mutableUnsupportedMethods == null ) ? Collections.EMPTY_SET : Collections.unmodifiableSet( mutableUnsupportedMethods ) );
        
        this.unsupportedMethods = ummutableUnsupportedMethods;
        
    }

    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
        String propertyName = this.getPropertyName( method );

        // A recognized property method with no arguments is treated as a getter. Exactly one
        // argument makes it a setter. Any other argument count falls through to the default method
        // map.
        if ( ( propertyName != null ) && ( ( args == null ) || ( args.length == 0 ) ) ) {
            Object result = null;
            
            // getProperty throws UnknownPropertyException instead of returning null, so the
            // chained call needs no null check.
            ReadableHandle readableHandle = this.getProperty( propertyName ).getReadableHandle( );
            result = readableHandle.getValue( );

            // A primitive return type cannot carry null back through the proxy, so a null value is
            // replaced before returning. A primitive handle supplies its own substitute; otherwise
            // the zero value for that primitive type is used.
            if ( ( result == null ) && method.getReturnType( ).isPrimitive( ) ) {
            	
            	if ( readableHandle instanceof PrimitiveReadableHandle ) {
                	PrimitiveReadableHandle primitiveReadableHandle = ( PrimitiveReadableHandle )readableHandle;
                	
                	result = primitiveReadableHandle.getNullSubstituteValue( );
            	}
            	else {
            		// DEFAULT_PRIMITIVE_MAP covers all eight primitive types, so every primitive
            		// return type that reaches this branch finds a value.
            		result = DEFAULT_PRIMITIVE_MAP.get( method.getReturnType( ) );
            	}
            	
            }
            
            return result;
        }
        else if ( ( propertyName != null ) && ( args != null ) && ( args.length == 1 ) ) {
            // The setter's own return value is ignored, and null is returned for the void setter
            // signature.
            this.setPropertyValue( propertyName, args[ 0 ] );
            return null;
        }
        else {
            
            MethodSignature key = new MethodSignature( method );
            Method targetMethod = ( Method )DEFAULT_METHOD_MAP.get( key );

            if ( targetMethod == null ) {
                // Only methods that are neither property accessors nor entries in the default
                // method map reach this point. They are the same methods reported by
                // getUnsupportedMethods.
                throw new UnsupportedOperationException( "The specified method could not be handled.  methodKey=[ " + key + " ]" );
            }
            else {
                Object result = null;
                // A proxy call to a no-argument method delivers args as null, so a null array
                // counts as zero arguments.
                int argCount = ( ( ( args != null ) ? args.length : 0 ) );
                Object[ ] argsCopy = new Object[ argCount + 1 ];

                // The target methods in the default method map all take the proxy as their first
                // parameter, so the proxy is prepended and the caller's arguments shift right by
                // one. For example, equals(other) becomes equals(proxy, other).
                argsCopy[ 0 ] = proxy;
                
                for ( int i = 0; i < argCount; i++ ) argsCopy[ i + 1 ] = args[ i ];
                
                try {
                    result = targetMethod.invoke( this, argsCopy );
                }
                catch ( InvocationTargetException ite ) {
                    // Unwraps the reflective wrapper so the proxy caller sees the exception thrown
                    // by the handler method itself rather than an InvocationTargetException.
                    throw ite.getCause( );
                }

                return result;
            }

        }

    }

    /**
     * <p>Returns the set of property names recognized by this Java Bean, or the empty set if none.</p>
     * If the resulting set is non-empty, the specified property name should be valid in at least one of the three property access method calls ( <code>getXyz( )</code>, <code>isXyz( )</code>, and <code>setXyz( ... )</code> ).  The same property can be retrieved and set using these names.
     * 
     * @return the set of property names recognized by this Java Bean
     */
    
    public Set getPropertyNames( ) {
        return this.getDescriptor( ).getPropertyNames( );
    }

    /**
     * <p>If the specified method is one recognized by this Java Bean as a property method, and non-null name of the property is returned.</p>
     * 
     * @param method the method whose property name is to be retrieved
     * @return the property name if the specified method is one is recognized by this Java Bean as a property method, and null otherwise
     */
    
    protected String getPropertyName( Method method ) throws NullPointerException {
        return this.getDescriptor( ).getPropertyName( method );
    }

    /**
     * <p>Returns the current value of the property with the specified name.</p>
     * 
     * @param propertyName the name of the property whose current value is to be retrieved
     * @return the current value associated with the property identified with the specified name
     * @throws NullPointerException if the specified property name is null
     * @throws UnknownPropertyException if the specified property name is not recognized
     */
    
    public Object getPropertyValue( String propertyName ) throws UnknownPropertyException, PropertyNotReadableException {

        // getProperty already rejects null names and unknown names by throwing, so both of these
        // checks repeat its checks, and the branch that tests beanProperty for null never runs.
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        return beanProperty.getValue( );
    }

    /**
     * <p>Returns the effective value of the property with the specified name using the specified security token.</p><p>This is intended to be used when the associated property is encapsulating a sensitive data value that should only be retrieved when the caller provides proof of authority.  This method delegates to underlying property, which transparently handles the security-related issues.</p>
     * 
     * @param token the token used to authorize retrieval
     * @param propertyName the name of the property whose effective value is to be retrieved
     * @return the effective value of the property with the specified name using the specified security token
     * @throws NullPointerException if the specified property name is null
     * @throws UnknownPropertyException if the specified property name is not recognized
     */
    
    public Object getPropertyValue( SecurityToken token, String propertyName ) throws UnknownPropertyException, PropertyNotReadableException {
        
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        return beanProperty.getUnderlyingValue( token );
    }

    /**
     * <p>Sets the current value of the property with the specified name to the specified value.</p>
     * 
     * @param propertyName the name of the property whose current value is to be set
     * @param value the new value to be associated with the property identified by the specified property name
     * @throws NullPointerException if the specified property name is null
     * @throws UnknownPropertyException if the specified property name is not recognized
     */
    
    public void setPropertyValue( String propertyName, Object value ) throws UnknownPropertyException, PropertyNotWritableException {

        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        beanProperty.setValue( value );
    }

    /**
     * <p>Sets the effective value of the property with the specified name to the specified value using the specified security token.</p><p>This is intended to be used when the associated property is encapsulating a sensitive data value that should only be manipulated when the caller provides proof of authority.  This method delegates to underlying property, which transparently handles the security-related issues.</p>
     * 
     * @param token the token used to authorize modification
     * @param propertyName the name of the property whose effective value is to be set
     * @param value the effective value to be associated with the property
     * @throws NullPointerException if the specified property name is null
     * @throws UnknownPropertyException if the specified property name is not recognized 
     */
    
    public void setPropertyValue( SecurityToken token, String propertyName, Object value ) throws UnknownPropertyException, UnauthorizedAccessException {
        
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        beanProperty.setUnderlyingValue( token, value );
    }

    /**
     * <p>Returns true if the property with the specified name has been changed since its dirty flag was last set.</p>
     * 
     * @param propertyName the name of the property whose dirty flag is to be retrieved
     * @return true if the property associated with the specified property name is dirty (i.e., has been changed since the dirty flag was last set), and false otherwise
     * @throws NullPointerException if the specified name is null
     * @throws UnknownPropertyException if the specified property name is not recognized
     */
    
    public boolean isPropertyDirty( String propertyName ) {
        
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        return beanProperty.isDirty( );
    }
    
    /**
     * <p>Sets the current dirty flag for the property with the specified name to the specified value.</p>
     * 
     * @param propertyName the property whose dirty flag is to be set
     * @param isDirty the value to be used for setting the dirty flag
     * @throws NullPointerException if the specified property name is null
     * @throws UnknownPropertyException if the specified property name cannot is not recognized
     */
    
    public void setPropertyDirty( String propertyName, boolean isDirty ) {
        
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty beanProperty = this.getProperty( propertyName );
        
        if ( beanProperty == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ] " );
        }

        beanProperty.setDirty( isDirty );

    }

    public boolean isAnyPropertyDirty( ) {
        Collection propertyCollection = this.getProperties( ).values( );
        
        for ( Iterator iter = propertyCollection.iterator( ); iter.hasNext( ); ) {
            BeanProperty beanProperty = ( BeanProperty )iter.next( );
            
            if ( beanProperty.isDirty( ) ) return true;
        }
        
        return false;
    }
    
    public void setAllPropertiesDirty( boolean isDirty ) {
        Collection propertyCollection = this.getProperties( ).values( );
        
        for ( Iterator iter = propertyCollection.iterator( ); iter.hasNext( ); ) {
            BeanProperty beanProperty = ( BeanProperty )iter.next( );
            
            beanProperty.setDirty( isDirty );
        }
        
    }

    public ReflectionBeanDescriptor getDescriptor( ) {
        return this.descriptor;
    }

    /**
     * <p>Returns the set of interface methods not supported natively by this Java Bean, or the empty set if none.</p>
     * The methods not supported natively by this Java Bean are those neither recognized as property accessor methods nor handled by the default method map.
     * 
     * @return the set of interface methods not suported natively by this Java Bean
     */
    
    public Set getUnsupportedMethods( ) {
    	return this.unsupportedMethods;
    }
    
    public SortedMap getProperties( ) {
        return this.properties;
    }

    /**
     * Unlike Map.get, this never returns null. An unknown name raises UnknownPropertyException.
     */
    public BeanProperty getProperty( String propertyName ) throws NullPointerException, UnknownPropertyException {
        if ( propertyName == null ) throw new NullPointerException( "The specified property name cannot be null." );
        
        BeanProperty result = ( BeanProperty )this.getProperties( ).get( propertyName );
        
        if ( result == null ) {
            throw new UnknownPropertyException( "The specified property name is not recognized.  propertyName=[ " + propertyName + " ]" );
        }
        else {
            return result;
        }

    }

    // Self-Use and Optional Object Overrides:
    
    /**
     * <p>Returns the boolean "equals" comparison of the specified current object instance and the specified other object.  The two objects are equal if and only if they are both the same implementation class, their property descriptors are equal, and the property names and current property values of each are equivalent.</p>
     * 
     * @param self the current object instance for the "equals" comparison
     * @param other the other object for the "equals" comparison
     * @return the boolean "equals" comparison of the intended self-representing object and the specified other object 
     */
    
    protected boolean equals( Object self, Object other ) {
        
        // The class check comes before the proxy lookup, so other is passed to
        // Proxy.getInvocationHandler only when it has self's proxy class. That keeps the lookup
        // from throwing IllegalArgumentException on a non-proxy.
        if ( other == null ) return false;
        else if ( self == other ) return true;
        else if ( self.getClass( ) != other.getClass( ) ) return false;
        
        // Both objects share the proxy class of self, so the other object is a proxy as well:
        
        InvocationHandler otherInvocationHandler = Proxy.getInvocationHandler( other );
        
        if ( otherInvocationHandler == null ) return false;
        else if ( this == otherInvocationHandler ) return true;
        else if ( this.getClass( ) != otherInvocationHandler.getClass( ) ) return false;

        // The preceding check confirms that the other handler has exactly this class, so the cast
        // cannot fail.
        BeanInvocationHandler otherBeanHandler = ( BeanInvocationHandler )otherInvocationHandler;
        
        Map thisPropertyDescriptorMap = this.getDescriptor( ).getPropertyDescriptors( );
        Map otherPropertyDescriptorMap = otherBeanHandler.getDescriptor( ).getPropertyDescriptors( );

        if ( ( ( thisPropertyDescriptorMap == null ) ? ( otherPropertyDescriptorMap != null ) : ( ! ( thisPropertyDescriptorMap.equals( otherPropertyDescriptorMap ) ) ) ) ) return false;
        
        SortedMap thisProperties = this.getProperties( );
        SortedMap otherProperties = otherBeanHandler.getProperties( );
        
        // Both maps are sorted by property name, so after the size check, walking them in step
        // compares matching names pair by pair.
        if ( thisProperties.size( ) != otherProperties.size( ) ) return false;
        
        Iterator thisIterator = thisProperties.entrySet( ).iterator( );
        Iterator otherIterator = otherProperties.entrySet( ).iterator( );
        
        boolean propertiesEqual = true;
        
        while ( thisIterator.hasNext( ) ) {
            Map.Entry thisEntry = ( Map.Entry )thisIterator.next( );
            Map.Entry otherEntry = ( Map.Entry )otherIterator.next( );
            
            String thisKey = ( String )thisEntry.getKey( );
            String otherKey = ( String )otherEntry.getKey( );
            
            // A name mismatch at the same sorted position means the two beans do not share the
            // same set of names.
            if ( ! ( thisKey.equals( otherKey ) ) ) {
                propertiesEqual = false;
                break;
            }

            BeanProperty thisValue = ( BeanProperty )thisEntry.getValue( );
            BeanProperty otherValue = ( BeanProperty )otherEntry.getValue( );
            
            propertiesEqual = thisValue.propertyEquals( otherValue );

            if ( ! propertiesEqual ) {
                break;
            }

        }

        return propertiesEqual;
    }

    /**
     * <p>Returns the integer "hashCode" appropriate for the current proxy object instance.</p><p>The hash code is the bitwise exclusive-OR of the following values: (1) the "hashCode" of the implementation class name, and (2) the "hashCode" of the values (but not necessarily the names) of the properties associated with this handler.</p><p>Note that an object's hash code is not required to remain the same if the object state changes.</p>
     * 
     * @param self the current object instance whose hash code is to be returned
     * @return the integer "hashCode" appropriate for the current proxy obejct instance
     */
    
    protected int hashCode( Object self ) {
        Iterator iterator = this.getProperties( ).entrySet( ).iterator( );
        
        // XOR is order-independent and ignores property names. For example, two properties whose
        // value hashes are equal cancel each other out.
        int result = self.getClass( ).getName( ).hashCode( );
        
        while ( iterator.hasNext( ) ) {
            Map.Entry entry = ( Map.Entry )iterator.next( );
            
            BeanProperty beanProperty = ( BeanProperty )entry.getValue( );
            
            int beanPropertyHashCode = beanProperty.valueHashCode( );
            
            result ^= beanPropertyHashCode;
        }

        return result;
    }

    /**
     * <p>Returns a string containing the name of the underlying implementation class followed by all properties managed by this handler.</p>
     * 
     * @param self the current object instance whose string representation is to be returned
     * @return a string containing the name of the underlying implementation class followed by all properties managed by this handler
     */
    
    protected String toString( Object self ) {
        // The buffer is pre-sized at 300 characters plus 100 for each property. For example, 3
        // properties reserve 600 characters. The buffer still grows if the text is longer.
        StringBuffer result = new StringBuffer( 300 + ( this.getProperties( ).size( ) * 100 ) );
        
        result.append( "class=[ " );
        result.append( self.getClass( ).getName( ) );
        
        SecurityToken securityToken = this.getSecurityToken( );
        BeanProperty beanProperty = null;

        for ( Iterator iterator = this.getProperties( ).entrySet( ).iterator( ); iterator.hasNext( ); ) {
            Map.Entry entry = ( Map.Entry )iterator.next( );
            
            // Each entry first closes the previous bracket, so the class name and every property
            // end up as "name=[ value ]" joined by commas.
            result.append( " ], " );
            result.append( entry.getKey( ) );
            result.append( "=[ " );

            beanProperty = ( BeanProperty )entry.getValue( );
            
            // The handler's own owner token is used, so toString shows the underlying values
            // rather than the plain values that getPropertyValue returns.
            result.append( beanProperty.getUnderlyingValue( securityToken ) );
        }

        result.append( " ]" );
        return result.toString( );
    }

    protected final SecurityToken getSecurityToken( ) {
        return this.securityToken;
    }
    
    // Class-Specific Methods:

    private final Object getValue( Object proxy, String propertyName ) throws UnknownPropertyException {
        // These private methods are the targets of the DynamicBean entries in the default method
        // map. The unused proxy parameter exists only to match the signature that invoke builds.
        return this.getPropertyValue( propertyName );
    }

    private final Object getValue( Object proxy, SecurityToken token, String propertyName ) throws UnknownPropertyException {
        return this.getPropertyValue( token, propertyName );
    }

    private final void setValue( Object proxy, String propertyName, Object propertyValue ) throws UnknownPropertyException {
        this.setPropertyValue( propertyName, propertyValue );
    }

    private final void setValue( Object proxy, SecurityToken token, String propertyName, Object propertyValue ) throws UnknownPropertyException {
        this.setPropertyValue( token, propertyName, propertyValue );
    }

    private final boolean isDirty( Object proxy, String propertyName ) throws UnknownPropertyException {
        // A null name means the check applies to every property.
        return ( propertyName != null ) ? this.isPropertyDirty( propertyName ) : this.isAnyPropertyDirty( );
    }

    private final void setDirty( Object proxy, String propertyName, boolean isDirty ) throws UnknownPropertyException {
        // A null name clears or sets the dirty flag on every property.
        if ( propertyName != null ) this.setPropertyDirty( propertyName, isDirty );
        else this.setAllPropertiesDirty( isDirty );
    }

    /**
     * The descriptor returned here is the ReflectionBeanDescriptor, widened to
     * DynamicBeanDescriptor.
     */
    private final DynamicBeanDescriptor beanDescriptor( Object proxy ) {
        return this.getDescriptor( );
    }
    
    private final Map beanProperties( Object proxy ) {
        return this.getProperties( );
    }

    private final BeanProperty getBeanProperty( Object proxy, String propertyName ) throws UnknownPropertyException {
        return this.getProperty( propertyName );
    }

    /*
     *   Test methods:
     */

    private interface Bar {

        public Integer getAge( );

        public void setAge( Integer age );

    }

    private interface Foo {
        
        public String getName( );
        
        public void setName( String s );

        /**
         * Bar also declares an age property, but with type Integer. Combining Foo and Bar tests
         * how the descriptor treats conflicting property types.
         */
        public int getAge( );

        public Date getBirthDate( );

        public void setBirthDate( Date d );

        public boolean isOld( );

        public Boolean getOld( );

        public void setOld( boolean b );

        public void setOld( Boolean b );

        /**
         * Overloaded setters with related parameter types test how the descriptor picks the type
         * for one property.
         */
        public void setFoo( Collection c );

        public void setFoo( Set s );

        public void setFoo( HashSet h );

        public void setFoo( LinkedHashSet h );

    }

    public static void main( String[ ] args ) {
        
        try {
            
            Class[ ] dynamicInterfaces = new Class[ ] { ( ( fooClass != null ) ? fooClass : ( fooClass = loadClass( "com.norvono.core.beans.BeanInvocationHandler$Foo" ) ) ),
                                                         ( ( designModeClass != null ) ? designModeClass : ( designModeClass = loadClass( "java.beans.DesignMode" ) ) ),
                                                         ( ( dynamicBeanClass != null ) ? dynamicBeanClass : ( dynamicBeanClass = loadClass( "com.norvono.core.beans.DynamicBean" ) ) ) };
            DesignMode actual1 = ( DesignMode )BeanUtilities.newBeanProxy( dynamicInterfaces, null, null );
            DesignMode actual2 = ( DesignMode )BeanUtilities.newBeanProxy( dynamicInterfaces, null, null );
            
            actual1.setDesignTime( true );
            actual2.setDesignTime( false );

            System.out.println( "\ndm1: " + actual1 );
            System.out.println( "\ndm2: " + actual2 );

            System.out.println( "\ndm1.equals( dm2 ):  " + actual1.equals( actual2 ) );
            System.out.println( "\ndm2.equals( dm1 ):  " + actual2.equals( actual1 ) );
            
            System.out.println( "\ndm1.hashCode(): " + actual1.hashCode( ) );
            System.out.println( "\ndm2.hashCode(): " + actual2.hashCode( ) );

            System.out.println( "\ndm1.isDesignTime(): " + actual1.isDesignTime( ) );
            System.out.println( "\ndm2.isDesignTime(): " + actual2.isDesignTime( ) );

            System.out.println( "\n\n============================\n" );

            actual2.setDesignTime( true );

            System.out.println( "\ndm1: " + actual1 );
            System.out.println( "\ndm2: " + actual2 );

            System.out.println( "\ndm1.equals( dm2 ):  " + actual1.equals( actual2 ) );
            System.out.println( "\ndm2.equals( dm1 ):  " + actual2.equals( actual1 ) );
            
            System.out.println( "\ndm1.hashCode(): " + actual1.hashCode( ) );
            System.out.println( "\ndm2.hashCode(): " + actual2.hashCode( ) );

            System.out.println( "\ndm1.isDesignTime(): " + actual1.isDesignTime( ) );
            System.out.println( "\ndm2.isDesignTime(): " + actual2.isDesignTime( ) );

            DynamicBean db1 = ( DynamicBean )actual1;
            DynamicBean db2 = ( DynamicBean )actual2;

            db1.setDirty( null, false );
            db2.setDirty( null, false );
            // The property name matches the DesignMode accessors isDesignTime and setDesignTime,
            // so this call and the proxy setter change the same value.
            db2.setValue( "designTime", Boolean.FALSE );

            System.out.println( "\ndb1.beanDescriptor(): " + db1.beanDescriptor( ) );
            System.out.println( "\ndb2.beanDescriptor(): " + db2.beanDescriptor( ) );

            System.out.println( "\ndb1.getValue( \"designTime\" ): " + db1.getValue( "designTime" ) );
            System.out.println( "\ndb2.getValue( \"designTime\" ): " + db2.getValue( "designTime" ) );

            System.out.println( "\ndb1.getBeanProperty( \"designTime\" ): " + db1.getBeanProperty( "designTime" ) );
            System.out.println( "\ndb2.getBeanProperty( \"designTime\" ): " + db2.getBeanProperty( "designTime" ) );

            // Create a dynamic bean proxy this time:
            dynamicInterfaces = new Class[ ] { ( ( fooClass != null ) ? fooClass : ( fooClass = loadClass( "com.norvono.core.beans.BeanInvocationHandler$Foo" ) ) ),
                                               ( ( barClass != null ) ? barClass : ( barClass = loadClass( "com.norvono.core.beans.BeanInvocationHandler$Bar" ) ) ),
                                               ( ( designModeClass != null ) ? designModeClass : ( designModeClass = loadClass( "java.beans.DesignMode" ) ) ),
                                               ( ( dynamicBeanClass != null ) ? dynamicBeanClass : ( dynamicBeanClass = loadClass( "com.norvono.core.beans.DynamicBean" ) ) ) };
                                                         
            Map propertyValues = new TreeMap( );
            
            // The StringHandle bounds the name length, so the longer name below is expected to be
            // refused with IllegalArgumentException.
            Handle handle1 = new StringHandle( 10 );
            
            propertyValues.put( "name", handle1 );
            
            DynamicBean db = BeanUtilities.newDynamicBeanProxy( dynamicInterfaces, propertyValues, null );
            
            System.out.println( "\n\n============================\n" );

            db.setDirty( null, false );
            db.setValue( "designTime", Boolean.FALSE );
            db.setValue( "age", new Integer( 20 ) );
            
            try {
                db.setValue( "name", "This name is too long for the handle!" );
            }
            catch ( IllegalArgumentException iae ) {
                System.out.println( "\n\n NAME TOO LONG!!!\n\n" ); 
            }

            db.setValue( "name", "Okay Name" );

            System.out.println( "\ndb.beanDescriptor(): " + db.beanDescriptor( ) );

            System.out.println( "\ndb.getValue( \"designTime\" ): " + db.getValue( "designTime" ) );
            System.out.println( "\ndb.getValue( \"age\" ): " + db.getValue( "age" ) );

            System.out.println( "\ndb.getBeanProperty( \"designTime\" ): " + db.getBeanProperty( "designTime" ) );
            System.out.println( "\ndb.getBeanProperty( \"age\" ): " + db.getBeanProperty( "age" ) );
            System.out.println( "\ndb.getBeanProperty( \"name\" ): " + db.getBeanProperty( "name" ) );

        }
        catch ( Exception e ) {
            e.printStackTrace( );
        }

    }

    //  Miscellaneous:
    
    static Class loadClass( String className ) {

        try {
            // Class.forName uses the caller's class loader and runs static initialization of the
            // loaded class.
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            // ClassNotFoundException is a checked exception, so it is wrapped in an Error to fit
            // the unchecked ternary initializers while keeping the original as the cause.
            throw ( NoClassDefFoundError )new NoClassDefFoundError( ).initCause( e );
        }

    }

}

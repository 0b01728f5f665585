/*
 * Holds a validated description of how to build a factory object: its concrete class, a settings
 * map with String keys, and an entity flag. The constructor rejects bad input in a fixed order
 * before any field is assigned, so a constructed instance always has all three fields set.
 * Equality and hashing are based on the class, the flag and the settings.
 */
package com.norvono.core.factory.spi;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

public class FactoryObjectData implements Serializable
{
    private Class objectClass;
    private Map settings;
    private boolean entity;
    /**
     * The FactoryObject class, loaded on the first construction and cached here for later ones.
     */
    static Class factoryObjectClass;

    public FactoryObjectData( Class objectClass, Map settings, boolean entity )
    throws NullPointerException, IllegalArgumentException
    {
        if( ( objectClass == null ) || ( settings == null ) )
        {
            throw new NullPointerException( "Neither the object class nor the settings may be null.  objectClass=[ " + objectClass + " ], settings=[ " + settings + " ]" );
        }
        // For example, a class that does not implement FactoryObject fails here, before the
        // interface, modifier and constructor checks.
        if( !( factoryObjectClass == null ? ( factoryObjectClass = loadClass( "com.norvono.core.factory.FactoryObject" ) ) : factoryObjectClass ).isAssignableFrom( objectClass ) )
        {
            throw new IllegalArgumentException( "The specified object class does not implement FactoryObject.  objectClass=[ " + objectClass.getName() + " ]" );
        }
        // An interface also carries the abstract modifier, but testing it here first gives it its
        // own message.
        if( objectClass.isInterface() )
        {
            throw new IllegalArgumentException( "The specified object class must be a concrete class and NOT an interface.  objectClass=[ " + objectClass.getName() + " ]" );
        }
        int classModifier = objectClass.getModifiers();
        // A public abstract class fails here, and the message reports public=[ true ] and
        // abstract=[ false ] in that case, since the flags are reported as read.
        if( !Modifier.isAbstract( classModifier ) && Modifier.isPublic( classModifier ) )
        {
            try
            {
                // A null parameter-type array asks for the no-argument constructor. Any failure,
                // including NoSuchMethodException or SecurityException, is reported as a missing
                // public no-arg constructor.
                objectClass.getConstructor( null );
            }
            catch( Exception e )
            {
                throw new IllegalArgumentException( "The specified object class does not have a public no-argument constructor.  objectClass=[ " + objectClass.getName() + " ]" );
            }
            Iterator keys = settings.keySet().iterator();
        
            while( keys.hasNext() )
            {
                Object key = keys.next();
            
                // Every key is checked, and the first non-String key aborts construction. Values
                // are not checked.
                if( !( key instanceof String ) )
                {
                    throw new ClassCastException( "The keys in the specified settings map must be instances of String.  At least one is not.  invalidKey=[ " + key + " ]" );
                }
            }
            // Save the object class, the settings and the entity flag.
            this.objectClass = objectClass;
            // The caller's map reference is stored as given, so later changes to that map show
            // through getSettings, equals and hashCode.
            this.settings = settings;
            this.entity = entity;
        }
        else
        {
            throw new IllegalArgumentException( "The specified object class must be public and concrete.  objectClass=[ " + objectClass.getName() + " ]" 
                                               + ", public=[ " + Modifier.isPublic( classModifier ) + " ]"
                                               + ", abstract=[ " + Modifier.isAbstract( classModifier ) + " ]" );
        }
    }

    public Class getFactoryObjectClass()
    {
        return this.objectClass;
    }

    public Map getSettings()
    {
        return this.settings;
    }

    public boolean isEntity()
    {
        return this.entity;
    }

    public boolean equals( Object o )
    {
        if( o == null )
        {
            return false;
        }
        if( this == o )
        {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a base
        // instance.
        if( this.getClass() != o.getClass() )
        {
            return false;
        }
        FactoryObjectData fod = (FactoryObjectData) o;
        
        // Compares classes by identity, which is reference equality on Class objects.
        if( this.getFactoryObjectClass() != fod.getFactoryObjectClass() )
        {
            return false;
        }
        if( this.isEntity() != fod.isEntity() )
        {
            return false;
        }
        Map settings = this.getSettings();
        Map otherSettings = fod.getSettings();
        
        return settings == null ? otherSettings == null : settings.equals( otherSettings );
    }

    public int hashCode()
    {
        // XORs three parts: the runtime class name hash, the settings hash, and 0 or 1 for the
        // entity flag. Equal objects therefore always get equal hashes.
        return this.getClass().getName().hashCode() ^ this.settings.hashCode() ^ ( this.isEntity() ? 0 : 1 );
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append( "class=[ " ).append( this.getClass().getName() ).append( " ], " );
        buffer.append( "factoryObjectClass=[ " ).append( this.getFactoryObjectClass().getName() ).append( " ], " );
        buffer.append( "entity=[ " ).append( this.isEntity() ).append( " ], " );
        buffer.append( "settings=[ " ).append( this.getSettings() ).append( " ]" );
        
        return buffer.toString();
    }

    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException cnfe )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe );
        }
    }

}

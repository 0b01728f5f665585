/*
 * Freezable base that hands out a dynamic proxy as a view of itself. getViewProxy builds, while
 * holding the per-instance monitor, a java.lang.reflect.Proxy over the concrete class's public
 * interfaces other than Freezable and ViewFreezable. The proxy's GenericInvocationHandler wraps
 * this object, and the proxy is cached. getView returns the proxy when it implements the requested
 * interface. The view field is transient, so after deserialization the proxy is built again on
 * first use.
 */
package com.norvono.core.util;

import com.norvono.core.reflect.GenericInvocationHandler;
import com.norvono.core.reflect.ReflectionUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractViewFreezable extends AbstractFreezable implements ViewFreezable, Serializable
{
	private transient Object view;
	/**
	 * Transient, so readObject creates it again after deserialization.
	 */
	private transient Object monitor;

	protected AbstractViewFreezable()
	{
		this( false );
	}

	protected AbstractViewFreezable( boolean frozen )
	{
		super( frozen );
		this.view = null;
		this.monitor = new Object();
	}

	protected final Object getMonitor()
	{
		return monitor;
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		this.monitor = new Object();
	}

	protected boolean isHandlingComparison()
	{
		return true;
	}

	protected ClassLoader getViewClassLoader()
    {
        ClassLoader loader = getClass().getClassLoader();

		if ( loader == null )
			loader = ClassLoader.getSystemClassLoader();

		return loader;
    }

	/**
	 * Resolved by name on first use through classForName and then shared by all instances.
	 */
	private static Class freezableClass;
	private static Class viewFreezableClass;

	protected Class[] getViewInterfaces()
	{
		Set interfaces = ReflectionUtilities.getAllPublicInterfaces( this.getClass() );
		// The array is two shorter than the set because the set is expected to hold both Freezable
		// and ViewFreezable, and the loop skips both.
		Class[] ret = new Class[ interfaces.size() - 2 ];
		int index = 0;
		Iterator it = interfaces.iterator();

		while ( it.hasNext() )
		{
			Class interfaceClass = (Class)it.next();
			if ( interfaceClass == ( freezableClass == null ? ( freezableClass = classForName("com.norvono.core.util.Freezable") ) : freezableClass )
				|| interfaceClass == ( viewFreezableClass == null ? ( viewFreezableClass = classForName("com.norvono.core.util.ViewFreezable") ) : viewFreezableClass )
			)
			{
				continue;
			}

			ret[ index++ ] = interfaceClass;
		}

		return ret;
	}

	protected final Object getViewProxy()
	{
		synchronized ( getMonitor() )
		{
			// Returning the cached proxy gives each instance a single view object.
			if ( view != null )
			{
				return view;
			}

			GenericInvocationHandler handler = new GenericInvocationHandler( this, isHandlingComparison() );
			Class[] interfaces = getViewInterfaces();
			ClassLoader loader = getViewClassLoader();

			view = Proxy.newProxyInstance( loader, interfaces, handler );
			return view;
		}
	}

	public Object getView( Class interfaceClass )
	{
		Object obj = getViewProxy();

		// A null interfaceClass returns the proxy unconditionally; an interface the proxy does not
		// implement yields null.
		if ( interfaceClass == null || interfaceClass.isInstance( obj ) )
			return obj;

		return null;
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Turns the checked lookup failure into an Error and keeps the original exception as
			// its cause.
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}
}

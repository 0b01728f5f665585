package com.norvono.core.util;

/**
  * Combines a <i>global/heap</i> value with per-thread cached copies held in a <tt>ThreadLocal</tt>.
  * A thread's copy is first taken from the global value, which is computed by <tt>initialValue( )</tt>
  * if it has not been set yet.  Whenever <tt>get( )</tt> finds that the thread's copy differs from the
  * global value, the copy is refreshed to the current global value.
  * <p>
  * Subclasses override <tt>initialValue( )</tt> to supply the initial global value.
  */
public class ThreadLocalHybrid
{
  private final Object monitor;
  /**
   * A thread's first get pulls the global value, creating it through initialValue if nothing has
   * been set.
   */
  private ThreadLocal localRef = new ThreadLocal( )
  {
    protected Object initialValue( )
    {
      return obtainGlobalValue( );
    }
  };
  private Object globalValue = null;
  private boolean initialized;

  public ThreadLocalHybrid( )
  {
    super( );

    monitor = new Object( );
    initialized = false;
  }

  /**
    *   Replaces the global value with a freshly computed <tt>initialValue( )</tt>.
    */
  public void reset( )
  {
    synchronized( monitor )
    {
      // Unlike set, this leaves initialized unchanged.
      globalValue = initialValue( );
    }
  }

  private Object obtainGlobalValue( )
  {
    synchronized( monitor )
    {
      if( !initialized )
        set( initialValue( ) );

      return globalValue;
    }
  }

  /**
    *  Supplies the initial global value; subclasses should override it.
    *  Returns <tt>null</tt> by default.
    */
  protected Object initialValue( )
  {
    return null;
  }

  /**
    *  Sets the global value; threads pick up the new value on their next <tt>get( )</tt>.
    */
  public void set(Object value )
  {
    synchronized( monitor )
    {
      globalValue = value;
      initialized = true;
    }
  }

  public Object get( )
  {
    Object localValue = localRef.get( );
    // Identity comparison: a new global value that is equals-but-not-same still replaces the
    // cached copy.
    if( localValue != globalValue )
    {
      synchronized( monitor )
      {
        // Read under the monitor so the copy matches the global value at one moment; the first
        // comparison reads without the lock.
        localRef.set( globalValue );
        localValue = globalValue;
      }
    }
    return localValue;
  }

}

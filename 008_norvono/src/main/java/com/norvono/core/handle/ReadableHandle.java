package com.norvono.core.handle;

/***********************************************************************
 * <P>This represents what is traditionally called a "pointer to an object".
 * It is like an <code>AtomicReference</code> without many of the 
 * concurrency-related features.</P>
 *
 * <P>Also, it handles typed primitives by wrapping them, but simply setting,
 * return early on null, and doing some things differently to keep supporting
 * the underlying logical abstraction while enhancing it with primitives.</P>
 *
 * <P>This interface defines what is required to read a Handle.</P>
 ***********************************************************************/
public interface ReadableHandle {

   /***************************************************************
    * <P>Returns the current value of this handle.  If the handle is
    * null, this returns null.</P>
    *--------------------------------------------------------------**/
   public Object getValue();
   /***************************************************************
    * <P>Returns the data type of the values in this handle.<P>
    *--------------------------------------------------------------**/
   public Class getValueType();
   /***************************************************************
    * <P>Returns true if and only if this handle is currently not
    * containing a value.</P>
    *--------------------------------------------------------------**/
   public boolean isNull();

}

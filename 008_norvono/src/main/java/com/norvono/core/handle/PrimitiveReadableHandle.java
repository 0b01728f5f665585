package com.norvono.core.handle;

/***********************************************************************
 * Special version of ReadableHandle for primitives; this knows the null
 * substitute value for calculation and modeling of null handle states
 * (for abstraction of persistence layers, etc.).
 ***********************************************************************/
public interface PrimitiveReadableHandle extends ReadableHandle {
   /**
    * Used where a null primitive handle still needs a concrete value to compute with or store. For
    * LongHandle, this is the initial value passed to the constructor.
    */
   public Object getNullSubstituteValue();
}

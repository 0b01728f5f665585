package com.norvono.core.factory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * The FactoryObjectWrapper class is used internally to hold a FactoryObject
 * under its key.  A wrapper is bound exactly once to the FactoryObjectData
 * describing the object, at which point the FactoryObject is instantiated,
 * and it then tracks the progress of the object's initialization.
 *
 * @feature: wrapper's equals and hashcode are implemented via reference
 *    semantics only, since a wrapper must never be reused.
 *
 * @design: the count returned by the initialization indicates how many steps
 *   are at least remaining.  That count must decrease on every step, which
 *   is checked to stop infinite initialization loops.
 **/
final class FactoryObjectWrapper
      implements Serializable {

   //-------------------------------------------------------------------------
   // Instance Data
   //-------------------------------------------------------------------------

   private com.norvono.core.factory.spi.FactoryObjectKey objectKey;
   /**
    * Null before binding, and may stay null after binding, which means the key has no object.
    */
   private com.norvono.core.factory.spi.FactoryObjectData objectData;
   private com.norvono.core.factory.FactoryObject boundObject;
   private boolean bound;
   /**
    * -1 means initialize() has not yet been called; 0 means initialization has finished.
    */
   private int prevInitCount;

   //-------------------------------------------------------------------------
   // Construction
   //-------------------------------------------------------------------------

   /**
    * <p>Constructs an instance from a key.</p>
    *
    * @precond: objectKey != null.
    *
    * @param objectKey - This must be a non-null instance.
    *
    * @due: instance initialized from reference.
    * @due: objectData, boundObject == null
    *
    * @throws NullPointerException when objectKey == null.
    **/
   FactoryObjectWrapper (
         final com.norvono.core.factory.spi.FactoryObjectKey objectKey) {
      if (objectKey == null) {
         throw new NullPointerException(
               "The specified FactoryObjectKey cannot be null.");
      }

      this.objectKey = objectKey;
      objectData = null;
      boundObject = null;
      bound = false;
      // Negative so the divergence check in initialize() is skipped on the first step.
      prevInitCount = -1;
   }

   //-------------------------------------------------------------------------
   // Public Interfaces
   //-------------------------------------------------------------------------

   /**
    * Returns the factory object's toString which is done through its key.
    **/
   public String toString () {
      return getFactoryObjectKey().toString();
   }

   FactoryObject getFactoryObject ()
         throws IllegalStateException {
      assertBound();

      return boundObject;
   }

   boolean isBound () {
      return bound;
   }

   void assertBound ()
         throws IllegalStateException {
      if (!isBound()) {
         throw new IllegalStateException(
               "This instance has not yet been bound to a FactoryObject."
                     + "  key=[ " + objectKey + " ]");
      }
   }

   void assertNotBound ()
         throws IllegalStateException {
      if (isBound()) {
         throw new IllegalStateException(
               "This instance has already been bound to a FactoryObject."
                     + "  Do NOT reuse FactoryObjectWrapper instances."
                     + "  key=[ " + objectKey + " ]");
      }
   }

   /**
    * Returns the key for the wrapped object.
    **/
   com.norvono.core.factory.spi.FactoryObjectKey getFactoryObjectKey () {
      return objectKey;
   }

   /**
    * Returns the bound objectData.  This is only allowed after the objectData
    * has been bound.
    **/
   com.norvono.core.factory.spi.FactoryObjectData getFactoryObjectData ()
         throws IllegalStateException {
      assertBound();
      return objectData;
   }

   void bindFactoryObjectData (
         final com.norvono.core.factory.spi.FactoryObjectData objectData)
         throws IllegalStateException {
      // A wrapper binds only once; binding a second time throws instead of replacing the object.
      assertNotBound();

      this.objectData = objectData;
      // Bound is set before instantiation, so a failed newInstance leaves a bound wrapper with no
      // object.
      bound = true;

      //instantiate it.
      if (objectData != null) {
         try {
            boundObject = (FactoryObject)objectData.getFactoryObjectClass()
                  .newInstance();
         } catch (RuntimeException x) {
            // Runtime exceptions pass through unchanged; checked reflection exceptions are wrapped
            // because the method declares none.
            throw x;
         } catch (Exception x) {
            throw new RuntimeException(x);
         }
      }
   }

   boolean isFullyInitialized () {
      assertBound();

      //no object or we did a full initialize.
      return (boundObject == null) || (prevInitCount == 0);
   }

   int getLastInitializeMetric ()
         throws IllegalStateException {
      assertBound();
      return prevInitCount;
   }

   /**
    * <p>Fully initializes an object by repeating its initialization until no
    * steps remain.  The last metric is not recorded.</p>
    *
    * @throws IllegalStateException if the object is not bound.
    * @throws IllegalStateException if non-convergence detected.
    **/
   void initializeFully ()
         throws IllegalStateException {
      assertBound();

      //there is no object bound.
      if (boundObject == null) {
         return;
      }

      // Does not update prevInitCount, so isFullyInitialized and initialize() do not see this run.
      int stepsRemaining = boundObject.factoryInitialize();
      int prevStepsRemaining;

      while (stepsRemaining != 0) {
         prevStepsRemaining = stepsRemaining;
         stepsRemaining = boundObject.factoryInitialize();

         // Requires a strict decrease on every step, so a value that repeats, e.g. 3 then 3, is
         // rejected; negative counts are not rejected here.
         if (stepsRemaining >= prevStepsRemaining) {
            throw new IllegalStateException(
                  "Non-converging initialization detacted."
                        + "  factoryObject=[ " + getFactoryObjectKey() + " ]"
                        + ", prevInitStepsRemaining=[ " + prevStepsRemaining
                        + " ]"
                        + ", initStepsRemaining=[ " + stepsRemaining + " ]");
         }
      }
   }

   /**
    * <p>Performs one initialization step and returns the number of steps
    *    remaining to complete initialization.  This metric should never
    *    increase!</p>
    *
    * @throws IllegalStateException if the object is not bound.
    * @throws IllegalStateException if divergence detected.
    *
    * @return The last initialization metric.
    **/
   int initialize ()
         throws IllegalStateException {
      assertBound();

      //there is no object bound.
      if (boundObject == null) {
         return 0;
      }

      //we did a full initialize already.
      if (prevInitCount == 0) {
         // Once a step has reported 0, factoryInitialize is never called again through this
         // method.
         return 0;
      }

      int stepsRemaining = boundObject.factoryInitialize();

      //diverging!!!
      if ((prevInitCount > 0) && (stepsRemaining > prevInitCount)) {
         throw new IllegalStateException(
               "Diverging initialization detected."
                     + "  factoryObject=[ " + getFactoryObjectKey() + " ]"
                     + ", prevInitStepsRemaining=[ " + prevInitCount + " ]"
                     + ", initStepsRemaining=[ " + stepsRemaining + " ]");
      }

      //set the last metric, before returning.
      prevInitCount = stepsRemaining;
      return stepsRemaining;
   }

   static void initialize (final Collection objects)
         throws IllegalStateException {
      //the summed metric over all objects must decrease on every pass, which
      //stops an infinite initialization loop.
      long initializableMetric = 0;
      long initializableMetricPrev = -1;

      do {
         initializableMetric = 0;

         int stepsRemaining;
         for (Iterator iter = objects.iterator(); iter.hasNext(); ) {
            FactoryObjectWrapper wrapper = (FactoryObjectWrapper)iter.next();
            // Every wrapper is stepped on every pass, including finished ones, which return 0
            // without calling the object.
            stepsRemaining = wrapper.initialize();

            if (stepsRemaining < 0) {
               throw new IllegalStateException(
                     "Invalid return value for initialization metric."
                           + "  initCount=[ " + stepsRemaining + " ]"
                           + ", factoryObject=[ " + wrapper + " ]");
            }

            // Summed as long so many large per-object counts cannot overflow.
            initializableMetric += stepsRemaining;
         }

         //we didn't converge.
         if ((initializableMetricPrev > 0)
               && (initializableMetric >= initializableMetricPrev)) {
            throw new IllegalStateException(
                  "Non-converging initialization detected for group of "
                        + "FactoryObject instances."
                        + "  objects=[ " + objects + " ]");
         }

         initializableMetricPrev = initializableMetric;
      } while (initializableMetric != 0);
   }
}

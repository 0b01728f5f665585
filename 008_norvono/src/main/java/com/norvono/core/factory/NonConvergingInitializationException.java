package com.norvono.core.factory;

/**
 * <p>Indicates that an object cannot complete initialization.</p>
 *
 **/
public class NonConvergingInitializationException
      extends FactoryObjectException {

   //-------------------------------------------------------------------------
   // Public Interfaces
   //-------------------------------------------------------------------------

   /**
    * <p>Default constructor.</p>
    **/
   public NonConvergingInitializationException () {
      // Builds the exception with no message and no cause.
      super();
   }

   /**
    * <p>Constructor.</p>
    *
    * @precond: message != null.
    *
    * @param message - Message for this nested exception.
    **/
   public NonConvergingInitializationException (final String message) {
      // The message should name the objects and the step counts that failed to decrease.
      super(message);
   }

   /**
    * <p>Constructor.</p>
    *
    * @precond: source != null.
    *
    * @param source - The thrown exception that is leading causing this
    *       exception to occur.
    **/
   public NonConvergingInitializationException (final Throwable source) {
      super(source);
   }

   /**
    * <p>Constructor.</p>
    *
    * @precond: message != null.
    * @precond: source != null.
    *
    * @param message - Message for this nested exception.
    * @param source - The thrown exception that is leading causing this
    *       exception to occur.
    **/
   public NonConvergingInitializationException (final String message,
                                                final Throwable source) {
      // Keeps the underlying failure, such as an IllegalStateException from a convergence check,
      // as the cause.
      super(message, source);
   }
}

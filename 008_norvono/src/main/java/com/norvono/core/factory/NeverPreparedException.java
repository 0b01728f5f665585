package com.norvono.core.factory;

/**
 * <p>Indicates that an object cannot complete initialization.</p>
 *
 **/
public class NeverPreparedException
      extends FactoryObjectException {

   //-------------------------------------------------------------------------
   // Public Interfaces
   //-------------------------------------------------------------------------

   /**
    * <p>Default constructor.</p>
    **/
   public NeverPreparedException () {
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
   public NeverPreparedException (final String message) {
      // The message should say which object could not finish initializing.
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
   public NeverPreparedException (final Throwable source) {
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
   public NeverPreparedException (final String message,
                                  final Throwable source) {
      // Keeps the failure that stopped initialization as the cause.
      super(message, source);
   }
}

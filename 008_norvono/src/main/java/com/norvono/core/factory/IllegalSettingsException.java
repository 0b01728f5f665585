package com.norvono.core.factory;

/**
 * <p>Thrown when the settings of a FactoryObject are missing or invalid.</p>
 **/
public class IllegalSettingsException
      extends FactoryObjectException {

   //-------------------------------------------------------------------------
   // Public Interfaces
   //-------------------------------------------------------------------------

   /**
    * <p>Default constructor.</p>
    **/
   public IllegalSettingsException () {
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
   public IllegalSettingsException (final String message) {
      // Used for settings that are missing or of the wrong type, with the parameter key named in
      // the message.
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
   public IllegalSettingsException (final Throwable source) {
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
   public IllegalSettingsException (final String message,
                                    final Throwable source) {
      // Keeps the underlying exception as the cause, for example the ClassCastException from a
      // failed link cast.
      super(message, source);
   }
}

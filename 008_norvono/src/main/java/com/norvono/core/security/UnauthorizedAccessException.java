package com.norvono.core.security;

/**
 * <p>UnauthorizedAccessException is used to represent all of the
 * possible defined of code resulting in unauthorized access errors.</p>
 */
public class UnauthorizedAccessException extends RuntimeException {
  /**
   * Default constructor -- constructs an UnauthorizedAccessException
   * with no detail message.
   */
  public UnauthorizedAccessException() {
    // This is unchecked, so methods can throw it without declaring it.
    super();
  }


  /**
   * Constructs an UnauthorizedAccessException with the specified
   * detail message.
   *
   * @param message the detail message.
   */
  public UnauthorizedAccessException(String message) {
    super(message);
  }
}

package com.norvono.core.util;

/**
 * Implementing classes take on the obligation to <i>freeze</i> their
 * own allowed <code>Class</code> associated <i>view</i> interfaces.
 */
public interface ViewFreezable extends Freezable
{
  /**
   * Returns the view of this object for the given view interface.
   */
  Object getView(Class viewClass);
}

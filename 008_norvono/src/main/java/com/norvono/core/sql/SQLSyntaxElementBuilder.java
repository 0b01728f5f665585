package com.norvono.core.sql;

/**
 * A notion of a SQL syntax element builder which knows when it holds a fully
 * completed SQL syntax element.
 */
public abstract interface SQLSyntaxElementBuilder
{
  /**
   * This builder is complete iif (if and only if) it contains a valid
   * instance of a SQLSyntaxElement.
   */
  public abstract boolean isCompleted();

  /**
   * Assert that this syntax element builder is completed. This can be used
   * to guard methods that require completed elements.
   * @throws IllegalStateException When the builder is not completed.
   */
  public abstract void assertCompleted()
    throws IllegalStateException;

  /**
   * Assert that this syntax element builder is NOT completed. This can be
   * used to guard methods that require incompleted elements.
   * @throws IllegalStateException When the builder is completed.
   */
  public abstract void assertNotCompleted()
    throws IllegalStateException;
}

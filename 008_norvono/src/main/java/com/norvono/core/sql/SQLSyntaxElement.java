/*
 * Declares no methods, serving only as a common type for implementors.
 */
package com.norvono.core.sql;

public abstract interface SQLSyntaxElement
{
}

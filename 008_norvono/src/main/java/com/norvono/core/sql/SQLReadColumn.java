/*
 * Subtype of SQLColumn that adds no members of its own.
 */
package com.norvono.core.sql;

public abstract interface SQLReadColumn
  extends SQLColumn
{
}

/*
 * Adds nothing to SQLColumn; SQLBinaryCondition casts its column list elements to this type.
 */
package com.norvono.core.sql;

public interface SQLCriteriaColumn extends SQLColumn {
}

/*
 * Merges the unary and binary condition constants so one interface brings both.
 */
package com.norvono.core.sql;

public interface SQLConditionConstants
    extends SQLUnaryCondition.Constants, SQLBinaryCondition.Constants {
}

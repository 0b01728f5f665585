/*
 * Declares the operations that an engine tied to one SQLTable offers. It fills caller-supplied
 * sets with implied insert or update properties and appends column SQL for an alias and property
 * set through a SQLTranslator. It also moves values between a Map and JDBC statements or result
 * sets, starting from a given index. Each append, bind and read method returns an int whose
 * meaning the implementations define.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public abstract interface SQLQueryEngine
{
  public abstract SQLTable getSQLTable();

  public abstract void populateImpliedInsertProperties(Set properties)
    throws NullPointerException;

  public abstract void populateImpliedUpdateProperties(Set properties)
    throws NullPointerException;

  public abstract int appendReadColumns(StringBuffer buffer, String alias, Set properties, SQLTranslator translator)
    throws NullPointerException;

  public abstract int appendWriteColumns(StringBuffer buffer, String alias, Set properties, SQLTranslator translator)
    throws NullPointerException;

  public abstract int appendWriteInserters(StringBuffer buffer, String alias, Set properties, SQLTranslator translator)
    throws NullPointerException;

  public abstract int appendWriteUpdaters(StringBuffer buffer, String alias, Set properties, SQLTranslator translator)
    throws NullPointerException;

  public abstract int bindColumns(PreparedStatement statement, int index, Map values)
    throws SQLException, IllegalArgumentException, NullPointerException;

  public abstract int readColumns(ResultSet resultSet, int index, Map values)
    throws SQLException, IllegalArgumentException, NullPointerException;

  public abstract int readColumns(CallableStatement statement, int index, Map values)
    throws SQLException, IllegalArgumentException, NullPointerException;
}

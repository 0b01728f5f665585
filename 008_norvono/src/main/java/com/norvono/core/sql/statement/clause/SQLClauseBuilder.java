package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.SQLSyntaxElementBuilder;

/**
 *  Interface defining the basics for all SQL clause sub-sets of a SQL statement.
 *  <p>
 *  The interface prescribes no methods.  The only purpose behind the existence of
 *  this interface is to group otherwise un-related objects together.
 * </p>
 */
public interface SQLClauseBuilder extends SQLSyntaxElementBuilder {}

package com.norvono.core.sql.statement;

import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.statement.clause.SQLCriteriaClause;
import com.norvono.core.sql.statement.clause.SQLCriteriaClauseable;
import com.norvono.core.sql.translate.SQLTranslator;

import java.sql.SQLException;

/**
 *  This class defines a SQL DELETE statement.  You bind it to a connection and translator to get a SQLDeleter object, which will let
 *  you set the necessary values, before you execute it.
 *  <p>
 *  DELETE statements may have multiple tables due to sub-queries being used for the WHERE clause.  To refer to the root SQLTable for a SQLDelete
 *  statement, use the table index of zero.
 */
public final class SQLDelete extends AbstractSQLStatement implements SQLStatement, java.io.Serializable
{
	private SQLCriteriaClause which;


	public SQLDelete( SQLTable sqlTable, SQLCriteriaClauseable where )
		throws NullPointerException
	{
		// The single-table constructor fixes the root table at index zero with multiple root
		// tables disallowed, though sub-queries may still add tables.
		super( sqlTable );
		if ( where == null )
			throw new NullPointerException( "The specified where clause cannot be null." );

		which = where.clause();
	}


	public SQLTable getSQLTable()
	{
		return( getSQLTable(  0 ) );
	}


	public SQLCriteriaClause getWhereClause()
	{
		return( which );
	}


	/**
	 *  Returns whether or not the table alias should be used with the specified translator.
	 *
	 *  @param sqlTrans  the SQLTranslator to be used.
	 *  @return  whether or not a table alias is allowed or if the plain table name should be used.
	 *  @exception NullPointerException  if sqlTrans is null.
	 */
	public boolean isRootTableAliasAllowed( SQLTranslator sqlTrans )
		throws NullPointerException
	{
		return( sqlTrans.isDeleteTableAliasAllowed() );
	}


	/**
	 *  Returns a SQLDeleter object, based on this instance and the specified connection and translator.
	 *
	 *  @param conn       the Connection to bind with.
	 *  @param sqlTrans  the SQLTranslator to translate with.
	 *  @exception NullPointerException  if conn or sqlTrans is null.
	 *  @exception SQLException  if there is a problem creating the necessary objects and returning a SQLDeleter object.
	 */
	public SQLDeleter prepare( java.sql.Connection conn, SQLTranslator sqlTrans )
		throws NullPointerException, SQLException
	{
		if ( ( conn == null ) ||
		     ( sqlTrans == null ) )
			throw new NullPointerException( "Neither of the specified parameters may be null.  conn=[ " + conn + " ], trans=[ " + sqlTrans + " ]" );

		java.util.List criteriaWriters = new java.util.LinkedList();

		boolean tableAliasAllowed = isRootTableAliasAllowed( sqlTrans );

		SQLCriteriaClause sqlWhere = getWhereClause();

		SQLTable sqlTable = getSQLTable();

		// Construct the query.
		StringBuffer sqlQuery = new StringBuffer( 2048 );
		// The returned engine is not used here.
		sqlTable.getSQLQueryEngine();
		String sqlRootTableAlias = null;
		if ( tableAliasAllowed == true )
			sqlRootTableAlias = getTableAlias( 0 );

		sqlQuery.append( "DELETE FROM " ).append( sqlTable.getTableName() );
		if ( sqlRootTableAlias != null )
			sqlQuery.append( " " ).append( sqlRootTableAlias );
		sqlQuery.append( " WHERE ( " );
		// The where clause appends its SQL and collects one writer per parameter into
		// criteriaWriters, in order; the deleter later binds its values in that same order.
		sqlWhere.append( sqlQuery, criteriaWriters, this, null, sqlTrans );
		sqlQuery.append( " )" );

		// The statement is prepared once here; the caller owns the returned deleter and must close
		// it to release the statement.
		java.sql.PreparedStatement sqlPrepStmt = conn.prepareStatement( sqlQuery.toString() );

		return( new SQLDeleter( this, sqlPrepStmt, criteriaWriters ) );
	}
}

/*
 * Describes an SQL script, with parameter and result maps and a statement count, that runs against
 * a Connection either once with a value map or as a batch.
 */
package com.norvono.core.sql.script;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public interface SQLScript {

	
	public Map getParameterMap();
	
	public Map getResultMap();

	public int getStatementCount();

	public boolean isBatchAllowed();

	
	public SQLScriptBatch startBatch(Connection connection)
		throws SQLException, IllegalStateException;

	public SQLScriptResult execute(Connection connection, Map map)
		throws SQLException, IllegalStateException;

}

/*
 * Describes a script batch that collects value maps through addBatch, runs them with executeBatch
 * and is released by close.
 */
package com.norvono.core.sql.script;

import java.sql.SQLException;
import java.util.Map;

public interface SQLScriptBatch {

	
	public boolean isBatchPending();
	
	public int getBatchCount();

	public void addBatch(Map map)
		throws SQLException;

	public int[] executeBatch()
		throws SQLException;

	public boolean isClosed();

	
	public void close()
		throws SQLException;

}

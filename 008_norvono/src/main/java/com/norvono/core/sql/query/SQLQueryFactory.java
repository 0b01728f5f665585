package com.norvono.core.sql.query;

import com.norvono.core.CoreUtilities;
import com.norvono.core.io.IOUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Looks up the SQL text of named queries. The queries are the entries of
 * SQL_QUERY_PROPERTIES_FILE in the srd-home directory, one query name per key.
 */
public final class SQLQueryFactory {

	public static final String SQL_QUERY_PROPERTIES_FILE = "sql-query.properties";

	private static final Logger LOGGER = CoreUtilities.getLogger(SQLQueryFactory.class);

	
	private SQLQueryFactory() {
		super();
	}

	
	/**
	 * Returns the SQL text of the named query, or null when no query has that name or the file
	 * is absent. The file is read on each call.
	 */
	public static String getQuery(String name) {
		LOGGER.finer("Query requested for: "+name);
		if (name == null) {
			throw new NullPointerException("The specified query name cannot be null.");
		}

		Properties queries = new Properties();
		InputStream in = null;
		try {
			in = CoreUtilities.openSRDHomeResource(SQL_QUERY_PROPERTIES_FILE);
			// Properties.load reads the stream as ISO 8859-1 with backslash escapes, so any other
			// character in a query must be written as a unicode escape in the file.
			queries.load(in);
		}
		catch (FileNotFoundException e) {
			LOGGER.fine("No query file: "+e);
			// A missing file means there are no queries, not an error; any other read failure
			// becomes an unchecked exception.
			return null;
		}
		catch (IOException e) {
			throw new IllegalStateException("Failed to read "+SQL_QUERY_PROPERTIES_FILE+".  reason=[ "+e+" ]");
		}
		finally {
			IOUtilities.close(in);
		}

		String query = queries.getProperty(name);
		LOGGER.fine("Query found: "+(query != null));
		return query;
	}

}

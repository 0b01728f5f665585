/*
 * Looks up SQLWriter objects by field name through AbstractFieldReflectObjectProvider, set up with
 * SQLWriter.class; getSQLWriter casts whatever getObject finds for the given name.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.spi.AbstractFieldReflectObjectProvider;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.sql.writer.spi.SQLWriterProvider;

public class FieldReflectSQLWriterProvider extends AbstractFieldReflectObjectProvider implements SQLWriterProvider {
	public FieldReflectSQLWriterProvider() {
		super(SQLWriter.class);
	}

	public SQLWriter getSQLWriter(String fieldName) throws IllegalStateException, ProviderImplementationException
		{ return (SQLWriter)getObject(fieldName); }
}

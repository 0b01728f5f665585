package com.norvono.core.sql.reader;

import com.norvono.core.spi.AbstractFieldReflectObjectProvider;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.sql.reader.spi.SQLReaderProvider;

/**
 * Looks up SQLReader instances by field name through reflection on the base provider.
 */
public class FieldReflectSQLReaderProvider extends AbstractFieldReflectObjectProvider implements SQLReaderProvider {
   /**
    * Constructs a new <code>FieldReflectSQLReaderProvider</code> that only accepts
    * fields holding an {@link com.norvono.core.sql.reader.SQLReader}.
    */
   public FieldReflectSQLReaderProvider() {
      super(SQLReader.class);
   }
   
   /**
    * {@inheritDoc}
    */
   public SQLReader getSQLReader(final String fieldName)
   throws IllegalStateException, ProviderImplementationException {
      // The cast relies on the SQLReader.class restriction passed to the base provider in the
      // constructor.
      return((SQLReader) getObject(fieldName));
   }
}

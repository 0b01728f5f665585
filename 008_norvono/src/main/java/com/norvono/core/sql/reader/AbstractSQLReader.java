package com.norvono.core.sql.reader;

/**
 * <p>
 * Base {@link com.norvono.core.sql.reader.SQLReader} that consumes one column
 * by default; sub-classes that read more or fewer columns override
 * {@link #getColumnCount}.
 * </p>
 * 
 */
public abstract class AbstractSQLReader implements SQLReader {
   /**
    * Constructs a new <code>AbstractSQLReader</code>.
    */
   protected AbstractSQLReader() {
      super();
   }
   
   /**
    * {@inheritDoc}
    */
   public int getColumnCount() {
      // Readers return the index advanced by this count, so a one-column reader given index 3
      // returns 4.
      return(1);
   }
}

/*
 * Binds one ReadableHandle value as a single PreparedStatement parameter, using a JDBC type code
 * fixed at construction. A null handle becomes an SQL NULL of that type, and any other value is
 * passed as is to setObject with that type. The public constants are shared, pre-built writers,
 * one per java.sql.Types code, and the no-argument constructor falls back to Types.JAVA_OBJECT.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.sql.SQLUtilities;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLObjectWriter extends AbstractSQLWriter implements SQLWriter
	{
	/**
	 * Built through the no-argument constructor, so its type is Types.JAVA_OBJECT. Each named
	 * constant below fixes one other Types code, and since the constructor validates, any code
	 * that SQLUtilities.checkSQLType refused would make class initialization fail.
	 */
	public static final SQLObjectWriter DEFAULT_INSTANCE = new SQLObjectWriter();
	public static final SQLObjectWriter ARRAY_INSTANCE = new SQLObjectWriter(Types.ARRAY);
	public static final SQLObjectWriter BIGINT_INSTANCE = new SQLObjectWriter(Types.BIGINT);
	public static final SQLObjectWriter BINARY_INSTANCE = new SQLObjectWriter(Types.BINARY);
	public static final SQLObjectWriter BIT_INSTANCE = new SQLObjectWriter(Types.BIT);
	public static final SQLObjectWriter BLOB_INSTANCE = new SQLObjectWriter(Types.BLOB);
	public static final SQLObjectWriter BOOLEAN_INSTANCE = new SQLObjectWriter(Types.BOOLEAN);
	public static final SQLObjectWriter CHAR_INSTANCE = new SQLObjectWriter(Types.CHAR);
	public static final SQLObjectWriter CLOB_INSTANCE = new SQLObjectWriter(Types.CLOB);
	public static final SQLObjectWriter DATALINK_INSTANCE = new SQLObjectWriter(Types.DATALINK);
	public static final SQLObjectWriter DATE_INSTANCE = new SQLObjectWriter(Types.DATE);
	public static final SQLObjectWriter DECIMAL_INSTANCE = new SQLObjectWriter(Types.DECIMAL);
	public static final SQLObjectWriter DISTINCT_INSTANCE = new SQLObjectWriter(Types.DISTINCT);
	public static final SQLObjectWriter DOUBLE_INSTANCE = new SQLObjectWriter(Types.DOUBLE);
	public static final SQLObjectWriter FLOAT_INSTANCE = new SQLObjectWriter(Types.FLOAT);
	public static final SQLObjectWriter INTEGER_INSTANCE = new SQLObjectWriter(Types.INTEGER);
	public static final SQLObjectWriter JAVA_OBJECT_INSTANCE = new SQLObjectWriter(Types.JAVA_OBJECT);
	public static final SQLObjectWriter LONGVARBINARY_INSTANCE = new SQLObjectWriter(Types.LONGVARBINARY);
	public static final SQLObjectWriter LONGVARCHAR_INSTANCE = new SQLObjectWriter(Types.LONGVARCHAR);
	public static final SQLObjectWriter NULL_INSTANCE = new SQLObjectWriter(Types.NULL);
	public static final SQLObjectWriter NUMERIC_INSTANCE = new SQLObjectWriter(Types.NUMERIC);
	public static final SQLObjectWriter OTHER_INSTANCE = new SQLObjectWriter(Types.OTHER);
	public static final SQLObjectWriter REAL_INSTANCE = new SQLObjectWriter(Types.REAL);
	public static final SQLObjectWriter REF_INSTANCE = new SQLObjectWriter(Types.REF);
	public static final SQLObjectWriter SMALLINT_INSTANCE = new SQLObjectWriter(Types.SMALLINT);
	public static final SQLObjectWriter STRUCT_INSTANCE = new SQLObjectWriter(Types.STRUCT);
	public static final SQLObjectWriter TIME_INSTANCE = new SQLObjectWriter(Types.TIME);
	public static final SQLObjectWriter TIMESTAMP_INSTANCE = new SQLObjectWriter(Types.TIMESTAMP);
	public static final SQLObjectWriter TINYINT_INSTANCE = new SQLObjectWriter(Types.TINYINT);
	public static final SQLObjectWriter VARBINARY_INSTANCE = new SQLObjectWriter(Types.VARBINARY);
	public static final SQLObjectWriter VARCHAR_INSTANCE = new SQLObjectWriter(Types.VARCHAR);

	/**
	 * The java.sql.Types code used both for setNull and as the target type for setObject; it is
	 * set once in the constructor and never changed.
	 */
	private int sqlTypeForColumn;

	public SQLObjectWriter()
		{
		this(Types.JAVA_OBJECT);
		}

	public SQLObjectWriter(int sqlTypeForColumn) throws IllegalArgumentException
		{
		super();
		// Rejects codes that SQLUtilities.checkSQLType does not accept before storing them, so a
		// constructed writer holds only a code that passed this check.
		if (!SQLUtilities.checkSQLType(sqlTypeForColumn))
			throw new IllegalArgumentException("The specified SQL type is not valid.  sqlType=[ " + sqlTypeForColumn + " ]");
		this.sqlTypeForColumn = sqlTypeForColumn;
		}

	/**
	 * Ignores columnIndex and returns the same stored code for any index.
	 */
	protected int doGetSQLTypeForColumn(int columnIndex)
		{
		return (sqlTypeForColumn);
		}

	/**
	 * Fills exactly one parameter and returns index + 1: for example, index 3 binds parameter 3
	 * and returns 4, the position for the next writer. Column 0 is passed to getSQLTypeForColumn
	 * because this writer covers a single column.
	 */
	public int sqlWrite(ReadableHandle handle, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException
		{
		if (handle.isNull())
			{
			preparedStatement.setNull(index++, getSQLTypeForColumn(0));
			}
		else
			{
			Object value = handle.getValue();
			// The value is not converted here; the driver maps it to the stored type.
			preparedStatement.setObject(index++, value, getSQLTypeForColumn(0));
			}
		return (index);
		}
	}

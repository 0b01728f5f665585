/*
 * Binds a handle's value as a string parameter. EnumeratedConstant values become their key and
 * other values their toString text, which is then optionally passed through a TextTransform such
 * as the MD5-with-Base64 transform. The fixed-length flag only selects CHAR or VARCHAR as the
 * declared type, which matters when binding NULL. sqlWrite retries a setNull that throws
 * NullPointerException using the other string type.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.transform.MD5WithBase64Transform;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLStringWriter extends AbstractSQLWriter implements SQLWriter
	{
	public static final SQLStringWriter DEFAULT_INSTANCE = new SQLStringWriter();
	public static final SQLStringWriter FIXED_LENGTH_INSTANCE = new SQLStringWriter(true);
	public static final SQLStringWriter MD5_WITH_BASE64_INSTANCE = new SQLStringWriter(MD5WithBase64Transform.DEFAULT_INSTANCE);
	public static final SQLStringWriter FIXED_LENGTH_MD5_WITH_BASE64_INSTANCE = new SQLStringWriter(true, MD5WithBase64Transform.DEFAULT_INSTANCE);

	/**
	 * Null means no transform. Only the constructors that take a TextTransform set it, and they
	 * reject null.
	 */
	private TextTransform transform = null;
	private boolean fixedLength;

	public SQLStringWriter()
		{
		this(false);
		}

	public SQLStringWriter(boolean fixedLength) throws IllegalArgumentException
		{
		super();
		this.fixedLength = fixedLength;
		}

	public SQLStringWriter(TextTransform transform) throws NullPointerException
		{
		this(false, transform);
		}

	public SQLStringWriter(boolean fixedLength, TextTransform transform) throws NullPointerException
		{
		super();
		if (transform == null)
			throw new NullPointerException("The specified transform cannot be null.");
		this.transform = transform;
		this.fixedLength = fixedLength;
		}

	public boolean isFixedLength()
		{
		return (fixedLength);
		}

	protected int doGetSQLTypeForColumn(int columnIndex)
		{
		return (isFixedLength() ? Types.CHAR : Types.VARCHAR);
		}

	protected TextTransform getTextTransform()
		{
		return (transform);
		}

	/**
	 * Returns null for a null handle. Otherwise the key or toString text is computed first and the
	 * transform is applied to that text, so a transform sees an enumerated constant's key, never
	 * the constant itself.
	 */
	protected String obtainValue(ReadableHandle handle) throws NullPointerException, IllegalArgumentException
		{
		String s;
		if (handle.isNull())
			{
			s = null;
			}
		else
			{
			Object value = handle.getValue();
			if (value instanceof EnumeratedConstant)
				s = ((EnumeratedConstant) value).getKey();
			else
				s = value.toString();
			TextTransform transform = getTextTransform();
			if (transform != null)
				s = transform.transformText(s);
			}
		return (s);
		}

	public int sqlWrite(ReadableHandle handle, int index, PreparedStatement preparedStatement) throws SQLException, NullPointerException, IllegalArgumentException
		{
		if (handle.isNull())
			{
			int sqlTypeForColumn = getSQLTypeForColumn(0);
			try
				{
				// index++ runs before setNull, so if setNull throws, index already points one past
				// this parameter, and the retry uses index - 1 to bind the same parameter.
				// Example: index 3 tries setNull(3, VARCHAR); on NullPointerException it retries
				// setNull(3, CHAR) and returns 4.
				preparedStatement.setNull(index++, sqlTypeForColumn);
				}
			catch(NullPointerException ex)
				{
				/*
				 * Work-around for Oracle: if setNull fails with a NullPointerException
				 * for this type, retry with the other string type (CHAR / VARCHAR).
				 */
				System.err.println("WARNING: Performing work-around for Oracle in order to set a NULL string as a different type.  index=[ " + (index - 1) + " ], failedType=[ " + SQLUtilities.getSQLTypeName(sqlTypeForColumn) + " ]");
				System.err.println(ExceptionUtilities.getStackTrace(ex));
				preparedStatement.setNull(index - 1, sqlTypeForColumn == Types.VARCHAR ? Types.CHAR : Types.VARCHAR);
				}
			}
		else
			{
			String value = obtainValue(handle);
			preparedStatement.setString(index++, value);
			}
		return (index);
		}
	}

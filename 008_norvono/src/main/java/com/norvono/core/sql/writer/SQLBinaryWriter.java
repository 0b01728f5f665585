/*
 * Writes one value as a byte-array parameter, declared BINARY when built fixed-length and
 * VARBINARY otherwise. getBytesFromHandle turns a handle's value into bytes and is public and
 * static, so it works without a writer instance; sqlWrite sends setNull with the column type for a
 * null handle and setBytes otherwise, using one position either way.
 */
package com.norvono.core.sql.writer;

import com.norvono.core.handle.ByteHandle;
import com.norvono.core.handle.ReadableHandle;
import com.norvono.core.io.IOUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SQLBinaryWriter extends AbstractSQLWriter implements SQLWriter {
	public static final SQLBinaryWriter DEFAULT_INSTANCE = new SQLBinaryWriter();
	public static final SQLBinaryWriter FIXED_LENGTH_INSTANCE = new SQLBinaryWriter(true);

	private boolean fixedLength;
	public SQLBinaryWriter()
		{ this(false); }
	public SQLBinaryWriter(boolean fixedLength) throws IllegalArgumentException
		{ this.fixedLength = fixedLength; }

	public boolean isFixedLength()
		{ return this.fixedLength; }

	protected int doGetSQLTypeForColumn(int columnIndex)
		{ return isFixedLength() ? Types.BINARY : Types.VARBINARY; }

	protected byte[] obtainValue(ReadableHandle valueHandle) throws NullPointerException, IllegalArgumentException
		{ return getBytesFromHandle(valueHandle); }

	public static byte[] getBytesFromHandle(ReadableHandle valueHandle) throws NullPointerException, IllegalArgumentException {
		if (valueHandle.isNull())
			return null;
		else if (valueHandle instanceof ByteHandle) {
			byte value = ((ByteHandle)valueHandle).getByteValue();
			return new byte[] { value };
		}

		// Checks run in order and the first match wins: a byte[] is returned as the same array,
		// while a String, being Serializable, takes the serialization branch and yields Java
		// serialization bytes, not its characters; only a value matching none of the types reaches
		// toString().getBytes(), which uses the platform default charset.
		Object value = valueHandle.getValue();
		if (value instanceof byte[])
			return (byte[])value;
		else if (value instanceof Byte)
			return new byte[] { ((Byte)value).byteValue() };
		else if (value instanceof ByteArrayOutputStream)
			return ((ByteArrayOutputStream)value).toByteArray();
		else if (value instanceof InputStream) {
			try {
				return IOUtilities.readAll((InputStream)value);
			} catch (IOException ex) {
				throw new IllegalArgumentException(new StringBuffer()
					.append("Unable to convert value to a byte array due to IOException.")
					.append("  exception=[ ").append(ex)
					.append(" ]").toString());
			}
		} else if (value instanceof Serializable) {
			// Serialization writes into an in-memory buffer that starts at 8192 bytes and grows as
			// needed; an IOException becomes IllegalArgumentException with the exception's text in
			// the message, and the finally block closes both streams whether or not writing
			// succeeded.
			ByteArrayOutputStream baos = null;
			ObjectOutputStream oos = null;
			try {
				baos = new ByteArrayOutputStream(8192);
				oos = new ObjectOutputStream(baos);
				oos.writeObject(value);
				oos.flush();

				return baos.toByteArray();
			} catch (IOException ex) {
				throw new IllegalArgumentException(new StringBuffer()
					.append("Unable to convert value to a byte array due to IOException.")
					.append("  exception=[ ").append(ex)
					.append(" ]").toString());
			} finally {
				IOUtilities.close(oos);
				IOUtilities.close(baos);
			}
		}
		return value.toString().getBytes();
	}

	public int sqlWrite(ReadableHandle valueHandle, int startIndex, PreparedStatement stmt) throws SQLException, NullPointerException, IllegalArgumentException {
		int nextIndex = startIndex;
		if (valueHandle.isNull()) {
			stmt.setNull(nextIndex++, getSQLTypeForColumn(0));
		} else {
			byte[] value = obtainValue(valueHandle);
			stmt.setBytes(nextIndex++, value);
		}

		return nextIndex;
	}
}

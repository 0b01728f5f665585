package com.norvono.core.util;

import com.norvono.core.text.TextUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class contains static utility methods which reference properties
 * objects.
 *
 */
public final class PropertiesUtilities
{
	
	private PropertiesUtilities()
	{
	}

	/**
	 * Builds a {@code Properties} instance from the numbered lines stored under
	 * <em>name.1</em>, <em>name.2</em>, ... until the first missing number.
	 *
	 * @param props The mapping to be scanned.
	 * @param name The base key of the numbered lines.
	 * @return The loaded properties, or null if no lines were found.
	 * @exception NullPointerException If either parameter is null.
	 */
	public static Properties getSubProperties(Map props, String name) throws NullPointerException
	{
		// verify context.
		if ((props == null) || (name == null))
		{
			throw new NullPointerException("Neither of the specified parameters may be null.");
		}

		try
		{
			int index = 1;
			boolean done = false;
			ByteArrayOutputStream bais = null;
			OutputStreamWriter outs = null;
			PrintWriter pout = null;
			Properties subProps = null;
			
			while (!done)
			{
				// Reads name.1, name.2 and so on; the first missing number ends the scan, so a gap
				// hides every later line.
				String value = (String)props.get(name + "." + index);
				if (value == null)
				{
					done = true;
				}
				
				else
				{
					// Streams are created on the first line only, so a missing name.1 returns null
					// rather than empty properties.
					if (pout == null)
					{
						bais = new ByteArrayOutputStream(2048);
						// ISO-8859-1 is the encoding Properties.load(InputStream) reads, so the
						// round trip keeps each character that encoding can hold.
						outs = new OutputStreamWriter(bais, "ISO-8859-1");
						pout = new PrintWriter(outs);
					}

					pout.println(value);
				}
				
				index ++;
			}
			
			if (pout != null)
			{
				// The writers buffer, so all three must be flushed before the bytes are taken, or
				// trailing lines would be lost.
				pout.flush();
				outs.flush();
				bais.flush();
				byte[] newBytes = bais.toByteArray();
				ByteArrayInputStream newIns = new ByteArrayInputStream(newBytes);
				subProps = new Properties();
				subProps.load(newIns);
			}
			
			return subProps;
		}

		catch (IOException exc)
		{
			// should not happen!
			throw new RuntimeException("Received an I/O exception from in-memory streams.", exc);
		}
	}

	/**
	 * Returns a {@code Properties} instance based upon the specified value
	 * String.
	 *
	 * @param value The {@code Properties} reference line as a comma-delim'ed list.
	 * @param stripTags If true, all key and value String tags will be trimmed.
	 * @return The mapping representing the value String.
	 */
	public static Properties parseProperties(String value, boolean stripTags)
	{
		if (value == null)
		{
			return null;
		}

		// Entries are comma separated with '~' as the escape passed to the tokenizer; each token
		// becomes one properties line.
		String[] tokens = TextUtilities.parseTokens(value, ',', '~');

		try
		{
			// Twice the input length as the starting size, since line separators are added per
			// token; the buffer grows if needed.
			ByteArrayOutputStream bais = new ByteArrayOutputStream(value.length() * 2);
			OutputStreamWriter outs = new OutputStreamWriter(bais, "ISO-8859-1");
			PrintWriter pout = new PrintWriter(outs);
			
			for (int i = 0; i < tokens.length; i++)
			{
				pout.println(tokens[i]);
			}
			
			pout.flush();
			outs.flush();
			bais.flush();
			byte[] newBytes = bais.toByteArray();
			ByteArrayInputStream newIns = new ByteArrayInputStream(newBytes);

			Properties props = new Properties();
			props.load(newIns);
			
			if (stripTags)
			{
				Properties newProps = new Properties();
				for (Map.Entry entry : props.entrySet())
				{
					String key = (String)entry.getKey();
					String val = (String)entry.getValue();
					// Properties normally holds no null values, so the first branch only keeps the
					// second from failing on trim.
					if (val == null)
					{
						newProps.put(key.trim(), val);
					}
					else
					{
						newProps.put(key.trim(), val.trim());
					}
				}
				props = newProps;
			}

			return props;
		}

		catch (IOException exc)
		{
			// should not happen!
			throw new RuntimeException("Received an I/O exception from in-memory streams.", exc);
		}
	}

	/**
	 * Returns a string representation of the specified {@code Properties}
	 * instance.
	 *
	 * @param props The {@code Properties} instance to be converted.
	 * @return A String representation of the specified {@code Properties}
	 *		instance.
	 */
	public static String propertiesToString(Properties props)
	{
		try
		{
			ByteArrayOutputStream baout = new ByteArrayOutputStream();
			// Passing null writes no comment line, though store still writes a date comment before
			// the entries.
			props.store(baout, null);
			byte[] bytes = baout.toByteArray();
			return new String(bytes, "ISO-8859-1");
		}

		catch (IOException exc)
		{
			// should not happen with in-memory streams.
			throw new RuntimeException("Exception occurred which should be impossible.", exc);
		}
	}

	/**
	 * This method parses a collection of properties according to a line context.
	 * For example, if <em>"the.prop"</em> is the key, this method would return an
	 * array in the following order: { map["the.prop.1"], map["the.prop.2"],
	 * map["the.prop.3"], etc... }.
	 *
	 * @param props The mapping collection to be scanned.  Note that the keys must
	 *		be numbered strings in the range {1,...,N} to be recognized.  Gaps in the
	 *		numbers will immediately terminate cycling.  The values must be of
	 *		type {@code String}.
	 * @param key The key which will be used for searching within the properties.
	 * @return An array of {@code String} values in order of their property keys,
	 *		or null if none were found.
	 * @throws NullPointerException If either the reference to the mapping or the
	 *		key value are null.
	 */
	public static String[] getSequencedValues(Map props, String key) throws NullPointerException
	{
		return getSequencedValues(props, key, 1);
	}

	/**
	 * This method parses a collection of properties according to a line context.
	 * For example, if <em>"the.prop"</em> is the key and the index base is 1, this
	 * method would return an array in the following order: { map["the.prop.1"],
	 * map["the.prop.2"], map["the.prop.3"], etc... }.
	 *
	 * @param props The mapping collection to be scanned.  Note that the keys must
	 *		be numbered strings starting at the index base to be recognized.  Gaps in the
	 *		numbers will immediately terminate cycling.  The values must be of
	 *		type {@code String}.
	 * @param key The key which will be used for searching within the properties.
	 * @param indexBase The first index to be appended to the root key.
	 * @return An array of {@code String} values in order of their property keys,
	 *		or null if none were found.
	 * @throws NullPointerException If either the reference to the mapping or the
	 *		key value are null.
	 */
	public static String[] getSequencedValues(Map props, String key, int indexBase) throws NullPointerException
	{
		// get information on number of items to be retrieved.
		if ((props == null) || (key == null))
		{
			throw new NullPointerException(new StringBuffer().append("Neither the properties nor the base key may be null.").append("  baseKey=[ ").append(key).append(" ]").append(", props=[ ").append(props).append(" ]").toString());
		}

		int count = 0;
		int index = indexBase;
		// The first pass only counts consecutive present keys so the array can be sized; with
		// indexBase 1 and keys .1, .2, .4 the count is 2.
		while (props.containsKey(new StringBuffer().append(key).append(".").append(index).toString()))
		{
			++count;
			++index;
		}

		// return accordingly.
		if (count == 0)
		{
			return null;
		}
		String[] results = new String[count];
		String value;
		index = indexBase;
		// The second pass stops at the first null value; a key present with a null value leaves
		// its slot and all later slots null.
		while ((value = (String)props.get(new StringBuffer().append(key).append(".").append(index).toString())) != null)
		{
			results[index - indexBase] = value;
			++index;
		}

		// return values.
		return results;
	}

	/**
	 * This method parses a collection of properties according to a key prefix.
	 * For example, if <em>"the.prop"</em> is the key, this method would return an
	 * array based upon all keys which begin with this key prefix.  It is important
	 * to note that the containing structure is not ordered, so results will be seemingly
	 * random.
	 *
	 * @param props The mapping collection to be scanned.  The values must be of
	 *		type {@code String}.
	 * @param keyPrefix The prefix of the key which will be used for searching
	 *		within the properties.
	 * @return An array of {@code String} values corresponding to keys which
	 *		begin with the specified prefix.  If no values are matched, null is
	 *		returned.
	 * @throws NullPointerException If either the reference to the mapping or the
	 *		key prefix value are null.
	 */
	public static String[] getPrefixedValues(Map props, String keyPrefix) throws NullPointerException
	{
		// get information on number of items to be retrieved.
		if ((props == null) || (keyPrefix == null))
		{
			throw new NullPointerException(new StringBuffer().append("Neither the properties nor the prefix may be null.").append("  prefix=[ ").append(keyPrefix).append(" ]").append(", props=[ ").append(props).append(" ]").toString());
		}

		// loop over keys to get those which match the prefix.
		int count = 0;
		// Keys must be Strings; any other key type fails the cast during iteration.
		for (String key : (Set<String>)props.keySet())
		{
			if (key.startsWith(keyPrefix))
			{
				count++;
			}
		}

		// return null if no values exist.
		if (count == 0)
		{
			return null;
		}

		// add all values which correspond to the prefixed keys.
		String[] results = new String[count];
		int index = 0;
		// The second pass relies on the map being unchanged since the count; a larger match count
		// would overflow the array.
		for (Map.Entry entry : (Set<Map.Entry>)props.entrySet())
		{
			String key = (String)entry.getKey();
			String value = (String)entry.getValue();
			if (key.startsWith(keyPrefix))
			{
				results[index++] = value;
			}
		}

		// return results.
		return results;
	}
}

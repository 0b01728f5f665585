package com.norvono.core;

import com.norvono.core.beans.BeanUtilities;
import com.norvono.core.math.BigDecimalRange;
import com.norvono.core.text.TextTransforms;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.text.parser.ObjectParserFactory;

/**
 * Example of the utility library: parses the given text into the named type, reads a property
 * path of the result, checks a number against a range and hashes the text.
 */
public class CoreExample
{
    public static void main(String[] args)
    {
        // Type and text are required; the range is optional.
        if (args.length < 2)
        {
            System.err.println("Usage: CoreExample type text [range such as \"[0, 100)\"]");
            System.exit(1);
        }
        ObjectParser parser = ObjectParserFactory.getParser(args[0]);
        // getParser returns null for an unknown type, so this check comes before any use of
        // parser.
        if (parser == null)
        {
            System.err.println("No parser for type: " + args[0]);
            System.exit(1);
        }
        Object value = parser.parse(args[1]);
        System.out.println("value: " + value);
        System.out.println("class.simpleName: " + BeanUtilities.getProperty(value, "class.simpleName"));
        // The range is checked only for numeric results. "[0, 100)" contains 0 but not 100.
        if (args.length > 2 && value instanceof Number)
        {
            System.out.println("in " + args[2] + ": " + BigDecimalRange.parse(args[2]).contains((Number) value));
        }
        // Both hashes take the raw argument, not the parsed value.
        System.out.println("alphanumeric hash: " + TextTransforms.ALPHANUMERIC_HASH.transformText(args[1]));
        System.out.println("md5 with base64: " + TextTransforms.MD5_WITH_BASE64_TRANSFORM.transformText(args[1]));
    }
}

package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

/**
 * Basic behavior for a text transform that transforms its input text into a
 * condensed version of that text, for example, ignoring all whitespace.
 */
public class CondenseHash extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static CondenseHash DEFAULT_INSTANCE= new CondenseHash();

    /** Constructor. */
    public CondenseHash()
    {
        super();
    }

    /**
     * Removes every whitespace character, not just leading and trailing ones, as chosen by
     * TextUtilities.getNonWhitespace.
     */
    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.getNonWhitespace(csText);
    }
}

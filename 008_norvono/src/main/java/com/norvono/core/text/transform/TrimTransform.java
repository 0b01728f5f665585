package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;

/**
 * Transform that takes an input text and returns that same text with
 * white space trimmed.
 */
public class TrimTransform extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static TrimTransform DEFAULT_INSTANCE= new TrimTransform();

    /** Constructor. */
    public TrimTransform()
    {
        super();
    }

    /**
     * String.trim removes leading and trailing characters at or below U+0020, spaces and control
     * characters alike.
     */
    protected String doTransformText(CharSequence csText)
    {
        return csText.toString().trim();
    }
}

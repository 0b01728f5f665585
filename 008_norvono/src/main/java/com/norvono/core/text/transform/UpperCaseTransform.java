package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;

/**
 * Transform that takes an input text and returns that same text with
 * uppercase characters.
 */
public class UpperCaseTransform extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static UpperCaseTransform DEFAULT_INSTANCE= new UpperCaseTransform();

    public UpperCaseTransform()
    {
        super();
    }

    /**
     * Uses the default locale of the JVM, so results can vary between locales.
     */
    protected String doTransformText(CharSequence csText)
    {
        return csText.toString().toUpperCase();
    }
}

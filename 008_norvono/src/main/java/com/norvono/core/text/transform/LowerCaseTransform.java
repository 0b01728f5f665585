package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;

/**
 * Transform that takes an input text and converts it to the same text
 * in all lower-case.
 */
public class LowerCaseTransform extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static LowerCaseTransform DEFAULT_INSTANCE= new LowerCaseTransform();

    public LowerCaseTransform()
    {
        super();
    }

    /**
     * Uses the default locale of the JVM, so results can vary between locales.
     */
    protected String doTransformText(CharSequence csText)
    {
        return csText.toString().toLowerCase();
    }
}

package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

/** Converter that yields a Base-64 encoded MD5 sum for the input value. */
public class MD5WithBase64Transform extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static MD5WithBase64Transform DEFAULT_INSTANCE= new MD5WithBase64Transform();

    public MD5WithBase64Transform()
    {
        super();
    }

    /**
     * The output is an encoded digest, so the original text cannot be recovered from it.
     */
    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.md5WithBase64(csText);
    }
}

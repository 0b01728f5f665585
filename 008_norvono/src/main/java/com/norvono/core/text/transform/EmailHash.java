package com.norvono.core.text.transform;

import com.norvono.core.net.EmailUtilities;
import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;

/** Converter that transforms an email address into a canonical form of itself. */
public class EmailHash extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the default superclass settings.
     */
    public final static EmailHash DEFAULT_INSTANCE= new EmailHash();

    public EmailHash()
    {
        super();
    }

    /**
     * The canonical form comes entirely from EmailUtilities.hashEmail; this class adds no rules of
     * its own.
     */
    protected String doTransformText(CharSequence csText)
    {
        return EmailUtilities.hashEmail(csText.toString());
    }
}

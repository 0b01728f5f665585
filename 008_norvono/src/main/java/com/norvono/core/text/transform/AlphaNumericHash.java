/*
 * Supplies the doTransformText step of AbstractTextTransform by handing the input to
 * TextUtilities.getAlphaNumeric and returning that result unchanged.
 */
package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

public class AlphaNumericHash extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the no-argument constructor; the class keeps no fields of its
     * own.
     */
    public final static AlphaNumericHash DEFAULT_INSTANCE= new AlphaNumericHash();

    /**
     * Construct an AlphaNumericHash.
     */
    public AlphaNumericHash()
    {
        super();
    }

    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.getAlphaNumeric(csText);
    }
}

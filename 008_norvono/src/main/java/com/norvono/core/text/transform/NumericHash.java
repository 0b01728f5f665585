/*
 * Supplies the doTransformText step of AbstractTextTransform by handing the input to
 * TextUtilities.getDigits and returning that result unchanged.
 */
package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

public class NumericHash extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the no-argument constructor.
     */
    public final static NumericHash DEFAULT_INSTANCE= new NumericHash();

    public NumericHash()
    {
        super();
    }

    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.getDigits(csText);
    }
}

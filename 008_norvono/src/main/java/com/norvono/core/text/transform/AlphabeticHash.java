/*
 * Supplies the doTransformText step of AbstractTextTransform by handing the input to
 * TextUtilities.getLetters and returning that result unchanged.
 */
package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

public class AlphabeticHash extends AbstractTextTransform implements TextTransform 
{
    /**
     * Shared instance built with the no-argument constructor; the class keeps no fields of its
     * own.
     */
    public final static AlphabeticHash DEFAULT_INSTANCE= new AlphabeticHash();

    /**
     * Construct an AlphabeticHash.
     */
    public AlphabeticHash()
    {
        super();
    }

    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.getLetters(csText);
    }
}

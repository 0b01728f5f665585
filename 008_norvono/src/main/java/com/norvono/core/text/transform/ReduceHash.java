/*
 * Supplies the doTransformText step of AbstractTextTransform by handing the input to
 * TextUtilities.reduce and returning that result unchanged.
 */
package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;
import com.norvono.core.text.TextUtilities;

public class ReduceHash extends AbstractTextTransform implements TextTransform
{
    /**
     * Shared instance built with the no-argument constructor.
     */
    public final static ReduceHash DEFAULT_INSTANCE= new ReduceHash();

    public ReduceHash()
    {
        super();
    }

    protected String doTransformText(CharSequence csText)
    {
        return TextUtilities.reduce(csText);
    }
}

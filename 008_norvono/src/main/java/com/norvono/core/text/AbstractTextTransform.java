package com.norvono.core.text;

import com.norvono.core.util.AbstractObjectTransform;

/**
 * Base class for text transforms; object transformation is delegated to
 * the text transformation.
 */
public abstract class AbstractTextTransform
       extends AbstractObjectTransform
       implements TextTransform
{
    // ---- Constructors ------------------------------------------- //
    
    protected AbstractTextTransform()
    {
        this(true);
    }
    
    protected AbstractTextTransform(boolean nullIdentity)
    {
        super(nullIdentity);
    }
    
    
    // ---- ObjectTransform Interface ------------------------------ //
    
    /**
     * Transforms the object as a character sequence.
     * 
     * @throws NullPointerException
     * @throws ClassCastException If the object is not a CharSequence.
     * @throws IllegalArgumentException
     */
    protected final Object doTransform(Object object)
      throws NullPointerException, ClassCastException, IllegalArgumentException
    {
        return doTransformText((CharSequence)object);
    }
    
    
    // ---- TextTransform Interface -------------------------------- //
    
    public final String transformText(CharSequence text)
      throws NullPointerException, IllegalArgumentException
    {
        if ( text == null && this.isNullIdentity() )
        {
            return null;
        }
        else
        {
            return doTransformText(text);
        }
    }

    /**
     * Performs the actual transformation of the text.
     * 
     * @param text The text to be transformed.
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    protected abstract String doTransformText(CharSequence text)
      throws NullPointerException, IllegalArgumentException;
}

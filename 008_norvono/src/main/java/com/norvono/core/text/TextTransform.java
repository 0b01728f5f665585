package com.norvono.core.text;

import com.norvono.core.util.ObjectTransform;

/**
 * Interface for a object that is used to transform a string to another form
 */
public interface TextTransform
            extends ObjectTransform
{
    /**
     * Transforms the object into another form and returns it.
     * @param object   The object that will be transformed
     * @return The transformed object
     * @throws NullPointerException   If the object is null
     * @throws ClassCastException   If the object is not of a supported type.
     * @throws IllegalArgumentException   If the object is not properly formatted.
     */
    public abstract Object transform(Object object)
         throws NullPointerException, ClassCastException, IllegalArgumentException;

    /**
     * Transforms the text into another format and returns it.
     * @param text   The text that will be transformed
     * @return The transformed text
     * @throws NullPointerException   If the text is null
     * @throws IllegalArgumentException   If the text is not properly formatted.
     */
    public abstract String transformText(CharSequence text)
         throws NullPointerException, IllegalArgumentException; 
}

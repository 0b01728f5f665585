package com.norvono.core.text.transform;

import com.norvono.core.text.AbstractTextTransform;
import com.norvono.core.text.TextTransform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Applies a fixed, ordered list of transforms, each one taking the previous one's output as its
 * input.
 */
public class ChainedTextTransform extends AbstractTextTransform implements TextTransform
{
    /** List of TextTransforms in this chain. */
    private List transforms;

    /**
     * Construct a ChainedTextTransform that will first apply <code>tfText1</code>
     * then <code>tfText2</code> to any input text.
     *
     * @param multiThreaded Whether this object should be created for operation
     * in a multi-threaded environment or not.
     * @param tfText1 The first text transform to be applied in the
     * chain.
     * @param tfText2 The second text transform to be applied in the
     * chain.
     *
     * @throws NullPointerException If any of the specified transforms
     * are <code>null</code>.
     */
    public ChainedTextTransform(boolean multiThreaded, TextTransform tfText1, TextTransform tfText2)
            throws NullPointerException
    {
        super(multiThreaded);

        // The list is filled and wrapped as unmodifiable before the null check, so a rejected null
        // never reaches a built instance.
        transforms= new ArrayList(2);
        transforms.add(tfText1);
        transforms.add(tfText2);
        transforms= Collections.unmodifiableList(transforms);

        // Positions in the message count from 1, so a null second transform is reported as
        // "Transform number 2".
        int index= 1;
        Iterator iter= transforms.iterator();
        while (iter.hasNext())
        {
            // if any of the transforms are null, we cannot continue.
            if (iter.next() == null)
            {
                throw new NullPointerException("Transform number "  + index + " was null and " +
                        "none of the specified transforms can be null.");
            }

            ++index;
        }
    }

    /**
     * Construct a ChainedTextTransform that will first apply <code>tfText1</code>
     * then <code>tfText2</code> and then <code>tfText3</code> to any
     * input text.
     *
     * @param multiThreaded Whether this object should be created for operation
     * in a multi-threaded environment or not.
     * @param tfText1 The first text transform to be applied in the
     * chain.
     * @param tfText2 The second text transform to be applied in the
     * chain.
     * @param tfText3 The third text transform to be applied in the
     * chain.
     *
     * @throws NullPointerException If any of the specified transforms
     * are <code>null</code>.
     */
    public ChainedTextTransform(boolean multiThreaded, TextTransform tfText1,
            TextTransform tfText2,
            TextTransform tfText3)
        throws NullPointerException
    {
        super(multiThreaded);

        // The initial capacity of 2 is only a hint; the list grows to hold all three entries.
        transforms= new ArrayList(2);
        transforms.add(tfText1);
        transforms.add(tfText2);
        transforms.add(tfText3);
        transforms= Collections.unmodifiableList(transforms);

        int index= 1;
        Iterator iter= transforms.iterator();
        while (iter.hasNext())
        {
            // if any of the transforms are null, we cannot continue.
            if (iter.next() == null)
            {
                throw new NullPointerException("Transform number "  + index + " was null and " +
                        "none of the specified transforms can be null.");
            }

            ++index;
        }
    }

    /**
     * Construct a ChainedTextTransform that will first apply <code>tfText1</code>
     * then <code>tfText2</code> and then <code>tfText3</code> and then
     * <code>tfText4</code> to any input text.
     *
     * @param multiThreaded Whether this object should be created for operation
     * in a multi-threaded environment or not.
     * @param tfText1 The first text transform to be applied in the
     * chain.
     * @param tfText2 The second text transform to be applied in the
     * chain.
     * @param tfText3 The third text transform to be applied in the
     * chain.
     * @param tfText4 The fourth text transform to be applied in the
     * chain.
     *
     * @throws NullPointerException If any of the specified transforms
     * are <code>null</code>.
     */
    public ChainedTextTransform(boolean multiThreaded, TextTransform tfText1,
            TextTransform tfText2,
            TextTransform tfText3,
            TextTransform tfText4)
        throws NullPointerException
    {
        super(multiThreaded);

        // The initial capacity of 2 is only a hint; the list grows to hold all four entries.
        transforms= new ArrayList(2);
        transforms.add(tfText1);
        transforms.add(tfText2);
        transforms.add(tfText3);
        transforms.add(tfText4);
        transforms= Collections.unmodifiableList(transforms);

        int index= 1;
        Iterator iter= transforms.iterator();
        while (iter.hasNext())
        {
            // if any of the transforms are null, we cannot continue.
            if (iter.next() == null)
            {
                throw new NullPointerException("Transform number "  + index + " was null and " +
                        "none of the specified transforms can be null.");
            }

            ++index;
        }
    }

    /**
     * Constructs an instance to apply the specified transforms in order on given input.
     *
     * @param multiThreaded Whether this object should be created for operation
     * in a multi-threaded environment or not.
     * @param arrTransforms Transforms to be chained.
     *
     * @throws NullPointerException if the array of transforms or any of
     * the entries in the array of transforms is <code>null</code>.
     */
    public ChainedTextTransform(boolean multiThreaded, TextTransform[] arrTransforms)
            throws NullPointerException, IllegalArgumentException
    {
        super(multiThreaded);

        if (arrTransforms == null)
        {
            throw new NullPointerException("The specified transform array cannot be null.");
        }

        // An empty chain is rejected, so every instance applies at least one transform.
        if (arrTransforms.length == 0)
        {
            throw new IllegalArgumentException("The specified transform array cannot be empty.");
        }

        // Entries are copied into a new list, so later changes to the caller's array do not alter
        // the chain.
        transforms= new ArrayList(arrTransforms.length);

        // Ensure no entries in the array are null.
        for (int index= 0; index < arrTransforms.length; ++index)
        {
            TextTransform tfText= arrTransforms[index];

            if (tfText == null)
            {
                // Unlike the fixed-arity constructors, this index counts from 0.
                throw new NullPointerException("None of the transforms in the specified array can be null.  " +
                        "index=[ " + index + " ]");
            }

            transforms.add(tfText);
        }

        transforms= Collections.unmodifiableList(transforms);
    }

    /**
     * Constructs an instance to apply the specified transforms in order on given input.
     *
     * @param multiThreaded Whether this object should be created for operation
     * in a multi-threaded environment or not.
     * @param lstTransforms Transforms to be chained.
     *
     * @throws NullPointerException if the list of transforms or any of the
     * entries in the list is <code>null</code>.
     */
    public ChainedTextTransform(boolean multiThreaded, List lstTransforms)
            throws NullPointerException, IllegalArgumentException
    {
        super(multiThreaded);

        if (lstTransforms == null)
        {
            throw new NullPointerException("The specified transform list cannot be null.");
        }

        // An empty chain is rejected, so every instance applies at least one transform.
        if (lstTransforms.size() == 0)
        {
            throw new IllegalArgumentException("The specified transform list cannot be empty.");
        }

        Iterator iter= lstTransforms.iterator();

        // Entries are copied into a new list; a non-TextTransform entry fails with
        // ClassCastException at the cast below.
        transforms= new ArrayList(lstTransforms.size());
        for (int index= 0; iter.hasNext(); ++index)
        {
            // Indexes in the message count from 0.
            TextTransform tfText= (TextTransform) iter.next();

            if (tfText == null)
            {
                throw new NullPointerException("None of the transforms in the specified list can be null.  " +
                        "index=[ " + index + " ]");
            }

            transforms.add(tfText);
        }

        transforms= Collections.unmodifiableList(transforms);
    }

    /**
     * Gets the chain of transforms.
     *
     * @return A List<TextTransform> of TextTransform objects that
     * will be applied in order.
     */
    public List getChain() { return transforms; }

    /**
     * Each step's String output feeds the next step, for example trim then lower-case turns " AB "
     * into "ab".
     */
    protected String doTransformText(CharSequence csText) throws NullPointerException,
        ClassCastException, IllegalArgumentException
    {
        // Apply each of the transforms in order.
        List lstTransforms= getChain();
        // A null input fails here with NullPointerException.
        String strTransformed= csText.toString();
        Iterator iter= lstTransforms.iterator();
        while (iter.hasNext())
        {
            TextTransform tfText= (TextTransform) iter.next();

            // Calls the public transformText of each step, so that step's own superclass handling
            // runs on every link.
            strTransformed= tfText.transformText(strTransformed);
        }

        return strTransformed;
    }

    public boolean equals(Object objOther)
    {
        if (this == objOther) { return true; }

        // ensure type compatibility
        if (!super.equals(objOther)) { return false; }

        ChainedTextTransform tfChainedOther= (ChainedTextTransform) objOther;
        List lstThisTransforms= this.getChain();
        List lstOtherTransforms= tfChainedOther.getChain();

        if (lstThisTransforms == null)
        {
            if (lstOtherTransforms != null) { return false; }
        }
        else
        {
            // Order matters: the same transforms in a different order are not equal.
            if (!lstThisTransforms.equals(lstOtherTransforms)) { return false; }
        }

        return true;
    }

    public int hashCode()
    {
        List lstThisTransforms= this.getChain();

        // The chain's hash is combined with the superclass hash so that hashCode stays consistent
        // with equals.
        return super.hashCode() ^ ((lstThisTransforms == null) ? 0 : lstThisTransforms.hashCode());
    }
}

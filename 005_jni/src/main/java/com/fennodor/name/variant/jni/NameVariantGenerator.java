package com.fennodor.name.variant.jni;

import java.util.Arrays;
import java.util.List;

/**
 * This class provides a Java native interface (JNI) to the C++ Name
 * Variant system.
 */
public class NameVariantGenerator
{
    static
    {
        // Fall back to the Arabic engine if the standard library cannot be
        // loaded; if neither loads, the original error is thrown.
        try
        {
            // If this library loads, the Arabic library is never tried.
            System.loadLibrary("NameVariantGeneratorJNI");
        } //try
        catch(final UnsatisfiedLinkError ule)
        {
            try
            {
                System.loadLibrary("NameVariantGeneratorArabicJNI");
            } //try
            catch(final UnsatisfiedLinkError ule1)
            {
                // The error from the first library is rethrown so the caller sees why the standard
                // library failed, not the fallback.
                throw(ule); // Rethrow the original exception
            } //catch
        } //catch
    } //static()

    /**
     * Guarded by this object's monitor in close() and analyze(); the native state itself is static
     * and shared.
     */
    private boolean active = false;


    /**
     * Nested class which wraps up a single segment of the fullName which was
     * analysed, providing convenient access to the variants.
     *
     * @see NameInfo
     */
    public static class SegmentInfo extends com.fennodor.name.variant.jni.SegmentInfo {
        /**
         * The same value as {@link #getSegmentText()}.
         */
        public String segmentText;
        /**
         * The same value as {@link #getNameField()}.
         */
        public int nameField;
        /**
         * A List containing the variants of this segment.
         */
        public List variantList;

        public SegmentInfo(String text, int field, com.fennodor.name.variant.jni.VariantInfo[] variants) {
            super(text, field, variants);
            segmentText = text;
            nameField = field;
            // Arrays.asList gives a fixed-size view backed by the variants array, so sorting that
            // array in equals() also reorders this list.
            variantList = Arrays.asList(variants);
        }

        /**
         * Returns the variant at the specified index.
         *
         * @param index
         *            satisfies {@code 0}&nbsp;&le;
         *            <kbd><var>index</var></kbd>
         *            &nbsp;&lt; <a href="#getVariantCount()"><code>getVariantCount</code></a>.
         * @see VariantInfo
         */
        public VariantInfo getVariant(final int index) {
            // The cast succeeds only if the native layer built this segment with the nested
            // VariantInfo type; otherwise ClassCastException is thrown.
            return (VariantInfo)getVariantAt(index);
        }
    } //SegmentInfo


    /**
     * Wraps up a single name component, along with its weight.
     *
     * @see NameInfo
     * @see SegmentInfo
     */
    public static class VariantInfo extends com.fennodor.name.variant.jni.VariantInfo {
        /**
         * The same value as {@link #getVariantText()}.
         */
        public String variantText;
        /**
         * The same value as {@link #getVariantWeight()}.
         */
        public int variantWeight;

        public VariantInfo(String text, int weight) {
            super(text, weight);
            variantText = text;
            variantWeight = weight;
        }
    } //VariantInfo


    /**
     * The result of a name analysis. The list of segments and the fields
     * they correspond to can be found in {@link #segmentList}. Each segment contains an 
     * array of variants.
     *
     * @see SegmentInfo
     * @see VariantInfo
     */
    public static class NameInfo extends com.fennodor.name.variant.jni.NameInfo {
        /**
         * The same value as {@link #getFullName()}.
         */
        public String fullName;
        /**
         * The same value as {@link #getNameCulture()}.
         */
        public String nameCulture;
        /**
         * A List containing the segments of this name.
         */
        public List segmentList;

        public NameInfo(String full, String culture, com.fennodor.name.variant.jni.SegmentInfo[] segments) {
            super(full, culture, segments);
            fullName = full;
            nameCulture = culture;
            // The public list is a view of the same array held by the base class, so both always
            // show the same order.
            segmentList = Arrays.asList(segments);
        } //NameInfo

        /**
         * Returns the segment at the specified index.
         *
         * @param index
         *            satisfies {@code 0}&nbsp;&le;
         *            <kbd><var>index</var></kbd>
         *            &nbsp;&lt; <a href="#getSegmentCount()"><code>getSegmentCount</code></a>.
         * @see SegmentInfo
         */
        public SegmentInfo getSegment(final int index) {
            // The cast succeeds only if the segment is of the nested SegmentInfo type.
            return (SegmentInfo)getSegmentAt(index);
        }
    } //NameInfo


    /**
     * The name of the data file which is used at construction for initializing
     * the generator. Equals {@code "NameAnalyzer.dat"}.
     */
    public static final String DATA = "NameAnalyzer.dat";

    /**
     * Static and synchronized, so initialization is serialized on the class, not on the instance.
     */
    private static synchronized native void initializeNVG(String anOption, String aDatafile);


    /**
     * Initializes the native variant generator with the given option and the
     * data file {@link #DATA}.
     *
     * @param anOption The option to pass to the native layer; may be null.
     */
    public NameVariantGenerator(final String anOption)
    {
        super();
        // If initialization throws, active stays false and close() does not call releaseNVG().
        initializeNVG(anOption, DATA);

        // Mark as active so that close() releases the native resources.
        active = true;
    } //NameVariantGenerator

    /**
     * Default constructor which uses default analysis settings.
     *
     * @see #NameVariantGenerator(String)
     */
    public NameVariantGenerator() {
        this(null);
    } //NameVariantGenerator

    /**
     * Releases the native resources held by the generator. Should be called
     * when the generator is no longer needed; further calls do nothing.
     */
    public synchronized void close()
    {
        // The flag makes close() idempotent, so a later finalize() after an explicit close does
        // not release twice.
        if(active)
        {
            active = false;
            // releaseNVG is static, so closing one instance releases state that other open
            // instances may still use.
            releaseNVG();
        } //if
    } //close

    /**
     * Invoked when the object is GC'd, unless it was already {@link #close()}'d.
     */
    protected void finalize() {
        // Finalization may run on any thread; close() being synchronized keeps the flag check and
        // release together.
        close();
    } //finalize

    /**
     * Returns the version string reported by the native library.
     *
     * @return The version string
     */
    public static native String getVersion();

    private static native NameInfo doAnalyze(String aFullNameToAnalyze, String aNameCulture);


    /**
     * Method which performs an analysis on the name provided and returns an
     * instance of {@link NameInfo} to the caller.  The result of the analysis
     * includes the segmented name, a field for each segment (indicating
     * given name or surname), and a set of alternatives for each segment
     * (including relative weighting).
     *
     * @param aFullNameToAnalyze
     *            The full name string to analyze.
     * @param aNameCulture
     *            The culture to use for the analysis.
     * @return An instance of {@link NameInfo} used to navigate the result of
     *         the analysis.
     * @throws RuntimeException if {@link #close()} has already been called.
     */
    public NameInfo analyze(final String aFullNameToAnalyze, final String aNameCulture)
    {
        // The active check and the call run under the same lock as close(), so close() cannot
        // release the native state between them.
        synchronized(this)
        {
            if(!active) {
                throw(new RuntimeException("Trying to call NameVariantGenerator.analyze() " +
                                           "after NameVariantGenerator.close() has been called!"));
            } //if

            // The native code must return an instance of the nested NameInfo type, which is what
            // the declared return type requires.
            return(doAnalyze(aFullNameToAnalyze, aNameCulture));
        } //synchronized
    } //analyze

    private static synchronized native void releaseNVG();

} //NameVariantGenerator

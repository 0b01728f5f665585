package com.fennodor.name.variant.jni;

/**
 * OO wrapper for JNI-based Name Variant Generator.
 */
public class NVG extends NameVariantGenerator {
    /**
     * Default constructor. Uses default analysis settings, as in
     * {@link NameVariantGenerator#NameVariantGenerator()}.
     */
    public NVG() {
        // Loading the NameVariantGenerator class first runs its static block, so the native
        // library is loaded before initialization.
        super();
    } //NVG


    /**
     * Constructor which lets the caller set the analysis option.
     * @param anAnalysisOption A String which indicates the option to use;
     *   it is passed on unchanged to the native layer.
     */
    public NVG(String anAnalysisOption) {
        // A null option is allowed here; the no-arg constructor passes exactly that.
        super(anAnalysisOption);
    } //NVG


} //NVG

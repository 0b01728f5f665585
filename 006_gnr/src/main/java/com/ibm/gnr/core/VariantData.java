package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Represents variant data about a single culture
 */
public class VariantData implements Serializable {

	public VariantData() {
		Log.created(894, this);
	}

	public VariantData(String name, int culture,
			VariantPhrase[] variantPhrases)		
	{	
		super();
		this.name = name;
		this.cultureInt = culture;
		// The array is kept by reference, not copied, as in SearchResult.
		this.variantPhrasesArray = variantPhrases;
		Log.created(895, this);
	}
	
	public VariantData(String name, Culture culture,
			VariantPhrase[] variantPhrases)		
	{	
		super();
		this.name = name;
		// A null culture throws NullPointerException here; only its int code is stored.
		this.cultureInt = culture.toInt();
		this.variantPhrasesArray = variantPhrases;
		Log.created(896, this);
	}
	
	/** The name of the culture */
	private String name;
	
	public String getName() {
		Log.access(897, this, "name", name);
		return name;
	}
	
	public void setName(String name) {
		Log.assign(898, this, "name", this.name, name);
		this.name = name;
	}

	/** The variant phrases */
	private VariantPhrase [] variantPhrasesArray;
	
	public VariantPhrase[] getVariantPhrasesArray() {
		Log.access(901, this, "variantPhrasesArray", variantPhrasesArray);
		return variantPhrasesArray;
	}
	
	public void setVariantPhrasesArray(VariantPhrase[] variantPhrasesArray) {
		Log.assign(902, this, "variantPhrasesArray", this.variantPhrasesArray, variantPhrasesArray);
		this.variantPhrasesArray = variantPhrasesArray;		
	}
	
	/** The Culture integer code */
	private int cultureInt;
	
	public int getCultureInt() {
		Log.access(899, this, "cultureInt", cultureInt);
		return cultureInt;
	}

	public void setCultureInt(int cultureInt) {
		Log.assign(900, this, "cultureInt", this.cultureInt, cultureInt);
		this.cultureInt = cultureInt;
	}

	/* ===================================================
	 * Friendly accessors
	 * ===================================================
	 */

	/** empty array to use when no array present */
	private static final VariantPhrase [] EMPTY_VARIANT_PHRASE_ARRAY = new VariantPhrase[0];
	
	/**
	 * Gets the Culture object corresponding to this object's culture code
	 * @return the Culture object
	 * @throws InvalidCultureCodeException if the culture code cannot be resolved
	 */
	public Culture getCulture() throws InvalidCultureCodeException {
		// Parsing happens on each call, so an unknown code stored through setCultureInt or the int
		// constructor only fails here.
		Culture result = Culture.parseCulture(cultureInt);
		Log.access(903, this, "culture", result);
		return result;
	}
	
	public void setCulture(Culture culture) {
		Log.assign(904, this, "culture", cultureInt, culture);
		this.cultureInt = culture.toInt();
	}

	/**
	 * Gets the variant phrases as a List
	 * 
	 * @return the variant phrases or an empty List if the array wasn't there
	 */
	public List getVariantPhrases() {
		// A null array yields an empty list; otherwise the list is backed by the stored array and
		// has a fixed size.
		List result = Arrays.asList(variantPhrasesArray == null ? EMPTY_VARIANT_PHRASE_ARRAY : variantPhrasesArray);
		Log.access(905, this, "variantPhrasesArray", result);
		return result;
	}
	
	/* ===================================================
	 * Methods
	 * ===================================================
	 */

	/**
	 * Prints information describing this object.
	 */
	public String toString() {
		// This form with the int code is kept if getCulture() throws below.
		String result = "VariantData(name=" + name + ", cultureInt=" + cultureInt
				+ ", variantPhrases=" + getVariantPhrases() + ")";
		
		// improve the output if we can resolve the Culture information
		try {
			result = "VariantData(name=" + name + ", culture=" + getCulture()
			+ ", variantPhrases=" + getVariantPhrases() + ")";
		} catch (InvalidCultureCodeException e) {
			// The note goes on a new line after the int-based description.
			result += "\nINVALID CULTURE CODE IN CLASS... showing the \"int\" values instead!";
		}
		
		return result;
	}
	
	/** Serialization */
	private static final long serialVersionUID = 1L;	
}

package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a variant phrase, which is the phrase, its classification, and an array
 * of variant forms.
 */
public class VariantPhrase implements Serializable {

	public VariantPhrase()  {
		Log.created(912, this);
	}
	
	/**
	 * field is stored without checking it against the FIELD_ constants, and the array is kept by
	 * reference.
	 */
	public VariantPhrase(String text, int field, VariantForm[] variantForms) {
		super();
		this.text = text;
		this.field = field;
		this.variantFormsArray = variantForms;
		Log.created(913, this);
	}
	
	/** Constant that denotes that the field is unknown */
	public static final int FIELD_UNKNOWN = 0x3;
	
	/** Constant that denotes that the field is a givenname */
	public static final int FIELD_GIVEN_NAME = 0x1;
	
	/** Constant that denotes that the field is a surname */
	public static final int FIELD_SURNAME = 0x2;
	
	/** The text */
	private String text;
	
	public String getText() {
		Log.access(914, this, "text", text);
		return text;
	}

	public void setText(String text) {
		Log.assign(915, this, "text", this.text, text);
		this.text = text;
	}

	/** The field */
	private int field;
	
	public int getField() {
		Log.access(916, this, "field", field);
		return field;
	}

	public void setField(int field) {
		Log.assign(917, this, "field", this.field, field);
		this.field = field;
	}

	/** The variant forms, as an array */
	private VariantForm [] variantFormsArray;	
	
	public VariantForm[] getVariantFormsArray() {
		Log.access(918, this, "variantFormsArray", variantFormsArray);
		return variantFormsArray;
	}

	public void setVariantFormsArray(VariantForm[] variantFormsArray) {
		Log.assign(919, this, "variantFormsArray", this.variantFormsArray, variantFormsArray);
		this.variantFormsArray = variantFormsArray;
	}

	/** Constant denoting an empty array */
	private static final VariantForm [] EMPTY_VARIANT_FORM_ARRAY = new VariantForm[0];
	
	/**
	 * Gets the variant forms as a List
	 * 
	 * @return the variant forms or an empty List if the array wasn't there
	 */
	public List getVariantForms() {
		// Null becomes an empty list, so toString never sees a null array; a non-null array is
		// wrapped as a fixed-size, write-through view.
		List result = Arrays.asList(variantFormsArray == null ? EMPTY_VARIANT_FORM_ARRAY : variantFormsArray);
		Log.access(920, this, "variantFormsArray", result);
		return result;
	}
	
	/* Methods ======================*/
	
	/**
	 * Prints the contents of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
		// field prints as its raw int, for example 3 rather than a name.
		return "VariantPhrase(text=" + text + ", field=" + field
				+ ", variantForms=" + getVariantForms() + ")";
	}	
	
	/** Serialization */
	private static final long serialVersionUID = 1L;
}

package com.fennodor.name.parser.jni;

public class NameField extends ParsedNameUnit {

	/**
	 * Shared placeholder returned for absent fields; its empty text lets callers append without
	 * null checks, so it must not be mutated.
	 */
	public static final NameField EMPTY_FIELD= new NameField("", "", new ParsedNameUnit[0], FieldType.UNKNOWN_FIELD_TYPE);

	private int type;


	/**
	 * The kids are expected to be Namephrase instances, because getNamephrase casts them.
	 */
	public NameField(String odata, String tdata, ParsedNameUnit[] kids, int ty) {

		super(odata, tdata, kids);

		type= ty;
	
	}	// NameField(String, String, ParsedNameUnit[], int)

	// Returns the number of namephrases.
	public int getNumNamephrases() {

		return getNumChildren();
	
	}	// getNumNamephrases()

	// Returns the ith namephrase.
	public Namephrase getNamephrase(int i) {

		// Throws ClassCastException if the child is not a Namephrase.
		return (Namephrase)(getChild(i));
	
	}	// getNamephrase(int)

	// Returns an int representing the type of the field.
	public int getType() {

		return type;

	}

	/**
	 * No-arg constructor leaves text, children and type unset; it is used together with the
	 * setters.
	 */
	public NameField() {}

	public void setType(int type) {
		this.type = type;
	}

}	// class NameField

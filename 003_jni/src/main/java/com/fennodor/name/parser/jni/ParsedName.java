package com.fennodor.name.parser.jni;

public class ParsedName extends ParsedNameUnit {

	// Validity score value meaning that no score is available.
	public static final double SCORE_NOT_AVAILABLE= -1.0;


	private NameField[] fields;
	private double validityScore;


	public ParsedName(String odata, String tdata, ParsedNameUnit[] kids,
	                  NameField[] flist, double vscore) {

		super(odata, tdata, kids);

		fields= flist;

		validityScore= vscore;

	}	// ParsedName(String, String, ParsedNameUnit[], NameField[], double)


	public double getValidityScore() {

		return validityScore;

	}


	// Returns true if the name parse has a non-empty value for the
	// field with int `ftype'.
	public boolean hasField(int ftype) {

		// Field types are one-based, so type 1 maps to index 0. Passing 0 or a value beyond the
		// array length throws ArrayIndexOutOfBoundsException, and so does a null fields array.
		return (fields[ftype - 1] != null);

	}	// hasField(int)


	// Returns the field at field number `ftype'.
	public NameField getField(int ftype) {

		NameField rval= fields[ftype - 1];

		// Absent fields become EMPTY_FIELD rather than null.
		return (rval == null)? NameField.EMPTY_FIELD:rval;

	}	// getField(int)


	public NameField getGivenName() {
		return getField(FieldType.GIVEN_NAME);
	}


	public NameField getSurname() {
		return getField(FieldType.SURNAME);
	}


	/**
	 * No-arg constructor leaves fields null, so hasField and getField throw until setFields is
	 * called.
	 */
	public ParsedName() {}

	public void setValidityScore(double validityScore) {
		this.validityScore = validityScore;
	}

	public NameField[] getFields() {
		return fields;
	}

	public void setFields(NameField[] fields) {
		this.fields = fields;
	}

	/**
	 * Decides order by identity (==) among the direct children, so it relies on the field objects
	 * also being children. It defaults to true when either field is missing or neither is found.
	 */
	private boolean gnComesFirst() {

		if (!(hasField(FieldType.GIVEN_NAME) && hasField(FieldType.SURNAME))) {
			return true;
		}

		NameField gn= getGivenName();
		NameField sn= getSurname();

		for (int i= 0; i < getNumChildren(); i++) {

			ParsedNameUnit ata= getChild(i);
	
			if (ata == gn) {
				return true;
			} else if (ata == sn) {
				return false;
			}
	
		}	// for (int i= 0; i < getNumChildren(); i++)

		return true;

	}	// gnComesFirst()

}	// class ParsedName

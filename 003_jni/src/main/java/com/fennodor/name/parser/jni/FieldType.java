/*
 * Int codes for the fields of a parsed name; ParsedName.getField reads fields[code - 1], so
 * GIVEN_NAME reads fields[0].
 */
package com.fennodor.name.parser.jni;

public class FieldType {

	/**
	 * Zero marks an untyped field, as in NameField.EMPTY_FIELD, and must not reach getField, where
	 * it would index fields[-1].
	 */
	public static final int UNKNOWN_FIELD_TYPE       = 0;
	public static final int GIVEN_NAME               = 1;
	public static final int SURNAME                  = 2;
	public static final int TITLES                   = 3;
	public static final int QUALIFIERS               = 4;	
	public static final int PRECEDING_CONJUNCTION    = 5;
	

}	// class FieldType

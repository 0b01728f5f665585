package com.fennodor.name.parser.jni;

public class NameToken extends ParsedNameUnit {

	private int type;


	/**
	 * Tokens are leaves: there are no children, so getNumChildren() returns 0.
	 */
	public NameToken(String odata, String tdata, int ty) {

		super(odata, tdata, null);

		type= ty;
	
	}	// NameToken(String, String, int)


	// Returns an int representing the type of the token.
	public int getType() {

		return type;
	
	}	// getType()

	/**
	 * The type defaults to 0, which is TokenType.UNKNOWN.
	 */
	public NameToken() {}

	public void setType(int type) {
		this.type = type;
	}

}	// class NameToken

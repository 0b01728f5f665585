package com.fennodor.name.parser.jni;

/**
 * A phrase built from NameToken children, plus given-name and surname tally counts and a stem
 * token.
 */
public class Namephrase extends ParsedNameUnit {

	private int gnCount;
	private int snCount;
	private NameToken stemToken;

	public Namephrase(String odata, String tdata, ParsedNameUnit[] kids, 
	                  int gncount, int sncount, NameToken st) {

		super(odata, tdata, kids);

		gnCount= gncount;
		snCount= sncount;
		stemToken= st;
	
	}	// Namephrase(String, String, ParsedNameUnit[], int, int, NameToken)


	// Returns the number of tokens in the namephrase.
	public int getNumTokens() {

		return getNumChildren();

	}	// getNumTokens()


	// Returns the ith token in the namephrase.
	public NameToken getToken(int i) {

		return (NameToken)(getChild(i));

	}	// getToken(int)


	// Returns the namephrase's name stem token.
	public NameToken getStemToken() {

		return stemToken;

	}	// getStemToken()


	// Returns an int representing the type of the name stem token.
	public int getStemTokenType() {

		// Throws NullPointerException when no stem token was set, for example after the no-arg
		// constructor.
		return stemToken.getType();

	}	// getStemTokenType()


	// Returns the number of given name tokens in the namephrase.
	public int getGivenNameCount() {

		return gnCount;
	
	}	// getGivenNameCount()


	// Returns the number of surname tokens in the namephrase.
	public int getSurnameCount() {


		return snCount;
	
	}	// getSurnameCount()

	/**
	 * No-arg constructor leaves the counts at 0 and the stem token null.
	 */
	public Namephrase() {}

	public void setGnCount(int gnCount) {
		this.gnCount = gnCount;
	}

	public void setSnCount(int snCount) {
		this.snCount = snCount;
	}

	public void setStemToken(NameToken stemToken) {
		this.stemToken = stemToken;
	}

	/**
	 * Same value as getGivenNameCount().
	 */
	public int getGnCount() {
		return gnCount;
	}

	/**
	 * Same value as getSurnameCount().
	 */
	public int getSnCount() {
		return snCount;
	}

}	// class Namephrase

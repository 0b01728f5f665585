/*
 * Mutable public record of a TokenType code and two counts.
 */
package com.fennodor.name.parser.jni;

public class TokenCounts {

	public int tokenType;

	public int snCount;
	public int gnCount;

	public TokenCounts() {
		tokenType= TokenType.UNKNOWN;
		snCount= 0;
		gnCount= 0;
	}

	/**
	 * Surname count comes before given-name count in the arguments.
	 */
	public TokenCounts(int ty, int snc, int gnc) {
		tokenType= ty;
		snCount= snc;
		gnCount= gnc;
	}

}	// class TokenCounts

/*
 * Int codes for kinds of name token, held by NameToken's type and TokenCounts.tokenType; zero
 * means unknown.
 */
package com.fennodor.name.parser.jni;

public class TokenType {
	
	public static final int UNKNOWN           = 0;
	public static final int NAME_STEM         = 1;
	public static final int INITIAL           = 2;
	public static final int PREFIX            = 3;
	public static final int SUFFIX            = 4;
	public static final int TITLE             = 5;
	public static final int QUALIFIER         = 6;
	public static final int CONJUNCTION       = 7;

	
}	// class TokenType

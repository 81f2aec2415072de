package com.norberen.eclipse.project.dependencies;

/**
 * Interface for simplified CblStream
 *
 */
public interface ISimpleTokenStream {

	/* 
	 * Nomenclature: 
	 * Compound token: Sequence of basic tokens commonly grouped together,
	 * 		EG. [PROGRAM]-[ID], may be treated as a single unit.
	 * 
	 * Controls how many tokens we need to return -
	 * Commonly we skip whitespace and comments, but there may be other
	 * compound tokens on which tokens may be skipped
	 */

	public static final int TOKEN_STREAM_BEHAVIOR_RETURN_ALL = 0;
	public static final int TOKEN_STREAM_BEHAVIOR_SKIP_WHITESPACE = 1;
	public static final int TOKEN_STREAM_BEHAVIOR_SKIP_COMMENTS = 2;
	/**
	 * The values are sequential, so 3 equals SKIP_WHITESPACE | SKIP_COMMENTS if treated as bits.
	 */
	public static final int TOKEN_STREAM_BEHAVIOR_SKIP_NOISE = 3;
	public static final int TOKEN_STREAM_BEHAVIOR_SKIP_COMMAS = 4;


	/**
	 * eSkipBehavior takes one TOKEN_STREAM_BEHAVIOR value. getCurrentTokenText refers to the token
	 * this call returned.
	 */
	public TokenInfo nextToken(int eSkipBehavior);

	/* 
	 * This method is used to get the literal of the token returned by the last call to nextToken
	 */
	public String getCurrentTokenText();

}

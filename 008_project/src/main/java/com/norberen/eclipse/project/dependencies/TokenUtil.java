package com.norberen.eclipse.project.dependencies;

public class TokenUtil
{
	/**
	 * Moves fwd in the given token stream and returns the next named identifier
	 * or null if there is no more.
	 * 
	 * @param tokenStream -
	 *            the starting point of the search
	 * @return the name of the next copy book named
	 */
	public static String getNextCopyBookName(ISimpleTokenStream tokenStream)
	{
		// behavior 3: skip comments and whitespace
		for (TokenInfo tok = tokenStream.nextToken(3);
				tok != null; tok = tokenStream.nextToken(3))
		{
			int tokId;
			// Only these three ids start a copy-book reference, and any other token is passed
			// over.
			if ((tokId = tok.getToken()) == TokenInfo.COBOL_TOKEN_TK__COPY
					|| tokId == TokenInfo.COBOL_TOKEN_TK__CH_PLUS_PLUS_INCLUDE
					|| tokId == TokenInfo.COBOL_TOKEN_TK__CH_MINUS_INC)
			{
				tok = tokenStream.nextToken(3);
				if (tok == null)
					return null;
				int tokType;
				// A delimiter right after the keyword, such as a full stop, is skipped and the
				// search goes on from there.
				if ((tokType = tok.getType()) != TokenInfo.TOKEN_TYPE_DELIMITER)
				{
					String text = tokenStream.getCurrentTokenText();
					// Quotes are stripped from string tokens, so 'ABC' becomes ABC.
					if (tokType == TokenInfo.TOKEN_TYPE_STRING)
						text = text.substring(1, text.length() - 1);
					return text;
				}
			}
		}
		return null;
	} //method getNextCopyBookName

	/**
	 * @param tok
	 *            a token
	 * @param behavior
	 *            - the parsing behavior requested.
	 * @return true if the given token confirms to the specified behavior (both
	 *         active and passive)
	 */
	public static boolean isValidToken(TokenInfo tok, int behavior)
	{
		// Behaviors 0 to 4 filter by type, except that 4 also drops comma tokens by id. Any other
		// value accepts every token, the same as 0.
		switch (behavior)
		{
		case 0: // all tokens
			return true;

		case 1: // ignore whitespace
			return tok.getType() != TokenInfo.TOKEN_TYPE_WHITESPACE;

		case 2: // skip comments
			return tok.getType() != TokenInfo.TOKEN_TYPE_COMMENT;

		case 3: // skip comments and whitespace
			return (tok.getType() != TokenInfo.TOKEN_TYPE_COMMENT && tok
					.getType() != TokenInfo.TOKEN_TYPE_WHITESPACE);

		case 4: // skip comments, whitespace and comma delimiters
			return (tok.getType() != TokenInfo.TOKEN_TYPE_COMMENT
					&& tok.getType() != TokenInfo.TOKEN_TYPE_WHITESPACE && tok
					.getToken() != TokenInfo.COBOL_TOKEN_TK__CH_COMMA);
		}
		return true;
	} // method isValidToken


} // class

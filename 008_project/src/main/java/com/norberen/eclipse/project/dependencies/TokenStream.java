package com.norberen.eclipse.project.dependencies;

import java.util.ArrayList;

/**
 * The proxy parser exposes a stream of tokens once a source file is loaded for
 * parsing. This object maintains the current linear position of this parser's
 * stream and implements the methods that are required to scroll to a given
 * location and to move forward and backwards in the stream. Lines are read
 * from the line buffer whenever the stream moves to them.
 */
public class TokenStream implements ISimpleTokenStream
{
	private int _line;

	private ISimpleLineBuffer _lineBuffer;

	private String _lineText;

	/**
	 * This holds the tokens of the current line only. The TokenInfo objects are the pooled ones
	 * from _lineToksFree, so they are overwritten when another line is loaded.
	 */
	private ArrayList _lineToks = new ArrayList();

	/**
	 * The pool only grows, and entry i is reused as the i-th token of every line.
	 */
	private ArrayList _lineToksFree = new ArrayList();

	private CobolScanner _scanner;

	private int _tokIndex;

	/**
	 * Initializes a new instance of TokenStream.
	 * 
	 * @param scanner -
	 *            the scanner object
	 * @param linebuffer -
	 *            the line buffer object
	 */
	public TokenStream(CobolScanner scanner, ISimpleLineBuffer linebuffer)
	{
		_lineBuffer = linebuffer;
		_scanner = scanner;
		_line = -1;
		// -1 means that no line has been loaded yet.
		_tokIndex = -1;
	}

	/**
	 * Scrolls the stream to a new line and char position. The method returns
	 * the token found at that position. If no token is found, the stream data
	 * will be positioned at the proper token index on the given line, but will
	 * return null. The parsing behavior indicates if certain tokens should be
	 * skipped.
	 * 
	 * @param line -
	 *            the line number
	 * @param ch -
	 *            the character position
	 * @param behavior -
	 *            the parsing behavior.
	 * @return the found token
	 */
	public TokenInfo setPosition(int line, int ch, int behavior)
	{
		if (getLineTokens(line))
		{
			_tokIndex = 0;
			for (int i = 0; i < _lineToks.size(); i++)
			{
				TokenInfo tok = (TokenInfo) _lineToks.get(i);
				// This picks the first token whose inclusive end reaches ch, so a ch inside a
				// token and a ch in the gap before it both land on that token. If that token fails
				// the behavior filter, the index still points at it but null is returned.
				if (tok.getEndIndex() >= ch)
				{
					_tokIndex = i;
					if (TokenUtil.isValidToken(tok, behavior))
						return tok;
					else
						return null;
				}
				// This is reached only when no token ends at or after ch. The index is then put
				// past the last token, so getCurrentToken returns null and previousToken yields
				// the last token. An empty line leaves the index at 0, which is also past the end.
				if (_tokIndex == 0 && i == (_lineToks.size() - 1))
				{
					_tokIndex = i + 1;
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the line number associated with the current token.
	 * 
	 * @return int
	 */
	public int getCurrentTokenLine()
	{
		return _line;
	}

	/**
	 * Gets the text associated with the current token.
	 * 
	 * @return The token's text.
	 */
	public String getCurrentTokenText()
	{
		if (_tokIndex >= _lineToks.size())
			return null;
		TokenInfo tok = (TokenInfo) _lineToks.get(_tokIndex);
		return _lineText.substring(tok.getStartIndex(), tok.getEndIndex() + 1);
	}

	/**
	 * @return the corresponding line text of the current token
	 */
	public String getCurrentLineText()
	{
		return _lineText;
	}

	/**
	 * @return current token info object of the token stream
	 */
	public TokenInfo getCurrentToken()
	{
		return (_tokIndex < _lineToks.size()) ? (TokenInfo) _lineToks
				.get(_tokIndex) : null;
	}

	/**
	 * Moves forward in the stream to the next token based on the given parsing
	 * behavior.
	 * 
	 * @param behavior -
	 *            the parsing behavior.
	 * @return the next in the token stream
	 */
	public TokenInfo nextToken(int behavior)
	{
		while (true)
		{
			_tokIndex++;
			TokenInfo tok;
			if (_tokIndex < _lineToks.size())
			{
				tok = (TokenInfo) _lineToks.get(_tokIndex);
				if (!TokenUtil.isValidToken(tok, behavior))
					continue;
			}
			else
			{
				if (getLineTokens(_line + 1))
				{
					// Setting -1 makes the increment at the top land on index 0. Lines with no
					// tokens are skipped by looping again.
					_tokIndex = -1;
					continue;
				}
				// After the last line, _line and its tokens stay as they were and the index stays
				// past the end.
				tok = null;
			}
			return tok;
		}
	}

	/**
	 * Moves backwards in the stream to the previous token based on the given
	 * parsing behavior.
	 * 
	 * @param behavior -
	 *            the parsing behavior.
	 * @return the previous token info object.
	 */
	public TokenInfo previousToken(int behavior)
	{
		while (true)
		{
			TokenInfo tok;
			if (_tokIndex > 0)
			{
				_tokIndex--;
				tok = (TokenInfo) _lineToks.get(_tokIndex);
				if (!TokenUtil.isValidToken(tok, behavior))
					continue;
			}
			else
			{
				if (getLineTokens(_line - 1))
				{
					// Setting the size makes the decrement land on the last token.
					_tokIndex = _lineToks.size();
					continue;
				}
				tok = null;
			}
			return tok;
		}
	}

	/**
	 * @return int seq no of the source line where the current token reside
	 */
	int getSequenceNo()
	{
		return _scanner.getSeqNo();
	}

	/**
	 * For a given line, it gets all the tokens for the line. This tries to
	 * reuse tokens already allocated rather than always create new.
	 * 
	 * @param line -
	 *            the line for which tokens are asked for.
	 * @return true - for success otherwise false
	 */
	private boolean getLineTokens(int line)
	{
		String lineText = _lineBuffer.GetLine(line);
		// Returning before clear() keeps the current line and its tokens when the requested line
		// does not exist.
		if (lineText == null)
			return false;
		_lineToks.clear();
		_lineText = lineText;
		_scanner.setSource(_lineText, 0, line);
		_line = line; 
		// Each line is scanned from a fresh state 0, so no scanner state carries over from the
		// previous line.
		CobolScannerState state = new CobolScannerState(0);
		for (TokenInfo tokInfo = getNewTokenInfo(); _scanner
				.scanTokenAndProvideInfoAboutIt(tokInfo, state);)
		{
			_lineToks.add(tokInfo);
			tokInfo = getNewTokenInfo();
		}
		return true;
	}

	/**
	 * @return a new token info object
	 */
	private TokenInfo getNewTokenInfo()
	{
		TokenInfo tokInfo;
		int size;
		if (_lineToksFree.size() > (size = _lineToks.size()))
		{
			// After clear() the next unused pool entry sits at the current token count, so token
			// positions follow pool order.
			tokInfo = (TokenInfo) _lineToksFree.get(size);
			tokInfo.reset();
		}
		else
		{
			tokInfo = new TokenInfo();
			_lineToksFree.add(tokInfo);
		}
		return tokInfo;
	}
}

/*
 * Yields copybook names from a token stream built over the given scanner and line buffer.
 */
package com.norberen.eclipse.project.dependencies;

import java.util.Iterator;

/**
 * Enumerator for a list of copy files.
 * 
 *
 */
public class ScannerCopyBookEnumerator implements Iterator {
	private ISimpleLineBuffer _buffer;
	private String _nextToken;
	private CobolScanner _scanner;
	private TokenStream _tokenStream;

	ScannerCopyBookEnumerator(CobolScanner scanner, ISimpleLineBuffer buffer) {
		_scanner = scanner;
		_buffer = buffer;
		_tokenStream = new TokenStream(_scanner, _buffer); 
		_nextToken = null;
	}
	
	/**
	 * Each call consumes the next name and caches it, so call this once before each next; a second
	 * call skips a name.
	 */
	public boolean hasNext() {
		_nextToken = TokenUtil.getNextCopyBookName(_tokenStream);
		if (_nextToken != null)
			return true;
		return false;
	}

	/**
	 * Returns the name cached by the latest hasNext, or null before any call.
	 */
	public Object next() {
		return _nextToken;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

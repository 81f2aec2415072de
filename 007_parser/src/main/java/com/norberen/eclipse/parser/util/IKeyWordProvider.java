package com.norberen.eclipse.parser.util;

import java.util.List;

/**
 * Provides a list of keywords used by the parser.
 */
public interface IKeyWordProvider {
	
	/**
	 * Returns the list of keywords.
	 * @return Keywords.
	 */
	List getKeyWords();
}

package com.norberen.eclipse.parser.util;

import com.norberen.eclipse.parser.PluginLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Loads and supplies keywords from a file.
 */ 
public class KeyWordProvider implements IKeyWordProvider {
	
	/** Key word bundle name.*/
	public static final String KEYWORD_BUNDLE_NAME = "com.norberen.eclipse.project";
	
	/** Name of key word entry.*/
	public static final String KEYWORD_ENTRY_NAME = "templates/RsvWords.txt";
	
	/** Keywords.*/
	private List keyWords;
	
	/**
	 * Returns the list of keywords.
	 * @return Keywords.
	 */
	public List getKeyWords() {

		// The list is loaded on the first call only; later calls return the cached list.
		if (keyWords == null) {

			List res = new ArrayList();

			try {
				InputStream is = getInpuStream();
				try {
					// No charset is given, so the platform default encoding decodes the file.
					Reader rsvWordsFile = new InputStreamReader(is);
		
					BufferedReader bufReader = new BufferedReader(rsvWordsFile);
					String nextString;
	
					do {
						nextString = bufReader.readLine();
						if (nextString != null) {
							res.add(nextString);
						}
					} while (nextString != null);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				// On a read error the lines read so far are still cached below, so a failed load
				// is not retried.
				PluginLog.logError(e);
			}
			keyWords = res;
		}
		return keyWords;
	}
	
	/**
	 * Provides a stream for the key word file.
	 * @return Input stream for key word file.
	 * @throws IOException If the file can't be loaded.
	 */
	protected InputStream getInpuStream() throws IOException {
		String searchedEntry = KeyWordProvider.KEYWORD_ENTRY_NAME;
		return Platform.getBundle(KeyWordProvider.KEYWORD_BUNDLE_NAME).getEntry(searchedEntry).openStream();
	}
}

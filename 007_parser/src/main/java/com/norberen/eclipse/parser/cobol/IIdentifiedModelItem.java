package com.norberen.eclipse.parser.cobol;

/**
 * interface for all model items that are identified with a special id
 */
public interface IIdentifiedModelItem {
	
	/**
	 * @return a string identity of model item
	 */
	public String getIdentity();
}

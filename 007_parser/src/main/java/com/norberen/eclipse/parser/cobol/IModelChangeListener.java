package com.norberen.eclipse.parser.cobol;

/**
 * interface for those objects that may be notified about the model change
 */
public interface IModelChangeListener {
	
	/**
	 * notifys about source model change 
	 * @param sourceModel
	 */
	public void modelChanged(SourceModel sourceModel);
}

package com.norberen.eclipse.parser.cobol;

/**
 * model recycle interface
 */
public interface IModelRecycle {

	/**
	 * recycles basic dictionary block object 
	 * @param element object to recycle
	 */
		void freeElement(BasicDictionaryBlock element);
}

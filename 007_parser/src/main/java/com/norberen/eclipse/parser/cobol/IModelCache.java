package com.norberen.eclipse.parser.cobol;

/**
 * model cache interface
 */
public interface IModelCache extends IModelRecycle {

	/**
	 * creates new basic dictionary block object 
	 * @param elementClass
	 * @return basic dictionary block
	 */
	BasicDictionaryBlock newElement(Class elementClass);
}

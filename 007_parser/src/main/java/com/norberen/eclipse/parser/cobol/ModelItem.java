package com.norberen.eclipse.parser.cobol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;

/**
 * basic model item
 */
public abstract class ModelItem extends PlatformObject implements Serializable {
	
	private SourceModel fSourceModel;	
	
	/**
	 * Transient, so it is null after deserialization until the next setAttribute. Reads on an item
	 * without attributes return null.
	 */
	private transient Map attributes;		
	
	/**
	 * constructor method
	 */
	public ModelItem () {
	}

	/**
	 * @return Returns the fSourceModel.
	 */
	public SourceModel getSourceModel() {
		return fSourceModel;
	}
	
	/**
	 * @param sourceModel The sourceModel to set.
	 */
	public void setSourceModel(SourceModel sourceModel) {
		fSourceModel = sourceModel;
	}	
	
	/**
	 * @param attributeName
	 * @return attribute of extended attributes
	 */
	public Object getAttribute(String attributeName) {
		if (attributes != null) {
			return attributes.get(attributeName);
		}
		return null;
	}
	
	/**
	 * @param attributeName
	 * @param value
	 */
	public void setAttribute(String attributeName, Object value) {
		synchronized(this) {
			// The map is created lazily, under the item's lock.
			if (attributes == null)
				attributes = new HashMap();
		}
		attributes.put(attributeName, value);
	}
	
	/**
	 * removes attributes
	 */
	public void clearAttributes() {
		// Drops all attributes. The next setAttribute starts a fresh map.
		attributes = null;
	}	
}

/*
 * Container for the data division, identified by a fixed string. getDataSection either returns the
 * child section with the given identity or creates one through the source model, names it and adds
 * it. getDataSectionThatContainsId checks sections in list order and returns the first one whose
 * id map holds the id, or null.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.Iterator;
import java.util.List;

public class DataDivisionBlock extends ContainerDictionaryBlock implements IIdentifiedModelItem {
	private static final long serialVersionUID = -7343369599743419031L;

	public String getIdentity() {
		return "Data Division"; //$NON-NLS-1$
	}

	public DataSectionBlock getDataSection(String identity) {
		DataSectionBlock res;
		BasicDictionaryBlock block = getBlock(identity);
		if (block instanceof DataSectionBlock) {
			res = (DataSectionBlock) block;
		} else {
			// If a block that is not a section already uses this identity, the new section
			// replaces it in the identity map.
			SourceModel sourceModel = getSourceModel();
			res = (DataSectionBlock) sourceModel.newElement(DataSectionBlock.class);
			res.setIdentity(identity);
			addChild(res);
		}
		return res;
	}

	public String toString() {
		return getIdentity();
	}

	public DataSectionBlock getDataSectionThatContainsId(short id) {
		DataSectionBlock res = null;
		List blocks = getChildren();
		for (Iterator iter = blocks.iterator(); iter.hasNext() && res == null;) {
			BasicDictionaryBlock block = (BasicDictionaryBlock) iter.next();
			if (block instanceof DataSectionBlock) {
				DataSectionBlock dataSectionBlock = (DataSectionBlock) block;
				BasicDictionaryBlock child = dataSectionBlock.getChildById(id);
				if (child != null) {
					res = dataSectionBlock;
				}
			}
		}
		return res;
	}
}

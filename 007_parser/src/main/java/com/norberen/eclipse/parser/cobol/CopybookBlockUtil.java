/*
 * Walks the copybook tree held in a SourceModel, where links are ids rather than object
 * references. Each lookup scans getCopybookBlocks in order and returns the first block whose copy
 * id equals the wanted id, or null when none matches, so each call costs time in proportion to the
 * list size. getFirstCopybookBlock returns the first element, or null for an empty list.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.Iterator;
import java.util.List;

public class CopybookBlockUtil {

	public static CopybookBlock getFirstCopybookBlock(SourceModel sourceModel) {
		List list = sourceModel.getCopybookBlocks();
		if (list.size() > 0) {
			return (CopybookBlock) list.get(0);
		}
		return null;
	}

	/**
	 * The block must not be null; parent, brother and son lookups differ only in which id they
	 * read from it.
	 */
	public static CopybookBlock getParent(SourceModel sourceModel, CopybookBlock block) {
		short parentId = block.getCopyParentId();
		List list = sourceModel.getCopybookBlocks();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CopybookBlock listItem = (CopybookBlock) iter.next();
			if (listItem.getCopyId() == parentId) {
				return listItem;
			}
		}
		return null;
	}

	public static CopybookBlock getNextBrother(SourceModel sourceModel, CopybookBlock block) {
		short nextBrotherId = block.getCopyBrotherId();
		List list = sourceModel.getCopybookBlocks();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CopybookBlock listItem = (CopybookBlock) iter.next();
			if (listItem.getCopyId() == nextBrotherId) {
				return listItem;
			}
		}
		return null;
	}

	public static CopybookBlock getFirstSon(SourceModel sourceModel, CopybookBlock block) {
		short firstSonId = block.getCopySonId();
		List list = sourceModel.getCopybookBlocks();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			CopybookBlock listItem = (CopybookBlock) iter.next();
			if (listItem.getCopyId() == firstSonId) {
				return listItem;
			}
		}
		return null;
	}

}

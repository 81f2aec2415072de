/*
 * Converts between 0-based file line numbers and 1-based sequence numbers, in which the lines
 * pulled in by copybooks are counted inline. Both conversions walk the copybook list in order.
 * They consider only blocks whose copy parent id equals the copy id of the block from
 * CopybookBlockUtil.getFirstCopybookBlock, and add or subtract each such block's span.
 * findDeepestCopybookBlockOwner checks blocks at every level.
 */
package com.norberen.eclipse.parser.cobol;

import java.util.Iterator;
import java.util.List;

public class SequenceLineUtil {
	
	// Converts a file line number to a sequence line number
	
	public static short fileLineToSequenceLine(SourceModel sourceModel, int fileLine) {
		int sequenceLine = fileLine + 1;
		
		CopybookBlock firstCopybookBlock = CopybookBlockUtil.getFirstCopybookBlock(sourceModel);		
		short firstCopyId = firstCopybookBlock.getCopyId();
			
		List list = sourceModel.getCopybookBlocks();
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			CopybookBlock listItem = (CopybookBlock)iter.next();
			
			if (listItem.getCopyParentId() != firstCopyId) {
				continue;
			}
			
			short copyLine = listItem.getCopyLine();
			
			if (copyLine <= 0) {
				continue;
			}
			
			if (copyLine == sequenceLine) {
				// Sequence line is inside a copybook just increase
				sequenceLine++;
			} else if (copyLine < sequenceLine) {
				// File line fell after a copybook. Unroll the copybook.
				sequenceLine += (listItem.getLastLine() - listItem.getFirstLine()) + 1;
			}
		}
		
		return (short)sequenceLine;
	}
	
	// Converts a sequence line number to a file line number
	
	public static short sequenceLineToFileLine(SourceModel sourceModel, short sequenceLine) {
		
		// Zero has no file line and maps to -1.
		if (sequenceLine == 0) {
			return (short)-1;
		}
		
		List list = sourceModel.getCopybookBlocks();
		
		CopybookBlock firstCopybookBlock = CopybookBlockUtil.getFirstCopybookBlock(sourceModel);
		short firstCopyId = firstCopybookBlock.getCopyId();
		
		short sequenceLinesToSubtract = 0;
		CopybookBlock topLevelCopybookFound = null;
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			CopybookBlock listItem = (CopybookBlock)iter.next();
			if (listItem.getCopyParentId() != firstCopyId) {
				continue;
			}
			short firstLine = listItem.getFirstLine();
			short lastLine = listItem.getLastLine();
			// Blocks that end before the line are subtracted, and the first block containing the
			// line stops the scan. Example: sequence 13 with a block spanning 6..8 gives 13 - 3 -
			// 1 = 9.
			if (lastLine < sequenceLine) {
				sequenceLinesToSubtract += (lastLine - firstLine) + 1;
			} else if ((firstLine <= sequenceLine) && (sequenceLine <= lastLine)) {
				topLevelCopybookFound = listItem;
				break;
			}
		}
		
		int fileLine = 0;
		if (topLevelCopybookFound == null) {
			fileLine =  (sequenceLine - sequenceLinesToSubtract) - 1;
		} else {
			// A line inside a copybook maps to the line before that block's start: sequence 7 in
			// block 6..8 gives 6 - 0 - 1 = 5.
			fileLine =  (topLevelCopybookFound.getFirstLine() - sequenceLinesToSubtract) - 1;
		}
		
		return (short)fileLine;
	}
	
	// Finds deepest copybook that owns the line
	
	public static CopybookBlock findDeepestCopybookBlockOwner(SourceModel sourceModel, int sequenceNumber) {
		List list = sourceModel.getCopybookBlocks();
		CopybookBlock result = null;
		
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			CopybookBlock listItem = (CopybookBlock)iter.next();
			short firstLine = listItem.getFirstLine();
			short lastLine = listItem.getLastLine();
			if ((firstLine <= sequenceNumber) && (sequenceNumber <= lastLine)) {
				if (result == null) {
					result = listItem;
				} else if ((result.getFirstLine() <= firstLine) && (lastLine <= result.getLastLine())) {
					result = listItem;
				}
			}
		}
		
		return result;
	}

}

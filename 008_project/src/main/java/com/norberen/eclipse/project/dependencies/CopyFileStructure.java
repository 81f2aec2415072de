/*
 * Maps between positions in one expanded sequence of lines and line numbers inside the copy files
 * that make it up. It uses a tree of CopyFileDetail nodes: each node's first and last lines are
 * sequence numbers, and its copy line is where that child is included in its parent. The public
 * methods find the right node, by range or by name, and then hand off to a shared bisection over
 * that node's children, steered by one of three function codes. A sequence number inside a child
 * sends the line-number lookup down into that child; other locations are worked out from the
 * extent of a neighbouring child. Each search resets and counts its halving steps in a shared
 * field.
 */
package com.norberen.eclipse.project.dependencies;

import java.util.ArrayList;

public class CopyFileStructure {
	/**
	 * Top of the copy-file tree; every public mapping and the visitor start from this node.
	 */
	private CopyFileDetail _root = null;

	/**
	 * Direction flags for the next bisection step: down narrows towards earlier children, up
	 * towards later ones.
	 */
	private static final boolean CHOP_DOWN = false;
	private static final boolean CHOP_UP = true;
	
	/**
	 * Counts chopDown/chopUp calls. It is reset whenever a search over children starts, including
	 * the nested ones made while descending into a child, so it reflects the most recently started
	 * search.
	 */
	private int _nChopTest;

	/**
	 * Selects what the shared bisection computes. GETLINENO and GETLINEBEFORE take a sequence
	 * number and compare it with children's first/last lines; GETSEQNO takes a line of the given
	 * file and compares it with children's copy lines.
	 */
	private static final int FUNCTION_TYPE_GETLINENO		= 1;
	private static final int FUNCTION_TYPE_GETLINEBEFORE	= 2;
	private static final int FUNCTION_TYPE_GETSEQNO		= 3;

	/**
	 * Both outputs are cleared first, so a failed lookup leaves an empty name and -1. The result
	 * is true only when a non-negative line was found.
	 */
	public boolean mapSequenceNoToFileLine(int seqnoIn, StringBuffer filename, int[] lineno) {
		filename.setLength(0);
		lineno[0] = -1;
		lineno[0] = getFileLine(_root, seqnoIn, filename); 
		return lineno[0] >= 0;
	}

	public int mapFileLineToSequenceNo(String filenameIn, int linenoIn) {
		// use root for now, may pass out
		int seqno = -1;
		// A root match skips the tree walk. Otherwise the recursive search keeps the result of the
		// last node with that name in depth-first order, or -1 if none matches.
		if (filenameIn.compareTo(_root.getName()) == 0) {
			return getSeqNoInCurrentCopyFile(_root, linenoIn);
		}
		return getSeqNoRecursive(_root, filenameIn, linenoIn, seqno);
	}

	public int getLineBeforeInFile(String filenameIn, int seqnoIn) {
		// Rejects sequence numbers outside 1..root's last line before searching, so the name
		// lookup only runs for a position the tree covers.
		if (seqnoIn < 1 || seqnoIn > _root.getLastLine()) {
			return -1;
		} 

		CopyFileDetail copyFileMatch = getCopyFileDetailFromTreeRecursive(filenameIn, _root, null);
		return copyFileMatch != null ? getLineBefore(copyFileMatch, seqnoIn) : -1;
	}

	/**
	 * Allows an external callback to traverse all the copy files, child before parent
	 */
	void visit(ICopyFileStructureVisitor callback) {
		visit(_root, callback);
	}

	/**
	 * Post-order: every child subtree is visited before its parent, and the parent's callback also
	 * receives its direct children as an array.
	 */
	private static void visit(CopyFileDetail cfd, ICopyFileStructureVisitor callback) {
		ArrayList children = cfd.getChildren();
		CopyFileDetail cfdChildren[] = (CopyFileDetail[])children.toArray(new CopyFileDetail[children.size()]);
		for (int i = 0; i < cfdChildren.length; i++) {
			visit(cfdChildren[i], callback);
		}
		callback.visit(cfd, cfdChildren);
	}

	private int getSeqNoRecursive(
		CopyFileDetail copyfiledetail, 
		String filenameIn, 
		int linenoIn, 
		int seqNo) 
	{
		// For a non-matching node each child's result overwrites seqNo, so a later match replaces
		// an earlier one. A non-matching leaf passes seqNo through unchanged.
		if (filenameIn.compareTo(copyfiledetail.getName()) != 0) {
			//recursively call getSeqNoRecursive with children
			ArrayList children = copyfiledetail.getChildren(); 
			for (int i = 0; i < children.size(); i++) {
				seqNo = getSeqNoRecursive((CopyFileDetail)children.get(i), filenameIn, linenoIn, seqNo);
			}
		} // File name match - check for leaf node
		else if (copyfiledetail.getChildren().size() == 0) {
			// leaf node
			seqNo = copyfiledetail.getFirstLine() + linenoIn;
			if (seqNo > copyfiledetail.getLastLine()){
				seqNo = -1;
			}
		} 
		else { // call function to calc seqNo in copyfile
			seqNo = getSeqNoInCurrentCopyFile(copyfiledetail, linenoIn);
		}
		return seqNo;
	} 

	private int getSeqNoInCurrentCopyFile(
		CopyFileDetail copyFileDetail,
		int linenoIn)
	{
		return calculateOutputForFunction(copyFileDetail, linenoIn, FUNCTION_TYPE_GETSEQNO);
	}


	private int getFileLine(
		CopyFileDetail copyfiledetail,
		int seqnoIn,
		StringBuffer filenameOut) 
	{
		filenameOut.setLength(0);
		if (seqnoIn < copyfiledetail.getFirstLine() || seqnoIn > copyfiledetail.getLastLine()) {
			return -1;
		}
		else if (copyfiledetail.getChildren().size() == 0) {
			// leaf node
			filenameOut.replace(0, filenameOut.length(), copyfiledetail.getName());
			return seqnoIn - copyfiledetail.getFirstLine();
		}
		else { // call function to calc line no in copyfile  
			return getLineNoInCurrentCopyFile(copyfiledetail, seqnoIn, filenameOut);
		}
	} 

	private int getLineNoInCurrentCopyFile(
		CopyFileDetail copyFileDetail,
		int seqnoIn,
		StringBuffer filenameOut) 
	{
		return calculateOutputForFunction(copyFileDetail, seqnoIn, filenameOut, FUNCTION_TYPE_GETLINENO);
	}

	private int getLineBefore(CopyFileDetail copyFile, int seqnoIn) {
		// Needs at least one position before seqnoIn inside this file and seqnoIn not past its
		// end.
		if ((seqnoIn - 1 < copyFile.getFirstLine()) || (seqnoIn > copyFile.getLastLine())){
			return -1;
		}
		return calculateOutputForFunction(copyFile, seqnoIn, FUNCTION_TYPE_GETLINEBEFORE);
	}

	private CopyFileDetail getCopyFileDetailFromTreeRecursive(
		String filenameToMatch, 
		CopyFileDetail node, 
		CopyFileDetail returnNode) 
	{
		// A matched node's children are not searched. Otherwise each child's result replaces
		// returnNode, so the last match in pre-order wins and the passed-in value comes back when
		// nothing matches.
		if (node.getName().compareTo(filenameToMatch) == 0){
			// if match then return this node
			returnNode = node;
		} else {
			ArrayList children = node.getChildren();
			// recursively call getCopyFileDetailFromTreeRecursive with children
			for (int i=0; i < children.size(); i++) {
				returnNode = getCopyFileDetailFromTreeRecursive(filenameToMatch, (CopyFileDetail)children.get(i), returnNode);
			}
		}
		return returnNode;
	}

	private int calculateOutputForFunction(
		CopyFileDetail copyFileDetail,
		int noIn,
		StringBuffer filenameOut,
		int function)
	{
		// Bisects the 1-based child index nChop between nMin and nMax. S1-S6 decide whether the
		// location lies in that child, after it (turn up), before the previous child's end (turn
		// down), or in the parent's own lines. For example, with 5 children the first probe is
		// chopDown(5,1) = 3; a turn up then sets nMin=3 and probes chopUp(3,5) = 4.
		if (!hasChildren(copyFileDetail)) {
			return calculateOutputNoChildren(copyFileDetail, noIn, filenameOut, function);
		}
 
		// default of '' until a copy file gives the name
		filenameOut.setLength(0);
		_nChopTest = 0;
		int nMin = 1;
		int nMax = copyFileDetail.getChildren().size();
		int nTotal = nMax;
		int nChop;
		CopyFileDetail nextChild;
		boolean bChopUpDown = CHOP_DOWN;

		nChop = chopDown(nMax, nMin);
		
		do {
			nextChild = (CopyFileDetail)copyFileDetail.getChildren().get(nChop - 1);
			if (isLocationAfterNextChildStart(copyFileDetail, nChop, noIn, function)) { // S1
				if (isLocationInNextChild(nextChild, noIn, function)) { // S2
					return calculateOutputInNextCopyFile(copyFileDetail, nChop, noIn, filenameOut, function);
				}
				else if (areChildrenFollowingLocation(nChop, nTotal)) { // S3 - turn required
					bChopUpDown = CHOP_UP;
				} else {
					return calculateOutputInNextCopyFileEnd(copyFileDetail, nTotal, noIn, filenameOut, function);
				}
			} 
			else if (isLocationBeforeEndOfPreviousChild(copyFileDetail, nChop, noIn, function)) { // S4 - turn required
				bChopUpDown = CHOP_DOWN; 
			} 
			else if (arePrecedingChildren(nChop)) { // S5 
				return calculateOutputInCurrentFile(copyFileDetail, nChop, noIn, filenameOut, function);
			}
			else { // S6
				return calculateOutputInCurrentFileStart(copyFileDetail, nChop, noIn, filenameOut, function);
			} 

			// The probe just tested becomes the new bound on the side the location cannot lie on.
			if (bChopUpDown == CHOP_DOWN) {
				nMax = nChop;
				nChop = chopDown(nChop, nMin);
			} else {
				nMin = nChop;
				nChop = chopUp(nChop, nMax);
			}
			

		} while (nChop != 0);
		
		return -1;		
	}

	private int calculateOutputForFunction(
		CopyFileDetail copyFileDetail,
		int noIn,
		int function)
	{
		// GETLINENO is answered with -1 here because its file name would go into a scratch buffer
		// that is discarded; getLineNoInCurrentCopyFile uses the four-argument overload instead.
		if (function == FUNCTION_TYPE_GETLINENO){
			return -1; 
		}
		StringBuffer filenameOut = new StringBuffer();
		return calculateOutputForFunction(copyFileDetail, noIn, filenameOut, function);
	}	
		

	//  Does there exist Children no after first line of next child?
	private boolean isLocationAfterNextChildStart(
		CopyFileDetail copyFileDetail,
		int nChop,
		int noIn,
		int function)
	{
		CopyFileDetail nextChild = (CopyFileDetail)copyFileDetail.getChildren().get(nChop - 1);

		switch (function){
			case FUNCTION_TYPE_GETLINENO:
			case FUNCTION_TYPE_GETLINEBEFORE:
				if (noIn >= nextChild.getFirstLine()) {
					return true;
				}
				return false;
			case FUNCTION_TYPE_GETSEQNO:
				if (noIn >= nextChild.getCopyLine()) {
					return true;
				}
				return false;
			default:
				return false;
		}
	} 

	//  Is the location within the given child?
	private boolean isLocationInNextChild(
		CopyFileDetail currentChild,
		int noIn,
		int function)
	{
		switch (function){
			case FUNCTION_TYPE_GETLINENO:
			case FUNCTION_TYPE_GETLINEBEFORE:
				if (noIn >= currentChild.getFirstLine() && noIn <= currentChild.getLastLine()) {
					return true;
				}
				return false;
			case FUNCTION_TYPE_GETSEQNO:
				// Always false for GETSEQNO, so after S1 that function only turns up or goes to
				// the end case.
				return false; 
			default:
				return false;
		}
	}

	private int calculateOutputInNextCopyFile(
		CopyFileDetail copyFileDetail,
		int nChop,
		int noIn,
		StringBuffer filenameOut,
		int function)
	{
		filenameOut.setLength(0);
		CopyFileDetail currentChild = (CopyFileDetail)copyFileDetail.getChildren().get(nChop - 1);
		switch(function){
			case FUNCTION_TYPE_GETLINENO:
				return getFileLine(currentChild, noIn, filenameOut);
			case FUNCTION_TYPE_GETLINEBEFORE:
				return currentChild.getCopyLine() - 1;
			case FUNCTION_TYPE_GETSEQNO:
				// not nChop > 0
				if (nChop > 1) {
					CopyFileDetail nextChild = (CopyFileDetail)currentChild.getChildren().get(nChop - 2);
					return nextChild.getFirstLine() + noIn;
				} else {
					return copyFileDetail.getFirstLine() + noIn;
				}
			default:
				return -1;
		}
	} 

	//  Does there exist Children no before last line of last child?
	private boolean isLocationBeforeEndOfPreviousChild(
		CopyFileDetail copyFileDetail,
		int nChop,
		int noIn,
		int function)
	{
		if (nChop <= 1) {
			return false;
		}
		CopyFileDetail previousChild = (CopyFileDetail)copyFileDetail.getChildren().get(nChop - 2);

		switch (function){
			case FUNCTION_TYPE_GETLINENO:
			case FUNCTION_TYPE_GETLINEBEFORE:
				if (previousChild.getLastLine() >= noIn) {
					return true;
				}
				return false;
			case FUNCTION_TYPE_GETSEQNO:
				// Turns down when the parent line comes before the previous child's copy line,
				// i.e. noIn + 1 <= copy line.
				if (noIn + 1 <= previousChild.getCopyLine()) {
					return true;
				}
				return false; 
			default:
				return false;
		}
	}

	private int calculateOutputInCurrentFile( 
		CopyFileDetail copyFileDetail,
		int nChop,
		int noIn, 
		StringBuffer filenameOut,
		int function)
	{
		filenameOut.setLength(0);  
		// Requires a preceding child, whose extent is subtracted. With no preceding child, S6
		// handles the start of the file instead.
		if (nChop < 2) {
			return -1;
		}
		CopyFileDetail prevChild = (CopyFileDetail)copyFileDetail.getChildren().get(nChop - 2);  
		int offset, linenoOut;

		switch (function){
			case FUNCTION_TYPE_GETLINENO:
				offset = prevChild.getFirstLine() - prevChild.getCopyLine() + 1;
				offset += prevChild.getLastLine() - prevChild.getFirstLine();
				linenoOut = noIn - offset; 
				filenameOut.replace(0, filenameOut.length(), copyFileDetail.getName());
				return linenoOut;
			case FUNCTION_TYPE_GETLINEBEFORE:
				offset = prevChild.getFirstLine() - prevChild.getCopyLine() + 1;
				offset += prevChild.getLastLine() - prevChild.getFirstLine();
				linenoOut = noIn - offset - 1; 
				filenameOut.replace(0, filenameOut.length(), copyFileDetail.getName());
				return linenoOut;
			case FUNCTION_TYPE_GETSEQNO:
				return prevChild.getLastLine() + (noIn - prevChild.getCopyLine()) + 1;
			default:
				return -1;
		}
	} 

	private int calculateOutputInNextCopyFileEnd(
		CopyFileDetail copyFileDetail,
		int nTotal,
		int noIn, 
		StringBuffer filenameOut,
		int function)
	{
		filenameOut.setLength(0); 
		CopyFileDetail lastChild = (CopyFileDetail)copyFileDetail.getChildren().get(nTotal - 1);
		int offset, linenoOut;

		switch (function){
			case FUNCTION_TYPE_GETLINENO:
				offset = lastChild.getFirstLine() - lastChild.getCopyLine() + 1;
				offset += lastChild.getLastLine() - lastChild.getFirstLine();
				linenoOut = noIn - offset;
				filenameOut.replace(0, filenameOut.length(), copyFileDetail.getName());
				return linenoOut;
			case FUNCTION_TYPE_GETLINEBEFORE:
				if (noIn > 2) {
					offset = lastChild.getFirstLine() - lastChild.getCopyLine() + 1;
					offset += lastChild.getLastLine() - lastChild.getFirstLine();
					linenoOut = noIn - offset - 1;
					return linenoOut;
				}
				return -1;
			case FUNCTION_TYPE_GETSEQNO:
				// No parent lines follow the last child, or the mapped position would reach the
				// parent's last line; either way -1.
				if (lastChild.getLastLine() >= copyFileDetail.getLastLine()) {
					return -1;
				}
				if (lastChild.getLastLine() - lastChild.getCopyLine() + noIn >= copyFileDetail.getLastLine()){
					return -1; 
				}
				offset = noIn - lastChild.getCopyLine() + 1;
				return lastChild.getLastLine() + offset;
			default:
				return -1;
		}
	}

	private boolean arePrecedingChildren(int nChop) {
		if (nChop > 1) {
			return true;
		}
		return false;
	}

	private boolean hasChildren(CopyFileDetail copyFileDetail) {
		if (copyFileDetail.getChildren().size() > 0) {
			return true;
		}
		return false;
	}

	private boolean areChildrenFollowingLocation(int nChop, int nTotal) {
		if (nTotal > nChop) {
			return true;
		}
		return false;
	}

	private int calculateOutputInCurrentFileStart(
		CopyFileDetail copyFileDetail,
		int nChop,
		int noIn,
		StringBuffer filenameOut,
		int function) 
	{
		// Location is before the first child's start, so the parent's own name and a plain offset
		// from its first line apply.
		filenameOut.replace(0, filenameOut.length(), copyFileDetail.getName());
		switch (function){
			case FUNCTION_TYPE_GETLINENO:
				return noIn - copyFileDetail.getFirstLine();
			case FUNCTION_TYPE_GETLINEBEFORE:
				return noIn - copyFileDetail.getFirstLine() - 1;
			case FUNCTION_TYPE_GETSEQNO:
				return copyFileDetail.getFirstLine() + noIn;
			default:
				return -1;
		}
	}

	private int calculateOutputNoChildren(
		CopyFileDetail copyFileDetail,
		int noIn,
		StringBuffer filenameOut,
		int function) 
	{
		filenameOut.replace(0, filenameOut.length(), copyFileDetail.getName());
		switch (function){
			case FUNCTION_TYPE_GETLINENO:
				return noIn - copyFileDetail.getFirstLine();
			case FUNCTION_TYPE_GETLINEBEFORE:
				return noIn - copyFileDetail.getFirstLine() - 1;
			case FUNCTION_TYPE_GETSEQNO:
				return copyFileDetail.getCopyLine() + 1 + noIn;
			default:
				return -1;
		}
	}

	private int chopDown(int nMid, int nMin){
		++_nChopTest;
		if (nMid < 1) {
			return 0;
		}
		else if (nMid == nMin) {
			return 1;
		}
		else if (nMid > 1) {
			return nMin + (nMid - nMin) / 2;
		}
		return nMid; 
	}

	private int chopUp(int nMid, int nMax) {
		++_nChopTest;
		// Steps one past 1 or straight to nMax when adjacent, otherwise halfway, e.g. chopUp(3,8)
		// = 5.
		if (nMax < 1)
			return 0;
		else if (nMid == 1)
            return nMid + 1;
        else if (nMid == (nMax - 1))
            return nMax;
        else
            return nMid + (int) ((nMax - nMid) / 2);
	}
	
	public int getChopCount() {
		return _nChopTest;
	}
}

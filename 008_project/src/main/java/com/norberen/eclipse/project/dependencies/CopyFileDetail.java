/*
 * Describes one copy file as a node in a tree: its name, the range of sequence numbers it covers,
 * the line of its parent where it is copied, and its children. getSeqNo turns a line of this file
 * into a sequence number.
 */
package com.norberen.eclipse.project.dependencies;

import java.util.ArrayList;

public class CopyFileDetail {
	private String _file;
	private int _firstline;
	private int _lastline;
	private int _copyline;
	private ArrayList _children;
	private CopyFileDetail _parent;

	/**
	 * Leaf nodes return this shared list from getChildren, so callers must never add to that
	 * result.
	 */
	private static ArrayList g_emptyList = new ArrayList();
	
	CopyFileDetail(String file, int firstline, int lastline, int copyline) {
		_file = file;
		_firstline = firstline;
		_lastline = lastline;
		_copyline = copyline;
	}

	String getName() {
		return _file;
	}

	CopyFileDetail getParent() {
		return _parent;
	}

	public int getFirstLine() {
		return _firstline;
	}

	public int getLastLine() {
		return _lastline;
	}

	public int getCopyLine() {
		return _copyline;
	}

	ArrayList getChildren() {
		return _children == null ? g_emptyList : _children;
	}

	// Maps a line of this file to a sequence number, or -1 if outside this file's range
	int getSeqNo(int line) {
		ArrayList child = getChildren();
		int seqno = 1 + line + getCopyLine();
		for (int i = 0; i < child.size(); i++) {
			CopyFileDetail file = (CopyFileDetail)child.get(i);
			if (file.getCopyLine() <= line) {
				seqno += file.getLastLine() - file.getFirstLine() + 1;
			}
		}
		return seqno >= getFirstLine() && seqno <= getLastLine()
			? seqno : -1;
	}

	void addChild(CopyFileDetail child) {
		if (_children == null) {
			_children = new ArrayList();
		}
		_children.add(child);
		child._parent = this;
	}
}

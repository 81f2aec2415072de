/*
 * Serves as the root dictionary block of a parsed COBOL source and carries the per-parse state.
 * Listeners registered here are told of changes through modelChanged. Scan messages are collected
 * only while the model can compile. Block instances are pooled per runtime class: freeElement
 * clears a block and parks it, and newElement hands it out again before it builds new ones. A
 * 1-based list maps each source line to its original file and line, from which the set of
 * dependency files is derived. Folding blocks are transient and are recreated empty after
 * deserialization.
 */
package com.norberen.eclipse.parser.cobol;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.parser.PluginLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is an extension of a ContainerDictionaryBlock, which is the root element of a
 * SourceModel hierarchy.
 */
public class SourceModel extends ContainerDictionaryBlock implements IModelRecycle {

	/**
	 * Serialization magic number.
	 */
	private static final long serialVersionUID = -4083642292035273605L;
	
	//
	//  Segment IDs and names.
	//
	public static final String BLOCK_DATA_DIVISION = "Data Division"; //$NON-NLS-1$
	
	/**
	 * These section names are the values of SEGMENT_ID_TO_BLOCK_NAME, keyed by the segment ids
	 * declared below.
	 */
	public static final String BLOCK_NULL_STORAGE_SECTION = "Null Storage Section"; //$NON-NLS-1$
	public static final String BLOCK_SCREEN_SECTION = "Screen Section"; //$NON-NLS-1$
	public static final String BLOCK_EXTERNAL_STORAGE_SECTION = "External Storage Section"; //$NON-NLS-1$
	public static final String BLOCK_OBJECT_STORAGE_SECTION = "Object Storage Section"; //$NON-NLS-1$
	public static final String BLOCK_THREAD_STORAGE_SECTION = "Thread Storage Section"; //$NON-NLS-1$
	public static final String BLOCK_FILE_SECTION = GadgetStrings.Parser_Model_FileSection; 
	public static final String BLOCK_WORKING_STORAGE_SECTION = GadgetStrings.Parser_Model_WorkingStorageSection;
	public static final String BLOCK_SPECIAL_REGISTER_SECTION = "Special Register"; //$NON-NLS-1$
	public static final String BLOCK_LOCAL_STORAGE_SECTION = "Local Storage Section"; //$NON-NLS-1$
	public static final String BLOCK_LINKAGE_SECTION = "Linkage Section"; //$NON-NLS-1$
	
	public static final String BLOCK_PROGRAMS = GadgetStrings.Parser_Model_Programs;
	public static final String BLOCK_PROCEDURE_DIVISION = GadgetStrings.Parser_Model_ProcedureDivision;
	
	/**
	 * Only the ids listed here are keys in the segment map, so any other id, such as 0xF8, has no
	 * block name.
	 */
	public static final int NULL_STORAGE_SEGMENT_ID = 0xF0;
	public static final int SCREEN_SECTION_SEGMENT_ID = 0xF5;
	public static final int EXTERNAL_STORAGE_SEGMENT_ID = 0xF6;
	public static final int OBJECT_STORAGE_SEGMENT_ID = 0xF7;
	public static final int THREAD_STORAGE_SEGMENT_ID = 0xF9;
	public static final int FILE_SECTION_SEGMENT_ID = 0xFA;
	public static final int WORKING_STORAGE_SEGMENT_ID = 0xFB;
	public static final int SPECIAL_REGISTER_SEGMENT_ID = 0xFC;
	public static final int LOCAL_STORAGE_SEGMENT_ID = 0xFD;
	public static final int LINKAGE_SEGMENT_ID = 0xFE;
	
	// Class block type numbers
	public static final int OO_CLASS_TYPE_CLASS_ID = 1;
	/**
	 * These are plain numbers, not bit flags, so a class block has exactly one of them.
	 */
	public static final int OO_CLASS_TYPE_CLASS_OBJECT = 2;
	public static final int OO_CLASS_TYPE_CLASS_METHOD = 3;
	public static final int OO_CLASS_TYPE_OBJECT = 4;
	public static final int OO_CLASS_TYPE_INSTANCE_METHOD = 5;
	
	/**
	 * Each control value is a single bit, so they combine with OR; for example, abstract plus
	 * external is 0x000C.
	 */
	public static final int OO_CLASS_CTRL_DATA_PROTECTED   = 0x0001;
	public static final int OO_CLASS_CTRL_INHERITS_DATA    = 0x0002;
	public static final int OO_CLASS_CTRL_ABSTRACT         = 0x0004;
	public static final int OO_CLASS_CTRL_EXTERNAL         = 0x0008;
	public static final int OO_CLASS_CTRL_EXTENDS          = 0x0010;
	
	// Method type flags
	public static final int OO_METHOD_TYPE_CLASS           = 0x0001;
	/**
	 * Each method type is a single bit that combines with OR alongside OO_METHOD_TYPE_CLASS; for
	 * example, override plus final is 0x0006.
	 */
	public static final int OO_METHOD_TYPE_OVERRIDE        = 0x0002;
	public static final int OO_METHOD_TYPE_FINAL           = 0x0004;
	public static final int OO_METHOD_TYPE_MODIFIES_INS    = 0x0008;
	public static final int OO_METHOD_TYPE_MODIFIES_CLS    = 0x0010;
	public static final int OO_METHOD_TYPE_REFERENCE_CLS   = 0x0020;
	public static final int OO_METHOD_TYPE_SET_PROPERTY    = 0x0040;
	public static final int OO_METHOD_TYPE_GET_PROPERTY    = 0x0080;
	
	/**
	 * The map is filled once in the static initializer and looked up with boxed Integer keys.
	 */
	private static Map SEGMENT_ID_TO_BLOCK_NAME = new HashMap();
	
	static {
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(SCREEN_SECTION_SEGMENT_ID), BLOCK_SCREEN_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(NULL_STORAGE_SEGMENT_ID), BLOCK_NULL_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(EXTERNAL_STORAGE_SEGMENT_ID), BLOCK_EXTERNAL_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(OBJECT_STORAGE_SEGMENT_ID), BLOCK_OBJECT_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(THREAD_STORAGE_SEGMENT_ID), BLOCK_THREAD_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(FILE_SECTION_SEGMENT_ID), BLOCK_FILE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(WORKING_STORAGE_SEGMENT_ID), BLOCK_WORKING_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(SPECIAL_REGISTER_SEGMENT_ID), BLOCK_SPECIAL_REGISTER_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(LOCAL_STORAGE_SEGMENT_ID), BLOCK_LOCAL_STORAGE_SECTION);
		SEGMENT_ID_TO_BLOCK_NAME.put(new Integer(LINKAGE_SEGMENT_ID), BLOCK_LINKAGE_SECTION);
	}
	
	public static String getBlockIdBySegmentId(int segmentId) {
		// This returns null for any segment id that was not put in the map.
		return (String) SEGMENT_ID_TO_BLOCK_NAME.get(new Integer(segmentId));
	}
	
	/**
	 * Lists three of the block names, in the order given.
	 */
	public static final String[] BLOCK_NAMES = new String[] {
        BLOCK_PROGRAMS,
        BLOCK_WORKING_STORAGE_SECTION,
        BLOCK_PROCEDURE_DIVISION
    };

    /**
     * The default is true. While it is false, addScanMessage discards incoming messages, and they
     * are not restored when the flag is set to true again.
     */
    private boolean _canCompile = true;
	
	/**
	 * Maps each runtime Class to the list of freed instances of that class that are waiting to be
	 * reused.
	 */
	private Map _classCache = new HashMap();
	
	/**
	 * Listeners are notified in the order they were added. Adding the same listener twice makes it
	 * notified twice, and remove drops only one occurrence.
	 */
	private List _listeners = new ArrayList();
	
	private List _scanMessages = new ArrayList();
	
	// Relational source line information
	private List _sourceLineInfo = new ArrayList();
	
	/**
	 * This field is transient, so it is not serialized; readObject must recreate it.
	 */
	private transient List _foldingBlocks = new ArrayList();
	
	public SourceModel() {
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Without this step the field would be null after deserialization, and clear,
		// addFoldingBlock and getFoldingBlocks would throw.
		this._foldingBlocks = new ArrayList();
	}

	/*
	 * Model change routines
	 */

	/**
	 * add event listener
	 * 
	 * @param listener
	 */
	public void addChangeListener(IModelChangeListener listener) {
		this._listeners.add(listener);
	}

	/**
	 * remove event listener
	 * 
	 * @param listener
	 */
	public void removeChangeListener(IModelChangeListener listener) {
		this._listeners.remove(listener);
	}

	/**
	 * fire all model change events
	 */
	protected void fireChanges() {
		// The loop iterates the live list, so a listener that adds or removes listeners inside
		// modelChanged makes the ArrayList iterator throw ConcurrentModificationException.
		Iterator iter = this._listeners.iterator();
		while (iter.hasNext()) {
			IModelChangeListener listener = (IModelChangeListener)iter.next();
			listener.modelChanged(this);
			
		}
	}

	/**
	 * Tells listeners the model has changed.
	 */
	public void modelChanged() {
		// This model has changed. Fire the changes
		this.fireChanges();
	}
	
	// Copybook blocks is the list of all the copybooks in the source.
	
	public List getCopybookBlocks() {
		return null;
	}
	
	/**
	 * Adds a scan message if this model can compile.
	 */
	public void addScanMessage(ScanMessage scanMessage) {
		if(canCompile()) {
			this._scanMessages.add(scanMessage);
		}
	}

	/**
	 * Returns the scan messages.
	 */
	public List getScanMessages() {
		// This is the internal list itself, so changes made by a caller are changes to the model.
		return _scanMessages;
	}
	
	/**
	 * Returns whether this model is compilable.
	 */
	public boolean canCompile() {
		return _canCompile;
	}

	/**
	 * Set whether this model is compilable.
	 */
	public void setCanCompile(boolean canCompile) {
		this._canCompile = canCompile;
	}

	/**
	 * Listeners, the recycle cache and the canCompile flag are kept; only the children and the
	 * per-parse lists are emptied.
	 */
	public void clear() {
		this.releaseChildrens(this);
		this._scanMessages.clear();
		this._sourceLineInfo.clear();
		this._foldingBlocks.clear();
	}
	
	/**
	 * Reuses the oldest parked instance of exactly this class when one exists. Otherwise it builds
	 * a new one through the no-arg constructor and sets this model as its source model. If
	 * reflection fails, the error is logged and null is returned.
	 */
	public BasicDictionaryBlock newElement(Class cls) {
		// Lookup first hierarchy level for class cache
		//
		List classCache = this.getClassCache(cls);

		BasicDictionaryBlock res = null;
		
		if (!classCache.isEmpty()) {
			res = (BasicDictionaryBlock) classCache.remove(0);
		} else {
			try {
				res = (BasicDictionaryBlock) cls.newInstance();
				res.setSourceModel(this);
			} catch (InstantiationException e) {
				PluginLog.logError(e);
			} catch (IllegalAccessException e) {
				PluginLog.logError(e);
			}
		}
		return res;
	}

	/**
	 * Creates an empty list on first use, so newElement and freeElement always share the same list
	 * for a given class.
	 */
	private List getClassCache(Class cls) {
		List res = null;
		res = (List) this._classCache.get(cls);
		if (res == null) {
			res = new ArrayList();
			this._classCache.put(cls, res);
		}
		return res;
	}

	/**
	 * The block is filed under its runtime class, so a subclass instance goes to its own list. Its
	 * attributes are cleared after it is parked.
	 */
	public void freeElement(BasicDictionaryBlock block) {
		Class cls = block.getClass();
		List lst = this.getClassCache(cls);
		lst.add(block);
		block.clearAttributes();
	}

	/**
	 * Drops every parked instance, so the next newElement call for any class constructs a new
	 * block.
	 */
	public void clearRecycleCache() {
		this._classCache.clear();
	}

	/**
	 * An immutable pair of an original line number and a file name. toString gives, for example,
	 * prog.cbl#12, or null#12 when the name is null.
	 */
	public static class SourceLineInfo implements Serializable {

		private static final long serialVersionUID = -3790878833616948486L;

		public final int originalLineNumber;

		public final String fileName;

		public SourceLineInfo(int originalLineNumber, String fileName) {
			this.originalLineNumber = originalLineNumber;
			this.fileName = fileName;
		}

		public String toString() {
			return new StringBuffer(String.valueOf(this.fileName)).append('#').append(this.originalLineNumber).toString();
		}
	}

	/**
	 * Inserts one entry per line from startLine to endLine at 0-based index line - 1, shifting
	 * later entries down and numbering the original lines from 1. Example: on an empty list,
	 * (1,3,"a") gives a#1 a#2 a#3, and then (2,3,"b") gives a#1 b#1 b#2 a#2 a#3. Nothing is added
	 * when startLine exceeds size + 1 or when endLine is below startLine; startLine must be at
	 * least 1.
	 */
	public void addSourceLineInfo(int startLine, int endLine, String fileName) {
		if ((startLine - 1) <= this._sourceLineInfo.size()) {
			int originalSourceLine = 1;
			for (int i = startLine; i <= endLine; i++, originalSourceLine++) {
				SourceLineInfo sourceLineInfo = new SourceLineInfo(originalSourceLine, fileName);
				this._sourceLineInfo.add(i - 1, sourceLineInfo);
			}
		}
	}

	/**
	 * sourceLine is 1-based and must be at least 1. Lines past the end of the list return null.
	 */
	public SourceLineInfo getSourceLineInfo(int sourceLine) {
		if (sourceLine <= this._sourceLineInfo.size()) {
			return (SourceLineInfo)this._sourceLineInfo.get(sourceLine - 1);
		}
		return null;
	}
	
	/**
	 * Collects each distinct file name once, including null if any entry has it.
	 */
	public Set getDependencyFiles() {
		Set res = new HashSet();
		for( Iterator iter = this._sourceLineInfo.iterator(); iter.hasNext(); ) {
			SourceLineInfo infoItem = (SourceLineInfo) iter.next();
			res.add( infoItem.fileName );
		}
		return res;
	}

	/**
	 * Returns this model, because it is the root of the hierarchy.
	 */
	public SourceModel getSourceModel() {
		return this;
	}
	
	public void addFoldingBlock(FoldingBlock foldingBlock) {
	    this._foldingBlocks.add(foldingBlock);
	}
	
	public FoldingBlock[] getFoldingBlocks() {
	    // The array is sized to the list, so toArray fills it and returns it with no extra
	    // allocation.
	    return (FoldingBlock[]) this._foldingBlocks.toArray(new FoldingBlock[this._foldingBlocks.size()]);
	}
	
}

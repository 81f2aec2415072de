package com.norberen.eclipse.project.dependencies;

import java.io.Serializable;

/**
 * Lightweight source file class for use in the dependency tree.
 * 
 *
 */
public class SourceFile implements Serializable {
	private static final long serialVersionUID = DependencyManager.DEPENDENCY_MANAGER_SERIALISER_VERSION;

	
	public static final int SOURCEFILE_FLAGS_NONE = 0x0;
	public static final int SOURCEFILE_FLAGS_MAIN_FILE = 0x1;
	public static final int SOURCEFILE_FLAGS_DIRTY = 0x2;
	public static final int SOURCEFILE_SUBTYPE_CODE = 0x0000;

	private int _flags;
	private String _relPath;
	private int _subtype;
	
	
	/**
	 * One last-built time per configuration, indexed like the manager's configuration names. 0
	 * means not built, or last build failed.
	 */
	private long[] _timeLastBuilt;

	// time of last parse as reported by GregorianCalendar.getTimeInMillis()
	private long _timeLastUpdate;
	
	/**
	 * Search probe for the indexes: its empty path orders it first among pairs with the same
	 * primary. It has no configuration slots, so reading its timestamps throws.
	 */
	public static final SourceFile SOURCEFILE_NULL = new SourceFile("", 0);

	SourceFile(String path, int configurations) {
		_timeLastBuilt = new long[configurations];
		_timeLastUpdate = 0;
		this._relPath = path;
		this._subtype = SourceFile.SOURCEFILE_SUBTYPE_CODE;
	}

	public void addConfiguration() {
		// The new slot is appended at the end with value 0, meaning not built.
		long[] timeLastBuilt = new long[_timeLastBuilt.length + 1];
		System.arraycopy(_timeLastBuilt, 0, timeLastBuilt, 0, _timeLastBuilt.length);
		_timeLastBuilt = timeLastBuilt;
	}

	public void removeConfiguration(int configSlot) {
		// A slot past the end is ignored and the array is left unchanged.
		if (configSlot >= _timeLastBuilt.length) {
			return;
		}
		long[] timeLastBuilt = new long[_timeLastBuilt.length - 1];

		
		int j=0;
		for (int i=0; i<_timeLastBuilt.length; ++i) {
			if (i != configSlot)
				timeLastBuilt[j++] = _timeLastBuilt[i];
		}
		_timeLastBuilt = timeLastBuilt;
	}

	/**
	 * Get relative path
	 * @return
	 */
	public String getRelativePath() {
		return _relPath;
	}

	/**
	 * Get Source Sub Type
	 * @return
	 */
	public int getSubType() {
		return _subtype;
	}

	/**
	 * Get Source Sub Type as string.
	 * @return
	 */
	public String getSubTypeAsString()
	{
		return SourceFile.sourceSubTypeAsString(_subtype);
	}


	/**
	 * @param dm
	 * @return dm.getFullPath(this)
	 */
	public String getFullPath(DependencyManager dm) {
		return dm.getFullPath(this);
	}

	/**
	 * @return If file is marker as a main file
	 */
	public boolean isMainFile() {				
		if ((this._flags & SourceFile.SOURCEFILE_FLAGS_MAIN_FILE) != 0)
			return true;
		return false;
		}
	
	/**
	 * @return Source flags as an integer (SOURCEFILE_FLAGS booleans)
	 */
	public int getFlags() {
		return _flags;
	}

	/**
	 * @return Parse timestamp as TimeInMillis()
	 */
	public long getParseTimestamp() {
		return _timeLastUpdate;
	}

	/**
	 * Set source sub type, same as the SOURCE_SUBTYPE of the 
	 * source file entry
	 * @param value
	 */
	void setSubType(int value)
	{
		_subtype = value;
	}

	/**
	 * Set source flags, see SOURCEFILE_FLAGS
	 * @param flags
	 */
	void setFlags(int flags)
	{
		_flags = flags;
	}

	/**
	 * Set time of last analysis, TimeInMillis()
	 * @param timestamp
	 */
	void setParseTimestamp(long timestamp)
	{
		_timeLastUpdate = timestamp;
	}

	/**
	 * Convert source subtype to string
	 * @return
	 */
	public static String sourceSubTypeAsString(int subtype)
	{
		// Every subtype currently maps to "Code".
		return "Code";
	}

	/**
	 * Get file's last built time stamp for given configuration.
	 * @param configuration
	 * @return Timestamp
	 */
	public long getLastBuiltTimeStamp(int configuration) {
		// configuration must be below the number of slots, or this throws
		// ArrayIndexOutOfBoundsException.
		return _timeLastBuilt[configuration];
	}

	/**
	 * Return the whole timestamp array.
	 * @return
	 */
	public long[] getLastBuiltTimeStamps() {
		// Returns the internal array itself, so writes through it change this file's timestamps.
		return _timeLastBuilt;
	}
	

	/**
	 * Set timestamp to timeStamp
	 * @param timeStamp
	 * @param configuration
	 * @return previous timestamp
	 */
	public long setLastBuiltTimeStamp(long timeStamp, int configuration) {
		// The previous value is returned so callers can tell whether anything changed.
		long prevTimeStamp = _timeLastBuilt[configuration];
		_timeLastBuilt[configuration] = timeStamp;
		return prevTimeStamp;
	}

	
}

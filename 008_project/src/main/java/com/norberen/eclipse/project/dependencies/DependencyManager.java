package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class DependencyManager implements Serializable {
	/**
	 * Version identifier, used extracting the right properties from a file during deserialization
	 */
	public static final long DEPENDENCY_MANAGER_SERIALISER_VERSION = 2; 
	/**
	 * Every class in the stored file uses this as its serialVersionUID. Changing it makes older
	 * files fail to read, so load returns null.
	 */
	private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;

	/**
	 * Classes that make up a stored dependency file.
	 */
	private static final Collection SERIALISED_CLASS_NAMES = Arrays.asList(new String[] {
			DependencyManager.class.getName(),
			SourceFilePair.class.getName(),
			SourceFileIndexComparer.class.getName(),
			SourceFilePairCompareForward.class.getName(),
			SourceFilePairCompareBackward.class.getName(),
			SourcePairIndex.class.getName(),
			SourceFile.class.getName(),
			ArrayList.class.getName(),
			HashMap.class.getName(),
			String.class.getName(),
			String[].class.getName(),
			long[].class.getName()
	});
		
	/**
	 * Internal class used to hold pair of files (one of them being the copied file
	 * and one of them being the copying file. 
	 */
	class SourceFilePair implements Serializable{
		/**
		 * Pairs are written as part of the manager's indexes, so they share the manager's stream
		 * version.
		 */
		private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;
		/**
		 * The indexes match a pair's primary by object identity, so both files must be the same
		 * instances held in _sources.
		 */
		private SourceFile _sf1;
		private SourceFile _sf2;

		public SourceFilePair(SourceFile sf1, SourceFile sf2)
		{
			_sf1 = sf1;
			_sf2 = sf2;
		}

		public SourceFile getS1() {
			return _sf1;
		}

		public SourceFile getS2() {
			return _sf2;
		}
	}

	/**
	 * Abstract compare class used when sorting SourceFilePair objects.
	 * 
	 *
	 */
	abstract class SourceFileIndexComparer implements Comparator, Serializable {
		private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object o1, Object o2) {
			SourceFilePair x = (SourceFilePair) o1;
			SourceFilePair y = (SourceFilePair) o2;

			// Pairs are ordered by the primary path, then by the secondary path. A probe with
			// SOURCEFILE_NULL as the secondary uses an empty path, which String.compareTo orders
			// before any non-empty path. Such a probe therefore lands on the first pair for its
			// primary.
			int compare = this.getPrimary(x).getRelativePath().compareTo(this.getPrimary(y).getRelativePath());
			if (compare == 0) {
				compare = this.getSecondary(x).getRelativePath().compareTo(this.getSecondary(y).getRelativePath());
			}
			return compare;
		}

		public abstract SourceFile getPrimary(SourceFilePair sf);
		public abstract SourceFile getSecondary(SourceFilePair sf);
	}

	/**
	 * Compares SourceFilePair, with the copying (main) file as primary for the comparison.
	 *
	 */
	class SourceFilePairCompareForward extends SourceFileIndexComparer {
		private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;
		
		SourceFilePairCompareForward() {
		}
		
		public SourceFile getPrimary(SourceFilePair sf) {
			return sf.getS1();
		}

		public SourceFile getSecondary(SourceFilePair sf) {
			return sf.getS2();
		}
	}

	/**
	 * Compares SourceFilePair, with the copied file as primary for the comparison.
	 * 
	 *
	 */
	class SourceFilePairCompareBackward extends SourceFileIndexComparer {
		private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;
		
		SourceFilePairCompareBackward() {
		}
		
		public SourceFile getPrimary(SourceFilePair sf) {
			return sf.getS2();
		}
		public SourceFile getSecondary(SourceFilePair sf) {
			return sf.getS1();
		}
	}

	/**
	 * Holds a list of sorted SourceFilePair objects, with elements added and 
	 * removed in such a way that the list is always sorted according to a provided
	 * comparer class.
	 * 
	 *
	 */ 
	class SourcePairIndex implements Serializable {
		private static final long serialVersionUID = DEPENDENCY_MANAGER_SERIALISER_VERSION;
		private DependencyManager _depMgr;
		private ArrayList _index = new ArrayList();
		private SourceFileIndexComparer _comparer;
		
		public SourcePairIndex(SourceFileIndexComparer comparer, DependencyManager depMgr) {
			this._comparer = comparer;
			this._depMgr = depMgr;
		}

		
		/**
		 * Insert SourceFilePair object into sorted list
		 *
		 * @param pair
		 */
		public void insert(SourceFilePair pair) {
		   // binarySearch needs _index already sorted by this comparer. An equal pair (same two
		   // paths) is not added again, so duplicates are dropped.
		   int i = Collections.binarySearch(this._index, pair, this._comparer);
		   if (i < 0) {
			   // Apparently not found, but the negative value is actually the place where the item
			   // should be, based on the sorting order of the comparer
			   this._index.add(-i-1, pair);
		   }
		}
		
		
		/**
		 * Returns the position of an equal pair, or the insertion point. With a SOURCEFILE_NULL
		 * probe on [(A,B),(A,C),(D,B)] and primary A, binarySearch returns -1, giving 0, the first
		 * A pair.
		 */
		int getIndexOfFirstGreater(SourceFilePair pair)
		{
			int i = Collections.binarySearch(this._index, pair, this._comparer);
			
			if (i < 0) {
				i = -i-1;
			}
			return i;
		}
		
		
		/**
		 * Search for the object in the list, then proceeds to return all the items
		 * that follow that object as SourceFile list.
		 *
		 * @param sfp
		 * @return
		 */
		public Iterator getSecondaries(SourceFilePair sfp) {
			ArrayList list = new ArrayList();
			int i = getIndexOfFirstGreater(sfp);

			SourceFile sf = _comparer.getPrimary(sfp);
			// The scan stops at the first pair whose primary is a different instance, even if that
			// instance has the same path.
			while ((i < this._index.size()) && (this._comparer.getPrimary((SourceFilePair)_index.get(i)) == sf))
			{
				list.add(this._comparer.getSecondary((SourceFilePair)_index.get(i)));
				i++;
			}
			return list.iterator();
		}

		/**
		 * Search for the object in the list, then proceeds to return all the items
		 * that follow that object as String list of full file names.
		 * 
		 * @param sfp
		 * @return
		 */
		public Iterator getSecondariesNames(SourceFilePair sfp)
		{
			ArrayList list = new ArrayList();
			int i = getIndexOfFirstGreater(sfp);

			SourceFile sf = _comparer.getPrimary(sfp);
			while ((i < this._index.size()) && (_comparer.getPrimary((SourceFilePair)_index.get(i)) == sf))
			{
				SourceFile sf2 = _comparer.getSecondary((SourceFilePair)_index.get(i));
				list.add(sf2.getFullPath(this._depMgr));
				i++;
			}
			return list.iterator();
		}

		/**
		 * Similar to method above (getSecondariesNames), but uses an array of
		 * string instead.
		 * 
		 * @param sfp SourceFilePair
		 * @return
		 */
		public String[] getSecondariesNamesArray(SourceFilePair sfp)
		{
			ArrayList list = new ArrayList();
			int i = getIndexOfFirstGreater(sfp);

			SourceFile sf = _comparer.getPrimary(sfp);
			while ((i < this._index.size()) && (_comparer.getPrimary((SourceFilePair)_index.get(i)) == sf))
			{
				SourceFile sf2 = _comparer.getSecondary((SourceFilePair)_index.get(i));
				list.add(sf2.getFullPath(this._depMgr));
				i++;
			}
			return (String[])list.toArray(new String[list.size()]);
		}

		/**
		 * Removing method
		 *
		 * @param pair
		 * @return true if item removed 
		 */
		public boolean remove(SourceFilePair pair) {
			// The match is by path comparison, not identity. A pair built from other SourceFile
			// objects with the same paths still removes the stored entry.
			int i = Collections.binarySearch(this._index, pair, this._comparer);
			if (i < 0) {
				return false;
			}
			_index.remove(i);
			return true;
		}
	}



	/* Main data contained in the Dependency manager
	 * _sources is a hashmap with the absolute file name to a SourceFile object.
	 * _configNames hold the configuration names 
	 */
	private SourcePairIndex _backIndex = new SourcePairIndex(new SourceFilePairCompareBackward(), this);
	/**
	 * Field initializers run before the constructor body. This stays null until
	 * afterDeserialization runs, which forces a rebuild.
	 */
	private String[] _configNames;
	private SourcePairIndex _forwardIndex = new SourcePairIndex(new SourceFilePairCompareForward(), this);
	private boolean _isDirty;
	private int _activeConfiguration;
	private String _projPath;
	private HashMap _sources = new HashMap();


	/**
	 * A new manager always rebuilds, because _configNames and _projPath are still null here.
	 */
	public DependencyManager(String projPath, Configuration[] configArray, String currentConfigName) {
		this.afterDeserialization(projPath, configArray, currentConfigName);
	}

	/**
	 * Reconciles stored state with the current project. A different configuration count, an
	 * unknown configuration name or a changed project path discards all sources and both indexes.
	 */
	private void afterDeserialization(String projPath,	Configuration[] configArray, String currentConfigName) {
		boolean rebuild = false;
		String[] configNames = new String[configArray.length];
		for (int i=0; i<configArray.length; ++i) {
			configNames[i] = configArray[i].getConfigDesc();
		}
		if ((_configNames == null) || (_configNames.length != configNames.length)) {
			rebuild = true;
			this._configNames = configNames;
		}
		else {
			/* Try to find the same config as before, if it is not there, then we'll need to rebuild */
			for (int i=0; i<_configNames.length; ++i) {
				boolean found = false;
				// Membership test only, so the same names in another order do not trigger a
				// rebuild.
				for (int j = 0; j < _configNames.length; ++j) {
					if (_configNames[i].compareTo(configNames[j]) == 0) {
						found = true;
						break;
					}
				}
				if (!found) {
					rebuild = true;
					break;
				}
				// If currentConfigName is not among the stored names, _activeConfiguration keeps
				// its stored value.
				if ((_configNames[i].compareTo(currentConfigName) == 0)) {
					_activeConfiguration = i;
				}
			}
		}
		
		// check if project path and source path are the same as before
		String path = new File(projPath).getAbsolutePath();
		int len = path.length();
		// A trailing separator is added so the comparison below matches stored paths, e.g.
		// "/ws/proj" becomes "/ws/proj/".
		if ((len > 0) && (path.charAt(len-1) != File.separatorChar))
			path += File.separatorChar;
		
		if ((_projPath == null) || (_projPath.compareTo(path) != 0))
			rebuild = true;

		_projPath = path;
		
		if (rebuild) {
			rebuild = true;
			this._configNames = configNames;
			for (int i = 0; i < configNames.length; ++i) {
				if ((configNames[i].compareTo(currentConfigName) == 0)) {
					_activeConfiguration = i;
					break;
				}
			}
			// Fresh indexes replace the old ones, so no pair can refer to a cleared SourceFile.
			_backIndex = new SourcePairIndex(new SourceFilePairCompareBackward(), this);
			_forwardIndex = new SourcePairIndex(new SourceFilePairCompareForward(), this);
			// Cleared because existing SourceFile timestamp arrays are sized for the old
			// configuration list.
			_sources.clear();
		}
		
		
	}

	
	/**
	 * @return Returns if any changes have been made to the dependency manager.
	 */
	public boolean isDirty() {
		return _isDirty;
	}

	/**
	 * @param filename
	 * @return SourceFile object given the full filename. Can be null.
	 */
	public SourceFile getSourceFile(String filename) {
		return (SourceFile)_sources.get(filename);
	}


	/**
	 * Set source sub type for file
	 * @param fileName (The full filename, used to access the SourceFile object)
	 * @param subtype (The assigned subtype)
	 */
	public void setSubType(String fileName, int subtype) {
		_isDirty = true;
		SourceFile source = getSourceFile(fileName);
		// Precondition: fileName must have been registered via addNew, otherwise getSourceFile
		// returns null here.
		source.setSubType(subtype);
	}

	/**
	 * @param filename
	 * @return the sub type of the sourcefile
	 */
	public int getSubTypeForFile(String filename) {
		SourceFile source = getSourceFile(filename);
		return source.getSubType();
	}


	/**
	 * Add a new SourceFile to the dependency manager.
	 * 
	 * @param fullpath (The absolute path to the file)
	 * @return SourceFile object (The file added, or existing object)
	 */
	public SourceFile addNew(String fullpath) {
		return addNew(fullpath, SourceFile.SOURCEFILE_FLAGS_NONE);
	}

	/**
	 * Add a new SourceFile to the dependency manager - if an existing entry for the
	 * file exists, the flags for the existing ones are changed.
	 * 
	 * @param fullpath The absolute path to the file
	 * @param flags Flags, either of the SOURCEFILE_FLAGS of the SourceFile object
	 * @return
	 */
	public SourceFile addNew(String fullpath, int flags) {
		// The key used in _sources is the path exactly as given, since normalization returns it
		// unchanged.
		String path = normalizeProjectPath(fullpath);
		SourceFile source = (SourceFile)_sources.get(path);
		if (source == null) {
			// One last-built slot per current configuration, all starting at 0.
			source = new SourceFile(path, _configNames.length);
			_sources.put(path, source);
		}
		// Flags are only ever OR'ed in here, so re-adding a file never clears a flag.
		source.setFlags(source.getFlags() | flags);
		this._isDirty = true;
		return source;
	}

	/**
	 * Given a full path file found in a project, return the path used
	 * as key in the dependency manager (currently the path unchanged).
	 * 
	 * @param fullpath
	 * @return the path used as key
	 */
	public String normalizeProjectPath(String fullpath) {
		return fullpath;
	}


	/**
	 * @param sf
	 * @return SourceFile.getFullPath(DependencyManager)
	 */
	public String getFullPath(SourceFile sf) {
		String path = sf.getRelativePath();
		return getFullPath(path);
	}

	/** 
	 * @param filename
	 * @return The file name if the filename is absolute, if the filename is 
	 * 
	 * relative, returns the file name appended to the project path.
	 */
	public String getFullPath(String filename) {
		File f = new File(filename);
		if (f.isAbsolute()) {
			return filename;
		}
		return new File(_projPath, filename).getAbsolutePath();
	}

	/**
	 * Add dependency from one file to another, filling out the forward and back 
	 * indexes.
	 * 
	 * @param mainFile SourceFile containing copyFile
	 * @param copyFile SourceFile contained by mainFile
	 */
	private void addDependency(SourceFile mainFile, SourceFile copyFile) {
		// a file that is copied by another one is no longer a main file
		if (copyFile.isMainFile())
			copyFile.setFlags(copyFile.getFlags() ^ SourceFile.SOURCEFILE_FLAGS_MAIN_FILE);

		// The same pair object goes into both indexes, so each index can find it by its own
		// ordering.
		SourceFilePair pair = new SourceFilePair(mainFile, copyFile);
		// A dependency that is already recorded is ignored by insert.
		_forwardIndex.insert(pair);
		_backIndex.insert(pair);
	}

	/**
	 * Set file mainFile to be the main file of array copyFiles, at a set timestamp
	 * 
	 * @param mainFile Main file
	 * @param copyFiles Array of copied SourceFile objects contained by mainfile
	 * @param timestamp
	 */
	public void setDependencies(SourceFile mainFile, SourceFile[] copyFiles, long timestamp) {
		_isDirty = true;
		mainFile.setParseTimestamp(timestamp);

		// Old dependencies are removed first, so copyFiles replaces the previous set instead of
		// merging with it.
		removeMainFileFromIndex(mainFile);

		for (int i = 0; i < copyFiles.length; i++) {
			addDependency(mainFile, copyFiles[i]);
		}
	}

	/**
	 * See setDependencies(SourceFile, SourceFile[], long)
	 */
	public void setDependencies(SourceFile mainFile, SourceFile[] copyFiles)
	{
		setDependencies(mainFile, copyFiles, new GregorianCalendar().getTimeInMillis());
	}

	/**
	 * @param mainFile
	 * @return Iterator of all SourceFile objects contained within mainFile 
	 */
	public Iterator getCopyFiles(SourceFile mainFile) {
		// The SOURCEFILE_NULL secondary makes the search start at the first pair whose main file
		// is mainFile.
		SourceFilePair sfp = new SourceFilePair(mainFile, SourceFile.SOURCEFILE_NULL);
		return _forwardIndex.getSecondaries(sfp);
	}

	/**
	 * @param mainFile
	 * @return Iterator of all full filenames (String) contained within mainFile
	 */
	public Iterator getCopyFileNames(SourceFile mainFile) {
		SourceFilePair sfp = new SourceFilePair(mainFile, SourceFile.SOURCEFILE_NULL);
		return _forwardIndex.getSecondariesNames(sfp);
	}

	/**
	 * @param mainFile
	 * @return Array of all full filenames (String) contained within mainFile
	 */
	public String[] getCopyFileNamesArray(SourceFile mainFile) {
		SourceFilePair sfp = new SourceFilePair(mainFile, SourceFile.SOURCEFILE_NULL);
		return _forwardIndex.getSecondariesNamesArray(sfp);
	}

	/**
	 * @param copyFile
	 * @return Iterator of all SourceFile objects that hold/contain copyFile
	 */
	public Iterator getCopyingFiles(SourceFile copyFile) {
		// The backward index orders by copied file, so the secondaries returned are the copying
		// files.
		SourceFilePair sfp = new SourceFilePair(SourceFile.SOURCEFILE_NULL, copyFile);
		return _backIndex.getSecondaries(sfp);
	}

	/**
	 * @param copyFile
	 * @return Iterator of all full filenames (String) that contain copyFile
	 */
	public Iterator getCopyingFileNames(SourceFile copyFile) {
		SourceFilePair sfp = new SourceFilePair(SourceFile.SOURCEFILE_NULL, copyFile);
		return _backIndex.getSecondariesNames(sfp);
	}

	/**
	 * Internal method: Fill out details of all files in a structure recursively
	 */
	private void recurseContainedFiles(SourceFile copyFile, ArrayList results) {
		// copyFile is listed first. A file reached along several paths appears once per path.
		results.add(copyFile);
		Iterator copyfiles = getCopyFiles(copyFile);
		while (copyfiles.hasNext()) {
			SourceFile srcCopyFile = (SourceFile)copyfiles.next();
			recurseContainedFiles(srcCopyFile, results);
		}
	}

	/**
	 * Interal method: Recursively find all files that contain copyFile
	 */
	private void recurseContainingFiles(SourceFile copyFile, ArrayList results) {
		// Only files flagged as main are collected, but the walk continues through non-main
		// copying files.
		if (copyFile.isMainFile()) {
			results.add(copyFile);
		} 
		Iterator mainfiles = getCopyingFiles(copyFile);
		while (mainfiles.hasNext()) {
			SourceFile srcCopyFile = (SourceFile)mainfiles.next();
			recurseContainingFiles(srcCopyFile, results);
		}
	}

	/**
	 * @param copyFile
	 * @return Main file objects of a copybook file - which may contain this copybook
	 */
	public Iterator getMainFiles(SourceFile copyFile) {
		ArrayList results = new ArrayList();
		recurseContainingFiles(copyFile, results);
		return results.iterator();
	}

	/**
	 * @param copyFile
	 * @return All copy objects of a file - which may be contained by this file
	 */
	public Iterator getAllCopyFiles(SourceFile copyFile) 
	{
		ArrayList results = new ArrayList();
		recurseContainedFiles(copyFile, results);
		return results.iterator();
	}

	public void removeFile(SourceFile sf)  
	{
		removeMainFileFromIndex(sf);
		_sources.remove(this.getFullPath(sf));
		_isDirty = true;
	}


	private void removeMainFileFromIndex(SourceFile sf) {
		// remove all back dependencies where this file is a mainFile
		SourceFilePair pair = new SourceFilePair(sf, SourceFile.SOURCEFILE_NULL);
		int i = _forwardIndex.getIndexOfFirstGreater(pair);

		// There is no increment, because removing at i shifts the next pair into position i.
		while ((i < _forwardIndex._index.size()) && (((SourceFilePair)_forwardIndex._index.get(i)).getS1() == sf)) {
			SourceFilePair backPair = (SourceFilePair)_forwardIndex._index.get(i);
			this._forwardIndex._index.remove(i);
			// The backward index removes the entry by path comparison, not by object identity.
			_backIndex.remove(backPair);
		}
	}

	/**
	 * Add a new configuration to the list of configurations. 
	 * All SourceFile objects in sources needs to create slots for new timestamps.
	 * 
	 * @param configName
	 * @return New slot in the configuration list
	 */
	public int addConfiguration(String configName) {
		int oldListSize = this._configNames.length;

		// A name already present returns its existing slot, so names stay unique.
		for (int i = 0; i < oldListSize; ++i)
			if (this._configNames[i].compareTo(configName) == 0)
				return i;

		String[] configNames = new String[oldListSize + 1];
		System.arraycopy(this._configNames, 0, configNames, 0, oldListSize);
		configNames[oldListSize] = configName;
		_configNames = configNames;

		Collection c = _sources.values();
		SourceFile[] file = (SourceFile[])c.toArray(new SourceFile[c.size()]);
		// Each file appends one zeroed slot, matching the new name's index oldListSize.
		for (int i = 0; i < file.length; ++i)
			file[i].addConfiguration();
		return oldListSize;
	}
	
	/**
	 * Removes configName from the list of available configuration names, and adjusts 
	 * all SourceFile objects in sources
	 * 
	 * @param configName
	 */
	public void removeConfiguration(String configName) {
		int deletedSlot = -1;
		int oldListSize = this._configNames.length;

		for (int i = 0; i < oldListSize; ++i) {
			if (this._configNames[i].compareTo(configName) == 0) {
				deletedSlot = i;
				break;
			}
		}
		// item was not found in list
		if (deletedSlot == -1) {
			return;
		}

		String[] configNames = new String[oldListSize - 1];

		int j = 0;
		for (int i=0; i<oldListSize; ++i) {
			if (i != deletedSlot)
				configNames[j++] = this._configNames[i];
		}
		this._configNames = configNames;

		// The active index follows its name. If active is 2 and slot 1 is deleted, active becomes
		// 1. Deleting the active slot falls back to 0.
		if (deletedSlot == this._activeConfiguration)
			_activeConfiguration = 0;
		else if (deletedSlot < this._activeConfiguration)
			_activeConfiguration--;

		Collection c = _sources.values();
		SourceFile[] file = (SourceFile[])c.toArray(new SourceFile[c.size()]);
		for (int i = 0; i < file.length; i++) {
			file[i].removeConfiguration(deletedSlot);
		}
	}

	/**
	 * Set the current configuration given the name. If the name is ont found, create it.
	 * @param configName
	 */
	public void setCurrentConfiguration(String configName) {
		boolean found = false;
		for (int i=0; i<_configNames.length; ++i) {
			if (_configNames[i].compareTo(configName) == 0) {
				if (_activeConfiguration != i) {
					_activeConfiguration = i;
					_isDirty = true;
				}
				found = true;
				break;
			}
		}
		// item was not found in list
		if (!found) {
			// An unknown name is appended, so its slot is the old list length.
			_activeConfiguration = addConfiguration(configName);
		}
	}
	
	/**
	 * @return The path to the current project.
	 */
	public String getProjectPath() {
		return _projPath != null ? _projPath : "";
	}

	/**
	 * Update the dependency tree with the details on the CopyFileStructure
	 * @param structure
	 */
	public void update(CopyFileStructure structure) {
		CopyFileDetailAdapter adapter = new CopyFileDetailAdapter(this);
		adapter.update(structure);
	}
	
	
	public boolean needsCompiling(SourceFile sf) {
		boolean bRet = false;
		// A lastBuilt of 0 (never built, or last build failed) makes any copy file count as
		// changed. Only the copy files' dates are checked, not sf's own.
		long lastBuilt = sf.getLastBuiltTimeStamp(_activeConfiguration);
		
		Iterator iterator = getCopyFiles(sf);
		while (iterator.hasNext()) {
			sf = (SourceFile)iterator.next();
			File file = new File(getFullPath(sf));
			// >= treats a change in the same millisecond as the build as newer.
			if (file.lastModified() >= lastBuilt ) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}


	public void updateLastBuiltTimeStamp(SourceFile sf, int buildState) {
		// Only buildState 0 records the current time. Any other state stores 0, which forces
		// needsCompiling for files that have copy files. The manager is marked dirty only when the
		// stored value actually changes.
		long timeStamp = (buildState == 0) ? new GregorianCalendar().getTimeInMillis() : 0;
		if (sf.setLastBuiltTimeStamp(timeStamp, _activeConfiguration) != timeStamp) {
			_isDirty = true;
		}
	}


	/**
	 * Load method, attempts to load data from disk.
	 * @param file Expected to be of the class DependencyManager when read from disk.
	 * @return Loaded DependencyManager, null if file could not be loaded
	 */
	public static DependencyManager load(File file, Project project) {
		DependencyManager mgr = null;
		if (file.exists()) {
			ObjectInputStream oiStream = null;
			try {
				InputStream stream = new FileInputStream(file);
				oiStream = new ObjectInputStream(stream) {
					protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Only the listed classes may appear in the stream. Any other class raises
						// InvalidClassException, an IOException, which is caught below and leaves
						// mgr null.
						if (!SERIALISED_CLASS_NAMES.contains(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in dependency file");
						}
						return super.resolveClass(desc);
					}
				};
				// read object
				Object obj = oiStream.readObject();
				if (obj instanceof DependencyManager) {
					mgr = (DependencyManager)obj;
					// May discard everything just loaded if the project's configurations or path
					// differ from the stored ones.
					mgr.afterDeserialization(
							project.getFilePath(),
							project.getConfigurationArray(), 
							project.getCurrentConfigurationName());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (oiStream != null) {
					try {
						oiStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return mgr;
	}

	/**
	 * Save to disk given the filename.
	 * @param fileName
	 */
	public void save(String fileName) {
		if (fileName != null) {
			ObjectOutputStream ooStream = null;
			boolean written = false;
			try {
				File file = new File(fileName);
				file = file.getParentFile();
				
				// Parent directories are created first so the FileOutputStream can open the file.
				if (file != null)
					file.mkdirs();
				
				OutputStream stream = new FileOutputStream(fileName);
				ooStream = new ObjectOutputStream(stream);
				ooStream.writeObject(this);
				written = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (ooStream != null) {
				try {
					ooStream.close();
					// The dirty flag is cleared only when both the write and the close succeed.
					if (written)
						_isDirty = false;
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Visitor for a CopyFileStructure
	 */
	private class CopyFileDetailAdapter implements ICopyFileStructureVisitor {
		private DependencyManager _depMgr;

		CopyFileDetailAdapter(DependencyManager depMgr) {
			this._depMgr = depMgr;
		}

		/**
		 * Start visitor pattern
		 * @param cfs
		 */
		void update(CopyFileStructure cfs) {
			cfs.visit(this);
		}

		/**
		 * Callback method. See ICopyFileStructureVisitor::visit
		 */
		public void visit(CopyFileDetail cfd, CopyFileDetail[] children) {
			SourceFile[] copyFiles = new SourceFile[children.length];

			// Each node registers itself and its children. setDependencies then replaces any
			// dependencies recorded for it earlier.
			SourceFile mainFile = this._depMgr.addNew(cfd.getName());

			for (int i = 0; i < children.length; ++i) {
				copyFiles[i] = this._depMgr.addNew((children[i].getName()));
			}
			this._depMgr.setDependencies(mainFile, copyFiles);
		}
	}
}

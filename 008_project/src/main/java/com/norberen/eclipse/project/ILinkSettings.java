package com.norberen.eclipse.project;

import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;

import java.util.Iterator;

import org.eclipse.core.runtime.IPath;

/**
 * Interface for Link Settings.
 *  
 */
public interface ILinkSettings extends IProjectPart, IProjectSerialiseElement {
	
	/**
	 * These values index LINK_TARGET_TYPE_NAMES. They must stay consecutive from 0 and in the same
	 * order as that array.
	 */
	public static final int LINK_TARGET_TYPE_EXE = 0;
	public static final int LINK_TARGET_TYPE_DLL_CSO = 1;
	public static final int LINK_TARGET_TYPE_SHLIB = 2;
	public static final int LINK_TARGET_TYPE_SELF_CONTAINED_SO = 3;
	
	/**
	 * Entry order must match the LINK_TARGET_TYPE_* constants: index 1 is "dll/cso" for
	 * LINK_TARGET_TYPE_DLL_CSO. A new target type needs both a constant and a name at the matching
	 * index.
	 */
	public static final String[] LINK_TARGET_TYPE_NAMES = 
		{
	  		new String("exe"),
	  		new String("dll/cso"),
	  		new String("shlib"),
	  		new String("sccso")
		};

	/**
	 * Adds a LinkSettingsFile object to the current LinkSettings 
	 * object.
	 */
	public boolean addFile(LinkSettingsFile linkFile);
	/**
	 * Returns an iterator for the link configuration files.
	 * @return an iterator.
	 */
	public Iterator getFileIterator();
	/**
	 * Returns an array of LinkSettingsFile objects.
	 * @return array of LinkSettingsFile objects.
	 */
	public LinkSettingsFile[] getFileArray();
	/**
	 * Removes a LinkSettingsFile object from the current LinkSettings
	 * object.
	 */
	public boolean removeFile(LinkSettingsFile linkFile);
	
	/**
	 * Returns the parent object to which this object is 
	 * assigned.
	 * @return the parent object.
	 */		
	public Object getParent();
	/**
	 * setParent() - Establishes the parent object to which
	 * this object is assigned.
	 * @param parent The parent object.
	 */
	public void setParent(Object parent);
	
	/**
	 * @return Returns _debug.
	 */
	public boolean isDebug();
	/**
	 * @param debug The _debug to set.
	 */
	public void setDebug(boolean debug);
	/**
	 * @return Returns _customLinkCommand.
	 */
	public String getCustomLinkCommand();
	/**
	 * @param customLinkCommand 
	 * 			The _customLinkCommand to set.
	 */
	public void setCustomLinkCommand(String customLinkCommand);
	/**
	 * Returns custom entry point name.
	 * @return entry point name.
	 */
	public String getEntryPointName();
	/**
	 * Sets enty point name
	 * @param entryPointName
	 */
	public void setEntryPointName(String entryPointName);
	/**
	 * @return Returns _platformType.
	 */
	public int getPlatformType();	
	/**
	 * @return Returns the target name.
	 */
	public String getTargetName();
	/**
	 * @return Returns the target path.
	 */
	public String getTargetPath();
	/**
	 * @return Returns _targetName member.
	 */
	public IPath getTargetFullName();
	/**
	 * Gets full path/name of target file to be generated.
	 * @return the name of the target
	 * including the path.
	 */
	public String getTargetFullNameString();
	/**
	 * @param targetName Target file name to be generated.
	 *        This can be relative to the project or absolute.
	 */
	public void setTargetFullName(IPath targetName);
	/**
	 * @param targetName Target file name to be generated. 
	 * 		  This can be relative to the project or absolute.
	 */
	public void setTargetFullName(String targetName);
	/**
	 * @return Returns _targetType.
	 */
	public int getTargetType();
	/**
	 * @return Returns true if target type is an exe
	 */
	public boolean isTargetTypeExe();
	/**
	 * @param targetType The _targetType to set.
	 */
	public void setTargetType(int targetType);	
	/**
	 * @return Returns _threadedRts.
	 */
	public boolean isThreadedRts();
	/**
	 * @param threadedRts The _threadedRts to set.
	 */
	public void setThreadedRts(boolean threadedRts);
	/**
	 * @return Returns _verbose.
	 */
	public boolean isVerbose();
	/**
	 * @param verbose The _verbose to set.
	 */
	public void setVerbose(boolean verbose);
}

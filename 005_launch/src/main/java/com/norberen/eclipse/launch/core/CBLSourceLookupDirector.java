/*
 * Directs source lookup for COBOL debug sessions. It registers a single participant that turns
 * COBOL stack frames into source file names. It accepts a source container type only when its id
 * is in a fixed list, and it leaves the source path computer to the inherited implementation.
 */
package com.norberen.eclipse.launch.core;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceContainerType;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputer;

public class CBLSourceLookupDirector extends AbstractSourceLookupDirector {

	/**
	 * Shared by every director instance. supportsSourceContainerType compares ids by exact string
	 * equality, so any container type not listed here is rejected.
	 */
	public static String[] supportedSourceContainers = { "org.eclipse.debug.ui.containerType.workingSet","org.eclipse.debug.core.containerType.project","org.eclipse.debug.core.containerType.folder","org.eclipse.debug.core.containerType.directory","org.eclipse.debug.core.containerType.workspace" ,"org.eclipse.debug.core.containerType.default"};


	@Override
	public void initializeParticipants() {
		addParticipants(new ISourceLookupParticipant[]{ new CBLSourceLookupParticipant() });
	}
		
	@Override
	public ISourcePathComputer getSourcePathComputer() {		
		return super.getSourcePathComputer();
		
	}

	/*
	 * Only the container types listed in supportedSourceContainers are supported.
	 * (non-Javadoc)
	 * @see org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector#supportsSourceContainerType(org.eclipse.debug.core.sourcelookup.ISourceContainerType)
	 */
	public boolean supportsSourceContainerType(ISourceContainerType type) {
		String typeId = type.getId();
		for (int idx = 0; idx < supportedSourceContainers.length; idx++) {
			if (supportedSourceContainers[idx].equals(typeId)) {
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Overrides the inherited handler with an empty body, so adding a launch causes no action in
	 * this director.
	 */
	@Override
	public void launchAdded(ILaunch launch) {

	}
}

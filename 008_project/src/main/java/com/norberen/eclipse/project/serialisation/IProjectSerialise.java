/*
 * Declares running every project serialiser, or only the one passed in, with failures reported as
 * MfCoreException.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;

public interface IProjectSerialise extends IProjectSerialiseElement {

	void runSerialisers() throws MfCoreException;
	void runSerialiser(IProjectSerialiser serialiser) throws MfCoreException;

}

/*
 * Gives source lookup the file name of a COBOL stack frame's source file; for any other object it
 * returns null, so nothing is found.
 */
package com.norberen.eclipse.launch.core;

import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;

public class CBLSourceLookupParticipant extends AbstractSourceLookupParticipant {

	@Override
	public String getSourceName(Object object) throws CoreException {
		if (object instanceof CobolStackFrame) {
			return ((CobolStackFrame) object).getSourceFile().getName();
		}
		return null;
	}
}

/*
 * Stores the two Unix-only linker switches on top of the shared link settings, and marks the
 * owning project dirty only when a value actually changes. serialise opens the linker element and
 * lets the base class write its shared content inside it. It then writes one page each for the
 * undefined-symbol and C++ flags as "true" or "false", and closes the element last so the nesting
 * stays balanced.
 */
package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 *	Concrete implementation of ILinkSettings for Unix projects
 *
 */
public class UnixLinkSettings extends AbstractLinkSettings implements IProjectSerialiseElement {
	public UnixLinkSettings(Project project, Object parent) {
		// platform type 1: Unix
		super(project, parent, 1);
	}

	private boolean _errorUndefinedSyms;
	private boolean _includeCpp;

	public boolean isErrorUndefinedSyms() {
		return _errorUndefinedSyms;
	}

	public void setErrorUndefinedSyms(boolean errorUndefinedSyms) {
		// Comparing first means that setting the same value again leaves the project clean.
		if (errorUndefinedSyms != _errorUndefinedSyms) {
			_errorUndefinedSyms = errorUndefinedSyms;
			setDirty();
		}
	}

	public boolean isIncludeCpp() {
		return _includeCpp;
	}

	public void setIncludeCpp(boolean includeCpp) {
		if (includeCpp != _includeCpp) {
			_includeCpp = includeCpp;
			setDirty();
		}
	}

	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
		// unix linker element
		projectSerialiser.startElement(this, 21);
		super.serialise(projectSerialiser);

		// error_undefined_syms page
		projectSerialiser.startElement(this, 27);
		projectSerialiser.elementAttr(this, 2, isErrorUndefinedSyms() ? "true" : "false");
		projectSerialiser.endElement(this, 27);

		// include cpp page
		projectSerialiser.startElement(this, 28);
		projectSerialiser.elementAttr(this, 2, isIncludeCpp() ? "true" : "false");
		projectSerialiser.endElement(this, 28);

		projectSerialiser.endElement(this, 21);
	}
}

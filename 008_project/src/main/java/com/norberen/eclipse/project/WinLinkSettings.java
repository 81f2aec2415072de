/*
 * Stores the Windows linker choices of GUI or console application and runtime-library linking
 * mode, and marks the project dirty only on a real change. Both choices are kept as indices into
 * the name arrays, and serialise writes them out as text. The runtime page is always written, but
 * the application-type page is written only for an executable target.
 */
package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiseElement;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 *	Concrete implementation of ILinkSettings for Windows projects
 *
 */
public class WinLinkSettings extends AbstractLinkSettings implements IProjectSerialiseElement {
	public static final int APPLICATION_TYPE_CONSOLE = 0;
	public static final int APPLICATION_TYPE_GUI = 1;

	public static final String[] APPLICATION_TYPE_NAMES = new String[] {
		"console",
		"gui"
	};

	public static final int RTS_TYPE_SHARED = 0;
	public static final int RTS_TYPE_DYNAMIC = 1;
	public static final int RTS_TYPE_STATIC = 2;

	public static final String[] RTS_TYPE_NAMES = new String[] {
		"shared",
		"dynamic",
		"static"
	};

	public WinLinkSettings(Project project, Object parent) {
		// platform type 2: Windows
		super(project, parent, 2);
	}

	/**
	 * A new instance starts as a console application linked against the shared runtime.
	 */
	private boolean _guiAppType = false;
	private int _rtsType = RTS_TYPE_SHARED;

	public boolean isGuiAppType() {
		return _guiAppType;
	}

	public void setGuiAppType(boolean guiAppType) {
		if (guiAppType != _guiAppType) {
			_guiAppType = guiAppType;
			setDirty();
		}
	}

	public int getRtsType() {
		return _rtsType;
	}

	public void setRtsType(int rtsType) {
		if (rtsType != RTS_TYPE_SHARED &&
			rtsType != RTS_TYPE_DYNAMIC &&
			rtsType != RTS_TYPE_STATIC) {
			// Any value outside 0 to 2 falls back to shared; for example setRtsType(5) stores 0.
			// This keeps RTS_TYPE_NAMES[getRtsType()] in serialise within the array bounds.
			rtsType = RTS_TYPE_SHARED;
		}
		if (rtsType != _rtsType) {
			_rtsType = rtsType;
			setDirty();
		}
	}

	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
		// windows linker element
		projectSerialiser.startElement(this, 21);
		super.serialise(projectSerialiser);

		// link runtime library page
		projectSerialiser.startElement(this, 26);
		projectSerialiser.elementAttr(this, 2, RTS_TYPE_NAMES[getRtsType()]);
		projectSerialiser.endElement(this, 26);

		// if target type == exe
		if (isTargetTypeExe()) {
			// application type
			projectSerialiser.startElement(this, 36);
			// The flag picks the index into APPLICATION_TYPE_NAMES: true gives 1, "gui", and false
			// gives 0, "console".
			projectSerialiser.elementAttr(this, 2,
					APPLICATION_TYPE_NAMES[isGuiAppType() ? APPLICATION_TYPE_GUI : APPLICATION_TYPE_CONSOLE]);
			projectSerialiser.endElement(this, 36);
		}

		projectSerialiser.endElement(this, 21);
	}
}

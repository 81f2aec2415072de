package com.norberen.eclipse.project;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.serialisation.IProjectSerialiser;

/**
 *	Concrete implementation of Configuration, for plugin projects.  Maintains another layer of configuration,
 *  Compiler and Linker are Pages, TargetDir, etc. are properties.
 * 
 */
public class ProjectSettingsConfiguration extends Configuration {
	// default target dir for config
	public final static String DEFAULT_TARGET_DIR = "./";

	public ProjectSettingsConfiguration(Project project, Object parent) {
		super(project, parent);
	}

	/**
	 * False by default, and written to the project file only when true.
	 */
	private boolean _is64bit;
	
	// cobol page
	private CobolSettings _cobolSettings;
	// platform & link pages
	private ILinkSettings _linkSettings;
	// platform
	private int _platform = 0;
	// property 
	private String _targetDir = DEFAULT_TARGET_DIR;

	public boolean is64bit() {
		return _is64bit;
	}
	
	public void set64bit(boolean is64bit) {
		// Marks dirty only on a real change, whereas setCobolSettings and setTargetDir always mark
		// dirty.
		if (_is64bit != is64bit) {
			_is64bit = is64bit;
			setDirty();
		}
	}
	
	public CobolSettings getCobolSettings() {
		return _cobolSettings;
	}

	public void setCobolSettings(CobolSettings settings) {
		// Reparents the settings to this configuration and its project. Null clears them.
		_cobolSettings = settings;
		if (_cobolSettings != null) {
			_cobolSettings.setProject(getProject());
			_cobolSettings.setParent(this);
		}
		setDirty();
	}

	/**
	 * Sets configuration description.
	 * @param desc Description for a configuration
	 * @throws MfCoreException if not unique
	 */
	public void setConfigDesc(String desc) throws MfCoreException {
		// check that another configuration with the new name does not already exist
		Project project = getProject();
		// isCurrent must be computed before super.setConfigDesc, because getConfigDesc returns the
		// new description afterwards. A duplicate throws before anything changes. With no project,
		// the rename happens unchecked.
		boolean isCurrent = false;
		if (project != null) {
			project.checkUniqueConfigDesc(desc);
			isCurrent = project.getCurrentConfigurationName().equals(getConfigDesc());
		}
		super.setConfigDesc(desc);
		if (isCurrent) {
			project.setCurrentConfiguration(desc);
		}
	}

	public ILinkSettings getLinkSettings() {
		return _linkSettings;
	}

	public void setLinkSettings(ILinkSettings settings) {
		// The configuration's platform follows the link settings' type. Unix settings give 1 and
		// Windows settings give 2.
		if (_linkSettings != settings) {
			_linkSettings = settings;
			if (_linkSettings != null) {
				setPlatform(_linkSettings.getPlatformType());
				_linkSettings.setProject(getProject());
				_linkSettings.setParent(this);
			}
			setDirty();
		}
	}

	public int getPlatform() {
		return _platform;
	}

	/**
	 * Sets platform type to use for configuration
	 * @param platform 0 (default), 1 (Unix) or 2 (Windows); other values are ignored
	 */
	public void setPlatform(int platform) {
		// Rejecting values outside 0..2 keeps _platform a valid index into PLATFORM_NAMES during
		// serialise.
		if (platform != _platform &&
			(platform == 0 || platform == 1 ||
			 platform == 2)) {
			_platform = platform;
			setDirty();
		 }
	}

	public String getTargetDir() {
		return _targetDir;
	}

	public void setTargetDir(String dir) {
		_targetDir = dir;
		setDirty();
	}

	/**
	 * Serialises object to specified serialiser
	 * @param projectSerialiser Serialiser to write to
	 */
	public void serialise(IProjectSerialiser projectSerialiser) throws MfCoreException {
		projectSerialiser.startElement(this, 6);
		projectSerialiser.elementAttr(this, 1, getConfigType());
		projectSerialiser.elementAttr(this, 3, getConfigDesc());
		projectSerialiser.elementAttr(this, 9, Project.PLATFORM_NAMES[_platform]);
		if (_is64bit) {
			projectSerialiser.elementAttr(this, 10, "true");
		}
		// output directory
		projectSerialiser.startElement(this, 11);
		projectSerialiser.elementAttr(this, 0, _targetDir);
		projectSerialiser.endElement(this, 11);
		// cobol & link settings
		if (_cobolSettings != null) {
			_cobolSettings.serialise(projectSerialiser);
		}
		if (_linkSettings != null) {
			_linkSettings.serialise(projectSerialiser);
		}

		projectSerialiser.endElement(this, 6);
	}
}

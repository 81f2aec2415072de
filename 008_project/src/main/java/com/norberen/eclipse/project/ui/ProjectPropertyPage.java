/*
 * Shows the project-wide COBOL compiler settings and saves them on OK. createContents puts a
 * CobolLangSettings control in a new composite and calls SetGadgetValues. performOk either creates
 * project settings when none exist or, if the page is dirty, replaces the stored options and flags
 * with the page's values. If the project is then dirty, it is serialised and generated files are
 * removed.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CompilerOption;
import com.norberen.eclipse.project.builder.CobolBuilder;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Page for setting Cobol specific compiler options (Project wide)
 */
public class ProjectPropertyPage extends CobolLangSettingsPropertyPage {

	public ProjectPropertyPage() {
	}

	public boolean performOk() {
		// With no settings yet, one new CobolSettings object becomes _settings, _projSettings and
		// the project's settings; page values are not copied in this branch.
		if (_settings == null) {
			_settings = new CobolSettings(_project, _project);
			_projSettings = _settings;
			_project.setCobolSettings(_settings);
		} else if (isDirty()) {
            //Delete all compiler options
            CompilerOption[] optArray = _settings.getCompilerOptionArray();
            // Every stored option is removed first, so the loop below replaces the option list
            // instead of adding to it.
            for (int i=0;i<optArray.length;i++) {
                CompilerOption opt = optArray[i];
                _settings.removeCompilerOption(opt);
            }
            
            LangSettings langSettings = GetLangSettings();
            _settings.setDebug(langSettings.getDebug());
            _settings.setTargetType(langSettings.getTargetType());
            _settings.setVerbose(langSettings.getVerbose());
            
        	// Each compiler option on the page is cast to CobolDirective, and its name and value
        	// become a new CompilerOption.
        	for (int i=0;i<langSettings.getCompilerOpts().size();i++) {
        		CobolDirective cobDir = (CobolDirective)langSettings.getCompilerOpts().get(i);
                CompilerOption compOpt = new CompilerOption(_project, cobDir.getName(), cobDir.getValue());
                _settings.addCompilerOption(compOpt);
            }
            setSavedSettings();
		}
		if (_project.isDirty()) {
            try {
                _project.runSerialisers();
                //Remove all generated files
				IAdaptable adaptable = super.getElement();
				// Generated files are removed only when the page's element is an IResource.
				if (adaptable instanceof IResource) {
					CobolBuilder.removeGeneratedFiles(0, (IResource)adaptable);
				}
                                
            } catch (CoreException e) {
                MessageDialog.openError(getShell(), getTitle(), e.getMessage());
                // Returning false after the error dialog rejects the OK, leaving the page open.
                return false;
            }
		}
		return true;
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);

        _cobolLangSettings = new CobolLangSettings(composite, SWT.NONE);
		SetGadgetValues();
		return composite;
	}
}

package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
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

public class CobolFilePropertyPage extends CobolLangSettingsPropertyPage {
	
	/**
	 * @see IPreferencePage#performOk
	 */
	public boolean performOk()
	{
		if(_cobolLangSettings.isOverride())
		{
			if(_settings==null)
			{
				_settings = new CobolSettings(_project, _projectItem);
				((CobolSourceFile)_projectItem).setCobolSettings(_settings);
			}
			CompilerOption optArray[] = _settings.getCompilerOptionArray();
			
			for (int i = 0; i < optArray.length ; i++)
			{
				CompilerOption opt = (CompilerOption)optArray[i];
				_settings.removeCompilerOption(opt);
			}
				
			LangSettings langSettings = GetLangSettings();
			_settings.setDebug(langSettings.getDebug());
			_settings.setTargetType(langSettings.getTargetType());
			_settings.setVerbose(langSettings.getVerbose());
			for(int i=0; i<langSettings.getCompilerOpts().size(); i++)
			{
				CobolDirective cobDir = (CobolDirective)langSettings.getCompilerOpts().get(i);
				CompilerOption compOpt = new CompilerOption(_project, cobDir.getName(), cobDir.getValue());
				_settings.addCompilerOption(compOpt);
			}

		}
		else
		{
			((CobolSourceFile)_projectItem).setCobolSettings(null);
		}
		
		if (_project.isDirty())
		{
			try
			{
				_project.runSerialisers();
				IAdaptable adaptable;
				if ((adaptable = super.getElement()) instanceof IResource)
				{
					// remove generated files
					CobolBuilder.removeGeneratedFiles(1, (IResource)adaptable);
				}
			}
			catch(CoreException e)
			{
				MessageDialog.openError(getShell(), getTitle(), e.getMessage());
				return false;
			}
		}
		return true;		// close dialog
	}
	
	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		
		_cobolLangSettings = new CobolLangSettings(composite, CobolLangSettings.FILE_SETTINGS);	
		SetGadgetValues();

			
		return composite;


	}

}

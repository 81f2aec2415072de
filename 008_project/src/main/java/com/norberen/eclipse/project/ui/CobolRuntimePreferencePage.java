package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.core.GadgetStrings;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Runtime preference page
 */
public class CobolRuntimePreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage 
{
	/**
	 * Constructor
	 */
	public CobolRuntimePreferencePage()
	{
		super(GRID);
		// The page uses the core plugin's preference store, so any field editor added here reads
		// and writes the same preferences as the core plugin.
		setPreferenceStore(CorePlugin.getPlugin().getPreferenceStore());
		setDescription(GadgetStrings.Project_RuntimePrefPage_Desc);
	}
	/**
	 * Creates the field editors. Field editors are abstractions of
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	protected void createFieldEditors() 
	{
	}
	/**
	 * Initialisation - do nothing
	 * @see IWorkbenchPreferencePage
	 */
	public void init(IWorkbench workbench) 
	{
	}
}

/*
 * Preference page with two check boxes that select hex and byte display of debug values, stored as
 * booleans in the debug plugin's Preferences. The boxes are loaded from the store when the page is
 * built, written back and saved only on OK, and reset to the store's defaults by Restore Defaults.
 * While the page exists, a listener on the store refreshes the Variables view after any preference
 * change. The listener uses the workbench passed to init, so init must run before a preference
 * change fires.
 */
package com.norberen.eclipse.debug.ui.internal.preference;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.ui.UIUtils;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Debug preference page
 */
public class DebugPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * page id
	 */
	public static final String PAGE_ID = "com.norberen.eclipse.debug.ui.preferencePage.debug"; //$NON-NLS-1$

	/**
	 * Check box bound to the valuable_shouashex key.
	 */
	private Button hexButton;
	/**
	 * Check box bound to the valuable_shouasbyte key.
	 */
	private Button byteButton;
	private Preferences store;

	/**
	 * This fires for any property of the plugin store, not only the two keys on this page, and
	 * each time it redraws the whole Variables view viewer.
	 */
	Preferences.IPropertyChangeListener changeListener = new Preferences.IPropertyChangeListener() {
		public void propertyChange(Preferences.PropertyChangeEvent event)
		{
			IViewPart viewPart = workbench.getActiveWorkbenchWindow().getActivePage().findView(IDebugUIConstants.ID_VARIABLE_VIEW); 
			
			// findView returns null when the Variables view is not open, so nothing is refreshed
			// then.
			if (viewPart instanceof IDebugView) {
				IDebugView view = (IDebugView) viewPart;
				view.getViewer().refresh();
			}
		}
	};
	private IWorkbench workbench;

	/**
	 * contructor for debug preference page
	 */
	public DebugPreferencePage()
	{
		super(GadgetStrings.DebugUI_DebugPreferencePage_title);
		setDescription(GadgetStrings.DebugUI_DebugPreferencePage_description);
		// The store is taken once in the constructor and shared by loading, saving, defaults and
		// listener registration.
		store = Activator.getDefault().getPluginPreferences();
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		// A zero margin width lines the group up with the edges of the preference dialog.
		layout.marginWidth = 0;
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(data);
		createDisplayOptions(container);
		return container;
	}

	/**
	 *create value display options group.
	 * @param parent 
	 */
	private void createDisplayOptions(Composite parent)
	{
		// The group uses one column, so each check box sits on its own row.
		Group optionsGroup = UIUtils.createGroup(parent, GadgetStrings.DebugUI_DebugPreferencePage_valueGroupTitle, 1, 1, GridData.FILL_HORIZONTAL);
		hexButton = UIUtils.createCheckButton(optionsGroup, GadgetStrings.DebugUI_DebugPreferencePage_hexValueTitle);
		byteButton = UIUtils.createCheckButton(optionsGroup, GadgetStrings.DebugUI_DebugPreferencePage_byteValueTitle);
		// The boxes show the stored values, not the defaults, when the page opens.
		hexButton.setSelection(store.getBoolean("valuable_shouashex")); //$NON-NLS-1$
		byteButton.setSelection(store.getBoolean("valuable_shouasbyte")); //$NON-NLS-1$
		// The listener is registered with the controls and stays active until dispose removes it.
		store.addPropertyChangeListener(changeListener);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	public void dispose()
	{
		// The listener is removed first so the store stops calling back into the closed page.
		store.removePropertyChangeListener(changeListener);
		super.dispose();
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// Changed values notify changeListener, so the Variables view redraws under the new
		// settings.
		store.setValue("valuable_shouasbyte", byteButton.getSelection()); //$NON-NLS-1$
		store.setValue("valuable_shouashex", hexButton.getSelection()); //$NON-NLS-1$
		// Saving here writes the plugin preferences out at once, not only when the plugin stops.
		Activator.getDefault().savePluginPreferences();
		return super.performOk();
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults()
	{
		// Only the check boxes change here; the store keeps its values until performOk writes
		// them.
		hexButton.setSelection(store.getDefaultBoolean("valuable_shouashex")); //$NON-NLS-1$
		byteButton.setSelection(store.getDefaultBoolean("valuable_shouasbyte")); //$NON-NLS-1$
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench workbench)
	 */
	public void init(IWorkbench workbench)
	{
		// This workbench is the one changeListener uses to find the Variables view.
		this.workbench = workbench;
	}

	
}

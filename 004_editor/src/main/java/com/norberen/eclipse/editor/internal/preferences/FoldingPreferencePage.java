/*
 * Builds one BooleanFieldEditor check box per CONFIG_ITEMS entry inside a single group and keeps
 * the editors in fBooleanControls. Each editor reads and writes its own key in the plug-in store.
 * The load, loadDefaults and save overrides call the base version and then walk the list, so a
 * control takes part in all three only if createContents added it. init is empty, and all set-up
 * happens in createContents.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.preferences.AbstractPreferencePage;
import com.norberen.eclipse.editor.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FoldingPreferencePage extends AbstractPreferencePage
		implements IWorkbenchPreferencePage {

	/**
	 * Raw list that holds only BooleanFieldEditor objects, which the loops cast back. It is empty
	 * until createContents runs, so load, loadDefaults and save reach no control before then.
	 */
	private List fBooleanControls = new ArrayList();

	/**
	 * Pairs a preference key with the label shown beside its check box. The constructor is
	 * private, so only this page can create instances, and here they are created only in
	 * CONFIG_ITEMS.
	 */
	public static class FoldingConfigItem {
		public final String keyName;
		public final String label;

		private FoldingConfigItem(String keyName, String label) {
			this.keyName = keyName;
			this.label = label;

		}
	}

	/**
	 * The array order is the top-to-bottom order of the check boxes in the single-column group.
	 */
	public static final FoldingConfigItem[] CONFIG_ITEMS = new FoldingConfigItem[] {
			new FoldingConfigItem(EditorConstants.FOLDING_OBJECT_STORAGE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingObjectStorageSection_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_THREAD_STORAGE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingThreadStorageSection_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_FILE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingFileSection_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_WORKING_STORAGE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingWorkingStorage_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_LINKAGE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingLinkageSection_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_LOCAL_STORAGE_SECTION_KEY, Messages.FoldingPreferencePage_FoldingLocalStorageSection_label)
			, new FoldingConfigItem(EditorConstants.FOLDING_PROCEDURE_DIVISION_KEY, Messages.FoldingPreferencePage_FoldingProcedureDivision_label)};

	public FoldingPreferencePage() {
		super();
	}

	public FoldingPreferencePage(String title) {
		super(title);
	}

	public FoldingPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		mainComposite.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		mainComposite.setLayoutData(gd);

		Group initCollapseGroup = new Group(mainComposite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		initCollapseGroup.setLayoutData(gd);
		initCollapseGroup.setLayout(new GridLayout());
		initCollapseGroup.setText(Messages.FoldingPreferencePage_InitiallyFoldThisRegion_label);

		IPreferenceStore store = getPreferenceStore();
		for (int i = 0; i < CONFIG_ITEMS.length; i++) {
			FoldingConfigItem item = CONFIG_ITEMS[i];
			BooleanFieldEditor control = new BooleanFieldEditor(item.keyName, item.label, initCollapseGroup);
			// A field editor loads and stores through the store it was given, so the store has to
			// be set before the load call below.
			control.setPreferenceStore(store);
			fBooleanControls.add(control);
		}

		// Called after the loop so that every control is already in fBooleanControls.
		load();
		return mainComposite;
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	protected void load() {
		super.load();
		for (Iterator iter = fBooleanControls.iterator(); iter.hasNext();) {
			BooleanFieldEditor control = (BooleanFieldEditor) iter.next();
			control.load();
		}
	}

	@Override
	protected void loadDefaults() {
		super.loadDefaults();
		for (Iterator iter = fBooleanControls.iterator(); iter.hasNext();) {
			BooleanFieldEditor control = (BooleanFieldEditor) iter.next();
			// Shows the store's default for the key. On save, store then resets the key to its
			// default.
			control.loadDefault();
		}
	}

	@Override
	protected void save() {
		super.save();
		for (Iterator iter = fBooleanControls.iterator(); iter.hasNext();) {
			BooleanFieldEditor control = (BooleanFieldEditor) iter.next();
			control.store();
		}
	}
}

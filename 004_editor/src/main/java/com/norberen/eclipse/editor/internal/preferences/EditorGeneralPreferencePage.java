/*
 * Shows the editor's general settings: two check boxes bound to boolean preference items, plus a
 * MarginRulerPreferenceBlock for the line-number step, the margin columns and the margin colour.
 * init creates the items and registers them with the base page. createContents then builds the
 * widgets, binds them and calls load. The load, loadDefaults and save overrides first run the base
 * behaviour for the registered items and then forward to the margin block, which keeps its own
 * field editors and is reached only through these calls.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.preferences.AbstractPreferencePage;
import com.norberen.eclipse.core.preferences.BooleanPreferenceItem;
import com.norberen.eclipse.editor.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class EditorGeneralPreferencePage extends AbstractPreferencePage implements IWorkbenchPreferencePage {
	public EditorGeneralPreferencePage() {
		super();
	}

	public EditorGeneralPreferencePage(String title) {
		super(title);
	}

	public EditorGeneralPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	private Button fBackGroundCheck;
	
	/**
	 * Created in init, which has to run before createContents, because createContents binds the
	 * check box to this item.
	 */
	private BooleanPreferenceItem fBackGroundCheckItem;
	
	private BooleanPreferenceItem fShowHorizontalRulerItem;
	
	private Button fShowHorizontalRuler;
	
	private MarginRulerPreferenceBlock fMarginRulerPreferenceBlock;

	@Override
	protected Control createContents(Composite parent) {

		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		mainComposite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		mainComposite.setLayoutData(gd);

		Composite checkerComposite = new Composite(mainComposite, SWT.NONE);
		layout = new GridLayout();
		
		checkerComposite.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		checkerComposite.setLayoutData(gd);
		
		fBackGroundCheck = new Button(checkerComposite, SWT.CHECK);
		gd = new GridData(GridData.BEGINNING);
		fBackGroundCheck.setLayoutData(gd);
		fBackGroundCheck.setText(GadgetStrings.Editor_GeneralPreferencePage_BackgroundChecking_label);
		
		// Binds the widget to the item made in init. If init has not run yet, the item is null and
		// this call throws.
		fBackGroundCheckItem.bind(fBackGroundCheck);
		
		fShowHorizontalRuler = new Button(checkerComposite, SWT.CHECK);
		gd = new GridData(GridData.BEGINNING);
		fShowHorizontalRuler.setLayoutData(gd);
		fShowHorizontalRuler.setText(GadgetStrings.Editor_GeneralPreferencePage_ShowHorizontalRuler_label);
		
		fShowHorizontalRulerItem.bind(fShowHorizontalRuler);

		// The block shares the check boxes' composite and receives this page, which it passes on
		// to its margin-column editor.
		fMarginRulerPreferenceBlock = new MarginRulerPreferenceBlock(checkerComposite, this, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fMarginRulerPreferenceBlock.setLayoutData(gd);
		
		// Must come after the margin block is built, because the load override calls into the
		// block, and before that the field is still null.
		load();
		
		return mainComposite;
		
	}

	@Override
	public void init(IWorkbench workbench) {
		fBackGroundCheckItem =
				new BooleanPreferenceItem(EditorConstants.BACKGROUND_CHECK);
		addPreferenceItem(fBackGroundCheckItem);
		
		fShowHorizontalRulerItem =
				new BooleanPreferenceItem(EditorConstants.SHOW_HORIZONTAL_RULLER);
		addPreferenceItem(fShowHorizontalRulerItem);
	}

	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		// MarginRulerPreferenceBlock fetches this same plug-in store itself, so the items and the
		// block read and write one store.
		return Activator.getDefault().getPreferenceStore();
	}
	
	@Override
	protected void load() {
		super.load();
		
		fMarginRulerPreferenceBlock.load();
	}
	
	@Override
	protected void loadDefaults() {
		super.loadDefaults();
		
		// Resets the block's editors and colour button to the defaults registered by
		// EditorPreferenceInitializer. Nothing is written until save runs.
		fMarginRulerPreferenceBlock.loadDefault();
	}
	
	@Override
	protected void save() {
		super.save();
		fMarginRulerPreferenceBlock.store();
	}
}

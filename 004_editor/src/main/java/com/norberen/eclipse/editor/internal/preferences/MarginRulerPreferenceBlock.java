/*
 * Composite with three editors for the margin ruler: an IntegerFieldEditor for the line-number
 * step, a MultiIntegerFieldEditor for the margin columns and a ColorSelector for the margin
 * colour. The two field editors store their own keys. The colour has no field editor, so store,
 * load and loadDefault move it by hand through PreferenceConverter. The owning page has to call
 * these three methods itself, as EditorGeneralPreferencePage does, because nothing else triggers
 * them.
 */
package com.norberen.eclipse.editor.internal.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.editor.Activator;
import com.norberen.eclipse.ui.jface.MultiIntegerFieldEditor;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MarginRulerPreferenceBlock extends Composite {
	private IntegerFieldEditor fStep;
	private MultiIntegerFieldEditor fMarginColumns;
	private PreferencePage fPreferencePage;
	private IPreferenceStore fStore;
	private ColorSelector fMarginColorEditor;

	public MarginRulerPreferenceBlock(Composite parent, PreferencePage page,
			int style) {
		super(parent, style);
		fPreferencePage = page;
		// Two columns, so each field editor puts its label in the first column and its input in
		// the second, and the colour label and button follow the same pattern.
		GridLayout layout = new GridLayout(2, false);
		setLayout(layout);

		// Taken from the plug-in store directly, not from the page passed in.
		fStore = Activator.getDefault().getPreferenceStore();
		createContent();
	}

	protected void createContent() {
		fStep = new IntegerFieldEditor(EditorConstants.LINE_NUMBER_STEP,
				GadgetStrings.Editor_MarginRulerPreferences_LineNumberStep_label, this);
		fStep.setPreferenceStore(fStore);
		// Spans both grid columns, so each field editor fills a whole row.
		fStep.fillIntoGrid(this, 2);

		fMarginColumns = new MultiIntegerFieldEditor(
				EditorConstants.TEXT_MARGIN_COLUMNS,
				GadgetStrings.Editor_MarginRulerPreferences_MarginColumns_label, this);
		fMarginColumns.setPreferenceStore(fStore);
		fMarginColumns.setPage(fPreferencePage);
		fMarginColumns.fillIntoGrid(this, 2);

		Label l = new Label(this, SWT.NONE);
		l.setText(GadgetStrings.Editor_MarginRulerPreferences_MarginColor_label);
		GridData gd = new GridData(GridData.BEGINNING);
		l.setLayoutData(gd);

		fMarginColorEditor = new ColorSelector(this);
		Button foregroundColorButton = fMarginColorEditor.getButton();
		gd = new GridData(32);
		foregroundColorButton.setLayoutData(gd);
	}

	public void store() {
		fStep.store();
		fMarginColumns.store();
		// The colour has no field editor, so it is written here. PreferenceConverter turns the
		// selected RGB, for example 192,192,192, into the string stored under TEXT_MARGIN_COLOR.
		PreferenceConverter.setValue(fStore, EditorConstants.TEXT_MARGIN_COLOR,
				fMarginColorEditor.getColorValue());
	}

	public void load() {
		fStep.load();
		fMarginColumns.load();
		// Reads the stored colour, or the registered default if none is stored, and shows it on
		// the button.
		fMarginColorEditor.setColorValue(PreferenceConverter.getColor(fStore,
				EditorConstants.TEXT_MARGIN_COLOR));
	}

	public void loadDefault() {
		fStep.loadDefault();
		fMarginColumns.loadDefault();
		fMarginColorEditor.setColorValue(PreferenceConverter.getDefaultColor(
				fStore, EditorConstants.TEXT_MARGIN_COLOR));
	}
}

/*
 * Provides a text preference field that accepts only digits and spaces, such as "10 20 30". Each
 * state check formats the stored message pattern with the field label and tests the text. It then
 * marks an enclosing preference page valid or invalid to match.
 */
package com.norberen.eclipse.ui.jface;

import com.norberen.eclipse.core.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class MultiIntegerFieldEditor extends StringFieldEditor {
	private String errorMessage  = Messages.UI_MultiIntegerFieldEditor_DefaultErrorMessage;
	@Override
	protected boolean doCheckState() {
		final String value = getTextControl().getText();
		setErrorMessage(MessageFormat.format(errorMessage, getLabelText()));
		// The empty string also matches, so a blank field counts as valid; "1 2" passes while
		// "1,2" or "-3" fails.
		final boolean res = value.matches("[0-9 ]*");
		final DialogPage page = getPage();
		// Pages of other kinds are not updated; for them the returned value is the only report of
		// validity.
		if (page instanceof PreferencePage)
			((PreferencePage)page).setValid(res);
		
		
		return res;
	}

	public MultiIntegerFieldEditor(final String name, final String labelText, final int width,
			final int strategy, final Composite parent) {
		super(name, labelText, width, strategy, parent);
	}

	public MultiIntegerFieldEditor(final String name, final String labelText, final int width,
			final Composite parent) {
		super(name, labelText, width, parent);
	}

	public MultiIntegerFieldEditor(final String name, final String labelText, final Composite parent) {
		super(name, labelText, parent);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(final String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

package com.norberen.eclipse.tests.editor;

import org.eclipse.help.IContext;
import org.eclipse.ui.help.AbstractHelpUI;

/** The workbench help UI of the test IDE (it has no help system of its own): keeps the last context asked for. */
public class RecordingHelpUI extends AbstractHelpUI {

	static IContext context;

	public void displayHelp() {
	}

	public void displayContext(IContext context, int x, int y) {
		RecordingHelpUI.context = context;
	}

	public void displayHelpResource(String href) {
	}

	public boolean isContextHelpDisplayed() {
		return false;
	}
}

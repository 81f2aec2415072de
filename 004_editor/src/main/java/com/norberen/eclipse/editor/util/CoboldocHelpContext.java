package com.norberen.eclipse.editor.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IHelpResource;
import org.eclipse.ui.PlatformUI;

/**
 * Help context of the COBOL editor: the help context of the given id (from the COBOL help plug-ins)
 * together with the words the help was asked for.
 */
public class CoboldocHelpContext implements IContext {

	private IContext fContext;

	private Object[] fSelected;

	/**
	 * Shows the help of the given context for the selected words in the workbench help system.
	 */
	public static void displayHelp(String contextId, Object[] selected) throws CoreException {
		IContext context = HelpSystem.getContext(contextId);
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(new CoboldocHelpContext(context, selected));
	}

	private CoboldocHelpContext(IContext context, Object[] selected) {
		fContext = context;
		fSelected = selected == null ? new Object[0] : selected;
	}

	public IHelpResource[] getRelatedTopics() {
		return fContext != null ? fContext.getRelatedTopics() : new IHelpResource[0];
	}

	/**
	 * The text of the help context, or the selected words when there is no such context
	 */
	public String getText() {
		if (fContext != null) {
			return fContext.getText();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fSelected.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(fSelected[i]);
		}
		return sb.toString();
	}

}

package com.norberen.eclipse.ui.util;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Keyboard modifier names of the editor preferences
 */
public class EditorUtility {

	private static final int[] MODIFIERS = { SWT.CTRL, SWT.SHIFT, SWT.ALT, SWT.COMMAND };

	/**
	 * @param modifierName  localized modifier name ("Ctrl", "Shift" ...)
	 * @return the SWT modifier (SWT.CTRL ...) or 0 when the name is no modifier
	 */
	public static int findLocalizedModifier(String modifierName) {
		if (modifierName == null)
			return 0;
		for (int i = 0; i < MODIFIERS.length; i++) {
			if (modifierName.equalsIgnoreCase(Action.findModifierString(MODIFIERS[i])))
				return MODIFIERS[i];
		}
		return 0;
	}

	/**
	 * @param stateMask  SWT modifiers
	 * @return the localized names of the modifiers in the mask, joined with " + "
	 */
	public static String getModifierString(int stateMask) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < MODIFIERS.length; i++) {
			if ((stateMask & MODIFIERS[i]) == MODIFIERS[i]) {
				if (sb.length() > 0)
					sb.append(" + "); //$NON-NLS-1$
				sb.append(Action.findModifierString(MODIFIERS[i]));
			}
		}
		return sb.toString();
	}
}

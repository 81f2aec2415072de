/*
 * Caches SWT colours by RGB value so that each value is allocated once, and frees all of them
 * together in dispose.
 */
package com.norberen.eclipse.editor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one colour for each RGB value and disposes them together.
 */
public class CobolColourProvider {

	private Map fColorTable = new HashMap(10);

	public CobolColourProvider() {
		super();
	}

	public Color getColor(RGB rgb) {
		Color color = (Color)fColorTable.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			fColorTable.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Iterator iter = fColorTable.values().iterator(); iter.hasNext();) {
			((Color)iter.next()).dispose();
		}
		// Clearing the table makes a later getColor allocate new colours instead of handing back
		// disposed ones.
		fColorTable.clear();
	}
}

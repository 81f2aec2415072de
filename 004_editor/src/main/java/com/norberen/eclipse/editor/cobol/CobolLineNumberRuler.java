/*
 * Ruler column showing each line as its number times a step read from the plugin preferences,
 * zero-padded to six characters. A preference listener reloads the step and redraws, and it is
 * removed on dispose.
 */
package com.norberen.eclipse.editor.cobol;

import com.norberen.eclipse.editor.Activator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Ruler column showing zero-padded line numbers scaled by the configured line number step
 * 
 */
public class CobolLineNumberRuler extends LineNumberRulerColumn {
	/**
	 * Fixed display width in digits; longer numbers are cut to this many characters.
	 */
	private static final int MAX_SIZE = 6;
	/**
	 * Indexed by the length of the number string so that padding plus digits come to six
	 * characters; a one-digit number gets five zeros.
	 */
	private static final String[] PREFIXES =
		new String[]{"000000","00000","0000","000","00","0",""}; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$ //$NON-NLS-5$  //$NON-NLS-6$  //$NON-NLS-7$
	private int fStep;
	private IPreferenceStore fStore;
		
	public CobolLineNumberRuler() {
		super();
		fStore = Activator.getDefault().getPreferenceStore();
		// The listener field is set by its initializer before the constructor body runs, so it is
		// not null here.
		fStore.addPropertyChangeListener(propertyChangeListener);
		
		initParamsFromPreferences();
	}

	private void initParamsFromPreferences() {
		fStep = fStore.getInt("com.norberen.eclipse.editor.lineNumberStep"); //$NON-NLS-1$
	}

	/*
	 * @see org.eclipse.jface.text.source.LineNumberRulerColumn#computeNumberOfDigits()
	 */
	protected int computeNumberOfDigits() {
		// A fixed width keeps the ruler from resizing as the document grows.
		return MAX_SIZE;
	}

	/*
	 * @see org.eclipse.jface.text.source.LineNumberRulerColumn#createDisplayString(int)
	 */
	protected String createDisplayString(int line) {
		// Example: line index 4 with step 10 gives "50", which takes PREFIXES[2] "0000" and
		// becomes "000050". A six-digit result takes the empty prefix. A seven-digit result such
		// as 1234567 has no prefix and is cut to "123456".
		String res = Integer.toString((line+1)*fStep);
		if (res.length() < PREFIXES.length) {
			res = new StringBuffer(PREFIXES[res.length()]).append(res).toString();
		}
		if (res.length() > MAX_SIZE) {
			res = res.substring(0, MAX_SIZE);
		}
		return res;		
	}
	
	/**
	 * Reacts only to the step preference, reloading it and repainting the ruler.
	 */
	IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			String propertyName = event.getProperty();
			if ("com.norberen.eclipse.editor.lineNumberStep".equals(propertyName)) { //$NON-NLS-1$
				initParamsFromPreferences();
				redraw();
			} 
		}
	};
	
	protected void handleDispose() {
		super.handleDispose();

		// Detaches from the plugin preference store after the column itself is disposed.
		fStore.removePropertyChangeListener(propertyChangeListener);
	}
}

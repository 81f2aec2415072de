/*
 * Builds labelled widgets for parents that use a GridLayout, setting only the column span and fill
 * of each one. It also opens message dialogs on the UI thread for callers on any thread. The
 * dialog helpers take their display from getStandardDisplay and their parent from getShell.
 */
package com.norberen.eclipse.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Factory of the widgets used by the COBOL pages and dialogs (parents laid out with a GridLayout),
 * and message dialogs that can be opened from any thread
 */
public class UIUtils {

	public static Label createLabel(Composite parent, String text, int hspan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		GridData gd = new GridData();
		// Only the span is set, so the label keeps its preferred size.
		gd.horizontalSpan = hspan;
		label.setLayoutData(gd);
		return label;
	}

	public static Text createSingleText(Composite parent, int hspan) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		// FILL_HORIZONTAL stretches the field across the width of the columns it spans.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = hspan;
		text.setLayoutData(gd);
		return text;
	}

	public static Button createCheckButton(Composite parent, String label) {
		// The shorter overloads span one column.
		return createCheckButton(parent, label, 1);
	}

	public static Button createCheckButton(Composite parent, String label, int hspan) {
		return createButton(parent, SWT.CHECK, label, hspan);
	}

	public static Button createRadioButton(Composite parent, String label) {
		return createRadioButton(parent, label, 1);
	}

	public static Button createRadioButton(Composite parent, String label, int hspan) {
		return createButton(parent, SWT.RADIO, label, hspan);
	}

	public static Button createPushButton(Composite parent, String label, Image image) {
		Button button = new Button(parent, SWT.PUSH);
		// Image and label are each optional; with neither, the button has no content.
		if (image != null)
			button.setImage(image);
		if (label != null)
			button.setText(label);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	private static Button createButton(Composite parent, int style, String label, int hspan) {
		Button button = new Button(parent, style);
		button.setText(label);
		GridData gd = new GridData();
		gd.horizontalSpan = hspan;
		button.setLayoutData(gd);
		return button;
	}

	public static Group createGroup(Composite parent, String text, int columns, int hspan, int fill) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(columns, false));
		group.setText(text);
		// fill is a GridData style, such as GridData.FILL_HORIZONTAL.
		GridData gd = new GridData(fill);
		gd.horizontalSpan = hspan;
		group.setLayoutData(gd);
		return group;
	}

	public static void createEmptySpace(Composite parent, int hspan) {
		Label label = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = hspan;
		// Zero size hints let the label fill hspan cells of the grid while taking up no visible
		// space, which pushes the next widget into the following cell.
		gd.widthHint = 0;
		gd.heightHint = 0;
		label.setLayoutData(gd);
	}

	public static void openErrorDialog(final String title, final String message) {
		// syncExec blocks the caller until the dialog is closed; when called on the UI thread it
		// runs at once.
		getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(getShell(), title, message);
			}
		});
	}

	public static void openWarningDialog(final String title, final String message) {
		getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openWarning(getShell(), title, message);
			}
		});
	}

	public static void openInformationDialog(final String title, final String message) {
		getStandardDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(getShell(), title, message);
			}
		});
	}

	/**
	 * @return the shell of the active workbench window (null when there is none)
	 */
	public static Shell getShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Without an active window, the first open window is used; null is returned when no window
		// is open.
		if (window == null) {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			if (windows.length > 0)
				window = windows[0];
		}
		return window != null ? window.getShell() : null;
	}

	/**
	 * @return the display of the current thread, or the default display
	 */
	public static Display getStandardDisplay() {
		Display display = Display.getCurrent();
		// getCurrent returns non-null only on a thread that owns a display, usually the UI thread;
		// on other threads the default display is used.
		if (display == null)
			display = Display.getDefault();
		return display;
	}
}

/*
 * Writes build output lines into an Eclipse message console that is created and registered with
 * the console manager at construction. Each println first asks the active workbench page to show
 * the console view. It then hands the text and its type to one shared runnable, which the display
 * thread runs synchronously, setting the stream colour for the type before printing. If showing
 * the view fails, the text goes to an error dialog instead of the console.
 */
package com.norberen.eclipse.core;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class CobolBuildConsole {
	// Output is only written after the console view has been shown.
	
	// Message severities for outputs
	public static final int MSG_TYPE_INFORMATION = 0;
	public static final int MSG_TYPE_WARNING  = 1;
	public static final int MSG_TYPE_ERROR = 2;
	
	private MessageConsole _messageConsole = null;
	private MessageConsoleStream _messageConsoleStream;
	
	/**
	 * One runnable is reused for every line; println is synchronized, so another thread cannot
	 * overwrite its fields between setMsg and the end of syncExec.
	 */
	private MessageOutput _messageOutputRunnable = new MessageOutput();
	
	/**
	 * Note: activation of console is first done upon output
	 *
	 * @param consoleTitle  Title to be used for console window
	 */
	public CobolBuildConsole(String consoleTitle) {
		createMessageConsole(consoleTitle);
	}
	
	/**
	 * A null msg is ignored. syncExec blocks until the display thread has printed the line, so
	 * lines appear in call order.
	 */
	public synchronized void println(String msg, int msgType) {
		// check if has activated and shown console
		if (msg != null )
		{
			// Fails only when showing the view throws PartInitException; with no active window or
			// page it still reports success and prints.
			if (!activateConsoleView()) {
				MessageDialog.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), "COBOL build console error: ", msg); //$NON-NLS-1$
				return;
			}
			_messageOutputRunnable.setMsg(msg, msgType);
			// Runs on the display thread, which the colour lookup in setMessageConsoleStreamColor
			// needs.
			ConsolePlugin.getStandardDisplay().syncExec(_messageOutputRunnable);
		}
	}
	
	public void clear() {
		if (_messageConsole != null)
			_messageConsole.clearConsole();
	}
	
	/**
	 * Shows the console view without giving it focus (VIEW_VISIBLE).
	 */
	private boolean activateConsoleView() {
		// show the console view
		try {
			IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (wbWindow != null) {
				IWorkbenchPage page = wbWindow.getActivePage();
				if (page != null)
					page.showView(IConsoleConstants.ID_CONSOLE_VIEW, null, IWorkbenchPage.VIEW_VISIBLE);
			}
		} catch (PartInitException e) {
			return false;
		}
		return true;
	}

	private void createMessageConsole(String consoleTitle) {
		// Create message console and add it to the console manager
		_messageConsole = new MessageConsole(consoleTitle, null);
		_messageConsoleStream = _messageConsole.newMessageStream();
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[]{_messageConsole});
	}
	private void setMessageConsoleStreamColor(int msgType) {
		// Display.getCurrent is non-null only on a display thread, so the colour is set only when
		// called from the runnable; otherwise the previous colour stays.
		Display dspl = Display.getCurrent();
		if (_messageConsole != null && dspl != null) {
			int colorCode;
			// Any type other than warning or error prints in black, like information.
			switch (msgType) {
				case MSG_TYPE_WARNING:
					colorCode = SWT.COLOR_DARK_BLUE;
					break;
				case MSG_TYPE_ERROR:
					colorCode = SWT.COLOR_DARK_MAGENTA;
					break;
				case MSG_TYPE_INFORMATION:
				default:
					colorCode = SWT.COLOR_BLACK;
					break;
			}
			_messageConsoleStream.setColor(dspl.getSystemColor(colorCode));
		}
	}
	
	private class MessageOutput implements Runnable {
		private String _msg;
		private int _msgType;
		public MessageOutput() { }
		public void setMsg(String msg) {
			_msg = msg;
		}
		public void setMsg(String msg, int msgType) {
			setMsg (msg);
			setMsgType(msgType);
		}
		public void setMsgType(int msgType) {
			_msgType = msgType;
		}
		public void run() {
			setMessageConsoleStreamColor(_msgType);
			_messageConsoleStream.println(_msg);
		}
	}
}

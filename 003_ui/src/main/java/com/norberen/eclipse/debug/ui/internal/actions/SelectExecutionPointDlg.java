/*
 * Dialog that lists the given stack frames and lets the user pick one of them as the target of an
 * execution point reset. Each entry shows the frame's name, and OK or a double-click stores the
 * current list selection as the dialog result. showSelectNextStatementDialog() accepts that result
 * only when it holds exactly one frame.
 */
package com.norberen.eclipse.debug.ui.internal.actions;

import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.debug.core.cobol.model.CobolStackFrame;
import com.norberen.eclipse.debug.ui.PluginLog;

import org.eclipse.debug.core.DebugException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Dialog used by Reset Execution Position action.
 * If user resets the execution point, we don't know, in which stack frame it should be reset.
 * This dialog asks about it.
 * 
 */
public class SelectExecutionPointDlg extends SelectionDialog
{
	/**
	 * Width and height of the list, in characters, converted to pixels from the dialog font.
	 */
	private static final int LIST_WIDTH = 60;
	private static final int LIST_HEIGHT = 10;

	/**
	 * Shown as given, in array order.
	 */
	private CobolStackFrame [] frames;
	private ListViewer listViewer;

	/**
	 * Constructor.
	 * 
	 * @param parentShell - parent shell
	 * @param frames - stack frames to choose from.
	 */
	public SelectExecutionPointDlg(Shell parentShell, CobolStackFrame [] frames)
	{
		super(parentShell);
		
		setTitle(Messages.SelectExecutionPointDlg_SelectFrameDialog); 
		setMessage(Messages.SelectExecutionPointDlg_SelectFrameMessage); 
		this.frames = frames;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		Composite contents = (Composite)super.createDialogArea(parent);

		// Shows the message set in the constructor above the list.
		createMessageArea(contents);

		// SWT.SINGLE allows at most one selected row, so the result holds zero or one frame.
		listViewer = new ListViewer(contents, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_VERTICAL);
		data.heightHint = convertHeightInCharsToPixels(LIST_HEIGHT);
		data.widthHint = convertWidthInCharsToPixels(LIST_WIDTH);
		listViewer.getList().setLayoutData(data);
		listViewer.getList().setFont(parent.getFont());

		listViewer.setLabelProvider(new LabelProvider(){
			public String getText(Object element)
			{
				// If a frame's name cannot be read, the error is logged and the entry falls back
				// to toString().
				if (element instanceof CobolStackFrame)
				{
					CobolStackFrame frame = (CobolStackFrame)element;
					try
					{
						return frame.getName();
					}
					catch (DebugException e)
					{
	                    PluginLog.logError(e);
					}
				}
				String res = element.toString();
				return res;
			}
		});
		listViewer.setContentProvider(ArrayContentProvider.getInstance());

		listViewer.setInput(frames);

		// The initial selection comes from SelectionDialog's initial elements. It is empty unless
		// the caller set them, and then no row is selected.
		listViewer.setSelection(new StructuredSelection(getInitialElementSelections()), true);

		listViewer.addSelectionChangedListener(new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event)
			{
				// After each user change, OK is enabled only while a row is selected.
				getOkButton().setEnabled(!event.getSelection().isEmpty());
			}
		});

		listViewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event)
			{
				// A double-click confirms the clicked row just as OK would.
				okPressed();
			}
		});

		return contents;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed()
	{
		// Store the selected frames as the result
		IStructuredSelection sel = (IStructuredSelection)listViewer.getSelection();

		// Stores the selection as the dialog result. An empty selection gives an empty result.
		setResult(sel.toList());

		super.okPressed();
	}
}

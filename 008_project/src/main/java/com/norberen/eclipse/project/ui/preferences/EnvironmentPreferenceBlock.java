/*
 * Edits a table of environment variables for a runtime configuration. loadConfiguration shows the
 * configuration's list as name/value rows, the Add, Edit and Remove buttons and a double-click
 * change those rows, and performApply gathers the rows into a new list. The table widget's rows
 * hold the working state, because viewer add and remove calls change only what is shown, not the
 * input list. Edit and Remove are enabled only while a row is selected, and each user change to
 * the rows ends with fireValidate.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.rtc.EnvironmentVariable;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.ui.dialog.EnviromentVariableDialog;
import com.norberen.eclipse.ui.UIUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class EnvironmentPreferenceBlock extends AbstractTunablePreferenceBlock {

	/**
	 * Column 0 shows the variable name and column 1 its value; any other column or non-variable
	 * element gets an empty string, and no images are shown.
	 */
	private class EnvironmentVariableLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof EnvironmentVariable) {
				EnvironmentVariable var = (EnvironmentVariable) element;
				if (columnIndex == 0) {
					return var.getName();
				} else if (columnIndex == 1) {
					return var.getValue();
				}
			}
			return "";
		}
	}

	private Button addButton;
	private Button editButton;
	private Button removeButton;

	/**
	 * Each row's TableItem data is the EnvironmentVariable it shows; addVariable and performApply
	 * read rows through that data.
	 */
	private TableViewer viewer;

	public EnvironmentPreferenceBlock(Composite parent) {
		super(parent);
	}

	@Override
	protected void createContent() {
		// The table fills the first grid cell and the button panel the second, so the table must
		// be created before the buttons.
		this.setLayout(new GridLayout(2, false));

		this.createEnvironmentTable();
		this.createButtons();

		// Runs last because it needs both the viewer and the Edit and Remove buttons.
		this.updateBtnState();
	}

	private void createButtons() {
		Composite btnPanel = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		btnPanel.setLayout(layout);
		btnPanel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		addButton = UIUtils.createPushButton(btnPanel, GadgetStrings.Project_EnvironmentPreferenceBlock_AddAction,
				null);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAdd();
			}
		});
		editButton = UIUtils.createPushButton(btnPanel, GadgetStrings.Project_EnvironmentPreferenceBlock_EditAction,
				null);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleEdit();
			}
		});

		removeButton = UIUtils.createPushButton(btnPanel, GadgetStrings.Project_EnvironmentPreferenceBlock_RemoveAction,
				null);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleRemove();
			}
		});
	}

	private void handleRemove() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		// Every selected row is removed at once, since the table allows multiple selection.
		viewer.remove(selection.toArray());
		updateBtnState();
		fireValidate();
	}

	private void handleEdit() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty()) {
			return;
		}
		// Only the first selected row is edited, even when several are selected.
		EnvironmentVariable selected = (EnvironmentVariable) selection.getFirstElement();
		EnviromentVariableDialog dialog = new EnviromentVariableDialog(getShell(),
				GadgetStrings.Project_EnvironmentPreferenceBlock_EditDialogTitle, selected);
		if (dialog.open() == Window.OK) {
			EnvironmentVariable var = dialog.getVariable();
			// If the dialog's result equals the selected variable, only the value is copied and
			// the row is redrawn in place; otherwise the old row is removed and the result is
			// appended at the end.
			if (selected.equals(var)) {
				selected.setValue(var.getValue());
				viewer.refresh(selected);
			} else {
				viewer.remove(selected);
				viewer.add(var);
			}
			updateBtnState();
			fireValidate();
		}

	}

	private void handleAdd() {
		EnviromentVariableDialog dialog = new EnviromentVariableDialog(getShell(),
				GadgetStrings.Project_EnvironmentPreferenceBlock_AddDialogTitle);
		// A cancelled dialog leaves the table unchanged and skips validation.
		if (dialog.open() != Window.OK) {
			return;
		}
		addVariable(dialog.getVariable());
		updateBtnState();
	}

	/**
	 * Adds the variable, first asking when a row with the same name exists. Names are compared
	 * case-sensitively, so adding PATH while Path exists adds a second row. If the user declines,
	 * nothing changes and false is returned; if they accept, the first matching row is removed,
	 * the loop stops, and the new variable is appended at the end rather than in the old row's
	 * place.
	 */
	private boolean addVariable(EnvironmentVariable var) {
		String name = var.getName();
		TableItem[] items = viewer.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			EnvironmentVariable existVar = (EnvironmentVariable) items[i].getData();
			if (existVar.getName().equals(name)) {
				boolean overWrite = MessageDialog.openQuestion(getShell(),
						GadgetStrings.Project_EnvironmentPreferenceBlock_OveewriteTitle,
						MessageFormat.format(GadgetStrings.Project_EnvironmentPreferenceBlock_OverwriteMessage,
								new String[] { name }));
				if (!overWrite) {
					return false;
				} else {
					viewer.remove(existVar);
					break;
				}
			}
		}
		viewer.add(var);
		this.fireValidate();
		return true;
	}

	private void createEnvironmentTable() {
		// MULTI lets several rows be selected for removal.
		viewer = new TableViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		Table table = viewer.getTable();
		TableLayout tableLayout = new TableLayout();
		table.setLayout(tableLayout);
		table.setHeaderVisible(true);
		table.setFont(getFont());

		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new EnvironmentVariableLabelProvider());

		// Weights of 50 and 50 split the width evenly; each column data entry pairs, in order,
		// with the next column created.
		tableLayout.addColumnData(new ColumnWeightData(50));
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setResizable(true);
		nameColumn.setText(GadgetStrings.Project_EnvironmentPreferenceBlock_VariableColumnTitle);
		tableLayout.addColumnData(new ColumnWeightData(50));
		TableColumn valueColumn = new TableColumn(table, SWT.NONE);
		valueColumn.setResizable(true);
		valueColumn.setText(GadgetStrings.Project_EnvironmentPreferenceBlock_ValueColumnTitle);
		// Keeps Edit and Remove in step with whether anything is selected.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateBtnState();
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				handleEdit();
			}
		});
	}

	private void updateBtnState() {
		boolean isSelected = !viewer.getSelection().isEmpty();
		removeButton.setEnabled(isSelected);
		editButton.setEnabled(isSelected);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void loadConfiguration(IRuntimeConfiguration configuration) {
		// The list becomes the viewer input; later edits change only the table widget, not this
		// list.
		viewer.setInput(configuration.getEnvironmentVariables());
		updateBtnState();
	}

	@Override
	public void performApply(IRuntimeConfiguration configuration) {
		// Builds a fresh list in row order, so a replaced or overwritten variable comes after the
		// untouched ones.
		TableItem[] items = viewer.getTable().getItems();
		List<EnvironmentVariable> result = new ArrayList<EnvironmentVariable>();
		for (int idx = 0; idx < items.length; idx++) {
			EnvironmentVariable var = (EnvironmentVariable) items[idx].getData();
			result.add(var);
		}
		configuration.setEnvironmentVariables(result);
	}

	@Override
	public void performDefault(IRuntimeConfiguration configuration) {
		// Clears only the table; the configuration changes on a later performApply, which would
		// then store an empty list.
		viewer.setInput(Collections.EMPTY_LIST);
		updateBtnState();
	}
}

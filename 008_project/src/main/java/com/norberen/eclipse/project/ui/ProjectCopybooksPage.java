package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.PathDef;
import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.PathSubGroup;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.builder.CobolBuilder;
import com.norberen.eclipse.ui.UIImages;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Gadget Types:
 * 	Table (Copybooks)
 * 	Buttons (Relative,Absolute,EnvVar,Edit,Delete,Up,Down)
 * 
 * Relative CopyPaths are those that are within the current project directory, and are displayed as
 * a path relative to the project root, prefixed with "<Project Folder>"
 * Absolute CopyPaths are any paths that are absolute (i.e. not within the current directory tree)
 * these paths can reside anywhere on the current file system
 * Environment variable CopyPaths are entered as text and are the only ones that can be edited
 */
public class ProjectCopybooksPage extends PropertyPage {

	public static int ACTIVE_PATH_INDEX = 0;
	public static int ACTIVE_SUBPATH_INDEX = 0;

	private Project _project;
	private boolean _changed;
	
	//Gadgets
	private Table _CopybookTable;
	private CheckboxTableViewer _CopybookTableViewer;
	private Button _NewEnvVarButton;
	private Button _NewAbsoluteButton;
	private Button _NewRelativeButton;
	private Button _EditButton;
	private Button _DeleteButton;
	private Button _UpButton;
	private Button _DownButton;

	public ProjectCopybooksPage() {
		try {
			_project = ProjectCommonUtils.getProjectDetails();
		} catch (CoreException e) {}
	}

	/**
	 * Create a composite filling the parent with the default width of 2 columns
	 * @param parent The parent composite of the new composite
	 */
	private Composite createDefaultComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		composite.setLayoutData(data);
		return composite;
	}
	
	/**
	 * Contents of the page are created and populated here, the actual contents that interact with the project
	 * are populated in the PopulateGadgets method
	 */
	protected Control createContents(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		
		PopulateGadgets(composite);
		
		SetGadgets();
		
		EnableMoveButtons();
		
		return composite;
	}
	
	/**
	 * Create all of the controls in the copybooks page
	 * @param parent Parent composite to fill
	 */
	protected void PopulateGadgets(Composite parent) {

		Composite composite = createDefaultComposite(parent);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText(GadgetStrings.Project_Configuration_CopyPath_Label);
        label.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false, 2, 1));
		
		label = new Label(composite, SWT.NONE);
		label.setText(GadgetStrings.Project_Configuration_CopyPath_Label2);
        label.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false, 2, 1));
		
		//Create the copybooks table
		_CopybookTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		_CopybookTable = _CopybookTableViewer.getTable();
		TableLayout tabLayout = new TableLayout();
		tabLayout.addColumnData(new ColumnWeightData(100, 75, true));
		_CopybookTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 7));
		_CopybookTable.setLayout(tabLayout);
		TableColumn col = new TableColumn(_CopybookTable, SWT.CENTER);
		col.setText(GadgetStrings.Project_Configuration_CopypathsTitle);
		_CopybookTable.setHeaderVisible(false);
		
		_CopybookTable.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				switch (e.detail) {
					case SWT.CHECK: {
						//Set as modified
						_project.setDirty(true);
						_changed = true;
						break;
					}
					default: {
					}
				}
				//Enable/disable buttons on selection
				EnableMoveButtons();
			}
		});
		
		//Create a 'New Relative CopyPath' Button in the dialog area
		_NewRelativeButton = new Button(composite, SWT.PUSH);
		_NewRelativeButton.setText(GadgetStrings.Project_Configuration_NewRelPathButton);
		_NewRelativeButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_NewRelativeButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(parent.getShell());
				dirDialog.setText(GadgetStrings.Project_Configuration_GetRelCopyTitle);
				dirDialog.setFilterPath(_project.getFilePath());
				
				String dir = dirDialog.open();
				if (dir == null) {
					return;
				}
				
				//Work out the relative path to the project
				File projFile = new File(_project.getFilePath());
				File destFile = new File(dir);
				try {
					String relPath = ProjectCommonUtils.getRelativePath(destFile, projFile);
					if (relPath != null){
						String fullRelPath = "<Project Folder>" + File.separator + relPath;
						TableItem newItem = new TableItem(_CopybookTable, SWT.NULL);
						newItem.setText(fullRelPath);
						newItem.setChecked(true);
						newItem.setImage(UIImages.IMG_COPYPATH_RELATIVE);
						CopyPathTableData tabData = new CopyPathTableData();
						tabData.setType(1); //relative path
						newItem.setData(tabData);
						_project.setDirty(true);
						_changed = true;
					}
				} catch (IOException e1) {}
			}
		});
		
		//Create a 'New Absolute CopyPath' Button in the dialog area
		_NewAbsoluteButton = new Button(composite, SWT.PUSH);
		_NewAbsoluteButton.setText(GadgetStrings.Project_Configuration_NewAbsPathButton);
		_NewAbsoluteButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_NewAbsoluteButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(parent.getShell());
				dirDialog.setText(GadgetStrings.Project_Configuration_GetAbsCopyTitle);
				
				String dir = dirDialog.open();
				if (dir != null) {
					TableItem newItem = new TableItem(_CopybookTable, SWT.NULL);
					newItem.setText(dir);
					newItem.setChecked(true);
					newItem.setImage(UIImages.IMG_COPYPATH_ABSOLUTE);
					CopyPathTableData tabData = new CopyPathTableData();
					tabData.setType(0); //absolute path
					newItem.setData(tabData);
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
		
		//Create a 'New Env Var Based CopyPath' Button in the dialog area
		_NewEnvVarButton = new Button(composite, SWT.PUSH);
		_NewEnvVarButton.setText(GadgetStrings.Project_Configuration_NewEnvVarButton);
		_NewEnvVarButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_NewEnvVarButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				EnvVarDialog envvarDialog = new EnvVarDialog(parent.getShell());
				envvarDialog.setText(GadgetStrings.Project_Configuration_EnvVar_Title);
				
				String var = envvarDialog.open();
				if (var != null) {
					TableItem newItem = new TableItem(_CopybookTable, SWT.NULL);
					newItem.setText(var);
					newItem.setChecked(true);
					newItem.setImage(UIImages.IMG_COPYPATH_ENVVAR);
					CopyPathTableData tabData = new CopyPathTableData();
					tabData.setType(2); //environment variable path
					newItem.setData(tabData);
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
		
		//Create the 'Edit' Button in the dialog area
		_EditButton = new Button(composite, SWT.PUSH);
		_EditButton.setText(GadgetStrings.Project_Configuration_EditPath);
		_EditButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_EditButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_CopybookTable.getSelectionIndex() >= 0) {//Escape if there is no current selection
					TableItem item = _CopybookTable.getItem(_CopybookTable.getSelectionIndex());
					String strItem = item.getText();
					
					EnvVarDialog envvarDialog = new EnvVarDialog(parent.getShell());
					envvarDialog.setText(GadgetStrings.Project_Configuration_EnvVar_Title);
					envvarDialog.setEnvVar(strItem);
					
					String var = envvarDialog.open();
					if (var != null) {
						item.setText(var);
					}
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
		
		//Create the 'Delete' Button in the dialog area
		_DeleteButton = new Button(composite, SWT.PUSH);
		_DeleteButton.setText(GadgetStrings.Project_Configuration_DelButton);
		_DeleteButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_DeleteButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_CopybookTable.getSelectionIndex() != -1) {
					_CopybookTable.remove(_CopybookTable.getSelectionIndex());
					//Enable/disable buttons for the changed selection
					EnableMoveButtons();
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
		
		//Create the 'Up' Button in the dialog area
		_UpButton = new Button(composite, SWT.PUSH);
		_UpButton.setText(GadgetStrings.Project_Configuration_UpButton);
		_UpButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_UpButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_CopybookTable.getSelectionIndex() > 0) {//Escape if it is at the top of the list
					TableItem item = _CopybookTable.getItem(_CopybookTable.getSelectionIndex());
					String strItem = item.getText();
					Object dataItem = item.getData();
					boolean checked = item.getChecked();

					//Swap
					TableItem itemMinusOne = _CopybookTable.getItem(_CopybookTable.getSelectionIndex()-1);
					item.setText(itemMinusOne.getText());
					item.setData(itemMinusOne.getData());
					item.setChecked(itemMinusOne.getChecked());
					
					itemMinusOne.setText(strItem);
					itemMinusOne.setData(dataItem);
					itemMinusOne.setChecked(checked);
					
					//Leave the selection on the last selected element
					_CopybookTable.setSelection(_CopybookTable.getSelectionIndex()-1);
					//Enable/disable buttons on selection
					EnableMoveButtons();
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
		
		//Create the 'Down' Button in the dialog area
		_DownButton = new Button(composite, SWT.PUSH);
		_DownButton.setText(GadgetStrings.Project_Configuration_DownButton);
		_DownButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, false, false));
		_DownButton.addSelectionListener(
		new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (_CopybookTable.getSelectionIndex() < (_CopybookTable.getItemCount() - 1)) {//Escape if it is at the bottom of the list
					TableItem item = _CopybookTable.getItem(_CopybookTable.getSelectionIndex());
					String strItem = item.getText();
					Object dataItem = item.getData();
					boolean checked = item.getChecked();

					//Swap
					TableItem itemPlusOne = _CopybookTable.getItem(_CopybookTable.getSelectionIndex()+1);
					item.setText(itemPlusOne.getText());
					item.setData(itemPlusOne.getData());
					item.setChecked(itemPlusOne.getChecked());
					
					itemPlusOne.setText(strItem);
					itemPlusOne.setData(dataItem);
					itemPlusOne.setChecked(checked);
					
					//Leave the selection on the last selected element
					_CopybookTable.setSelection(_CopybookTable.getSelectionIndex()+1);
					//Enable/disable buttons on selection
					EnableMoveButtons();
					_project.setDirty(true);
					_changed = true;
				}
			}
		});
	}
	
	private void SetGadgets() {
		try {
			_project = ProjectCommonUtils.getProjectDetails();
			
	        Iterator itr = _project.getPathGroupIterator();
	        while (itr.hasNext()) {
	            PathGroup pathGroup = (PathGroup)itr.next();
	            Iterator groupItr = pathGroup.getDependencySubGroupIterator();
	            while (groupItr.hasNext()){
	            	PathSubGroup pathSub = (PathSubGroup)groupItr.next();
	                if (pathSub.getType() == 1) {//copybook path sub group
	                    Iterator defItr = pathSub.getPathDefIterator();
	                    while (defItr.hasNext()){
	                    	PathDef pathDef = (PathDef)defItr.next();
	                    	
	            			TableItem newItem = new TableItem(_CopybookTable, SWT.NULL);

	            			newItem.setText(pathDef.getName());
	        				newItem.setChecked(pathDef.isEnabled());

	        				int copyType = pathDef.getType();
	        				switch (copyType) {
	        					case 0: {//absolute path
	        						newItem.setImage(UIImages.IMG_COPYPATH_ABSOLUTE);
	        						CopyPathTableData tabData = new CopyPathTableData();
	        						tabData.setType(0);
	        						newItem.setData(tabData);
	        						break;
	        					}
	        					case 1: {//relative path
	        						newItem.setImage(UIImages.IMG_COPYPATH_RELATIVE);
	        						CopyPathTableData tabData = new CopyPathTableData();
	        						tabData.setType(1);
	        						newItem.setData(tabData);
	        						break;
	        					}
	        					case 2: {//environment variable path
	        						newItem.setImage(UIImages.IMG_COPYPATH_ENVVAR);
	        						CopyPathTableData tabData = new CopyPathTableData();
	        						tabData.setType(2);
	        						newItem.setData(tabData);
	        						break;
	        					}
	        				}
	        				
	                    }
	                }
	            }
	        }
			
		} catch (CoreException e) {}
		
	}
	
	/**
	 * Enable and disable the 'Up','Down','Edit' and 'Delete' buttons, depending on the currently
	 * selected item in the copypaths table
	 */
	private void EnableMoveButtons() {
		//Enable and Disable the 'Up','Down' and 'Edit' Buttons in the dialog area
		if (_CopybookTable.getSelectionCount() == 0) {//If no item is selected,
			//Disable Up, Down, Edit and Delete buttons
			_UpButton.setEnabled(false);
			_DownButton.setEnabled(false);
			_EditButton.setEnabled(false);
			_DeleteButton.setEnabled(false);
		} else {
			_DeleteButton.setEnabled(true);
			//Enable/disable the edit button based on whether the selected item is eligible for editing (env_var)
			TableItem item = _CopybookTable.getItem(_CopybookTable.getSelectionIndex());
			CopyPathTableData tableData = (CopyPathTableData) item.getData();
			switch (tableData.getType()) {
				case 2: {
					_EditButton.setEnabled(true);
					break;
				}
				default: {
					_EditButton.setEnabled(false);
					break;
				}
			}
			
			//Enable/disable the up button based on whether the selected item is eligible for moving up (not top of list)
			if (_CopybookTable.getSelectionIndex() == 0) {
				_UpButton.setEnabled(false);
			} else {
				_UpButton.setEnabled(true);
			}
			//Enable/disable the down button based on whether the selected item is eligible for moving down (not the bottom of the list)
			if (_CopybookTable.getSelectionIndex() == _CopybookTable.getItemCount()-1) {
				_DownButton.setEnabled(false);
			} else {
				_DownButton.setEnabled(true);
			}
		}
	}
	
	public boolean performOk() {

		// _changed too: another page's OK may have saved the project first
		if (_project.isDirty() || _changed) {
			//Delete and re-create
	        PathGroup[] pathGroupArray = _project.getPathGroupArray();
	        if (ACTIVE_PATH_INDEX < pathGroupArray.length) {
				PathGroup pathGroup = pathGroupArray[ACTIVE_PATH_INDEX];
				_project.removePathGroup(pathGroup);
			}
			
			PathGroup pathGroup = new PathGroup(_project, null);
			_project.addPathGroup(pathGroup);
			PathSubGroup pathSubGroup = new PathSubGroup(_project, pathGroup);
			pathSubGroup.setType(1);
			pathGroup.addDependencySubGroup(pathSubGroup);

			PathDef[] pathDefArray = pathSubGroup.getPathDefArray();
			for (int i=0;i<pathDefArray.length;i++) {
				PathDef pathDef = pathDefArray[i];
				pathSubGroup.removePathDef(pathDef);
			}
			
			for (int i=0;i<_CopybookTable.getItemCount();i++) {
				TableItem item = _CopybookTable.getItem(i);
				
				PathDef pathDef = new PathDef(_project, pathSubGroup);
				pathDef.setName(item.getText());
				pathDef.setEnabled(item.getChecked());
				
				CopyPathTableData tableData = (CopyPathTableData) item.getData();
				pathDef.setType(tableData.getType());
				
				pathSubGroup.addPathDef(pathDef);
			}

			try {
				_project.runSerialisers();
				
				//Remove all generated files
				ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
				IResource resource = ProjectCommonUtils.extractSelection(selection);
				CobolBuilder.removeGeneratedFiles(0, resource);
			} catch (CoreException e) {
				MessageDialog.openError(getShell(), getTitle(), e.getMessage());
				return false;
			}
		}
		
		return true;
	}
}

/*
 * Builds a wizard page that edits an ordered list of link library paths in a single-column table.
 * Existing entries come in through setLinkLibs before createControl, which builds the table and
 * buttons and then copies the entries into rows. New appends a file picked in a file dialog,
 * Delete removes the selected row, and Up and Down swap the selected row's text with its
 * neighbour. getLinkLibs reads the rows back in display order, and the page is always complete.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ConfigLinkLibsPage extends WizardPage
{
	private Button 	_NewButton;
	private Button	_DeleteButton;
	private Button	_UpButton;
	private Button	_DownButton;
	private Table 	_AddLibsList;
	private boolean	_isEditing = false;
	private ArrayList _linkLibs;

	public ConfigLinkLibsPage(String pageName) 
	{
		super(pageName);
	}
	
	public ConfigLinkLibsPage(String pageName, String title,
			ImageDescriptor titleImage) 
	{
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		
		TableLayout tabLayout = new TableLayout();
		// One column with weight 100, a 75-pixel minimum and resizing allowed, so it takes the
		// table's full width.
		tabLayout.addColumnData(new ColumnWeightData(100, 75, true));
    
		_AddLibsList = new Table(composite, SWT.SINGLE | SWT.BORDER);
		// Spanning four rows lets the four buttons stack in the second column beside the table.
		_AddLibsList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));
		_AddLibsList.setLayout(tabLayout);
		TableColumn col = new TableColumn(_AddLibsList, SWT.CENTER);
		col.setText(GadgetStrings.Project_Configuration_LinkLibTitle);
		_AddLibsList.setHeaderVisible(true);
		_AddLibsList.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				// With no selection, nothing can be deleted or moved; otherwise the move buttons
				// depend on where the selected row sits.
				if(_AddLibsList.getSelectionIndex() == -1)
				{
					_DeleteButton.setEnabled(false);
					_UpButton.setEnabled(false);
					_DownButton.setEnabled(false);
				}
				else
				{
					_DeleteButton.setEnabled(true);
					EnableMoveButtons();
				}
			}
		});
		
		
		_NewButton = new Button(composite, SWT.PUSH);
		_NewButton.setText(GadgetStrings.Project_Configuration_NewButton);
		_NewButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_NewButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog fileDialog = new FileDialog(parent.getShell());
				fileDialog.setText(GadgetStrings.Project_Configuration_GetLinkLibTitle);

				String file = fileDialog.open();
				if (file != null) 
				{
					// New rows always go at the end, whatever is selected.
					TableItem newItem = new TableItem(_AddLibsList, SWT.NONE);
					newItem.setText(file);
				}
			}
		});	
		
		_DeleteButton = new Button(composite, SWT.PUSH);
		_DeleteButton.setText(GadgetStrings.Project_Configuration_DelButton);
		_DeleteButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_DeleteButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				if(_AddLibsList.getSelectionIndex() != -1)
					_AddLibsList.remove(_AddLibsList.getSelectionIndex());
			}
		});	
		
		_UpButton = new Button(composite, SWT.PUSH);
		_UpButton.setText(GadgetStrings.Project_Configuration_UpButton);
		_UpButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_UpButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Moves text, not items. For example, with rows A, B, C and B selected at index 1,
				// the texts of rows 1 and 0 are swapped to give B, A, C, and the selection follows
				// to index 0.
				if(_AddLibsList.getSelectionIndex() > 0)
				{
					TableItem item = _AddLibsList.getItem(_AddLibsList.getSelectionIndex());
					String strItem = item.getText();
					
					TableItem itemMinusOne = _AddLibsList.getItem(_AddLibsList.getSelectionIndex() - 1);
					item.setText(itemMinusOne.getText());
					
					itemMinusOne.setText(strItem);
					
					_AddLibsList.setSelection(_AddLibsList.getSelectionIndex() - 1); 
					EnableMoveButtons();
				}				
			}
		});	
		
		_DownButton = new Button(composite, SWT.PUSH);
		_DownButton.setText(GadgetStrings.Project_Configuration_DownButton);
		_DownButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_DownButton.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The selection must exist and must not be the last row, because the row below it
				// is read.
				if(_AddLibsList.getSelectionIndex() != -1
						&& _AddLibsList.getSelectionIndex() < _AddLibsList.getItemCount() - 1)
				{
					TableItem item = _AddLibsList.getItem(_AddLibsList.getSelectionIndex());
					String strItem = item.getText();
					
					TableItem itemPlusOne = _AddLibsList.getItem(_AddLibsList.getSelectionIndex() + 1);
					item.setText(itemPlusOne.getText());
					
					itemPlusOne.setText(strItem);
					
					_AddLibsList.setSelection(_AddLibsList.getSelectionIndex() + 1); 
					EnableMoveButtons();
				}				
			}
		});
		
		SetGadgetValues();
		setControl(composite);
		setPageComplete(true);
	}
	
	private void EnableMoveButtons()
	{
		// Up is disabled on the first row and Down on the last; with a single row both are
		// disabled.
		if(_AddLibsList.getSelectionIndex() == 0)
			_UpButton.setEnabled(false);
		else
			_UpButton.setEnabled(true);
		
		if(_AddLibsList.getSelectionIndex() == _AddLibsList.getItemCount() - 1)
			_DownButton.setEnabled(false);
		else
			_DownButton.setEnabled(true);
		
	}
	
	
	private void SetGadgetValues()
	{
		if(_isEditing)
		{
			// Relies on setLinkLibs having stored a non-empty list before createControl ran.
			Iterator itr = _linkLibs.iterator();
			while(itr.hasNext())
			{
				String lib = (String) itr.next();
				TableItem newItem = new TableItem(_AddLibsList, SWT.NONE);
				newItem.setText(lib);
			}
		}
	}
	
	public void setLinkLibs(ArrayList linkLibs)
	{
		// An empty list is ignored, which leaves the page out of editing mode so SetGadgetValues
		// adds no rows.
		if(linkLibs.size() == 0)
			return;
		
		_isEditing = true;
		_linkLibs = linkLibs;
	}
	
	public ArrayList getLinkLibs()
	{
		// Builds a fresh list from the table on each call, so it reflects additions, deletions and
		// reordering.
		ArrayList linkLibs = new ArrayList();
		
		TableItem[] tableItems = _AddLibsList.getItems();
		
		for(int i = 0; i < tableItems.length; i++)
		{
			String libName = tableItems[i].getText();
			linkLibs.add(libName);
		}
		
		return linkLibs;
	}

}

/*
 * A project property page that lists the project's configurations, lets the user add or edit one
 * through a ConfigurationWizard, pick which one becomes current, and mark configurations for
 * removal. A new current choice is held only in the read-only text, and removals only in
 * _deletedConfigs, until performOk applies both to the project and runs its serialisers.
 * createContents builds the widgets first, then creates the removal list, then fills the widgets
 * from the project. After each wizard closes, SetGadgetValues rebuilds the list from the project
 * and keeps any staged choice.
 */
package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.project.Configuration;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectSettingsConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class ProjectConfigurationPage extends PropertyPage
{
  protected Project _project;
  private ArrayList _deletedConfigs;

  private List _configList;

  private Button _addButton;
  private Button _deleteButton;
  private Button _editButton;
  private Button _setButton;

  private Composite _composite;
  private Text _currentConfigText;

  public ProjectConfigurationPage()
  {
    try
    {
      // If this lookup throws CoreException, the exception is dropped and _project keeps its
      // default null.
      _project = ProjectCommonUtils.getProjectDetails();
    }
    catch (CoreException ce)
    {
    }
  }

  public boolean performOk()
  {
    // The current configuration is switched before staged removals run, and the switch happens
    // only when the descriptions differ ignoring case. HandleDeleteConfig has already moved the
    // current text off a removed entry.
    Configuration curConfig = _project.getCurrentConfiguration();
    if (curConfig.getConfigDesc().compareToIgnoreCase(_currentConfigText.getText()) != 0)
     _project.setCurrentConfiguration(_currentConfigText.getText());

    Iterator itr = _deletedConfigs.iterator();
    while ((itr.hasNext()))
    {
      Configuration config = (Configuration) itr.next();
      _project.removeConfiguration(config);
    }

    //persist the updates
    try
    {
      // The project is marked dirty on every OK, so the serialisers run even when nothing changed.
      _project.setDirty(true);
      _project.runSerialisers();
     }
    catch (CoreException ce)
     {
       // Returning false after the error keeps the property page open, so the user's edits are not
       // lost.
       MessageDialog.openError(getShell(), getTitle(), ce.getMessage());
       return false;
     }
    return true;
  }

  protected void performDefaults()
  {
  }

  private Composite createDefaultComposite(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NULL);
    GridLayout layout = new GridLayout();
    layout.numColumns = 3;
    composite.setLayout(layout);

    GridData data = new GridData();
    data.verticalAlignment = GridData.FILL;
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    composite.setLayoutData(data);
    // Kept so that the wizard dialogs can take their parent shell from it.
    _composite = composite;
    return composite;
  }

  protected Control createContents(Composite parent)
  {
    Composite composite = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout();
    composite.setLayout(layout);

    GridData data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
    data.grabExcessHorizontalSpace = true;
    composite.setLayoutData(data);

    PopulateGadgets(composite);

    // Created after the widgets exist but before SetGadgetValues, which reads it to hide staged
    // removals.
    _deletedConfigs = new ArrayList();

    SetGadgetValues();

    return composite;
  }

  // Initialise Gadget values from project structure
  protected void SetGadgetValues()
  {
    ProjectSettingsConfiguration activeConfig = _project.getCurrentConfiguration();
    String activeDesc = activeConfig.getConfigDesc();
    // a configuration chosen (Set Current or Delete) but not yet saved stays chosen
    String chosenDesc = _currentConfigText.getText();
    _currentConfigText.setText(activeDesc);

    _configList.removeAll();
    Configuration[] configArr = _project.getConfigurationArray();
    for (int i = 0; i < configArr.length; ++i)
    {
      Configuration curConfig = configArr[i];
      if (_deletedConfigs.contains(curConfig))
        continue;
      String configDesc = curConfig.getConfigDesc();
      _configList.add(configDesc);

      // The active entry is matched ignoring case, and the last matching row stays selected.
      if (activeDesc.compareToIgnoreCase(configDesc) == 0)
        _configList.setSelection(_configList.getItemCount() - 1);
    }
    // Example: the list holds Debug and Release, Debug is active, and the user chose Release. The
    // text is reset to Debug and then restored to Release. If the chosen entry is no longer
    // listed, indexOf returns -1 and the active one is shown.
    int chosen = _configList.indexOf(chosenDesc);
    if (chosen >= 0)
    {
      _currentConfigText.setText(chosenDesc);
      _configList.setSelection(chosen);
    }

    SetButtonState();
  }

  private void addSeparator(Composite parent)
  {
    Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    // Spans all three grid columns, so the separator fills a whole row.
    gridData.horizontalSpan = 3;
    separator.setLayoutData(gridData);
  }

  protected void PopulateGadgets(Composite parent)
  {
    GridData gridData;

    Composite composite = createDefaultComposite(parent);

    Label configCurrentLabel = new Label(composite, SWT.NONE);
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false, 1, 1);
    configCurrentLabel.setText(GadgetStrings.Project_Configuration_CurrentLabel);
    configCurrentLabel.setLayoutData(gridData);

    _currentConfigText = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY );
    gridData = new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1);
    _currentConfigText.setLayoutData(gridData);

    addSeparator(composite);

    Label configLabel = new Label(composite, SWT.NONE);
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false, 2, 1);
    configLabel.setText(GadgetStrings.Project_Configuration_AvailableLabel);
    configLabel.setLayoutData(gridData);

    _configList = new List(composite, SWT.SINGLE | SWT.SIMPLE | SWT.BORDER);

    // The list spans two columns and four rows, so the four buttons created next stack in the
    // third column beside it.
    gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 4);
    _configList.setLayoutData(gridData);
    _configList.addSelectionListener(
					new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
							SetButtonState();
						}
					}
    );


    _addButton = new Button( composite, SWT.PUSH );
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
    _addButton.setLayoutData(gridData);
    _addButton.setText( GadgetStrings.Project_Configuration_AddButton );
    _addButton.addSelectionListener(
					new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
							HandleAddConfig();
							SetButtonState();
						}
					}
    );

    _editButton = new Button( composite, SWT.PUSH );
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
    _editButton.setLayoutData(gridData);
    _editButton.setText( GadgetStrings.Project_Configuration_EditButton );
    _editButton.addSelectionListener(
					new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
							HandleEditConfig();
						}
					}
    );

    _setButton = new Button( composite, SWT.PUSH );
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
    _setButton.setLayoutData(gridData);
    _setButton.setText( GadgetStrings.Project_Configuration_SetButton );
    _setButton.addSelectionListener(
					new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
              String[] selItems = _configList.getSelection();
              // Only changes the displayed choice; the project's current configuration is updated
              // in performOk.
              _currentConfigText.setText(selItems[0]);
						}
					}
    );

    _deleteButton = new Button( composite, SWT.PUSH );
    gridData = new GridData(SWT.FILL, SWT.NONE, false, false);
    _deleteButton.setLayoutData(gridData);
    _deleteButton.setText( GadgetStrings.Project_Configuration_DeleteButton );
    _deleteButton.addSelectionListener(
					new SelectionAdapter()
					{
						public void widgetSelected(SelectionEvent e)
						{
							HandleDeleteConfig();
							SetButtonState();
						}
					}
    );

    _configList.setSelection(0);


  }

  private void SetButtonState()
  {
    // With one or no entries left, Delete is disabled so that at least one configuration stays
    // listed. For example, deleting one of two entries disables Delete.
    if (_configList.getItemCount() <= 1)
    {
      _deleteButton.setEnabled(false);
    }
    else
    {
      _deleteButton.setEnabled(true);
    }
  }

  protected void HandleAddConfig()
  {
    ConfigurationWizard wizard = new ConfigurationWizard();
    wizard._project = _project;
    WizardDialog wizDialog = new WizardDialog(_composite.getShell(), wizard);
    wizDialog.create();
    // open blocks until the wizard closes, so the refresh below sees whatever the wizard did to
    // the shared project.
    wizDialog.open();

    SetGadgetValues();
  }

  protected void HandleEditConfig()
  {
    ConfigurationWizard wizard = new ConfigurationWizard();
    wizard._project = _project;
    wizard.setEditMode(true);

    String[] selItem = _configList.getSelection();
    // The selected description tells the wizard which configuration to edit.
    wizard.setConfigDesc(selItem[0]);

    WizardDialog wizDialog = new WizardDialog(_composite.getShell(), wizard);
    wizDialog.create();
    wizDialog.open();

    SetGadgetValues();
  }

  protected void HandleDeleteConfig()
  {
    // The selection is captured before the row is removed, because removal changes what
    // getSelection returns.
    String[] delItem = _configList.getSelection();
    if (_configList.getItemCount() > 0)
    {
      // Only the list row goes; the project itself is not touched until performOk.
      _configList.remove(_configList.getSelectionIndex());
      _configList.select(0);

      Iterator itr = _project.getConfigurationIterator();
      while ((itr.hasNext()))
      {
        Configuration config = (Configuration) itr.next();

        // The first configuration whose description matches ignoring case is staged for removal.
        if (config.getConfigDesc().compareToIgnoreCase(delItem[0]) == 0)
        {
          _deletedConfigs.add(config);
          break;
        }
      }

      // If the removed entry was the chosen current one, the choice moves to the first remaining
      // row. Example: list Debug, Release with Release chosen; after deleting Release, the list
      // holds Debug, and Debug becomes the chosen one.
      if (delItem[0].compareToIgnoreCase(_currentConfigText.getText()) == 0)
      {
        String[] selItems = _configList.getSelection();
        _currentConfigText.setText(selItems[0]);
      }
    }

  }

}

package com.norberen.eclipse.project.ui;

import com.norberen.eclipse.core.GadgetStrings;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for environment variables and paths. 
 *
 */
public class EnvVarDialog extends Dialog 
{

	private Text _nameText;
	private Text _pathText;	
	private String _name;
	private String _path;
	private Button _okButton;	
	private Button _cancelButton;
	private String _result;
	private boolean _editMode;

	/**
	 * The constructor.
	 * 
	 * @param parent
	 */
	public EnvVarDialog(Shell parent)
	{
		super(parent);
		_editMode = false;
	}
 
	/**
	 * The constructor.
	 * 
	 * @param parent
	 * @param style
	 */
	public EnvVarDialog(Shell parent, int style)
	{
		super(parent, style);
		_editMode = false;		
	}
	
	/**
	 * Makes the dialog visible.
	 * 
	 * @return The environment variable entered, or null if cancelled.
	 */
	public String open() 
	{
		Shell parent = getParent();
		
		// Application modal, so the rest of the application is blocked until this dialog closes.
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		// Set the text
		shell.setText(getText());
		
		// Cleared so that a result from an earlier open is not returned after a cancel or a close.
		_result = null;
		
		CreateWidgets(shell);
		
		// Fields are prefilled only after setEnvVar has been called. Setting the text fires the
		// modify listeners, which update the OK button.
		if ( _editMode )
		{
			if ( _name != null )
			{
				_nameText.setText(_name);
			}
			
			if ( _path != null )
			{
				_pathText.setText(_path);
			}			
		}
	
		shell.pack();

		// Minimum width of 300 pixels.
		if ( shell.getSize().x < 300 )
		{
			shell.setSize(300, shell.getSize().y);
		}
	    shell.open();			
	
	    // Position the dialog in the centre of the display.
	    
	    Rectangle bounds = parent.getDisplay().getBounds(); 
	    
	    // Centred on the whole display. Example: a 1920 by 1080 display and a 300 by 120 shell
	    // give left 810, top 480.
	    int nLeft = (bounds.width - shell.getSize().x)/2;
	    int nTop = (bounds.height - shell.getSize().y)/2;
	    
		shell.setBounds(nLeft, nTop, shell.getSize().x, shell.getSize().y); 		    
	    
		Display display = parent.getDisplay();
		// Blocks until the shell is disposed. Closing by the window trim returns null, the same as
		// Cancel.
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch()) display.sleep();
		}
	
		return _result;
	}
	
	/**
	 * This is called when the property view wants to edit
	 *  an existing environment variable. It parses the string to extract
	 *  the environment variable name and path (if there is one) from the
	 *  string.
	 *  
	 * NB: this uses the standard OS file separator!
	 * 
	 * @param varname The environment variable to be editted.
	 */
	public void setEnvVar(String varname)
	{
		// Splits at the first OS file separator. Example with '/': "COBCPY//opt/cpy" gives name
		// "COBCPY" and path "/opt/cpy". With no separator the whole string is the name, and _path
		// keeps its earlier value.
		int findSep = varname.indexOf(File.separator);
		
		_editMode = true;
		
		if ( findSep != -1 )
		{
			_name = varname.substring(0, findSep);
			_path = varname.substring(findSep+1);
		}
		else
		{
			_name = varname;
		}
	}
	
	private void CreateWidgets(final Shell shell)
	{ 
		// Set number of columns
		shell.setLayout(new GridLayout(2, true));

		// Name of Environment Variable
		Label nameLabel = new Label(shell, SWT.NULL);
		nameLabel.setText(GadgetStrings.Project_Configuration_EnvVar_Name);
		nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		
		_nameText = new Text(shell, SWT.SINGLE | SWT.BORDER);
		_nameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		_nameText.addModifyListener(new ModifyListener()
									{
										public void modifyText(ModifyEvent e)
										{
											CheckFields();
										}
									}
								   );
		
		// Path..
		Label pathLabel = new Label(shell, SWT.NULL);
		pathLabel.setText(GadgetStrings.Project_Configuration_EnvVar_Path);		
		pathLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
				
		_pathText = new Text(shell, SWT.SINGLE | SWT.BORDER);
		_pathText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		_pathText.addModifyListener(new ModifyListener()
									{
										public void modifyText(ModifyEvent e)
										{
											CheckFields();
										}
									}
								   );		

		// OK..
		_okButton = new Button(shell, SWT.PUSH);
		_okButton.setText(GadgetStrings.Project_Configuration_EnvVar_OK);
		_okButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_okButton.addSelectionListener(new SelectionAdapter() 
		{	
		  public void widgetSelected(SelectionEvent event) 
		  {
			// The name is upper-cased, and the separator is always added, even when the path is
			// empty. This is the format setEnvVar splits.
			_result = _nameText.getText().toUpperCase() ;
			_result = _result + File.separator + _pathText.getText();
			shell.close();			
		  }
		});


		_cancelButton = new Button(shell, SWT.PUSH);
		_cancelButton.setText(GadgetStrings.Project_Configuration_EnvVar_Cancel);
		_cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false));
		_cancelButton.addSelectionListener(new SelectionAdapter() 
		{	
		  public void widgetSelected(SelectionEvent event) 
		  {
			_result = null ;
			shell.close();
		  }
		});
			
	}
	
	/**
	 * Called as a result of something changing in the dialog.
	 * It's really the name field that is mandatory.
	 */
	private void CheckFields()
	{
		// Only the name is mandatory. An empty path is accepted.
		if ( (_nameText.getText().length() > 0) )
		{
			_okButton.setEnabled(true);
		}
		else
		{
			_okButton.setEnabled(false);
		}
	}
}

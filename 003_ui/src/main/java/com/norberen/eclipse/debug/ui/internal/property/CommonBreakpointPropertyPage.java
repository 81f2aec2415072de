/*
 * Shows a COBOL line breakpoint and its bound breakpoints in a checkable tree, and edits their
 * enablement and hit count; it also shows the condition/DO setting and its text, with Ctrl+Space
 * field assist. setElement must supply the breakpoint before createContents runs, because building
 * the tree and the panel reads _breakpoint throughout. A hashtable maps each tree item to the
 * breakpoint object it edits. Checking an item changes enablement at once, while selecting an item
 * swaps the one shared set of hit-count widgets: values go back to the previously selected object
 * and the new object's values are loaded. performOk stores the values still on screen, then marks
 * the line breakpoint and each bound breakpoint as updated, and a list of error messages drives
 * the page's valid state.
 */
package com.norberen.eclipse.debug.ui.internal.property;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.debug.core.BoundBreakpoint;
import com.norberen.eclipse.debug.core.cobol.model.Activator;
import com.norberen.eclipse.debug.core.cobol.model.CobolLineBreakpoint;
import com.norberen.eclipse.editor.completion.CobolFieldContentProposalProvider;
import com.norberen.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Property page for a COBOL line breakpoint and its bound breakpoints: enablement,
 * hit count and condition/DO statement.
 */
public class CommonBreakpointPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {

	/**
	 * Assigned only by setElement, and only when the element is a CobolLineBreakpoint.
	 */
	private CobolLineBreakpoint _breakpoint;
	
	private Button _enableButton;
	private Text _countEdit;
	private Text _conditionEdit;
	private Button _countButton;
	private Tree _breakpointTree;
	
	/**
	 * Refreshed from the inherit checkbox each time it is used, so the box's current state at the
	 * moment of a change decides whether children follow the parent.
	 */
	private boolean _applyChangesToChildren = true;
	
	//Hit count drop down fields
	private String[] _hitCountTypes = {"=", "multiple", ">="}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The array order is the hit-count encoding: index i is stored as style i + 1, so "=" is 1,
	 * "multiple" is 2 and ">=" is 3, with 0 meaning no hit count. This default selects "=".
	 */
	private ISelection _defaultHitCountType = new StructuredSelection(_hitCountTypes[0]);
	
	private static String CONDITION_ERROR_MESSAGE = GadgetStrings.DebugUI_CommonBreakpointPropertyPage_ConditionErrorMessage; 
	private static String HIT_COUNT_ERROR_MESSAGE = GadgetStrings.DebugUI_CommonBreakpointPropertyPage_HitcountErrorMessage; 
	/**
	 * Ordered so the oldest still-active message can be shown again when a newer one is cleared.
	 */
	private List _errorMessages = new ArrayList();
	
	private ComboViewer _hitTypeViewer;
	
	private Button _disableConditionButton;
	private Button _enableConditionButton;
	private Button _enableDoButton;
	
	/**
	 * Keys are tree items, and values are either a BoundBreakpoint or the CobolLineBreakpoint. The
	 * listeners and performOk pick the update call by checking the value's type.
	 */
	private Hashtable _treeBPItems;
	private Button _childrenInheritParentProperties;
	
	/**
	 * The object whose hit count the widgets currently show; null until the first updateDetails
	 * call, so that call has nothing to save.
	 */
	private Object _currentSelection = null;
	/**
	 * Root tree node, and the node whose children receive inherited changes.
	 */
	private TreeItem _parentBreakpoint;

	public CommonBreakpointPropertyPage() {
		super();
		// Removes the Restore Defaults and Apply buttons, so changes are committed only through
		// performOk.
		this.noDefaultAndApplyButton();
	}
	
	/**
	 * The inherit checkbox and the tree go directly into parent, but only the lower panel is
	 * returned. The hit-count widgets must exist before updateDetails(_parentBreakpoint) runs, and
	 * the error state is set by the two validations at the end.
	 */
	protected Control createContents(Composite parent) {
		_childrenInheritParentProperties = UIUtils.createCheckButton(parent, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_ChildrenInherit);
		_childrenInheritParentProperties.setSelection(_applyChangesToChildren);
		
		Composite breakpointList = new Composite(parent,SWT.NULL);
		breakpointList.setLayout(new FillLayout(SWT.HORIZONTAL));
	
		GridData breakpointListData = new GridData(GridData.FILL_BOTH);
		breakpointList.setLayoutData(breakpointListData);
		
		// Each node's text array from getDetails fills these five columns in order.
		_breakpointTree = new Tree(breakpointList,SWT.CHECK | SWT.SINGLE | SWT.BORDER);
		_breakpointTree.setHeaderVisible(true);
		
		TreeColumn programColumn = new TreeColumn(_breakpointTree, SWT.NONE,0);
		final int fileNameWidth = 300;
		programColumn.setText(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_FileName); 
		programColumn.setWidth(fileNameWidth);
		
		TreeColumn lineColumn = new TreeColumn(_breakpointTree, SWT.CENTER,1);
		lineColumn.setText(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Position); 
		final int positionWidth = 80;
		lineColumn.setWidth(positionWidth);
		
		TreeColumn hitValueColumn = new TreeColumn(_breakpointTree, SWT.RIGHT,2);
		final int hitValueWidth = 80;
		hitValueColumn.setText(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_HitValue); 
		hitValueColumn.setWidth(hitValueWidth);
		
		TreeColumn addressColumn = new TreeColumn(_breakpointTree, SWT.RIGHT,3);
		final int addressWidth = 70;
		addressColumn.setText(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Address); 
		addressColumn.setWidth(addressWidth);
		
		TreeColumn processColumn = new TreeColumn(_breakpointTree, SWT.RIGHT,4);
		final int processWidth = 70;
		processColumn.setText(GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Process); 
		processColumn.setWidth(processWidth);
	
		//Populate the tree.
		//First find out what the first breakpoint is and create it.
		//To keep things simple and consistent the marks are the parent nodes and the actual triggers are the child nodes. 
		//We use Hashtable to link the breakpoint instances to the tree nodes.
		
		BoundBreakpoint[] boundBreakpoints = _breakpoint.getBoundBreakpoints();
		// The root is created before knowing which object it stands for; the branch below decides.
		_parentBreakpoint = new TreeItem(_breakpointTree,SWT.CHECK | SWT.SINGLE);
		
		int boundCount = 0;
		if (boundBreakpoints != null)
			boundCount = boundBreakpoints.length;
		
		String[] parentDetails;
		boolean bpEnabled;
		
		_treeBPItems = new Hashtable();
		// With exactly one bound breakpoint the root edits it directly and gets no children. With
		// zero or several, the root edits the line breakpoint, and several become children.
		// Example: three bound breakpoints give a root for the line breakpoint plus three child
		// nodes.
		if (boundCount == 1) {
			//There is just the one trigger so use the BoundBreakpoint for this I.E. all the settings are in the boundbreakpoint.
			parentDetails = boundBreakpoints[0].getDetails();
			bpEnabled = boundBreakpoints[0].getEnabled();
			_treeBPItems.put(_parentBreakpoint, boundBreakpoints[0]);
		} else {
			//There is either no triggers or more than one trigger so use the _breakpoint as parent.
			parentDetails = _breakpoint.getDetails();
			bpEnabled = _breakpoint.isEnabled();
			_treeBPItems.put(_parentBreakpoint, _breakpoint);
		}

		_parentBreakpoint.setText(parentDetails);
		_parentBreakpoint.setChecked(bpEnabled);
		
		//Add the trigger nodes
		if (boundCount > 1) {
			// Each child is mapped to its own bound breakpoint so that changes to it do not reach
			// the parent.
			for (int i = 0; i < boundCount; i++) {
				TreeItem breakpoint = new TreeItem(_parentBreakpoint,SWT.CHECK | SWT.SINGLE);
				String[] details = boundBreakpoints[i].getDetails();
				breakpoint.setText(details);
				breakpoint.setChecked(boundBreakpoints[i].getEnabled());
				_treeBPItems.put(breakpoint,boundBreakpoints[i]);
			}
			_parentBreakpoint.setExpanded(true);
		}
		
		_breakpointTree.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// A checkbox click only changes enablement; any other selection switches the
				// hit-count editor to the clicked node.
				if ((e.detail == SWT.CHECK))
					updateEnablement((TreeItem)e.item,((TreeItem)e.item).getChecked());
				else
					updateDetails((TreeItem)e.item);
			
			}});
		
		//Now get the details and set up the panel
		Composite panel = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2,false);
		panel.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(gridData);		

		try {
			/*
			 * Hit count
			 */
			Composite countComposite = new Composite(panel, SWT.NONE);
			GridLayout gridLayout = new GridLayout(3, false);
			gridLayout.marginWidth = 0;
			gridLayout.marginHeight = 0;
			countComposite.setLayout(gridLayout);
			GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
			gridData2.horizontalSpan = 2;
			countComposite.setLayoutData(gridData2);
			
			_countButton = UIUtils.createCheckButton(countComposite, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_HitCountLabel);
			
			/*
			 * Hit count type (>=, etc)
			 */
			_hitTypeViewer = new ComboViewer(countComposite);
			_hitTypeViewer.setContentProvider(new ArrayContentProvider());
			// Use the label provider to compute the text of the combo entries
			_hitTypeViewer.setLabelProvider(new LabelProvider());
			_hitTypeViewer.setInput(_hitCountTypes);	

			/*
			 * Hit count
			 */
			_countEdit = UIUtils.createSingleText(countComposite,1);
			_countEdit.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateHitCountString();
				}				
			});

			// Enable/disable the hit count flags based on the checkbox
			_countButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean isEnabled = _countButton.getSelection();
					_countEdit.setEnabled(isEnabled);
					_hitTypeViewer.getCombo().setEnabled(isEnabled);
					
					// Turning the hit count on with no type chosen selects "=", so updateDetails
					// and performOk never read index -1.
					if (isEnabled && _hitTypeViewer.getCombo().getSelectionIndex() == -1)
						_hitTypeViewer.setSelection(_defaultHitCountType);
					validateHitCountString();
				}
			});

			// Loads the root's hit count into the widgets; _currentSelection is still null, so
			// nothing is saved first.
			updateDetails(_parentBreakpoint);
			
			/*
			 * Condition
			 */
			Group conditionGroup = UIUtils.createGroup(panel, "Condition/DO statement", 1, 2, GridData.FILL_BOTH);
			
			// Add listener to handle which button is enabled and re-validate the
			// condition string
			SelectionListener conditionUpdateListener = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					_conditionEdit.setEnabled(_enableConditionButton.getSelection() || _enableDoButton.getSelection());
					validateConditionString();
				}
			};
			
			_disableConditionButton = UIUtils.createRadioButton(conditionGroup, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_disable); 
			_disableConditionButton.addSelectionListener(conditionUpdateListener);
			
			_enableConditionButton = UIUtils.createRadioButton(conditionGroup, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_Condition); 
			_enableConditionButton.addSelectionListener(conditionUpdateListener);
			
			_enableDoButton = UIUtils.createRadioButton(conditionGroup, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_DOStatement); 
			_enableDoButton.addSelectionListener(conditionUpdateListener);
			
			// The three radio buttons only reflect the breakpoint's stored state, because the user
			// cannot change them.
			_disableConditionButton.setEnabled(false);
			_enableConditionButton.setEnabled(false);
			_enableDoButton.setEnabled(false);

			/*
			 * Condition text box with content assist
			 */
			UIUtils.createLabel(conditionGroup, GadgetStrings.DebugUI_CommonBreakpointPropertyPage_CodeAssist, 1); 
			_conditionEdit = new Text(conditionGroup, SWT.BORDER | SWT.MULTI);
			_conditionEdit.setLayoutData(new GridData(GridData.FILL_BOTH));		
			_conditionEdit.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateConditionString();
				}				
			});
			
			// Set up content assist for the condition text field.
			KeyStroke keyStroke = KeyStroke.getInstance("Ctrl+Space"); //$NON-NLS-1$
			// The breakpoint's marker resource is cast to IFile and used as the source of field
			// proposals.
			IFile file = (IFile) _breakpoint.getMarker().getResource();
			CobolFieldContentProposalProvider proposalProvider = new CobolFieldContentProposalProvider(file);
			// The auto-activation character array is empty, so proposals open only with
			// Ctrl+Space.
			ContentProposalAdapter proposalAdapter = new ContentProposalAdapter(_conditionEdit, new TextContentAdapter(), proposalProvider, keyStroke, new char[0]);
			proposalAdapter.setLabelProvider(new WorkbenchLabelProvider());

			
			// Initialise which button and text field are enabled
			boolean isEnabledCondition = _breakpoint.isConditionEnabled();
			boolean isEnabledDo = _breakpoint.isDOEnabled();
			_enableConditionButton.setSelection(isEnabledCondition);
			_enableDoButton.setSelection(isEnabledDo);
			// "Disable" is selected only when neither a condition nor a DO statement is enabled.
			_disableConditionButton.setSelection(!isEnabledCondition && !isEnabledDo);
			_conditionEdit.setEnabled(isEnabledCondition || isEnabledDo);
			_conditionEdit.setText(_breakpoint.getCondition());

		} catch (ParseException e) {
			//Should never fail.
			Activator.log(e);
		}
		
		// Starts with the root selected, matching the values updateDetails loaded above.
		_breakpointTree.setSelection(_parentBreakpoint);
		_breakpointTree.showSelection();
		
		// Runs both checks once so that an invalid stored state shows its error as soon as the
		// page opens.
		validateConditionString();
		validateHitCountString();
		
		return panel;
	
	}
	
	/**
	 * Updates only the object mapped to the clicked item. Only a root that maps to the line
	 * breakpoint pushes its new state to each child, and the child checkboxes are updated too so
	 * the tree stays in step.
	 */
	private void updateEnablement(TreeItem treeItem, boolean enabled) {
			Object selectedBP = _treeBPItems.get(treeItem);
			if (selectedBP instanceof BoundBreakpoint)
				((BoundBreakpoint)selectedBP).newEnablement(enabled);
			else {
				((CobolLineBreakpoint)selectedBP).newEnablement(enabled);
				_applyChangesToChildren = _childrenInheritParentProperties.getSelection();
				if (_applyChangesToChildren) {
					//Selected breakpoint was a parent so apply changes to children.
					TreeItem[] children = treeItem.getItems();
					for (int i=0; i < children.length; i++) {
						BoundBreakpoint childBp = ((BoundBreakpoint)_treeBPItems.get(children[i]));
						childBp.newEnablement(enabled);
						children[i].setChecked(enabled);
					 }
				}
			}
		}
	
	/**
	 * Does nothing when the same object is selected again. Otherwise it saves the widget values
	 * into the previous object (and, if that was the line breakpoint, into its children when
	 * inheriting), then loads the new object's pass count and style.
	 */
	private void updateDetails(TreeItem treeItem) {
		Object selectedBP = _treeBPItems.get(treeItem);
		int style = 0;
		if (_currentSelection != selectedBP) {
			if (_currentSelection != null) {
				//Save the current details into the current bp 
				boolean hitEnabled = _countButton.getSelection();
				int hitCount = 0;
				int hitType = 0;
				
				if (hitEnabled) {
					try {
						// Only read when the hit count is on; a disabled hit count is saved as
						// style 0 and count 0.
						hitCount = Integer.parseInt(_countEdit.getText());
						hitType = _hitTypeViewer.getCombo().getSelectionIndex();
					} catch (NumberFormatException e) {
						// Text that does not parse is saved as no hit count. For example, "abc"
						// with ">=" chosen gives style 0 and count 0.
						hitEnabled = false;
						hitCount = 0;
					}
				}

				// Example: ">=" at index 2 with count 5 is saved as style 3 and pass count 5.
				if (hitEnabled)
					style += hitType + 1;
				
				if (_currentSelection instanceof BoundBreakpoint)
					((BoundBreakpoint)_currentSelection).newBoundDetails(style, hitCount);
				else {
					((CobolLineBreakpoint)_currentSelection).newBpDetails(style, hitCount);
					// Children are reached from _parentBreakpoint, because only the root can map
					// to the line breakpoint.
					_applyChangesToChildren = _childrenInheritParentProperties.getSelection();
					if (_applyChangesToChildren) {
						//Parent was changed then apply these changes to the children.
						TreeItem[] children = _parentBreakpoint.getItems();
						for (int i=0; i < children.length; i++) {
							BoundBreakpoint childBp = ((BoundBreakpoint)_treeBPItems.get(children[i]));
							childBp.newBoundDetails(style, hitCount);
						 }
					}
				}
			}

			//Now load the new details
			int passCount;
			if (selectedBP instanceof BoundBreakpoint) {
				BoundBreakpoint updateBP = (BoundBreakpoint)selectedBP;
				passCount = updateBP.getPassCount();
				style = updateBP.getStyle();
			}
			else {
				CobolLineBreakpoint updateBP = (CobolLineBreakpoint)selectedBP;
				passCount = updateBP.getPassCount();
				style = updateBP.getStyle();
			}
			
			// Only the low 28 bits select the hit-count type; any higher bits of the style are
			// ignored here. Example: style 3 gives type 3, which shows ">=".
			int hitCountTypes = style & 0x0FFFFFFF;
			boolean countIsEnabled = (hitCountTypes > 0);
			_countButton.setSelection(countIsEnabled);	
			_countEdit.setEnabled(countIsEnabled);
			_hitTypeViewer.getCombo().setEnabled(countIsEnabled);
			if (countIsEnabled) {
				// The type is turned back into an array index by subtracting 1, the reverse of the
				// save above.
				_hitTypeViewer.setSelection(new StructuredSelection(_hitCountTypes[hitCountTypes - 1]));
				_countEdit.setText(String.valueOf(passCount));
			}
			
			// Recorded after loading, so the next selection change saves into this object.
			_currentSelection = selectedBP;
		}
	}
	
	/**
	 * Only the node selected at OK time is saved here; other nodes were saved by updateDetails
	 * when the selection moved away from them.
	 */
	public boolean performOk() {
		// Update the fields of the breakpoint

		//Store the details for the currently selected node.
		TreeItem[] currentItem = _breakpointTree.getSelection();
		// The tree is single-selection, and a node is selected from createContents onward, so
		// index 0 is the node being edited.
		Object selectedBP = _treeBPItems.get(currentItem[0]);
		_applyChangesToChildren = _childrenInheritParentProperties.getSelection();
		
		boolean hitEnabled = _countButton.getSelection();
		int hitCount = 0;
		int hitType = 0;
		int style = 0;
		
		BoundBreakpoint[] boundBreakpoints = _breakpoint.getBoundBreakpoints();
		int boundCount = 0;
		if (boundBreakpoints != null)
			boundCount = boundBreakpoints.length;
		
		if (hitEnabled) {
			// Unlike updateDetails, parsing is not caught here; validateHitCountString marks the
			// page invalid while the text is not a positive integer.
			hitCount = Integer.parseInt(_countEdit.getText());
			hitType = _hitTypeViewer.getCombo().getSelectionIndex();
		}

		if (hitEnabled)
			style += hitType + 1;
		
		if (selectedBP instanceof BoundBreakpoint) {
			((BoundBreakpoint)selectedBP).newBoundDetails(style, hitCount);
			// With one bound breakpoint the root edits that breakpoint, so the same values are
			// copied to the line breakpoint too.
			if (boundCount == 1)
				_breakpoint.newBpDetails(style, hitCount);
		} else {
			((CobolLineBreakpoint)selectedBP).newBpDetails(style, hitCount);
			if (_applyChangesToChildren) {
				//Apply the changes to the child breakpoints.
				TreeItem[] children = _parentBreakpoint.getItems();
				for (int i=0; i < children.length; i++) {
					BoundBreakpoint childBp = ((BoundBreakpoint)_treeBPItems.get(children[i]));
					childBp.newBoundDetails(style, hitCount);
				}
			}
		}
	
		// Every bound breakpoint is marked as updated, whether or not its values changed.
		_breakpoint.setUpdatedBp();
		
		if (boundCount > 0) {
			for (int i = 0; i < boundCount; i++)
				boundBreakpoints[i].setUpdatedBp();
		}
		
		return super.performOk();
	}
	
	/**
	 * Adds an error message
	 * @param message
	 */
	private void addErrorMessage(String message) {
		// Removing first keeps one entry per message and moves a repeated message to the end of
		// the list.
		_errorMessages.remove(message);
		_errorMessages.add(message);
		
		setErrorMessage(message);
		setValid(false);
	}
	
	/**
	 * Removes an error message
	 * @param message
	 */
	private void removeErrorMessage(String message) {
		_errorMessages.remove(message);
		
		// While any message remains, the page stays invalid and shows the oldest remaining one.
		// The page becomes valid only when the list is empty.
		if (_errorMessages.size() > 0 ) {
			setErrorMessage((String) _errorMessages.get(0));
		} else {
			setErrorMessage(null);
			setValid(true);
		}
	}
	
	/**
	 * Validates the condition string
	 */
	private void validateConditionString() {
		boolean isConditionEnabled = _enableConditionButton.getSelection() || _enableDoButton.getSelection();

		if (!isConditionEnabled) {
			// Condition or do statement is disabled, so no validation required.
			removeErrorMessage(CONDITION_ERROR_MESSAGE);
		} else {
			//Check that the string is populated.
			String conditionText = _conditionEdit.getText();
			// Only an empty string fails; the text is not trimmed, so whitespace alone passes.
			if (conditionText.equals("")) { //$NON-NLS-1$
				addErrorMessage(CONDITION_ERROR_MESSAGE);
			} else {
				removeErrorMessage(CONDITION_ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Validates the hit counter string
	 */
	private void validateHitCountString() {	
		if (_countButton.getSelection()) {
			String countString = _countEdit.getText();
			boolean countValid = true;
			try {
				int count = Integer.parseInt(countString);
				
				// Zero and negative counts are rejected, as is any text Integer.parseInt cannot
				// read, such as an empty field.
				if (count < 1) {
					countValid = false;
				}		
			} catch (NumberFormatException e) {
				countValid = false;
			}
			if (countValid) {
				removeErrorMessage(HIT_COUNT_ERROR_MESSAGE);
			} else {
				addErrorMessage(HIT_COUNT_ERROR_MESSAGE);
			}
		} else {
			removeErrorMessage(HIT_COUNT_ERROR_MESSAGE);
		}
	}
	
	/**
	 * Non-breakpoint elements are still passed to the superclass but leave _breakpoint unchanged.
	 */
	public void setElement(IAdaptable element) {
		if (element instanceof CobolLineBreakpoint)
			_breakpoint = (CobolLineBreakpoint) element;
		
		super.setElement(element);
	}

}

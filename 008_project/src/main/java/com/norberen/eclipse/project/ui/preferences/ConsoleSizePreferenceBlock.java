/*
 * Shows a console-size picker: a combo offering three fixed sizes plus one user-defined entry, and
 * two numeric editors for width (screen columns tunable) and height (screen lines tunable).
 * Picking a combo entry copies its size into the editors, revalidates, and enables the editors
 * only for the user-defined entry. Loading or resetting sets the combo selection through findType,
 * and JFace's setSelection fires the selection listener, so the editors follow. Applying writes
 * the editor values back to the configuration's tunables.
 */
package com.norberen.eclipse.project.ui.preferences;

import com.norberen.eclipse.core.GadgetStrings;
import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.project.PluginLog;
import com.norberen.eclipse.project.rtc.IRuntimeConfiguration;
import com.norberen.eclipse.project.tunable.ITunable;
import com.norberen.eclipse.project.tunable.ITunableDef;
import com.norberen.eclipse.project.tunable.TunableDef;
import com.norberen.eclipse.ui.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ConsoleSizePreferenceBlock extends AbstractTunablePreferenceBlock {

	private NumericTunableEditor _widthEditor;
	private NumericTunableEditor _heightEditor;

	private ComboViewer _sizeViewer;
	private List _sizeViewerInput = new ArrayList();

	/**
	 * Single shared user-defined entry; findType overwrites its size in place rather than creating
	 * a new one.
	 */
	private UserConsoleSizeType _userSizeType;
	
	/**
	 * Its title is a fixed localized string, so the combo never shows its current numbers, only
	 * the editors do.
	 */
	private class UserConsoleSizeType extends ConsoleSizeType {
		public UserConsoleSizeType(int width, int height) {
			super(width, height);
		}
		
		public String getTitle() {
			return GadgetStrings.Project_ConsoleSizePreferenceBlock_0;
		}
		
		public boolean isUserDefined() {
			return true;
		}
		
		public void setHeight(int height) {
			this.height = height;
		}
		
		public void setWidth(int width) {
			this.width = width;
		}
	}
	
	private class ConsoleSizeType {
		protected int height;
		protected int width;
		
		public ConsoleSizeType(int width, int height) {
			this.width = width;
			this.height = height;	
		}
		
		public boolean isUserDefined() {
			return false;
		}
		
		public String getTitle() {
			return new StringBuffer().append(width).append(" x ").append(height).toString(); //$NON-NLS-1$
		}
		
		public String toString() {
			return getTitle();
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getWidth() {
			return width;
		}
		
		/**
		 * Product of the sides, e.g. 80 x 25 gives 2000; sizes equal under equals always share it,
		 * and two user-defined entries always share the same object here.
		 */
		public int hashCode() {
			return width * height;
		}
		
		public boolean equals(Object obj) {
			if (!(obj instanceof ConsoleSizeType))
				return false;
			
			ConsoleSizeType anotherObj = (ConsoleSizeType)obj;
			// Any two user-defined entries are equal whatever their sizes; otherwise entries match
			// on both dimensions, so a user entry holding 80 x 25 also equals the 80 x 25 preset.
			if (anotherObj.isUserDefined() && isUserDefined())
				return true;
			
			if (anotherObj.getHeight() == height && anotherObj.getWidth() == width)
				return true;
			
			return false;
		}
	}
	
	public ConsoleSizePreferenceBlock(Composite parent) {
		super(parent);
	}

	protected void createContent() {
		// Three columns: label plus a combo spanning two fill the first row; the empty cell then
		// pushes the width and height editors under the combo.
		setLayout(new GridLayout(3, false));

		UIUtils.createLabel(this, GadgetStrings.Project_ConsoleSizePreferenceBlock_1, 1);
		createScreenSizeViewer(this);
		UIUtils.createEmptySpace(this, 1);

		// Typing in either editor only revalidates; it does not move the combo selection.
		ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fireValidate();
			}	
		};
		
		ITunableDef tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_COLS]);
		_widthEditor = new NumericTunableEditor(this, SWT.NONE, GadgetStrings.Project_ConsoleSizePreferenceBlock_2, tunableDef);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		_widthEditor.setLayoutData(gd);
		_widthEditor.addModifyListener(modifyListener);

		tunableDef = TunableDef.getTunableDef(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_LINES]);
		_heightEditor = new NumericTunableEditor(this, SWT.NONE, GadgetStrings.Project_ConsoleSizePreferenceBlock_3, tunableDef);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_heightEditor.setLayoutData(gd);
		_heightEditor.addModifyListener(modifyListener);
	
	}
	

	/**
	 * Called before the editors exist, but the listener only uses them when a selection changes,
	 * which happens after createContent completes.
	 */
	private void createScreenSizeViewer(Composite parent) {
		_sizeViewer = new ComboViewer(parent);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		_sizeViewer.getControl().setLayoutData(gd);
		_sizeViewer.setLabelProvider(new LabelProvider());
		_sizeViewer.setContentProvider(new ArrayContentProvider());
		_sizeViewer.setInput(createScreenSizeViewerInput()); 

		_sizeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				Object element = selection.getFirstElement();
				// Skips empty selections, where getFirstElement yields null.
				if (!(element instanceof ConsoleSizeType)) 
					return;
				
				ConsoleSizeType type = (ConsoleSizeType)element;
				_heightEditor.setValue(type.getHeight());
				_widthEditor.setValue(type.getWidth());
				fireValidate();
				updateScreenSizeControls(type.isUserDefined());
			}
		});
	}
		
	private void updateScreenSizeControls(boolean isUserDefined) {
		_heightEditor.setEnabled(isUserDefined);
		_widthEditor.setEnabled(isUserDefined);
	}
		
	/**
	 * Rebuilds the list and the user entry; findType depends on both, so this must run before
	 * loadConfiguration or performDefault.
	 */
	private List createScreenSizeViewerInput() {
		_sizeViewerInput = new ArrayList();
		_sizeViewerInput.add(new ConsoleSizeType(80, 25));
		_sizeViewerInput.add(new ConsoleSizeType(80, 43));
		_sizeViewerInput.add(new ConsoleSizeType(80, 50));
		_userSizeType = new UserConsoleSizeType(0, 0);
		_sizeViewerInput.add(_userSizeType);
		
		return _sizeViewerInput;
	}
		
	
	/**
	 * Height is checked first, so when both editors are invalid only the height error is shown; a
	 * null message clears any earlier error.
	 */
	public boolean isValid() {
		
		if (!_heightEditor.isValid()) {
			setErrorMessage(new StringBuffer().append(GadgetStrings.Project_ConsoleSizePreferenceBlock_Error1).append(_heightEditor.getErrorMessage()).toString());
			return false;
		}

		if (!_widthEditor.isValid()) {
			setErrorMessage(new StringBuffer().append(GadgetStrings.Project_ConsoleSizePreferenceBlock_Error2).append(_widthEditor.getErrorMessage()).toString());
			return false;
		}

		setErrorMessage(null);
		return true;
	}

	public void loadConfiguration(IRuntimeConfiguration configuration) {
		try {
			int height = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_LINES]).getIntValue();
			int width = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_COLS]).getIntValue();
			// With a stored 80 x 43 the preset is selected and the editors are disabled; with 100
			// x 40 findType returns the user entry set to 100 x 40, enabling them.
			_sizeViewer.setSelection(new StructuredSelection(findType(width, height)));
		} catch (MfCoreException e) {
			PluginLog.logError(e);
		}
		
	}

	/**
	 * Copies the editor values as they are; isValid is not checked here.
	 */
	public void performApply(IRuntimeConfiguration configuration) {
		ITunable tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_LINES]);
		_heightEditor.apply(tunable);
		tunable = configuration.getTunable(TunableDef.TUNABLE_NAMES[TunableDef.TUNABLE_ID_SCREEN_COLS]);
		_widthEditor.apply(tunable);
		
	}

	public void performDefault(IRuntimeConfiguration configuration) {
		_heightEditor.setToDefault();
		_widthEditor.setToDefault();
		
		// Syncs the combo to the defaults; the listener it fires writes the same values back and
		// sets the editor enablement.
		_sizeViewer.setSelection(new StructuredSelection(findType(_widthEditor.getValue(), _heightEditor.getValue())));
	}

	/**
	 * Scans the entries in list order and returns the first with matching width and height, so
	 * presets are found before the user entry.
	 */
	private ConsoleSizeType findType(int width, int height) {
		ConsoleSizeType type = null;
		Iterator iter = _sizeViewerInput.iterator();
		while (iter.hasNext()) {
			ConsoleSizeType element = (ConsoleSizeType)iter.next();
			if (element.getHeight() == height && element.getWidth() == width) {
				type = element;
				break;
			}
		}
		// Sizes not in the predefined list are shown as the user-defined entry
		if (type == null) {
			_userSizeType.setHeight(height);
			_userSizeType.setWidth(width);
			type = _userSizeType;
		} 
		
		return type;
	}
	
	
}
